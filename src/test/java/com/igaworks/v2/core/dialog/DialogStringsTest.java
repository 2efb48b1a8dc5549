/*
 * Checks DialogStrings.getStrings for the supported language codes, and checks that an unsupported
 * code such as fr gets the English texts.
 */
package com.igaworks.v2.core.dialog;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DialogStringsTest {

    private static String close(String language) {
        return DialogStrings.getStrings(language).get(DialogStrings.KEY_CLOSE_BUTTON_TEXT);
    }

    @Test
    public void textsByLanguageAndEnglishForAnyOther() {
        assertEquals("Close", close("en"));
        assertEquals("Don't show me today", DialogStrings.getStrings("en").get(DialogStrings.KEY_DO_NOT_SHOW_TODAY_ANYMORE));
        assertEquals("닫기", close("ko"));
        assertEquals("바로가기", DialogStrings.getStrings("ko").get(DialogStrings.KEY_LANDING_BUTTON_TEXT));
        assertEquals("Close", close("fr"));
        assertEquals("关闭", close("zh"));
        assertEquals("閉じる", close("ja"));
        // English is asked for again after the other languages and is still English, so earlier
        // lookups do not change later results.
        assertEquals("Close", close("en"));
    }
}
