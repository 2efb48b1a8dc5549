/*
 * Adds nothing to FullImageData: the same animation and image fields under their own type.
 */
package com.igaworks.v2.core.ui.dialog.model;

import com.igaworks.v2.core.dialog.DialogStrings;

public class ModalData extends FullImageData {

    public ModalData(DialogStrings.AnimationType animationType, String imagePath, int imageResId) {
        super(animationType, imagePath, imageResId);
    }
}
