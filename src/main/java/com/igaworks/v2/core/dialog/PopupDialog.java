/*
 * Builds full-screen or sized popup windows for the five dialog types on top of the platform
 * Dialog. The base constructor records the screen size in static fields, which each subclass reads
 * after super() to size its window. Each subclass then inflates its layout, wires its close and
 * navigation buttons to DialogBase listeners, loads its content and adjusts the window attributes.
 * Animation types map to window animation styles through getAnimationStyle, and the back key goes
 * to DialogManager instead of the default dialog cancel.
 */
package com.igaworks.v2.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.viewpager.widget.ViewPager;

import com.igaworks.v2.core.R;
import com.igaworks.v2.core.ui.dialog.model.BarDialogData;
import com.igaworks.v2.core.ui.dialog.model.CarouselData;
import com.igaworks.v2.core.ui.dialog.model.FullImageData;
import com.igaworks.v2.core.ui.dialog.model.FullWebData;
import com.igaworks.v2.core.ui.dialog.model.ModalData;
import com.igaworks.v2.core.push.notification.ImageLoader;

public class PopupDialog extends Dialog {

    protected static DialogBase sDialogBase;
    /**
     * These are static, so every construction overwrites the values for all dialogs; subclasses
     * read them right after super().
     */
    protected static int screenWidth;
    protected static int screenHeight;

    private static LinearLayout.LayoutParams layoutParams;

    public PopupDialog(@NonNull Context context) {
        super(context);

        // The context must be an Activity; any other Context throws ClassCastException here.
        Display defaultDisplay = ((Activity)context).getWindowManager().getDefaultDisplay();

        Point screenSize = new Point();
        defaultDisplay.getSize(screenSize);
        // Stored in pixels, for example x = 1080 and y = 1920, and used below for percentage
        // sizing.
        screenHeight = screenSize.y;
        screenWidth = screenSize.x;
    }

    @Override
    public void onBackPressed() {
        DialogManager.dismissCurrent();
    }

    /**
     * Edits the window's current attributes without applying them, so callers pass the result to
     * setAttributes. Assigning flags replaces all flags with FLAG_DIM_BEHIND, which dims what is
     * behind the window by 0.7.
     */
    private static WindowManager.LayoutParams createLayoutParams(PopupDialog dialog, DialogStrings.AnimationType animationType) {
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.7f;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.verticalMargin = 0.0f;
        layoutParams.horizontalMargin = 0.0f;

        // A null animation keeps whatever windowAnimations value the window already had.
        if (animationType != null) {
            layoutParams.windowAnimations = getAnimationStyle(animationType);
        }

        return layoutParams;
    }

    /**
     * The full-screen dialogs call this after setContentView and setAttributes. It makes the decor
     * transparent and unpadded and lays the window out full screen, ignoring screen limits.
     */
    private static void applyWindowStyle(Window window) {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        window.setFormat(PixelFormat.RGBA_8888);
        window.addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
        );
    }

    @StyleRes
    private static int getAnimationStyle(DialogStrings.AnimationType animationType) {
        // Each AnimationType constant has a case, so none of them reaches the 0 default. A null
        // argument would throw NullPointerException, so callers check for null first.
        switch (animationType) {
            case FADE_IN_OUT:
                return R.style.n;
            case HORIZONTAL_SLIDE:
                return R.style.o;
            case VERTICAL_SLIDE:
                return R.style.p;
            default:
                return 0;
        }
    }

    /**
     * Centered image popup with a close button, sized to 90% of the screen width and 75% of its
     * height.
     */
    protected static class ModalDialog extends PopupDialog {

        public ModalDialog(@NonNull Context context, ModalData modalData) {
            super(context);
            View popupView = LayoutInflater.from(context)
                    .inflate(R.layout.u, null);
            ImageView imageView = popupView.findViewById(R.id.s);
            Button closeButton = popupView.findViewById(R.id.D);

            // If the path yields no bitmap, the image falls back to the data's resource id.
            Bitmap bitmap = ImageLoader.loadFromPath(modalData.getImagePath());

            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageResource(modalData.getImageResId());
            }

            closeButton.setOnClickListener(DialogBase.DISMISS_LISTENER);

            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            DialogStrings.AnimationType animationType = modalData.getAnimationType();
            if (animationType != null) {
                params.windowAnimations = getAnimationStyle(animationType);
            }

            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            setContentView(popupView);

            // Sizing happens after setContentView. A 1080 by 1920 screen gives 972 by 1440 pixels,
            // truncated by the int cast.
            int newHeight = (int) (screenHeight * 0.75);
            int newWidth = (int)(screenWidth * 0.9);
            WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
            wlp.copyFrom(getWindow().getAttributes());
            wlp.width = newWidth;
            wlp.height = newHeight;
            getWindow().setAttributes(wlp);
        }
    }

    /**
     * Bar pinned to the bottom center of the screen, at full width and 15% of the screen height.
     */
    protected static class BarDialog extends PopupDialog {

        public BarDialog(@NonNull Context context, BarDialogData barDialogData) {
            super(context);
            View popupView = LayoutInflater.from(context)
                    .inflate(R.layout.q, null);
            ImageView imageView = popupView.findViewById(R.id.h);
            TextView textView = popupView.findViewById(R.id.i);
            Button button = popupView.findViewById(R.id.C);

            button.setOnClickListener(DialogBase.DISMISS_LISTENER);

            Window window = getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();

            if (barDialogData.getAnimationType() != null) {
                layoutParams.windowAnimations =
                        getAnimationStyle(barDialogData.getAnimationType());
            }

            if (barDialogData.getText() != null) {
                textView.setText(barDialogData.getText());
            }

            // A path takes precedence over a resource id, and a resource id of 0 leaves the image
            // unset.
            if (barDialogData.getImagePath() != null) {
                imageView.setImageBitmap(ImageLoader.loadFromPath(barDialogData.getImagePath()));
            } else if (barDialogData.getImageResId() != 0) {
                imageView.setImageResource(barDialogData.getImageResId());
            }

            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // verticalMargin is a fraction of the screen, so 0.07 lifts the bar from the bottom by
            // 7% of the height.
            layoutParams.verticalMargin = 0.07f;
            window.setAttributes(layoutParams);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            setContentView(popupView);

            // For example, a screen 1920 pixels high gives a bar 288 pixels high.
            int newHeight = (int) (screenHeight * 0.15);
            WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
            wlp.copyFrom(getWindow().getAttributes());
            wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wlp.height = newHeight;
            window.setAttributes(wlp);
        }
    }

    /**
     * Full-screen web page with close and history buttons around a JavaScript-enabled WebView.
     */
    protected static class FullWebDialog extends PopupDialog {
        public FullWebDialog(@NonNull Context context, FullWebData fullWebData) {
            super(context);

            // The platform requires requestWindowFeature to be called before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            View popupView = LayoutInflater.from(context)
                    .inflate(R.layout.t, null);
            Button backButton = popupView.findViewById(R.id.n);
            Button closeButton = popupView.findViewById(R.id.m);
            Button previousPageButton = popupView.findViewById(R.id.O);
            Button nextPageButton = popupView.findViewById(R.id.P);
            WebView webView = popupView.findViewById(R.id.N);

            backButton.setOnClickListener(DialogBase.EMPTY_LISTENER);
            closeButton.setOnClickListener(DialogBase.DISMISS_LISTENER);

            // The previous and next buttons walk the WebView's own history through listeners bound
            // to this WebView.
            previousPageButton.setOnClickListener(DialogBase.createBackListener(webView));
            nextPageButton.setOnClickListener(DialogBase.createForwardListener(webView));

            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            DialogStrings.AnimationType animationType = fullWebData.getAnimationType();

            if (animationType != null) {
                layoutParams.windowAnimations = getAnimationStyle(animationType);
                // The animation is applied immediately here; the other full-screen dialogs apply
                // it through createLayoutParams.
                getWindow().setAttributes(layoutParams);
            }

            webView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));

            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setBackgroundColor(Color.WHITE);

            webView.getSettings().setJavaScriptEnabled(true);

            // WebChromeClient reports progress from 0 to 100, while Activity.setProgress expects 0
            // to 10000, so 100 percent becomes 10000.
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    ((Activity)context).setProgress(progress * 100);
                }
            });

            // DialogWebViewClient keeps link navigation inside this WebView. The page load starts
            // before setContentView attaches the view.
            webView.setWebViewClient(new DialogWebViewClient());
            webView.loadUrl(fullWebData.getUrl());

            setContentView(popupView);
            applyWindowStyle(getWindow());
        }
    }

    /**
     * Full-screen single image with a close button.
     */
    protected static class FullImageDialog extends PopupDialog {

        public FullImageDialog(@NonNull Context context, FullImageData fullImageData) {
            super(context);

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            View popupView = LayoutInflater.from(context)
                    .inflate(R.layout.s, null);
            Button backButton = popupView.findViewById(R.id.n);
            Button closeButton = popupView.findViewById(R.id.m);

            ImageView imageView = popupView.findViewById(R.id.s);

            closeButton.setOnClickListener(DialogBase.DISMISS_LISTENER);

            if (fullImageData.getImagePath() != null) {
                imageView.setImageBitmap(ImageLoader.loadFromPath(fullImageData.getImagePath()));
            } else if (fullImageData.getImageResId() != 0) {
                imageView.setImageResource(fullImageData.getImageResId());
            }

            setContentView(popupView);

            DialogStrings.AnimationType animationType = fullImageData.getAnimationType();
            // Attributes are built after setContentView, then applyWindowStyle adds the
            // full-screen flags on top of them. Reversing the two calls would let
            // createLayoutParams, which assigns flags wholesale, wipe those flags.
            WindowManager.LayoutParams layoutParams = createLayoutParams(this, animationType);
            getWindow().setAttributes(layoutParams);
            applyWindowStyle(getWindow());
        }
    }

    /**
     * Full-screen swipeable gallery built on ImagePagerAdapter.
     */
    protected static class CarouselDialog extends PopupDialog {

        public CarouselDialog(@NonNull Context context, CarouselData carouselData) {
            super(context);

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            View popupView = LayoutInflater.from(context)
                    .inflate(R.layout.r, null);
            Button backButton = popupView.findViewById(R.id.n);
            Button closeButton = popupView.findViewById(R.id.m);

            ImageView imageView = popupView.findViewById(R.id.s);
            ViewPager viewPager = popupView.findViewById(R.id.M);

            closeButton.setOnClickListener(DialogBase.DISMISS_LISTENER);

            ImagePagerAdapter imagePagerAdapter;
            // Paths take precedence over resource ids. With neither, the ViewPager gets no adapter
            // and only a log line records it.
            if (carouselData.getImagePaths() != null) {
                imagePagerAdapter = new ImagePagerAdapter(context, carouselData.getImagePaths());
                viewPager.setAdapter(imagePagerAdapter);
            } else if (carouselData.getImageResIds() != null) {
                imagePagerAdapter = new ImagePagerAdapter(context, carouselData.getImageResIds());
                viewPager.setAdapter(imagePagerAdapter);
            } else {
                Log.d("Adbrix_QA", "ERROR :: No resources to show up");
            }

            setContentView(popupView);

            DialogStrings.AnimationType animationType = carouselData.getAnimationType();
            WindowManager.LayoutParams layoutParams = createLayoutParams(this, animationType);
            getWindow().setAttributes(layoutParams);
            applyWindowStyle(getWindow());
        }
    }
}
