/*
 * Holds static helpers used across the SDK for hashing, date formatting, key checks, JSON
 * conversion and comparison, purchase item building, backend readiness, AES encryption and
 * deeplink cleanup, keeping no state of its own. Purchase data flows from a product list through
 * toPurchaseItemArray or toLimitedItemArray into attachItems, which runs each item through
 * encodeTypedKeys with SUFFIX and stores the result under abx:items. encodeTypedKeys,
 * checkBackendReady, extractDeeplinkUri and setTrackingEnabled read or write SdkCore fields, so
 * their results depend on what SDK setup has stored there. Messages go to Log under the Adbrix_QA
 * tag, with DebugLogger used for some JSON failures.
 */
package com.igaworks.v2.core.support.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.igaworks.v2.core.AdBrixRm;
import com.igaworks.v2.core.SdkCore;
import com.igaworks.v2.core.application.ApplicationHandler;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdBrixUtils {

    // Primitive 타입 여부 체크
    public static boolean isPrimitiveValue(Object value) {
        // Null, and Number types such as Short, Byte or BigDecimal, yield false, so
        // mapToJsonObject leaves them out.
        return value instanceof String || value instanceof Boolean || value instanceof Integer ||
                value instanceof Long || value instanceof Double || value instanceof Float;
    }

    //네트워크 상태 확인
    public static synchronized boolean isNetworkConnected(Context context) {
        // Only the active network is checked: with none active, getActiveNetworkInfo returns null
        // and the result is false. The method is synchronized on the class, so concurrent callers
        // take turns.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // get Date and UTC TimeZone
    public static SimpleDateFormat createGmtDateFormat(String pattern) {
        // The returned format prints and parses in GMT with Korean locale symbols whatever the
        // device zone; each call builds a new instance, since SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.KOREA);
        format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return format;
    }
    /**
     * Unlike createGmtDateFormat this uses the default locale, so locale-sensitive pattern letters
     * such as month names follow the device, while the zone is still GMT.
     */
    public static String formatCurrentGmtDate(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return format.format(new Date());
    }
    /**
     * Looks up the default zone ID and sets it back, so the output equals formatting the current
     * time in the device zone at the moment of the call.
     */
    public static String formatCurrentLocalDate(String pattern) {
        String timeZoneId = TimeZone.getDefault().getID();
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        sdf.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        return sdf.format(new Date());
    }

    /**
     * Returns the 32-character uppercase hex MD5 of the input's default-charset bytes; if MD5 is
     * unavailable it logs and returns the input unchanged, and a null input throws
     * NullPointerException at getBytes.
     */
    public static String md5Uppercase(String in) {
        MessageDigest digest = null;
        StringBuffer hexString = new StringBuffer();
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(in.getBytes());
            byte[] messageDigest = digest.digest();

            // The mask turns each signed byte into 0..255, e.g. byte -1 into 255 printed as FF, so
            // 16 digest bytes give 32 characters.
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(String.format("%02X", (0xFF & messageDigest[i])));

        } catch (NoSuchAlgorithmException e) {
            Log.w("Adbrix_QA", "md5 error: "+e.getMessage());
            return in;
        }
        return hexString.toString();
    }
    /**
     * Only null and zero length count as empty; a string of spaces is not empty.
     */
    public static boolean isEmpty(String text) {
        return (text == null || text.length() == 0);
    }
    // Key 값이 영문 소문자, 숫자, _(언더바)로 규격화 해야함(정규식일치여부판단)
    public static boolean isValidKey(String key) {
        // Null or empty keys are rejected before the regex runs, so the * in the pattern never
        // lets an empty key through. Example: user_id1 passes, while UserId or user-id fails on
        // the uppercase letters or the hyphen.
        boolean isValidFormat = false;
        if(!isEmpty(key)){
            isValidFormat = java.util.regex.Pattern.matches("^[a-z0-9_]*$", key);
        }
        if(isValidFormat){
            Log.i("Adbrix_QA", String.format("Validation REGEX CHECK :: '%s' SUCC", key));
            return true;
        } else {
            Log.w("Adbrix_QA", String.format("Validation REGEX CHECK :: '%s' Invalid key >> Key can use %s, so remove this key", key, "[a-z0-9_]"));
            return false;
        }
    }
    /**
     * Same digest as md5Uppercase but printed with lowercase hex digits; when MD5 is unavailable
     * the input is likewise returned unchanged.
     */
    public static String md5Hex(String in) {
        MessageDigest digest = null;
        StringBuffer hexString = new StringBuffer();
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(in.getBytes());
            byte[] messageDigest = digest.digest();

            for (int i = 0; i < messageDigest.length; i++) {
                hexString.append(String.format("%02x", (0xFF & messageDigest[i])));
            }
        } catch (NoSuchAlgorithmException e) {
            Log.w("Adbrix_QA", "md5 error: "+e.getMessage());
            return in;
        }
        return hexString.toString();
    }
    public static String normalizeInstanceName(String instanceName) {
        // Null or empty names map to default_instance, and every name is lowercased, so Main and
        // main both give main.
        return (AdBrixUtils.isEmpty(instanceName) ? "default_instance" : instanceName).toLowerCase();
    }
    /**
     * Copies only String, Boolean, Integer, Long, Double and Float values; null values and other
     * types are logged and left out. A JSONException, such as a NaN Double rejected by put, ends
     * the loop and keeps the entries added before it. A null map gives an empty object.
     */
    public static JSONObject mapToJsonObject(Context context, Map<String, Object> properties, String className) {
        JSONObject jsonObject = new JSONObject();

        try {
            if(properties != null) {
                for (Map.Entry<String, Object> entry : properties.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();

                    if (isPrimitiveValue(value)) {
                        jsonObject.put(key, value);
                    } else {
                        Log.w("Adbrix_QA", className + ": convertMapToJSONObject >> Not supported type. Key: " + key + " must be primitive type: Boolean, String, Number");
                    }
                }
            }
        } catch (JSONException e) {
            DebugLogger.log(context, "Adbrix_QA", className + ": Fail to convert CommerceProperties Event Model to JSONObject :" + e.getMessage(), Log.WARN, true);
        }
        return jsonObject;
    }
    /**
     * Returns null when errorParam is empty or its key is missing or JSON null; otherwise the
     * value as text, e.g. response {"code":3} with errorParam code gives "3". Unparseable response
     * text returns an error message string rather than null.
     */
    public static String getJsonString(String response, String errorParam) {
        try {
            JSONObject json = new JSONObject(response);
            if(isEmpty(errorParam) || json.isNull(errorParam)) {
                return null;
            } else {
                return String.valueOf(json.get(errorParam));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "JsonException error : "+e.getMessage();
        }
    }
    /**
     * Maps Java null to JSONObject.NULL, so put keeps the key with an explicit null instead of
     * removing it.
     */
    public static Object toJsonNullable(Object s) {
        return (s == null ? JSONObject.NULL : s);
    }
    /**
     * Produces the same lowercase hex as md5Hex by formatting uppercase and lowercasing the
     * result; when MD5 is unavailable the input is returned unchanged.
     */
    public static String md5HexLower(String inputText) {
        MessageDigest digest = null;
        StringBuffer hexString = new StringBuffer();
        String ret = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(inputText.getBytes());
            byte[] messageDigest = digest.digest();


            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(String.format("%02X", (0xFF & messageDigest[i])));

            ret = hexString.toString().toLowerCase();

        } catch (NoSuchAlgorithmException e) {
            Log.w("Adbrix_QA", "md5 error: "+e.getMessage());
            ret = inputText;
        }
        return ret;
    }
    /**
     * Builds a shallow copy from src's key list, so nested JSONObject and JSONArray values are the
     * same instances as in src; null src gives null, and a JSONException during the copy is logged
     * and gives null.
     */
    public static JSONObject cloneJsonObject(Context context, JSONObject src) {
        if(src == null) {
            return null;
        }

        JSONArray nameArray = null;
        try {
            // If names() throws, the failure is logged and nameArray stays null, which leads to an
            // empty copy below.
            nameArray = src.names();
        } catch(ArrayIndexOutOfBoundsException e) {
            DebugLogger.log(context,"Adbrix_QA", "cloneJSONObject ArrayIndexOutOfBoundsException: " + e.getMessage(), Log.WARN, true);
        }

        // An object with no keys makes names() return null, so len stays 0 and the copy is an
        // empty object.
        int len = 0;
        if (nameArray != null) {
            len = nameArray.length();
        }

        String[] names = new String[len];

        for(int i=0; i<len; i++) {
            names[i] = nameArray.optString(i);
        }

        try {
            return new JSONObject(src, names);
        } catch (JSONException e) {
            DebugLogger.log(context,"Adbrix_QA", "cloneJSONObject JSONException: " + e.getMessage(), Log.WARN, true);
            return null;
        }
    }
    /**
     * Turns each non-null product into one JSONObject: the product's attrs object if present,
     * otherwise a new one, receives the abx: fields, so attrs keys with the same names are
     * overwritten. A null list returns null, an empty list an empty array, and null products are
     * skipped.
     */
    public static JSONArray toPurchaseItemArray(List<AdBrixRm.CommerceProductModel> products) throws JSONException {
        JSONArray itemArray = null;

        Log.d("Adbrix_QA", "get Products List for Purchase,  products size ::"+(products == null ? 0 : products.size()));

        if( products != null) {

            itemArray = new JSONArray();

            for(int i = 0, size = products.size() ; i < size; i++) {
                AdBrixRm.CommerceProductModel product = products.get(i);
                if (product == null) {
                    continue;
                }

                JSONObject items;
                if(product.getAttrs() == null) {
                    items = new JSONObject();
                }else {
                    items = product.getAttrs();
                }

                // A random UUID is drawn on every call, so serializing the same product twice
                // yields different item ids.
                items.put("abx:item_id", UUID.randomUUID().toString());
                items.put("abx:product_id", product.getProductID());
                items.put("abx:product_name", product.getProductName());
                items.put("abx:price", product.getPrice());
                items.put("abx:quantity", product.getQuantity());
                items.put("abx:discount", product.getDiscount());
                // Sales is (price - discount) * quantity, e.g. price 1000, discount 100 and
                // quantity 3 give 2700.
                items.put("abx:sales", (product.getPrice()-product.getDiscount())*product.getQuantity());
                if(product.getCurrency()!=null)
                    items.put("abx:currency", product.getCurrency().toString());

                if(product.getCategory() !=null){
                    // Categories become abx:category1, abx:category2 and so on in list order; null
                    // entries are stored as JSONObject.NULL, and a failed put is ignored while
                    // count still advances, so that number is skipped.
                    Iterator<?> iterator = product.getCategory().categoriesLinkedList.iterator();
                    int count = 0;
                    while (iterator.hasNext()){
                        count++;
                        try{
                            items.put("abx:category"+count, AdBrixUtils.toJsonNullable(iterator.next()));
                        } catch (Exception ignored){
                        }
                    }
                }

                itemArray.put(items);
            }
        }

        return itemArray;
    }
    /**
     * The same reference, including both null, is equal, and exactly one null is unequal;
     * otherwise keys and values are compared.
     */
    public static boolean isJsonEqual(JSONObject json1, JSONObject json2) {
        if (json1 == json2) {
            return true;
        }
        if ((json1 != null && json2 == null) || (json1 == null && json2 != null)) {
            return false;
        }

        try {
            // Equal lengths plus every json1 key present in json2 mean both hold the same key set,
            // so no second pass over json2 is needed.
            if (json1.length() != json2.length()) {
                return false;
            }
            Iterator<String> itr = json1.keys();
            while (itr.hasNext()) {
                String key = itr.next();
                if (!json2.has(key)) {
                    return false;
                }

                Object jConfigChanged = json1.get(key);
                Object jCurrentConfig = json2.get(key);

                // Recursion happens only when json1's value is exactly a JSONObject and json2's is
                // a JSONObject; all other values go through equals. An Integer in json2 matching a
                // Long in json1, e.g. 5 against 5L, counts as equal, while an Integer in json1
                // with a Long in json2 does not.
                if (jConfigChanged.getClass() == JSONObject.class && jCurrentConfig instanceof JSONObject) {
                    //then recursively check the subObject
                    if (!isJsonEqual((JSONObject) jConfigChanged, (JSONObject) jCurrentConfig)) {
                        return false;
                    }
                } else if (!jConfigChanged.equals(jCurrentConfig)) {
                    //Json에서 Number는 다 long으로 감싸서 비교해야함.
                    if (jCurrentConfig.getClass() == Integer.class && new Long((int)jCurrentConfig).equals(jConfigChanged)){
                        continue;
                    }
                    return false;
                }
            }

            return true;
        } catch (JSONException e ) {
            return false;
        }
    }
    // timestamp를 ISO형식으로 변환
    public static String formatIsoTimestamp(long timestamp) {
        // Formats milliseconds since the epoch as UTC ISO 8601 with milliseconds, e.g. 0 gives
        // 1970-01-01T00:00:00.000Z.
        String pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        SimpleDateFormat format =  new SimpleDateFormat(pattern, Locale.KOREA);
        format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return format.format(new Date(timestamp));
    }
    // backend 연결 가능 여부 확인
    public static boolean canConnectBackend(Context context) {
        // Passes true, so both a network connection and full SDK initialization are required.
        return checkBackendReady(context, true);
    }
    /**
     * Throws on a null context, then returns false when offline. With shouldCheckInit it needs
     * both SdkCore's isInitialized flag and a non-empty appKey; without it only the appKey is
     * checked. Each refusal is logged with its reason.
     */
    public static boolean checkBackendReady(Context context, boolean shouldCheckInit) {
        if(context == null) {
            throw new IllegalStateException("ConnectBackend: Can not use null context!");
        }

        if(isNetworkConnected(context)) {
            if(shouldCheckInit) {
                if(!SdkCore.getInstance().isInitialized) {
                    Log.e("Adbrix_QA", "canConnectBackend :: cannot use :: SDK is not initialized yet");
                    return false;
                }
                if(AdBrixUtils.isEmpty(SdkCore.appKey)) {
                    Log.e("Adbrix_QA", "canConnectBackend :: cannot use :: SDK is not initialized");
                    return false;
                }
            } else {
                if (AdBrixUtils.isEmpty(SdkCore.appKey)) {
                    Log.e("Adbrix_QA", "canConnectBackend :: cannot use :: SDK is not initialized");
                    return false;
                }
            }
        } else {
            Log.e("Adbrix_QA", "canConnectBackend :: Network Connection is not online");
            return false;
        }

        return true;
    }

    // secret key
    public static String encryptAes(String str, String key) throws Exception {
        // The key string's default-charset bytes form the AES key, so they must be 16, 24 or 32
        // bytes long or init throws; the first 16 characters of the same string are the IV, and a
        // string shorter than 16 characters throws from substring.
        byte[] keyData = key.getBytes();
        SecretKeySpec secureKey = new SecretKeySpec(keyData, "AES");
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        IvParameterSpec ivParamSpec = new IvParameterSpec(key.substring(0,16).getBytes());
        c.init(Cipher.ENCRYPT_MODE, secureKey,ivParamSpec);

        // PKCS5 padding makes the ciphertext a whole number of 16-byte blocks, so the hex result
        // is a multiple of 32 characters long.
        byte[] encrypted = c.doFinal(str.getBytes());
        if(encrypted == null || encrypted.length == 0) {
            return null;
        }
        StringBuffer hexString = new StringBuffer(encrypted.length * 2);
        for (int i = 0; i < encrypted.length; i++) {
            // Prefixing 0 and keeping the last two characters pads single digits, e.g. byte 0x0a
            // gives 0a and 0xff gives ff, always lowercase.
            String hex = ("0" + Integer.toHexString((0xFF) & encrypted[i]));
            hexString.append(hex.substring(hex.length() - 2));
        }
        return hexString.toString();
    }

    // deeplink 관련
    /** extract abx_tid, abx_tracker_id and normalize deeplink uri
     * Intent의 uri를 abx_tid, abx_tracker_id 제거된 uri로 변경, 원본 deeplink uri 반환 */
    public static Uri extractDeeplinkUri(Activity activity) {

        // Returns null when there is no activity, intent or intent data; otherwise returns the
        // decoded, parsed URI from before parameter removal, while the cleaned string may replace
        // the intent's data.
        if(activity == null || activity.getIntent() == null || activity.getIntent().getData() == null) {
            return null;
        }

        Uri uri = Uri.parse(Uri.decode(activity.getIntent().getData().toString()));
        Log.d("Adbrix_QA", "URI : "+uri.toString());

        // A literal # becomes %23 so Uri does not split off a fragment, keeping the text after it
        // inside the query where getQueryParameter can see it.
        if(uri.toString().indexOf('#') != -1) {
            String uriString = uri.toString();
            uriString = uriString.replaceAll("\\#", "%23");
            uri = Uri.parse(uriString);
        }

        // The cleaned link is built by removing text from this decoded data string, not by
        // rebuilding the Uri.
        String intentDataString = Uri.decode(activity.getIntent().getDataString());

        if(uri != null && uri.isHierarchical()){

            if(uri.getQueryParameter("abx_tid") != null) {
                String tid = "abx_tid"+"="+uri.getQueryParameter("abx_tid");

                String toRemove;
                if(uri.getQuery().length() == tid.length()) {
                    toRemove = "?"+tid;
                } else if(intentDataString != null && (intentDataString.length() - tid.length()) == intentDataString.indexOf(tid)) {
                    toRemove = "&"+tid;
                } else {
                    toRemove = tid+"&";
                }

                if(!isEmpty(intentDataString)) {
                    // Pattern.quote makes the match literal, so characters such as ? or . inside
                    // values are not read as regex syntax; only the first occurrence is removed.
                    intentDataString = intentDataString.replaceFirst(java.util.regex.Pattern.quote(toRemove), "");
                }
            } else {
                Log.d("Adbrix_QA", "abx_tid doesn't exist");
            }

            // abx_tracker_id is cut the same way, from the string already stripped of abx_tid; its
            // position checks run on that shortened string.
            if(uri.getQueryParameter("abx_tracker_id") != null) {
                String trackerId = "abx_tracker_id"+"="+uri.getQueryParameter("abx_tracker_id");

                String toRemove;
                if(uri.getQuery().length() == trackerId.length()) {
                    toRemove = "?"+trackerId;
                } else if(intentDataString != null && (intentDataString.length() - trackerId.length()) == intentDataString.indexOf(trackerId)) {
                    toRemove = "&"+trackerId;
                } else {
                    toRemove = trackerId+"&";
                }

                if(!isEmpty(intentDataString)) {
                    intentDataString = intentDataString.replaceFirst(java.util.regex.Pattern.quote(toRemove), "");
                }
            } else {
                Log.d("Adbrix_QA", "abx_tracker_id doesn't exist");
            }

            Uri newUri = Uri.parse(intentDataString);
            // abx_tid 값이 없는 경우 AdBrix 주소에 autoDeeplink로 들어온 경우 : AdBrix Deeplink 체크
            if(uri.getQueryParameter("abx_tid") != null || uri.getQueryParameter("abx_tracker_id") != null ||
                    uri.toString().toLowerCase().startsWith("https://"+ SdkCore.appKey.toLowerCase() + ".links.tracker.example") ||
                    uri.toString().toLowerCase().startsWith("https://"+SdkCore.appKey.toLowerCase()+".links-qa.tracker.example")) {
                // The intent's data is replaced only when a tracking parameter was present or the
                // link starts with this app key's tracker link domain, and only in that case is
                // onDeeplinkOpened called.
                activity.getIntent().setData(newUri);

                ApplicationHandler.getInstance().onDeeplinkOpened();
            } else {
                Log.e("Adbrix_QA", "Check Adbrix Parameters :: Cannot send Event. There is no Deeplink information!");
            }
        }
        return uri;
    }

    /**
     * Only sets the flag on the SdkCore singleton.
     */
    public static void setTrackingEnabled(boolean isTrackingEnabled) {
        SdkCore.getInstance().trackingEnabled = isTrackingEnabled;
    }


    //구매아이템 목록을 abx:items로 추가
    public static JSONObject attachItems(JSONArray itemArray, JSONObject parameters){
        // A null parameters object is replaced with a new one. Each item goes through
        // encodeTypedKeys with SUFFIX before being stored under abx:items.
        if(parameters == null){
            parameters = new JSONObject();
        }

        try {
            JSONArray encodedItems = new JSONArray();

            if (itemArray != null && itemArray.length() > 0) {
                int length = itemArray.length();
                for (int i = 0; i < length; i++) {
                    // getJSONObject throws JSONException for a non-object entry; the catch below
                    // then returns parameters without abx:items, because the put is never reached.
                    if (itemArray.getJSONObject(i) != null) {
                        encodedItems.put(encodeTypedKeys(itemArray.getJSONObject(i), KeyPosition.SUFFIX));
                    }
                }
            }

            // 구매 상품 1개도 없을 경우 null 리턴. 파라미터에 null이 아닌 빈 JSONArray는 포함하지 않음
            if(encodedItems.length() == 0)  return null;
            else  parameters.put("abx:items", encodedItems);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return parameters;
    }

    //구매아이템 JSONArray 생성 (최대 50개)
    public static JSONArray toLimitedItemArray(List<AdBrixRm.CommerceProductModel> products) throws JSONException {
        // Same item layout as toPurchaseItemArray, but indexes from 50 on are dropped, so at most
        // 50 items result; null products still use up an index, so fewer may come out.
        JSONArray itemArray = null;

        Log.d("Adbrix_QA", "products size ::"+(products == null ? 0 : products.size()));

        if( products != null) {

            itemArray = new JSONArray();

            for(int i = 0, size = products.size() ; i < size; i++) {
                // 주문 상품 항목은 50개까지만 전달
                if (i == 50){
                    Log.d("Adbrix_QA", "The number of products can not exceed the limited number. number : " + products.size());
                    break;
                }

                AdBrixRm.CommerceProductModel product = products.get(i);
                if (product == null) {
                    continue;
                }

                JSONObject items;
                if(product.getAttrs() == null) {
                    items = new JSONObject();
                }else {
                    items = product.getAttrs();
                }

                items.put("abx:item_id", UUID.randomUUID().toString());
                items.put("abx:product_id", product.getProductID());
                items.put("abx:product_name", product.getProductName());
                items.put("abx:price", product.getPrice());
                items.put("abx:quantity", product.getQuantity());
                items.put("abx:discount", product.getDiscount());
                items.put("abx:sales", (product.getPrice()-product.getDiscount())*product.getQuantity());
                if(product.getCurrency()!=null)
                    items.put("abx:currency", product.getCurrency().toString());

                if(product.getCategory() !=null){
                    Iterator<?> iterator = product.getCategory().categoriesLinkedList.iterator();
                    int count = 0;
                    while (iterator.hasNext()){
                        count++;
                        try{
                            items.put("abx:category"+count, AdBrixUtils.toJsonNullable(iterator.next()));
                        } catch (Exception ignored){
                        }
                    }
                }

                itemArray.put(items);
            }
        }

        return itemArray;
    }

    /**
     * Applies every pair in KeyMapping.REPLACEMENTS in the map's iteration order, each on the
     * output of the previous one, so one replacement can alter text produced by an earlier one.
     * Null or empty input returns an empty string.
     */
    public static String applyKeyMapping(String category) {
        String result = "";
        if(!isEmpty(category)) {
            Set<String> keySet = KeyMapping.REPLACEMENTS.keySet();
            if(keySet != null) {
                for(String key : keySet) {
                    result = category = category.replace(key, String.valueOf(KeyMapping.REPLACEMENTS.get(key)));
                }
            }
        }
        return result;
    }

    /**
     * AndroidManifest.xml의 meta-data 값 조회
     * meta-data가 없으면 빈 문자열, 패키지를 찾지 못하면 null 반환
     */
    public static String getMetaDataValue(Context context, String key) {

        // Only a missing package returns null; a null ApplicationInfo, no meta-data bundle or an
        // absent key each log and return an empty string. A present value of any type is turned
        // into text with String.valueOf, e.g. integer meta-data 5 gives "5".
        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (app == null) {
                Log.d("Adbrix_QA", "AdBrixRm >> AndroidManifest.xml cannot find (cannot find package)/" + context.getPackageName());
                return "";
            } else {
                Bundle bundle = app.metaData;
                if (bundle == null) {
                    Log.d("Adbrix_QA", "AdBrixRm SDK can not find meta-data tags required. Please check that meta-data tag is in the application tag.");
                    return "";
                } else {
                    if (bundle.containsKey(key)) {
                        return String.valueOf(app.metaData.get(key));
                    } else{
                        Log.d("Adbrix_QA", "AdBrixRm >> AndroidManifest.xml setting Error : Check AndroidManifest.xml file -> Missing AdBrixRmAppKey or SecretKey meta tag");
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return "";
    }

    /**
     * Turns every failure of encryptAes, such as a bad key length, a key shorter than 16
     * characters or a null input, into a null return, so callers must check for null.
     */
    public static String encryptValue(String str, String key) {
        try {
            return encryptAes(str, key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * When SdkCore.useTypedValues is false the same object comes back untouched. Otherwise a new
     * object holds each value as text tagged with a type letter: s for strings and other types, b
     * for booleans, l for Integer and Long, d for Double and Float. With SUFFIX, price 1000
     * becomes 1000_l; with PREFIX, l_1000. Null values stay JSONObject.NULL.
     */
    public static JSONObject encodeTypedKeys(JSONObject parameters, KeyPosition position) {
        if(!SdkCore.useTypedValues) {
            return parameters;
        }
        JSONObject jsonObject = new JSONObject();
        if (parameters != null) {
            try {
                Iterator<?> keys = parameters.keys();
                while (keys.hasNext()) {
                    String key = (String)keys.next();
                    Object value = parameters.get(key);
                    if(value != null && value != JSONObject.NULL) {
                        StringBuilder builder = new StringBuilder();
                        if (value instanceof String){
                            builder.append("s");
                        } else if (value instanceof Boolean){
                            builder.append("b");
                        } else if (value instanceof Integer){
                            builder.append("l");
                        } else if (value instanceof Long){
                            builder.append("l");
                        } else if (value instanceof Double){
                            builder.append("d");
                        } else if (value instanceof Float){
                            builder.append("d");
                        } else {
                            builder.append("s");
                        }

                        if(KeyPosition.PREFIX == position) {
                            builder.append("_");
                            builder.append(String.valueOf(parameters.get(key)));
                        } else {
                            builder.insert(0,"_");
                            builder.insert(0,String.valueOf(parameters.get(key)));
                        }
                        jsonObject.put(key, builder.toString());
                    }else {
                        jsonObject.put(key, JSONObject.NULL);
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * Chooses which side of the value the type letter and underscore go in encodeTypedKeys: PREFIX
     * gives type_value, SUFFIX gives value_type.
     */
    public enum KeyPosition {
        PREFIX, SUFFIX,
    }
}
