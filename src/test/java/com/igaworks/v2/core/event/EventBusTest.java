/*
 * Exercises EventBus dispatch to activity, in-app and user-id listeners registered under string
 * keys. Listeners append what they hear to a shared list, which is sorted before comparison so the
 * checks do not depend on dispatch order. The tests show that a second registration under an
 * existing key is ignored and that one throwing listener does not stop the others. They also show
 * that user-id listeners are called only when the event data has both user_id and user_id_hash.
 */
package com.igaworks.v2.core.event;

import android.app.Activity;

import com.igaworks.v2.core.event.model.ActivityEvent;
import com.igaworks.v2.core.event.model.DeviceIdEvent;
import com.igaworks.v2.core.event.model.Event;
import com.igaworks.v2.core.event.model.InAppEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    private final EventBus bus = new EventBus();
    private final List<String> heard = new ArrayList<>();
    /**
     * The Activity is built but not set up; listeners only compare its identity with what is
     * dispatched.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();

    private EventBus.ActivityListener activityListener(String name) {
        return new EventBus.ActivityListener() {
            @Override
            public void onPause(Activity paused) {
                // Records whether the paused activity is the very instance that was dispatched.
                heard.add(name + " pause " + (paused == activity));
            }

            @Override
            public void onResume(Activity resumed) {
                heard.add(name + " resume " + (resumed == activity));
            }
        };
    }

    @Test
    public void activityAndInAppEventsReachEveryListenerOnce() throws Exception {
        bus.addActivityListener("a", activityListener("a"));
        bus.addActivityListener("b", activityListener("b"));
        // Key a is registered again here; the expected list has no entry for second a, so the
        // first listener under a key stays and the new one is dropped.
        bus.addActivityListener("a", activityListener("second a"));
        JSONObject data = new JSONObject().put("item", "gem");
        bus.addInAppListener("c", (name, json, timestamp, type) -> {
            // The in-app listener receives the same JSONObject instance that was dispatched.
            assertSame(data, json);
            heard.add(name + " " + timestamp + " " + type);
        });

        bus.dispatch(new ActivityEvent(activity, ActivityEvent.ActivityState.ON_RESUME, null));
        bus.dispatch(new ActivityEvent(activity, ActivityEvent.ActivityState.ON_PAUSE, null));
        bus.dispatch(new InAppEvent("purchase", data, 42L, InAppEvent.InAppType.ABX_COMMERCE));

        // Sorting makes the check order-free; each activity listener must hear resume and pause
        // exactly once.
        heard.sort(null);
        assertEquals(List.of("a pause true", "a resume true", "b pause true", "b resume true",
                "purchase 42 ABX_COMMERCE"), heard);
    }

    @Test
    public void userIdsNeedBothKeysAndSurviveAFailingListener() throws Exception {
        bus.addUserIdListener("failing", (userId, hash) -> {
            // Throws on every call; the final list shows the other listeners still ran.
            throw new IllegalStateException("listener fault");
        });
        bus.addUserIdListener("ok", (userId, hash) -> heard.add(userId + "/" + hash));
        bus.addUserIdListener("other", (userId, hash) -> heard.add("other " + userId));

        // user_id alone is not enough, and a DeviceIdEvent does not reach user-id listeners, so
        // nothing is heard yet.
        bus.dispatch(new Event(Event.Priority.NORMAL, Event.EventGroup.ABX_COMMON_EVENT, new JSONObject().put("user_id", "u1")));
        bus.dispatch(new DeviceIdEvent("adid", "ad-1"));
        assertTrue(heard.isEmpty());

        bus.dispatch(new Event(Event.Priority.NORMAL, Event.EventGroup.ABX_COMMON_EVENT,
                new JSONObject().put("user_id", "u1").put("user_id_hash", "h1")));
        heard.sort(null);
        // After sorting, other u1 comes before u1/h1.
        assertEquals(List.of("other u1", "u1/h1"), heard);
    }
}
