/*
 * Sends one JSON request over HttpURLConnection and wraps the status and body in a
 * ResponseHolder.HttpResponse. The constructor stores the url, method, params and timeout. execute
 * then opens the connection, sets headers, writes the encoded params for POST and reads the reply.
 * Two auth headers go on every request: createAuthTime picks a timestamp and, from its GMT hour,
 * rewrites the shared SdkCore.authKey, which encryptParams then uses, so they must run in that
 * order. Errors are logged and turned into a status of -1 instead of being thrown.
 */
package com.igaworks.v2.core.http;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.igaworks.v2.core.SdkCore;
import com.igaworks.v2.core.support.util.AbxEncoder;
import com.igaworks.v2.core.support.util.AdBrixUtils;
import com.igaworks.v2.core.support.util.DebugLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHttpConnection {

	public static final int METHOD_GET = 0; // GET 전송방식
	public static final int METHOD_POST = 1; // POST 전송방식

	/**
	 * Set by execute so that its finally block, which sees this field rather than the try-local
	 * variable, can close the streams and disconnect.
	 */
	private HttpURLConnection connection;
	private String logTag = "AbxUrlConnection";
	private String url;
	private int method;
	private JSONObject params;
	private Context context;
	private int timeout;
	private boolean skipEncryption;

	private SSLSocketFactory sslSocketFactory;
	private HostnameVerifier hostnameVerifier;

	public JsonHttpConnection() {
		url = "";
	}

	/**
	 * Build.VERSION.SDK is the API level as a string. The property applies to the whole JVM, so
	 * below API 8 it turns keep-alive off for every HttpURLConnection in the process, not just
	 * this one.
	 */
	private void disableKeepAliveOnOldSdk() {
		int sdkVersionINT = Integer.parseInt(Build.VERSION.SDK);
		if (sdkVersionINT < Build.VERSION_CODES.FROYO) {
			// Disable HTTP keep-alive below API level 8
			System.setProperty("http.keepAlive", "false");
		}
	}

	/**
	 * Built on first call. Passing null key and trust managers makes SSLContext use the platform
	 * defaults. If init fails, the error is logged, null is returned and the next call tries
	 * again.
	 */
	private SSLSocketFactory getSslSocketFactory() {
		if (sslSocketFactory == null) {
			try {
				SSLContext sc = SSLContext.getInstance("TLS");
				// use the platform's default trust managers
				sc.init(null, null, new SecureRandom());
				sslSocketFactory = sc.getSocketFactory();
			} catch (GeneralSecurityException e) {
				Log.e("Adbrix_QA", "JsonHttpsUrlConnection > SSL Error: " + e.getMessage());
			}
		}
		return sslSocketFactory;
	}

	private HostnameVerifier getHostnameVerifier() {
		if (hostnameVerifier == null) {
			// Fetches the default verifier at each check, so a later change to
			// HttpsURLConnection's default takes effect here too.
			hostnameVerifier = new HostnameVerifier() {
				public boolean verify(String hostname, SSLSession session) {
					return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
				}
			};
		}
		return hostnameVerifier;
	}

	/**
	 * Sends the request and returns status plus body. Status stays -1 when no response code was
	 * obtained, for example on a bad URL, a null params object or a connect failure, and is -1 as well
	 * when the body of a 200 response could not be read whole. The body is filled only for a 200
	 * response.
	 */
	public ResponseHolder.HttpResponse execute() {

		BufferedReader br = null;
		OutputStream stream = null;
		InputStream is = null;
		String originalResult = "";
		// Stays -1 unless getResponseCode succeeds, and the inner catch puts it back to -1 if
		// reading the 200 body fails.
		int returnCode = -1;
		try {
			HttpURLConnection connection = null;
			// An empty url, as the no-argument constructor leaves it, throws MalformedURLException
			// here, and the outer catch turns that into status -1.
			URL sendURL = new URL(url);

			connection = (HttpURLConnection) sendURL.openConnection();

			this.connection = connection;

			if (method == METHOD_GET) {
				connection.setRequestMethod("GET");
			} else {
				connection.setRequestMethod("POST");
			}

			if(SdkCore.getInstance().isQaServer){
				DebugLogger.log(context, "Adbrix_QA", "QA서버로 전송합니다. url : "+url, Log.VERBOSE, true);
			}

			if(SdkCore.getInstance().useJsonLog){
				DebugLogger.logJson("Adbrix_QA", params, "HTTP POST > Param");
			}else{
				DebugLogger.log(context, "Adbrix_QA", logTag + ": HTTP POST > Param: : " + params, Log.VERBOSE, true);
			}

			connection.setReadTimeout(timeout);
			connection.setConnectTimeout(timeout);

			if (url.startsWith("https")) {
			}

			if (METHOD_POST == method) {
				String UserAgent = String.format("IGAWorks/%s (Android %s; U; %s Build/%s)", "1.1.2209", SdkCore.getInstance().deviceInfo.getOsVersion(),
						SdkCore.getInstance().deviceInfo.getDeviceModel(), Build.ID);
				connection.setRequestProperty("User-Agent", UserAgent);
				connection.setRequestProperty("Content-Type", "application/octet-stream; charset=utf-8");
			}
			// Redirects are not followed, so a 3xx reply comes back as its own status with an
			// empty body.
			connection.setInstanceFollowRedirects(false);

			disableKeepAliveOnOldSdk();

			DebugLogger.log(context, "Adbrix_QA", "DSK will be applied", Log.VERBOSE, true);

			// Order matters here: createAuthTime rewrites SdkCore.authKey, and encryptParams on
			// the next line uses that new key for the checksum header. A null params throws here
			// and ends in status -1.
			connection.setRequestProperty("abx-auth-time", createAuthTime(params));
			connection.setRequestProperty("abx-auth-cs", encryptParams(params));

			if (METHOD_POST == method) {

				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setRequestProperty("Accept-Charset", "UTF-8");

				stream = connection.getOutputStream();
				BufferedWriter writer = null;
				writer = new BufferedWriter(new OutputStreamWriter(stream, "UTF-8"));

				// The body is the AbxEncoder form of the JSON text, the same string encryptParams
				// hashes, so the header and the body are built from identical input.
				String encode = AbxEncoder.encode(params.toString());
				writer.write(encode);
				writer.flush();
				writer.close();

			}

			try {
				/**
				 * set response code value
				 */
				returnCode = connection.getResponseCode();

				if (returnCode != HttpURLConnection.HTTP_OK) {
					DebugLogger.log(context, "Adbrix_QA", logTag + ": HTTP POST >> responseCode: " + returnCode, Log.WARN, false);
					// A non-200 reply returns at once with an empty body, and the finally block
					// still runs and disconnects.
					return new ResponseHolder.HttpResponse(returnCode, originalResult);
				}

				DebugLogger.log(context, "Adbrix_QA", logTag + ": HTTP POST >> responseCode: " + returnCode, Log.VERBOSE, true);

				if (returnCode == HttpURLConnection.HTTP_OK) {
					DebugLogger.log(context, "Adbrix_QA", logTag + ": HTTP RESULT : SUCCESS", Log.VERBOSE, false);

					is = connection.getInputStream();

					br = new BufferedReader(new InputStreamReader(is));

					String line = null;
					// readLine drops line breaks, so a multi-line body is joined into one line;
					// for example, "a\nb" becomes "ab".
					while ((line = br.readLine()) != null) {
						originalResult += line;
					}
				}

				/**
				 * set http response body
				 */
				return new ResponseHolder.HttpResponse(returnCode, originalResult);

			} catch (Exception e) {
				DebugLogger.log(context, "Adbrix_QA", "Exception : " + e.getMessage(), Log.WARN, false);
				// Any text read before the failure stays in originalResult and is returned with
				// this -1 by the final return.
				returnCode = -1;
			}

		} catch (Exception ex) {
			DebugLogger.log(context, "Adbrix_QA", "Exception : " + ex.getMessage(), Log.WARN, false);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
			if (connection != null) {
				if (stream != null) {
					try {
						stream.close();
					} catch (Exception e) {
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
					}
				}
				try {
					// The error stream is closed along with the others before disconnect.
					InputStream errorStream = connection.getErrorStream();
					if (errorStream != null) {
						errorStream.close();
					}
				} catch (Exception e) {
				}

				connection.disconnect();
				connection = null;
			}
		}

		return new ResponseHolder.HttpResponse(returnCode, originalResult);
	}

	public JSONObject getParams() {
		return params;
	}

	public void setParams(JSONObject params) {
		this.params = params;
	}

	/**
	 * Uses common.request_datetime from params when it is a String in the GMT pattern below. A
	 * missing, non-string or unparsable value falls back to the current time in the finally block.
	 * The returned header is that same instant reformatted, so it matches the hour used for the
	 * key.
	 */
	private String createAuthTime(JSONObject params) {

		Date nowDate = null;
		SimpleDateFormat simpleTimeFormat = AdBrixUtils.createGmtDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		SimpleDateFormat simpleHourFormat = AdBrixUtils.createGmtDateFormat("HH");

		try {
			JSONObject common = null;
			Object requestTimeObj = null;
			if (params.has("common") && (common = (JSONObject) params.get("common")) != null
					&& common.has("request_datetime") && (requestTimeObj = common.get("request_datetime")) instanceof String) {
				nowDate = simpleTimeFormat.parse((String) requestTimeObj);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} finally {
			if (nowDate == null)
				nowDate = new Date();
		}

		int nowHour = Integer.parseInt(simpleHourFormat.format(nowDate));

		// rotate the auth key by an offset derived from the request hour
		int hourInt = ((nowHour * 189) + 90168) % 32;

		String encodeKey = appendAuthSuffix(SdkCore.secretKey);

		String temp = encodeKey.substring(0, hourInt);

		SdkCore.authKey = encodeKey.substring(hourInt, encodeKey.length());
		SdkCore.authKey += temp;

		return simpleTimeFormat.format(nowDate);
	}

	public JsonHttpConnection(Context context, int method, String url, JSONObject params, int timeout, boolean skipEncryption) {
		this.url = url;
		this.method = method;
		this.params = params;
		this.context = context;
		this.timeout = timeout;
		this.skipEncryption = skipEncryption;
	}

	/**
	 * Unlike the six-argument form, this one derives skipEncryption: it is true whenever
	 * SdkCore.secretKey is non-empty.
	 */
	public JsonHttpConnection(Context context, int method, String url, JSONObject params, int timeout) {
		this.url = url;
		this.method = method;
		this.params = params;
		this.context = context;
		this.timeout = timeout;
		this.skipEncryption = !AdBrixUtils.isEmpty(SdkCore.secretKey);
	}

	/**
	 * Appends the AbxEncoder.decode result of a fixed character array to the secret key, and
	 * createAuthTime rotates the combined string.
	 */
	private String appendAuthSuffix(String secretKey) {

		char[] postfix_arr = new char[] { 'c', '2', 'd', 'l', 'a', '3', 'J', 'z', 'b', 'X', 'R', 'i', 'Y', 'Q', '=', '=' };
		String postfixStr = String.valueOf(postfix_arr);

		return secretKey + AbxEncoder.decode(postfixStr);
	}

	/**
	 * Builds the checksum header: the lowercase MD5 hex of the encoded JSON, AES-encrypted with
	 * the current SdkCore.authKey, so createAuthTime must have run first. Any failure leaves it as
	 * an empty string.
	 */
	private String encryptParams(JSONObject params) {
		String encryptData = "";

		try {
			String encodedStr = AbxEncoder.encode(params.toString());

			encryptData = AdBrixUtils.encryptAes(AdBrixUtils.md5HexLower(encodedStr), SdkCore.authKey);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return encryptData;
	}

	/**
	 * ProviderInstaller.installIfNeeded asks Google Play services to update the security provider
	 * and blocks until it is done. The TLSv1.2 lookup result is discarded. Each failure is only
	 * printed, never thrown.
	 */
	public static void initSecurityProvider(final Context context) {
		try {
			SSLContext.getInstance("TLSv1.2");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		try {
			ProviderInstaller.installIfNeeded(context.getApplicationContext());
		} catch (GooglePlayServicesRepairableException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		}
	}
}
