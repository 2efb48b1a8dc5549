/*
 * Shows a message popup through PopupManager and checks the dialog's title, message and button
 * text. It then checks which Unity callbacks fire, reading them back from the log lines that
 * UnitySendMessage writes under the "Unity" tag. Each callback appears as
 * "GameObject.Method(message)". setUp shows the popup and then clears the log, so each test counts
 * only the messages its own actions cause.
 */
package com.lanrania.iap.sdk.unity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PopupManagerTest {

    private AlertDialog dialog;

    @Before
    public void setUp() {
        // setup() creates, starts and resumes the activity before it becomes Unity's current
        // activity and the popup is shown.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        PopupManager.showMessagePopup("Notice", "Purchase done", "OK");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clearing here drops any log lines written while showing the popup.
        ShadowLog.clear();
    }

    private static List<String> unityMessages() {
        return ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void showsTitleMessageAndButtonThatAnswersUnity() {
        assertTrue(dialog.isShowing());
        assertEquals("Notice", shadowOf(dialog).getTitle().toString());
        assertEquals("Purchase done", shadowOf(dialog).getMessage().toString());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs anything the click posted to the main looper before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("AndroidMessagePopup.OnMessagePopUpCallBack(0)"), unityMessages());
    }

    @Test
    public void backKeySendsAllThreeAnswersAndDismisses() {
        // Only a key-down event is sent; no matching key-up follows.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        // List equality is ordered, so the three callbacks must arrive as message 0, dialog 1,
        // rate 2, each exactly once.
        assertEquals(List.of("AndroidMessagePopup.OnMessagePopUpCallBack(0)",
                "AndroidDialogPopup.OnDialogPopUpCallBack(1)",
                "AndroidRateUsPopUp.OnRatePopUpCallBack(2)"), unityMessages());
        assertFalse(dialog.isShowing());
    }
}
