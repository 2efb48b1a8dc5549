package com.igaworks.v2.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;

import com.igaworks.v2.core.R;
import com.igaworks.v2.core.Sdk;
import com.igaworks.v2.core.SdkCore;
import com.igaworks.v2.core.ui.dialog.model.ModalData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Sdk.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkCore.getInstance().init(activity);
    }

    @Test
    public void modalShowsItsImageAndCloses() throws Exception {
        DialogManager.show(activity, DialogStrings.DialogType.MODAL, new ModalData(null, null, R.drawable.c));
        Sdk.awaitWorker();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PopupDialog.ModalDialog);
        assertTrue(dialog.isShowing());
        ImageView image = dialog.findViewById(R.id.s);
        assertEquals(R.drawable.c, shadowOf(image.getDrawable()).getCreatedFromResId());

        Sdk.onWorker(() -> dialog.findViewById(R.id.D).performClick());
        assertFalse(dialog.isShowing());
    }
}
