/*
 * Defines the dialog and animation type enums and builds the localized text map for dialog
 * buttons. getStrings maps a language code to one of three language constants, or to -1 for
 * English, and fills a fresh map under the three KEY_ constants.
 */
package com.igaworks.v2.core.dialog;

import java.util.HashMap;
import java.util.Map;

public class DialogStrings {

    public enum DialogType {
        FULL_WEB_VIEW, FULL_IMAGE, BAR, MODAL, CAROUSEL
    }

    public enum AnimationType {
        VERTICAL_SLIDE, FADE_IN_OUT, HORIZONTAL_SLIDE
    }

    public static final String KEY_DO_NOT_SHOW_TODAY_ANYMORE = "do_not_show_today_anymore";
    public static final String KEY_CLOSE_BUTTON_TEXT = "close_btn_text";
    public static final String KEY_LANDING_BUTTON_TEXT = "landing_btn_text";

    public static final int LANG_KOREAN = 0;
    public static final int LANG_CHINESE = 1;
    public static final int LANG_JAPANESE = 2;
    /**
     * Overwritten by each getStrings call, together with strings; holds the most recently matched
     * constant.
     */
    private static int language = -1;   // unspecified

    private static Map<String, String> strings;

    /**
     * A locale with none of these codes gets English.
     */
    public static Map<String, String> getStrings(String language) {
        // A new map is built on every call, so maps returned earlier are not changed by later
        // calls.
        strings = new HashMap<>();
        // Matching uses contains and checks ko, zh and ja in that order, so "zh" selects
        // LANG_CHINESE. The language argument must be non-null, or contains throws
        // NullPointerException.
        DialogStrings.language = -1;

        // available language = [ko, zh, ja]
        if (language.contains("ko")) {
            DialogStrings.language = LANG_KOREAN;
        } else if (language.contains("zh")) {
            DialogStrings.language = LANG_CHINESE;
        } else if (language.contains("ja")) {
            DialogStrings.language = LANG_JAPANESE;
        }

        // Chinese and Japanese keep the English landing text "Go"; only Korean translates all
        // three keys.
        switch(DialogStrings.language) {
            case -1:
            default:    // English
                strings.put(KEY_DO_NOT_SHOW_TODAY_ANYMORE, "Don't show me today");
                strings.put(KEY_CLOSE_BUTTON_TEXT, "Close");
                strings.put(KEY_LANDING_BUTTON_TEXT, "Go");
                break;
            case LANG_KOREAN:
                strings.put(KEY_DO_NOT_SHOW_TODAY_ANYMORE, "오늘 하루 그만보기");
                strings.put(KEY_CLOSE_BUTTON_TEXT, "닫기");
                strings.put(KEY_LANDING_BUTTON_TEXT, "바로가기");
                break;
            case LANG_CHINESE:
                strings.put(KEY_DO_NOT_SHOW_TODAY_ANYMORE, "今日内不再显示");
                strings.put(KEY_CLOSE_BUTTON_TEXT, "关闭");
                strings.put(KEY_LANDING_BUTTON_TEXT, "Go");
                break;
            case LANG_JAPANESE:
                strings.put(KEY_DO_NOT_SHOW_TODAY_ANYMORE, "今日は表示しない");
                strings.put(KEY_CLOSE_BUTTON_TEXT, "閉じる");
                strings.put(KEY_LANDING_BUTTON_TEXT, "Go");
                break;
        }

        return strings;
    }
}
