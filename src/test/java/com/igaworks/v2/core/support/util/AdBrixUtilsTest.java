/*
 * Tests static helpers in AdBrixUtils. They cover commerce product models turned into JSON item
 * arrays, item attaching with optional typed-value suffixes, and comparing, cloning and reading
 * JSON. They also cover event key checks, MD5 and AES helpers, timestamp formatting, manifest
 * metadata, backend readiness and the removal of tracking parameters from deeplink intents. setUp
 * starts the backend and resets Sdk, and tests that need SdkCore initialise it themselves. The AES
 * check decrypts with the JDK Cipher using the key's first 16 characters as IV, which fixes mode,
 * padding, IV and hex output.
 */
package com.igaworks.v2.core.support.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.igaworks.v2.core.AdBrixRm;
import com.igaworks.v2.core.Sdk;
import com.igaworks.v2.core.SdkCore;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdBrixUtilsTest {

    /**
     * A 32-character key; encryptValue rejects a shorter one, as the short case below shows.
     */
    private static final String KEY = "0123456789abcdef0123456789abcdef";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Sdk.startBackend();
        Sdk.reset();
    }

    /**
     * Fixed price 1200, quantity 3 and discount 200 in TWD; the category model is null when no
     * categories are given.
     */
    private static AdBrixRm.CommerceProductModel product(String id, JSONObject attrs, String... categories) {
        AdBrixRm.CommerceCategoriesModel category = new AdBrixRm.CommerceCategoriesModel();
        category.categoriesLinkedList.addAll(Arrays.asList(categories));
        return new AdBrixRm.CommerceProductModel(id, "Gem pack", 1200.0, 3, 200.0, AdBrixRm.Currency.TW_TWD,
                categories.length == 0 ? null : category, attrs);
    }

    @Test
    public void commerceItems() throws Exception {
        JSONArray items = AdBrixUtils.toPurchaseItemArray(Arrays.asList(
                product("gem_10", new JSONObject().put("grade", "gold"), "shop", "gems"), null, product("gem_20", null)));

        // The null entry is skipped, so three inputs give two items.
        assertEquals(2, items.length());
        JSONObject item = items.getJSONObject(0);
        assertEquals("gem_10", item.getString("abx:product_id"));
        // Sales are (1200 - 200) * 3 = 3000.
        assertEquals(3000.0, item.getDouble("abx:sales"), 0);
        assertEquals("TWD", item.getString("abx:currency"));
        assertEquals("shop", item.getString("abx:category1"));
        assertEquals("gems", item.getString("abx:category2"));
        assertEquals("gold", item.getString("grade"));
        // The item id is generated, so only its length is checked.
        assertEquals(36, item.getString("abx:item_id").length());
        // A product with no categories gets no category keys.
        assertFalse(items.getJSONObject(1).has("abx:category1"));

        // 51 products are cut to 50 items.
        assertEquals(50, AdBrixUtils.toLimitedItemArray(Collections.nCopies(51, product("gem", null))).length());
        assertNull(AdBrixUtils.toPurchaseItemArray(null));
        assertNull(AdBrixUtils.toLimitedItemArray(null));
    }

    @Test
    public void attachItemsWithPlainAndTypedValues() throws Exception {
        JSONArray items = new JSONArray().put(new JSONObject().put("abx:product_id", "gem").put("abx:quantity", 3));
        // An empty item array gives null rather than an object holding an empty list.
        assertNull(AdBrixUtils.attachItems(new JSONArray(), null));
        assertEquals("gem", AdBrixUtils.attachItems(items, null).getJSONArray("abx:items").getJSONObject(0).get("abx:product_id"));

        // In typed mode values get a type suffix: a string ends in _s and an int in _l.
        SdkCore.useTypedValues = true;
        JSONObject typed = AdBrixUtils.attachItems(items, new JSONObject().put("order", "o-1")).getJSONArray("abx:items").getJSONObject(0);
        assertEquals("gem_s", typed.get("abx:product_id"));
        assertEquals("3_l", typed.get("abx:quantity"));
        // With PREFIX the tag goes first, b_ for a boolean and d_ for a double, while JSON null is
        // kept unchanged.
        JSONObject prefixed = AdBrixUtils.encodeTypedKeys(new JSONObject().put("ok", true).put("rate", 1.5).put("none", JSONObject.NULL),
                AdBrixUtils.KeyPosition.PREFIX);
        assertEquals("b_true", prefixed.get("ok"));
        assertEquals("d_1.5", prefixed.get("rate"));
        assertEquals(JSONObject.NULL, prefixed.get("none"));
    }

    @Test
    public void jsonHelpers() throws Exception {
        // A long 5 and an int 5 compare equal, and nested objects are compared by content.
        assertTrue(AdBrixUtils.isJsonEqual(new JSONObject().put("n", 5L).put("o", new JSONObject().put("s", "x")),
                new JSONObject().put("n", 5).put("o", new JSONObject().put("s", "x"))));
        assertFalse(AdBrixUtils.isJsonEqual(new JSONObject().put("n", 5L), new JSONObject().put("n", 6)));
        // A different value or a missing key makes the objects unequal.
        assertFalse(AdBrixUtils.isJsonEqual(new JSONObject().put("n", 5L), new JSONObject()));

        Map<String, Object> map = new HashMap<>();
        map.put("level", 3);
        map.put("list", new ArrayList<>());
        JSONObject fromMap = AdBrixUtils.mapToJsonObject(context, map, "test");
        assertEquals(3, fromMap.get("level"));
        // The empty list is left out of the result.
        assertFalse(fromMap.has("list"));

        JSONObject clone = AdBrixUtils.cloneJsonObject(context, fromMap);
        assertNotSame(fromMap, clone);
        assertTrue(AdBrixUtils.isJsonEqual(fromMap, clone));

        assertEquals("E12", AdBrixUtils.getJsonString("{\"error\":\"E12\"}", "error"));
        // A JSON null gives null; unparseable input gives a message starting with JsonException
        // error instead of throwing.
        assertNull(AdBrixUtils.getJsonString("{\"error\":null}", "error"));
        assertTrue(AdBrixUtils.getJsonString("not json", "error").startsWith("JsonException error"));
    }

    @Test
    public void keys() {
        assertTrue(AdBrixUtils.isValidKey("buy_item_2"));
        // Uppercase letters, spaces and the empty string are all rejected.
        assertFalse(AdBrixUtils.isValidKey("Buy item"));
        assertFalse(AdBrixUtils.isValidKey(""));
        // Spaces become underscores, and null becomes the empty string.
        assertEquals("buy_item", AdBrixUtils.applyKeyMapping("buy item"));
        assertEquals("", AdBrixUtils.applyKeyMapping(null));
    }

    @Test
    public void hashingAndEncryption() throws Exception {
        // Standard MD5 vectors; md5Hex gives lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AdBrixUtils.md5HexLower("abc"));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", AdBrixUtils.md5Uppercase("abc"));
        assertEquals("0cc175b9c0f1b6a831c399e269772661", AdBrixUtils.md5Hex("a"));
        // 1234 ms after the epoch is written in UTC with milliseconds .234.
        assertEquals("1970-01-01T00:00:01.234Z", AdBrixUtils.formatIsoTimestamp(1234));
        TimeZone zone = TimeZone.getDefault();
        // The default zone is switched so the local formatter is tested, and restored in finally
        // so later tests keep the usual zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Sao_Paulo"));
        try {
            assertEquals("-0300", AdBrixUtils.formatCurrentLocalDate("Z"));
        } finally {
            TimeZone.setDefault(zone);
        }

        String encrypted = AdBrixUtils.encryptAes("hello", KEY);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(), "AES"), new IvParameterSpec(KEY.substring(0, 16).getBytes()));
        // The output is hex, two characters per byte, so it is parsed back into bytes before
        // decrypting.
        byte[] bytes = new byte[encrypted.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(encrypted.substring(2 * i, 2 * i + 2), 16);
        }
        assertEquals("hello", new String(cipher.doFinal(bytes), StandardCharsets.UTF_8));
        // encryptValue gives the same hex as encryptAes for a valid key, since the fixed IV makes
        // the output deterministic.
        assertEquals(encrypted, AdBrixUtils.encryptValue("hello", KEY));
        assertNull(AdBrixUtils.encryptValue("hello", "short"));
    }

    @Test
    public void manifestAndBackendReadiness() {
        // The test manifest holds the app key under this name; a missing name gives the empty
        // string.
        assertEquals("your_app_key", AdBrixUtils.getMetaDataValue(context, "AdBrixRmAppKey"));
        assertEquals("", AdBrixUtils.getMetaDataValue(context, "Missing"));

        Sdk.connectNetwork();
        // Readiness needs init, network and a non-empty app key; each false case removes one of
        // them.
        assertFalse(AdBrixUtils.canConnectBackend(context));      // not initialized
        SdkCore.getInstance().init(context);
        assertTrue(AdBrixUtils.canConnectBackend(context));
        Sdk.disconnectNetwork();
        assertFalse(AdBrixUtils.canConnectBackend(context));
        Sdk.connectNetwork();
        SdkCore.appKey = "";
        assertFalse(AdBrixUtils.canConnectBackend(context));
    }

    @Test
    public void extractDeeplinkUriCleansTrackingLinksAndReportsThem() throws Exception {
        SdkCore.getInstance().init(context);
        List<String> reported = new ArrayList<>();
        SdkCore.getInstance().eventBus.addInAppListener("test", (name, data, timestamp, type) -> reported.add(name));
        // abx_tid and abx_tracker_id are removed while the other parameters and their separators
        // are kept; the last link has neither parameter and stays the same.
        String[][] cases = {
                {"game://e?abx_tid=t1", "game://e"},
                {"game://e?a=1&abx_tid=t1&b=2", "game://e?a=1&b=2"},
                {"game://e?a=1&abx_tid=t1", "game://e?a=1"},
                {"game://e?abx_tracker_id=k9", "game://e"},
                {"https://your_app_key.links.tracker.example/p?x=1", "https://your_app_key.links.tracker.example/p?x=1"},
        };
        for (String[] c : cases) {
            Activity activity = Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(c[0]))).get();
            // The original URI is returned while the intent's data is rewritten to the cleaned
            // form.
            assertEquals(c[0], AdBrixUtils.extractDeeplinkUri(activity).toString());
            assertEquals(c[1], activity.getIntent().getDataString());
        }
        // Each case reports one deeplink_open, including the link that was left unchanged.
        assertEquals(Collections.nCopies(cases.length, "deeplink_open"), reported);

        // An intent with no data gives null and reports nothing.
        assertNull(AdBrixUtils.extractDeeplinkUri(Robolectric.buildActivity(Activity.class, new Intent()).get()));
        assertEquals(cases.length, reported.size());
        // Lets work queued during the test finish before it ends.
        Sdk.awaitWorker();
    }
}
