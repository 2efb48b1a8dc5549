/*
 * Feeds a ViewPager with one inflated image page per entry, taken from either drawable resource
 * ids or image file paths. In path mode it decodes bitmaps lazily through ImageLoader, caches them
 * in an array parallel to paths, and preloads the next page when a page misses the cache.
 */
package com.igaworks.v2.core.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.igaworks.v2.core.R;
import com.igaworks.v2.core.push.notification.ImageLoader;

public class ImagePagerAdapter extends PagerAdapter {

    private Context context;

    /**
     * The constructor sets exactly one of resourceIds and paths; bitmaps exists only in path mode.
     */
    private int[] resourceIds;
    private String[] paths;
    private Bitmap[] bitmaps;
    private int count;

    public ImagePagerAdapter(Context context, int[] resourceIds) {
        this.context = context;
        // The array must be non-null; its length fixes getCount.
        this.count = resourceIds.length;
        this.resourceIds = resourceIds;
    }

    public ImagePagerAdapter(Context context, String[] paths) {
        this.context = context;
        this.count = paths.length;
        this.bitmaps = new Bitmap[this.count];
        this.paths = paths;
    }

    /**
     * The bounds check makes preloading past the last page a no-op. This is only called in path
     * mode, where bitmaps exists.
     */
    private void loadBitmap(int i) {
        if (i < count && this.bitmaps[i] == null) {
            this.bitmaps[i] = ImageLoader.loadFromPath(paths[i]);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is identified by its root view, which instantiateItem returns as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.a, container, false);
        ImageView imageView = view.findViewById(R.id.G);

        if (paths != null) {
            Bitmap bitmap = bitmaps[position];
            // Only a miss triggers a preload. Opening page 0 loads pages 0 and 1; page 1 then hits
            // the cache, and page 2 is loaded on demand with page 3 preloaded.
            if (bitmap == null) {
                bitmap = ImageLoader.loadFromPath(paths[position]);
                loadBitmap(position + 1);   // preloading
                bitmaps[position] = bitmap;
            }

            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                // A null decode is stored as null, so the page retries loading the next time it is
                // instantiated.
                imageView.setImageResource(R.drawable.c);
            }
        } else if (resourceIds != null) {
            imageView.setImageResource(resourceIds[position]);
        }

        container.addView(view);
        return view;
    }
}
