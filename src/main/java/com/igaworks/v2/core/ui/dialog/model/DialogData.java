package com.igaworks.v2.core.ui.dialog.model;

import com.igaworks.v2.core.dialog.DialogStrings;

/**
 * What every in-app dialog is given: the window animation, or null for none.
 */
public class DialogData {

    /**
     * Null means no window animation is set for the dialog.
     */
    private DialogStrings.AnimationType animationType;

    /**
     * The base of every dialog model; subclasses add what each kind shows.
     */
    public DialogData(DialogStrings.AnimationType animationType) {
        this.animationType = animationType;
    }

    public DialogStrings.AnimationType getAnimationType() {
        return animationType;
    }
}
