/*
 * Holds per-dialog resources and the click listeners shared by the popup dialogs. Building a
 * DialogBase loads both arrow icons through ImageLoader and picks localized button strings from
 * the device's default locale through DialogStrings. The static listeners serve every PopupDialog
 * subclass: one dismisses the dialog that DialogManager tracks, one ignores clicks, and two
 * factories bind history navigation to a given WebView.
 */
package com.igaworks.v2.core.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import com.igaworks.v2.core.push.notification.ImageLoader;

import java.util.Locale;
import java.util.Map;

public class DialogBase {

    public static final String ICON_ARROW_LEFT = "ic_arrow_left";
    public static final String ICON_ARROW_RIGHT = "ic_arrow_right";

    public static final String COLOR_BLUE = "#3c9fe2";
    public static final String COLOR_WHITE = "#ffffff";
    public static final String COLOR_GRAY = "#777777";

    private Locale locale;
    private String language = "";
    private Activity activity;
    private Bitmap rightArrowIcon;
    private Bitmap leftArrowIcon;
    public static WebView currentWebView;
    private Map<String, String> strings;

    /**
     * Routes to DialogManager.dismiss, which closes whichever dialog DialogManager currently
     * tracks and clears that reference.
     */
    protected static View.OnClickListener DISMISS_LISTENER = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DialogManager.dismiss();
        }
    };

    /**
     * Click handler that does nothing; FullWebDialog attaches it to its back button.
     */
    protected static View.OnClickListener EMPTY_LISTENER = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    public DialogBase(Activity activity) {
        this.activity = activity;
        loadResources();
    }

    /**
     * Runs once from the constructor. The language is the locale's language code (for example
     * "ja"), which DialogStrings matches by substring.
     */
    private void loadResources() {
        this.leftArrowIcon = ImageLoader.loadFromResource(getActivity(), ICON_ARROW_LEFT);
        this.rightArrowIcon = ImageLoader.loadFromResource(getActivity(), ICON_ARROW_RIGHT);
        this.locale = Locale.getDefault();
        this.language = locale.getLanguage();

        this.strings = DialogStrings.getStrings(language);
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * The WebView is captured when the listener is created. A click does nothing when there is no
     * earlier history entry, and any exception from the WebView is printed and swallowed.
     */
    protected static View.OnClickListener createBackListener(final WebView webView) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
    }

    /**
     * Mirrors createBackListener for forward history; a click does nothing when canGoForward is
     * false.
     */
    protected static View.OnClickListener createForwardListener(final WebView webView) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    if (webView != null && webView.canGoForward()) {
                        webView.goForward();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
