package com.igaworks.v2.core.push.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageLoader {

    /**
     * Null for a null path or a file that does not decode.
     */
    public static Bitmap loadFromPath(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    /**
     * Decodes the app's drawable of that name; null when there is none.
     */
    public static Bitmap loadFromResource(Context context, String name) {
        // getIdentifier returns 0 when the app has no drawable of that name, so 0 means there is
        // nothing to decode.
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
    }
}
