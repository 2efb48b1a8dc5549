/*
 * Routes SDK events to registered listeners by event group. Listeners are held in three maps keyed
 * by caller-chosen strings. dispatch casts the event to the subclass its group implies and calls
 * every listener of the matching kind. Activity pause and resume go to activity listeners and
 * in-app events go to in-app listeners; common events either only log a device id or pass user id
 * fields to user id listeners. Any exception inside dispatch is logged and swallowed.
 */
package com.igaworks.v2.core.event;

import android.app.Activity;
import android.util.Log;

import com.igaworks.v2.core.SdkCore;
import com.igaworks.v2.core.event.model.ActivityEvent;
import com.igaworks.v2.core.event.model.DeviceIdEvent;
import com.igaworks.v2.core.event.model.Event;
import com.igaworks.v2.core.event.model.InAppEvent;
import com.igaworks.v2.core.support.util.DebugLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EventBus {

    public interface ActivityListener {
        void onPause(Activity activity);
        void onResume(Activity activity);
    }

    public interface InAppListener {
        void onInAppEvent(String name, JSONObject data, long timestamp, InAppEvent.InAppType type);
    }

    public interface UserIdListener {
        void onUserIdReceived(String userId, String userIdHash);
    }

    /**
     * These are HashMaps, so the listeners of one kind are called in no defined order.
     */
    private Map<String, ActivityListener> activityListeners;
    private Map<String, InAppListener> inAppListeners;
    private Map<String, UserIdListener> userIdListeners;

    public EventBus() {
        activityListeners = new HashMap<>();
        inAppListeners = new HashMap<>();
        userIdListeners = new HashMap<>();
    }

    /**
     * The first listener registered under a key stays, and a later call with the same key is
     * ignored rather than replacing it; the two methods below follow the same rule.
     */
    public void addActivityListener(String key, ActivityListener activityListener) {
        if (!this.activityListeners.containsKey(key)) {
            this.activityListeners.put(key, activityListener);
        }
    }

    public void addInAppListener(String key, InAppListener inAppListener) {
        if (!this.inAppListeners.containsKey(key)) {
            this.inAppListeners.put(key, inAppListener);
        }
    }

    public void addUserIdListener(String key, UserIdListener userIdListener) {
        if (!this.userIdListeners.containsKey(key)) {
            this.userIdListeners.put(key, userIdListener);
        }
    }

    public void dispatch(Event ev) {
        try {
            switch (ev.group) {
                case ACTIVITY_LIFECYCLE:
                    // Relies on the group matching the subclass. An ACTIVITY_LIFECYCLE event that
                    // is not an ActivityEvent throws ClassCastException, which the outer handler
                    // catches.
                    switch (((ActivityEvent) ev).getState()) {
                        case ON_PAUSE:
                            for (ActivityListener activityListener : activityListeners.values()) {
                                activityListener.onPause(((ActivityEvent) ev).getActivity());
                            }
                            break;

                        case ON_RESUME:
                            for (ActivityListener activityListener : activityListeners.values()) {
                                activityListener.onResume(((ActivityEvent) ev).getActivity());
                            }
                            break;
                    }
                    break;
                case IN_APP_EVENT:
                    var inAppEvent = (InAppEvent) ev;

                    for (InAppListener inAppListener : inAppListeners.values()) {
                        inAppListener.onInAppEvent(
                                inAppEvent.getName(),
                                inAppEvent.data,
                                inAppEvent.getTimestamp(),
                                inAppEvent.type
                        );
                    }
                    break;
                case ABX_COMMON_EVENT:
                    // Device id events are only logged; user id listeners are not called for them.
                    if (ev instanceof DeviceIdEvent) {
                        var deviceIdEvent = (DeviceIdEvent) ev;
                        DebugLogger.log(
                                SdkCore.getInstance().getContext(),
                                "Adbrix_QA",
                                String.format("Device ID Type: %s, Value: %s",
                                        deviceIdEvent.getType(),
                                        deviceIdEvent.getValue()),
                                Log.VERBOSE,
                                true
                        );
                        break;
                    }
                    for (UserIdListener userIdListener : userIdListeners.values()) {
                        var json = ev.data;
                        // This break leaves the for loop, not the switch, so if either key is
                        // missing no user id listener is called. A null data object throws into
                        // the outer catch.
                        if (!json.has("user_id") || !json.has("user_id_hash")) {
                            break;
                        }

                        // Each listener's failure is swallowed, so the remaining listeners still
                        // receive the ids.
                        try {
                            userIdListener.onUserIdReceived(
                                    json.getString("user_id"),
                                    json.getString("user_id_hash"));
                        } catch (Exception e) {
                        }
                    }
                    break;
                // All three EventGroup constants have cases above, so none of them reaches this
                // branch.
                default:
                    Log.d("Adbrix_QA", "Unknown event group : " + ev.group.name());
                    break;

            }
        } catch (Exception e) {
            // ev must be non-null, because building this message calls ev.toString.
            Log.e("Adbrix_QA", "Event" + ev.toString() + ">> Eventbus error: " + e.getMessage());
        }
    }
}
