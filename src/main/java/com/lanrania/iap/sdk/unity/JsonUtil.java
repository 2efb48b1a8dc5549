/*
 * Builds JSON objects for in-app purchase results: each starts from the IapResult under iapResult,
 * then adds the parsed original JSON of a product or purchase, its signature, and either counters
 * or an action. When a JSONException occurs, the whole object is rebuilt from
 * IapHelper.toIapResult(1001) alone, so the caller still gets an object.
 */
package com.lanrania.iap.sdk.unity;

import com.lanrania.sdk.iap.IapHelper;
import com.lanrania.sdk.iap.IapResult;
import com.lanrania.sdk.iap.Logger;
import com.lanrania.sdk.iap.ProductDetail;
import com.lanrania.sdk.iap.PurchaseData;

import org.json.JSONException;
import org.json.JSONObject;

class JsonUtil {
    private static final String TAG = "JsonUtil";

    /**
     * If the result cannot be converted, the JSONException is logged at INFO and an empty object
     * is returned, so the objects built from it can lack the iapResult key.
     */
    static JSONObject makeIapResultToJson(IapResult iapResult) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("iapResult", iapResult.toJSONObject());
        } catch (JSONException e) {
            Logger.i(TAG, "makeIapResultToJson", e);
        }

        return jsonObject;
    }

    static JSONObject makeProductDetailToJson(IapResult iapResult, ProductDetail productDetail, int index, int total) {
        try {
            JSONObject jsonObject = makeIapResultToJson(iapResult);
            // The original JSON text is reparsed into a nested object rather than stored as a
            // string; malformed text throws JSONException and the whole message is replaced by the
            // 1001 result.
            jsonObject.put("productDetail", new JSONObject(productDetail.getOriginalJson()));
            // Index and total are stored as given, with no check; for example, index 2 and total 5
            // give count 2 and totalCount 5.
            jsonObject.put("count", index);
            jsonObject.put("totalCount", total);

            return jsonObject;
        } catch (JSONException e) {
            Logger.w(TAG, "makeProductDetailToJson" + e);
            // The fallback keeps nothing of the caller's iapResult; it holds only the result made
            // from code 1001.
            return makeIapResultToJson(IapHelper.toIapResult(1001));
        }
    }

    static JSONObject makePurchaseDataToJson(IapResult iapResult, PurchaseData purchaseData) {
        try {
            JSONObject jsonObject = makeIapResultToJson(iapResult);
            jsonObject.put("purchaseData", new JSONObject(purchaseData.getOriginalJson()));
            // The signature is stored as a separate string beside the parsed purchase data.
            jsonObject.put("signature", purchaseData.getSignature());
            return jsonObject;
        } catch (JSONException e) {
            Logger.w(TAG, "makePurchaseDataToJson" + e);
            return makeIapResultToJson(IapHelper.toIapResult(1001));
        }
    }

    /**
     * Same as the two-argument form, plus the caller's processType under "action".
     */
    static JSONObject makePurchaseDataToJson(IapResult iapResult, PurchaseData purchaseData, String processType) {
        try {
            JSONObject jsonObject = makeIapResultToJson(iapResult);
            jsonObject.put("purchaseData", new JSONObject(purchaseData.getOriginalJson()));
            jsonObject.put("signature", purchaseData.getSignature());
            jsonObject.put("action", processType);
            return jsonObject;
        } catch (JSONException e) {
            Logger.w(TAG, "makePurchaseDataToJson" + e);
            return makeIapResultToJson(IapHelper.toIapResult(1001));
        }
    }

    /**
     * Unlike the other purchase forms, a null purchaseData does not fail here: both values stay
     * empty strings and are used in place of the purchase's own JSON and signature.
     */
    static JSONObject makePurchaseDataToJson(IapResult iapResult, PurchaseData purchaseData, int index, int totalTaskCount) {
        String originalJson = "";
        String signature = "";
        if (purchaseData != null) {
            originalJson = purchaseData.getOriginalJson();
            signature = purchaseData.getSignature();
        }

        try {
            JSONObject jsonObject = makeIapResultToJson(iapResult);
            jsonObject.put("purchaseData", new JSONObject(originalJson));
            jsonObject.put("signature", signature);
            jsonObject.put("count", index);
            jsonObject.put("totalCount", totalTaskCount);
            return jsonObject;
        } catch (JSONException e) {
            // Here the exception goes to Logger.w as its own argument rather than being appended
            // to the message text.
            Logger.w(TAG, "makePurchaseDataToJson", e);
            return makeIapResultToJson(IapHelper.toIapResult(1001));
        }
    }
}
