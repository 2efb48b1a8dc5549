/*
 * Shows at most one popup at a time by keeping the current PopupDialog in a static field. show
 * hands its work to SdkCore's post as a Runnable. When that runs, it checks SDK initialization and
 * DisplayGuard, dismisses any visible dialog, builds the subclass that matches the DialogType and
 * shows it. dismiss and dismissCurrent close the tracked dialog and clear the field; dialog
 * buttons and the back key reach them.
 */
package com.igaworks.v2.core.dialog;

import android.app.Activity;
import android.util.Log;

import com.igaworks.v2.core.DisplayGuard;
import com.igaworks.v2.core.SdkCore;
import com.igaworks.v2.core.ui.dialog.model.BarDialogData;
import com.igaworks.v2.core.ui.dialog.model.CarouselData;
import com.igaworks.v2.core.ui.dialog.model.DialogData;
import com.igaworks.v2.core.ui.dialog.model.FullImageData;
import com.igaworks.v2.core.ui.dialog.model.FullWebData;
import com.igaworks.v2.core.ui.dialog.model.ModalData;

public class DialogManager {

    /**
     * Shared by every show call and by both dismiss methods; null when no dialog is tracked.
     */
    protected static PopupDialog currentDialog;

    public static void show(final Activity activity, final DialogStrings.DialogType type, final DialogData dialogData) {
        SdkCore.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // When the SDK is not initialized, any tracked dialog is torn down instead of a
                // new one being shown.
                if (!SdkCore.getInstance().isInitialized) {
                    dismissCurrent();
                    return;
                }

                try {
                    // A blocked display returns early and leaves the current dialog as it is.
                    if (DisplayGuard.isBlocked()) {
                        return;
                    }

                    if (currentDialog != null && currentDialog.isShowing()) {
                        currentDialog.dismiss();
                    }

                    // dialogData must be the subclass that matches type; for example, MODAL needs
                    // ModalData. A mismatch throws ClassCastException, which the catch below logs,
                    // and no new dialog is shown.
                    switch(type) {
                        case FULL_WEB_VIEW:
                            currentDialog = new PopupDialog.FullWebDialog(activity, (FullWebData) dialogData);
                            break;
                        case FULL_IMAGE:
                            currentDialog = new PopupDialog.FullImageDialog(activity, (FullImageData) dialogData);
                            break;
                        case BAR:
                            currentDialog = new PopupDialog.BarDialog(activity, (BarDialogData) dialogData);
                            break;
                        case MODAL:
                            currentDialog = new PopupDialog.ModalDialog(activity, (ModalData) dialogData);
                            break;
                        case CAROUSEL:
                            currentDialog = new PopupDialog.CarouselDialog(activity, (CarouselData) dialogData);
                            break;
                        // Every DialogType constant has a case above, so none of them reaches this
                        // branch.
                        default:
                            currentDialog = new PopupDialog(activity);
                    }

                    // Initialization is checked again after the dialog has been constructed, just
                    // before it is shown.
                    if (currentDialog != null && SdkCore.getInstance().isInitialized) {
                        currentDialog.show();
                    } else {
                        Log.d("Adbrix_QA", "ERROR : Invaild State");
                    }
                } catch (Exception e) {
                    Log.w("Adbrix_QA", "Error: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    public static void dismiss() {
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    /**
     * Unlike dismiss, this clears the field unconditionally. onBackPressed and the uninitialized
     * path of show use it.
     */
    protected static void dismissCurrent() {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        currentDialog = null;
    }
}
