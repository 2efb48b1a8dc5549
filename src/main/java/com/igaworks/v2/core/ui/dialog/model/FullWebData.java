/*
 * Adds one URL string, stored unchecked and possibly null, to the inherited animation type.
 */
package com.igaworks.v2.core.ui.dialog.model;

import com.igaworks.v2.core.dialog.DialogStrings;

public class FullWebData extends DialogData {

    private String url;

    public FullWebData(DialogStrings.AnimationType animationType, String url) {
        super(animationType);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
