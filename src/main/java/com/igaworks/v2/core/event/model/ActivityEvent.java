/*
 * Carries an Activity and whether it resumed or paused. It has HIGH priority and the
 * ACTIVITY_LIFECYCLE group, which makes EventBus call activity listeners.
 */
package com.igaworks.v2.core.event.model;

import android.app.Activity;

import org.json.JSONObject;

public class ActivityEvent extends Event {

    private ActivityState state;
    private Activity activity;

    public ActivityEvent(Activity activity, ActivityState state, JSONObject data) {
        super(Priority.HIGH, EventGroup.ACTIVITY_LIFECYCLE, data);
        this.state = state;
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public ActivityState getState() {
        return state;
    }

    public enum ActivityState {
        ON_RESUME, ON_PAUSE
    }
}
