/*
 * Adds two image arrays to the inherited animation type; neither is read or checked here.
 */
package com.igaworks.v2.core.ui.dialog.model;

import com.igaworks.v2.core.dialog.DialogStrings;

/**
 * The carousel's images: file paths, or with null paths, drawable resource ids.
 */
public class CarouselData extends DialogData {

    /**
     * Both arrays are kept and returned by reference, so caller edits show through; nothing checks
     * that their lengths match.
     */
    private String[] imagePaths;
    private int[] imageResIds;

    public CarouselData(DialogStrings.AnimationType animationType, String[] imagePaths, int[] imageResIds) {
        super(animationType);
        this.imagePaths = imagePaths;
        this.imageResIds = imageResIds;
    }

    public String[] getImagePaths() {
        return imagePaths;
    }

    public int[] getImageResIds() {
        return imageResIds;
    }
}
