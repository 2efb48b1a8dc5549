/*
 * Dialog data for a bar: the full-image fields (animation, image path or resource id) plus one
 * text string stored unchecked.
 */
package com.igaworks.v2.core.ui.dialog.model;

import com.igaworks.v2.core.dialog.DialogStrings;

public class BarDialogData extends FullImageData {

    private String text;

    public BarDialogData(DialogStrings.AnimationType animationType, String text, String imagePath, int imageResId) {
        super(animationType, imagePath, imageResId);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
