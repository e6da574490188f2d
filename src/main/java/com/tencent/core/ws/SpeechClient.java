/*
 * Pairs the service URL with the OkHttp client that opens each WebSocket; shutdown stops the
 * dispatcher's threads and drops idle pooled connections.
 */
package com.tencent.core.ws;

import okhttp3.OkHttpClient;

public record SpeechClient(String url, OkHttpClient httpClient) {

    /** The system property speechtranslate.url, when set, takes url's place. */
    public SpeechClient(String url) {
        this(System.getProperty("speechtranslate.url", url), new OkHttpClient());
    }

    /** Releases the client's threads and connections. */
    public void shutdown() {
        httpClient.dispatcher().executorService().shutdown();
        httpClient.connectionPool().evictAll();
    }
}
