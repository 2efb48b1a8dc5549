/*
 * Sends requests through JsonHttpConnection to the backend that Sdk.startBackend runs. It reads
 * back what that backend received as lines: a request line with two auth headers, then the body.
 * The tests check that the body is the params JSON unchanged. They check that abx-auth-time is
 * common.request_datetime from the params, or the current time when that is absent. They also
 * check that abx-auth-cs equals a checksum rebuilt here from the body and that time. statusAndBody
 * covers an unusable URL, a 404 with an empty body and a cut-off chunked response.
 */
package com.igaworks.v2.core.http;

import com.igaworks.v2.core.BackendUrls;
import com.igaworks.v2.core.Sdk;
import com.igaworks.v2.core.SdkCore;
import com.igaworks.v2.core.support.util.AbxEncoder;
import com.igaworks.v2.core.support.util.AdBrixUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JsonHttpConnectionTest {

    /**
     * Matches the received header line; group 1 is the auth time and group 2 the checksum.
     */
    private static final Pattern HEADERS = Pattern.compile("POST /events abx-auth-time=(\\S*) abx-auth-cs=(\\S*)");

    /**
     * Length of the backend's received log at test start, so post reads only this test's requests.
     */
    private int before;

    @Before
    public void setUp() throws Exception {
        Sdk.startBackend();
        Sdk.reset();
        SdkCore.getInstance().init(RuntimeEnvironment.getApplication());
        before = Sdk.received().length();
    }

    private Matcher post(JSONObject params) {
        ResponseHolder.HttpResponse response = new JsonHttpConnection(SdkCore.getInstance().getContext(), JsonHttpConnection.METHOD_POST, BackendUrls.EVENTS, params, 5000).execute();
        assertEquals(200, response.statusCode);
        // lines[0] is the header line and lines[1] the body, which must equal params.toString()
        // exactly.
        String[] lines = Sdk.receivedSince(before);
        assertEquals(params.toString(), lines[1]);
        Matcher headers = HEADERS.matcher(lines[0]);
        assertTrue(lines[0], headers.matches());
        return headers;
    }

    /** What the backend checks: the MD5 of the body, AES-encrypted with the secret key rotated by the hour. */
    private static String expectedChecksum(JSONObject params, String authTime) throws Exception {
        SimpleDateFormat time = AdBrixUtils.createGmtDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        // The hour is read in GMT from the auth time, so an auth time in the 07 hour gives 7.
        int hour = Integer.parseInt(AdBrixUtils.createGmtDateFormat("HH").format(time.parse(authTime)));
        // The key is SdkCore.secretKey followed by a decoded suffix.
        String key = SdkCore.secretKey + AbxEncoder.decode("c2rcr1YdiTYwSL==");
        // For hour 7: 7*189 + 90168 = 91491, and 91491 % 32 = 3, so the key is rotated left by 3
        // characters.
        int offset = (hour * 189 + 90168) % 32;
        String rotated = key.substring(offset) + key.substring(0, offset);
        // The body is passed through AbxEncoder, hashed to lowercase MD5 hex, and that hex is
        // AES-encrypted with the rotated key.
        return AdBrixUtils.encryptAes(AdBrixUtils.md5HexLower(AbxEncoder.encode(params.toString())), rotated);
    }

    @Test
    public void postSendsTheEncodedParamsSignedWithTheRequestTime() throws Exception {
        // When common.request_datetime is present, the auth time is taken from it.
        JSONObject params = new JSONObject().put("common", new JSONObject().put("request_datetime", "2019-01-14T07:04:05.426Z"));
        Matcher headers = post(params);

        assertEquals("2019-01-14T07:04:05.426Z", headers.group(1));
        assertEquals(expectedChecksum(params, "2019-01-14T07:04:05.426Z"), headers.group(2));
    }

    @Test
    public void withoutRequestTimeTheAuthTimeIsNow() throws Exception {
        // Captured before the post, so the generated auth time must fall between start and the
        // moment of the check.
        long start = System.currentTimeMillis();
        JSONObject params = new JSONObject().put("evts", "x");
        Matcher headers = post(params);

        long authTime = AdBrixUtils.createGmtDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").parse(headers.group(1)).getTime();
        assertTrue(authTime >= start && authTime <= System.currentTimeMillis());
        assertEquals(expectedChecksum(params, headers.group(1)), headers.group(2));
    }

    @Test
    public void statusAndBody() throws Exception {
        JSONObject params = new JSONObject();
        // An unusable URL yields status -1 rather than an exception, even with a null context.
        assertEquals(-1, new JsonHttpConnection(null, JsonHttpConnection.METHOD_POST, "no url", params, 5000).execute().statusCode);

        ResponseHolder.HttpResponse missing = new JsonHttpConnection(null, JsonHttpConnection.METHOD_GET, String.format(BackendUrls.APP_CONFIG, "no_such_app"), params, 5000).execute();
        // The backend answers an unknown app config with 404, and the body comes back as an empty
        // string rather than null.
        assertEquals(404, missing.statusCode);
        assertEquals("", missing.body);

        // A raw one-shot server on a loopback ephemeral port, so the test can send a malformed
        // HTTP response.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket socket = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Reads the request headers up to the blank line before answering.
                    while (!request.readLine().isEmpty()) {
                    }
                    // The response announces a 4-byte chunk and sends cut plus a newline, then
                    // closes without the chunk's CRLF or the final zero-size chunk; the connection
                    // reports -1 despite the 200 status line.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n4\r\ncut\n".getBytes());
                } catch (Exception ignored) {
                }
            }).start();
            String url = "http://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort() + "/";
            assertEquals(-1, new JsonHttpConnection(null, JsonHttpConnection.METHOD_GET, url, params, 5000).execute().statusCode);
        }
    }
}
