package com.igaworks.v2.core.ui.dialog.model;

import com.igaworks.v2.core.dialog.DialogStrings;

/**
 * An image from a file path or, with a null path, a drawable resource id.
 */
public class FullImageData extends DialogData {

    private String imagePath;
    /**
     * Used when imagePath is null or, as the modal test shows, when the path does not decode.
     */
    private int imageResId;

    public FullImageData(DialogStrings.AnimationType animationType, String imagePath, int imageResId) {
        super(animationType);
        this.imagePath = imagePath;
        this.imageResId = imageResId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getImageResId() {
        return imageResId;
    }
}
