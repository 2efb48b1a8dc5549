/*
 * Shows a one-button alert dialog over the plugin's activity and reports the outcome through
 * IapPlugin.unitySendMessage. The OK button and the back key each send callback messages, and back
 * also dismisses the dialog.
 */
package com.lanrania.iap.sdk.unity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;

class PopupManager {

    private static final DialogInterface.OnKeyListener BACK_KEY_LISTENER = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {
            // Back sends the same three messages whatever dialog the listener is on: 0 to
            // AndroidMessagePopup, 1 to AndroidDialogPopup and 2 to AndroidRateUsPopUp.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // if it is return button, send the selection
                Log.d("AndroidNative", "AndroidPopup");
                IapPlugin.getInstance().unitySendMessage("AndroidMessagePopup", "OnMessagePopUpCallBack", "0");
                IapPlugin.getInstance().unitySendMessage("AndroidDialogPopup", "OnDialogPopUpCallBack", "1");
                IapPlugin.getInstance().unitySendMessage("AndroidRateUsPopUp", "OnRatePopUpCallBack", "2");
                dialog.dismiss();
            }
            return false;
        }
    };

    public static void showMessagePopup(String title, String message, String okButtonText) {
        Log.i("PopupManager", " showMessagePopup title " + title + " message " + message);
        // The activity is wrapped with the Material light dialog theme from getTheme, so the
        // dialog's look does not follow the activity's own theme.
        ContextThemeWrapper context = new ContextThemeWrapper(IapPlugin.getInstance().getActivity(), getTheme());

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton(okButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK sends 0 to AndroidMessagePopup, the same message back sends first; the
                // standard AlertDialog button handling then dismisses the dialog.
                IapPlugin.getInstance().unitySendMessage("AndroidMessagePopup", "OnMessagePopUpCallBack", "0" );
            }
        });
        builder.setOnKeyListener(BACK_KEY_LISTENER);
        // With cancelable off, back does not close the dialog on its own; only BACK_KEY_LISTENER
        // dismisses it.
        builder.setCancelable(false);

        builder.show();
    }

    private static int getTheme() {
        return android.R.style.Theme_Material_Light_Dialog;
    }

}
