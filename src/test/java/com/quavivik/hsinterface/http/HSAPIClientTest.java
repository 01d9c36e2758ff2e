package com.quavivik.hsinterface.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quavivik.common.http.HttpClientProvider;
import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.normandy.base.api.ApiUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HSAPIClientTest {

    /** Records the short names, which the client reaches through the onRequest* names. */
    static class Recorder<T> extends HttpRequestCallback<T> {
        final List<String> events = new ArrayList<>();
        T data;

        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onSuccess(T result, int statusCode, boolean fromCache) {
            data = result;
            events.add("success:" + statusCode + ":" + fromCache);
        }

        @Override
        public boolean onFail(T result, int statusCode) {
            data = result;
            events.add("fail:" + statusCode);
            return true;
        }

        @Override
        public void onFinish() {
            events.add("finish");
        }
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }

    private static HSAPIGetRequest hotLabels(HSAPIGetRequest.RequestType type) {
        return new HSAPIGetRequest(ApiUtil.getLeagueHost() + "/", "/Search/HotLabel", "token-10001")
                .setRequestType(type).addQueryParam("count", 1).addQueryParam("n", System.nanoTime());
    }

    private static List<String> run(HSAPIGetRequest request) throws InterruptedException {
        Recorder<BaseRequestData> recorder = new Recorder<>();
        HttpClient.INSTANCE.send(request, BaseRequestData.class, recorder);
        waitFor(() -> recorder.events.contains("finish"));
        return recorder.events;
    }

    @Test
    public void cacheAndNetAnswersFromTheCacheFirstAndNetOnlyNever() throws Exception {
        HSAPIGetRequest cached = hotLabels(HSAPIGetRequest.RequestType.CACHE_AND_NET);
        assertEquals(System.getProperty(HttpClientProvider.HOST_PROPERTY) + "/Search/HotLabel", cached.getUrl());
        assertEquals(List.of("start", "success:200:false", "finish"), run(cached));
        List<String> again = run(cached);
        assertEquals("success:200:true", again.get(0));
        assertTrue(again.contains("success:200:false"));

        HSAPIGetRequest net = hotLabels(HSAPIGetRequest.RequestType.NET_ONLY);
        run(net);
        assertEquals(List.of("start", "success:200:false", "finish"), run(net));
    }

    @Test
    public void errorCodesAndHttpFailuresGoToOnRequestFail() throws Exception {
        Recorder<BaseRequestData> signedOut = new Recorder<>();
        HSAPIClient.request(new HSAPIGetRequest(ApiUtil.getApiHost(), "api/v1/me/config/invite", null), BaseRequestData.class, signedOut);
        waitFor(() -> signedOut.events.contains("finish"));
        assertEquals(List.of("start", "fail:200", "finish"), signedOut.events);
        assertEquals(-1, signedOut.data.getCode());
        assertEquals("not signed in", signedOut.data.getMessage());

        Recorder<BaseRequestData> missing = new Recorder<>();
        HttpTaskExecutor.execute(new HSAPIGetRequest(ApiUtil.getApiHost(), "api/v1/nothing", null), BaseRequestData.class, missing);
        waitFor(() -> missing.events.contains("finish"));
        assertEquals(List.of("start", "fail:404", "finish"), missing.events);
        assertEquals(0, missing.data.getCode());
    }

    @Test
    public void cancelRequestsAbortsTheRequestsOfItsTag() throws Exception {
        String host = System.getProperty(HttpClientProvider.HOST_PROPERTY);
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty(HttpClientProvider.HOST_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort());
            ApiClient.requestWithTag(hotLabels(HSAPIGetRequest.RequestType.NET_ONLY), BaseRequestData.class, new Recorder<>(), "search");
            silent.setSoTimeout(5000);
            try (Socket connection = silent.accept()) {
                HttpRequestManager.cancelRequests("search");
                connection.setSoTimeout(3000);
                InputStream in = connection.getInputStream();
                while (in.read() != -1) {
                    // the request, until the client drops the connection
                }
            } catch (SocketTimeoutException e) {
                fail("the tagged request was not aborted");
            } catch (SocketException dropped) {
                // reset by the client: aborted
            }
        } finally {
            System.setProperty(HttpClientProvider.HOST_PROPERTY, host);
        }
    }
}
