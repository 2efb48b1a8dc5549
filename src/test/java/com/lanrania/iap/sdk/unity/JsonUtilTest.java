/*
 * Checks that JsonUtil builds the JSON objects sent to Unity. The billing result goes under
 * "iapResult". The store's original JSON is parsed and nested under "productDetail" or
 * "purchaseData". Signature, action and count fields sit beside it at the top level. The last test
 * checks that unparseable store JSON, or a null purchase, gives an object holding nothing but an
 * iapResult with code 1001.
 */
package com.lanrania.iap.sdk.unity;

import com.lanrania.sdk.iap.IapResult;
import com.lanrania.sdk.iap.ProductDetail;
import com.lanrania.sdk.iap.PurchaseData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Runs under Robolectric, so the org.json classes of the Android framework do real work on the
 * JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

    private final IapResult ok = new IapResult(0, "ok");
    /**
     * The original JSON holds an orderId, so the tests can see it is parsed into an object, not
     * stored as a string.
     */
    private final PurchaseData purchase = new PurchaseData("{\"orderId\":\"o-1\"}", "sig");

    @Test
    public void iapResultAndProductDetail() throws Exception {
        assertEquals(0, JsonUtil.makeIapResultToJson(ok).getJSONObject("iapResult").getInt("code"));

        // The last two arguments, 2 and 5, come back as "count" and "totalCount" in that order.
        JSONObject product = JsonUtil.makeProductDetailToJson(ok, new ProductDetail("{\"productId\":\"gem_10\"}"), 2, 5);
        assertEquals("ok", product.getJSONObject("iapResult").getString("message"));
        assertEquals("gem_10", product.getJSONObject("productDetail").getString("productId"));
        assertEquals(2, product.getInt("count"));
        assertEquals(5, product.getInt("totalCount"));
    }

    @Test
    public void purchaseDataWithSignatureActionAndCount() throws Exception {
        JSONObject plain = JsonUtil.makePurchaseDataToJson(ok, purchase);
        assertEquals("o-1", plain.getJSONObject("purchaseData").getString("orderId"));
        assertEquals("sig", plain.getString("signature"));
        // The two-argument overload adds no "action" key; only the overload taking a string sets
        // it.
        assertFalse(plain.has("action"));

        assertEquals("consume", JsonUtil.makePurchaseDataToJson(ok, purchase, "consume").getString("action"));

        // The overload with counts still copies the signature next to the counts.
        JSONObject counted = JsonUtil.makePurchaseDataToJson(ok, purchase, 1, 3);
        assertEquals("sig", counted.getString("signature"));
        assertEquals(3, counted.getInt("totalCount"));
    }

    @Test
    public void badJsonAndTheNullPurchaseFallBackTo1001() throws Exception {
        PurchaseData broken = new PurchaseData("not json", "sig");
        // Each of the four makers that take store data gets bad input here: two get unparseable
        // JSON, one a broken ProductDetail, and the last a null purchase.
        for (JSONObject json : new JSONObject[]{
                JsonUtil.makeProductDetailToJson(ok, new ProductDetail("not json"), 1, 1),
                JsonUtil.makePurchaseDataToJson(ok, broken),
                JsonUtil.makePurchaseDataToJson(ok, broken, "consume"),
                JsonUtil.makePurchaseDataToJson(ok, null, 1, 1)}) {
            assertEquals(1001, json.getJSONObject("iapResult").getInt("code"));
            // A length of 1 shows that no partial fields, such as count or signature, were left
            // beside the error result.
            assertEquals(1, json.length());
        }
    }
}
