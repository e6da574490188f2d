/*
 * Runs one translation session on OkHttp's WebSocket, serving as its own listener. start signs the
 * query with HMAC-SHA1 and blocks on the started future until the service acknowledges; stop sends
 * the end message and blocks on done until the final message or an error arrives. Gson parses each
 * incoming message and hands it to the SpeechTranslatorListener, and every error path completes
 * both futures so the waiting call returns.
 */
package com.tencent.speechtranslate;

import com.google.gson.*;
import com.tencent.core.ws.Credential;
import com.tencent.core.ws.SpeechClient;
import okhttp3.*;
import okio.ByteString;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.*;
import java.util.concurrent.CompletableFuture;

import static java.nio.charset.StandardCharsets.UTF_8;

/** One translation session over a WebSocket: start, write the audio, stop, close. */
public class SpeechTranslator extends WebSocketListener {

    /**
     * Maps snake_case JSON keys onto camelCase fields, so voice_id fills voiceId and slice_type
     * fills sliceType.
     */
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    private final SpeechClient client;
    private final Credential credential;
    private final SpeechTranslatorRequest request;
    private final SpeechTranslatorListener listener;
    /** Each completes with null, or the error. */
    private final CompletableFuture<String> started = new CompletableFuture<>(), done = new CompletableFuture<>();
    private WebSocket webSocket;

    public SpeechTranslator(SpeechClient client, Credential credential, SpeechTranslatorRequest request,
            SpeechTranslatorListener listener) {
        this.client = client;
        this.credential = credential;
        this.request = request;
        this.listener = listener;
    }

    /** Connects with the signed query; returns once the service has acknowledged. */
    public void start() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // Copying keeps the credentials out of the request, and the TreeMap orders the query by
        // name.
        Map<String, Object> params = new TreeMap<>(request.params);
        params.put("appid", credential.appid());
        params.put("secretid", credential.secretId());
        params.put("timestamp", now);
        params.put("expired", now + 86400);
        // nextInt gives 0 to Integer.MAX_VALUE - 1, so the nonce is always at least 1.
        params.put("nonce", new Random().nextInt(Integer.MAX_VALUE) + 1);
        String url = client.url() + "?"
                + String.join("&", params.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).toList());
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(credential.secretKey().getBytes(UTF_8), "HmacSHA1"));
        byte[] signature = mac.doFinal(url.replaceFirst("^wss?://", "").getBytes(UTF_8));
        url += "&signature=" + URLEncoder.encode(Base64.getEncoder().encodeToString(signature), UTF_8);
        webSocket = client.httpClient().newWebSocket(new Request.Builder().url(url).build(), this);
        String error = started.get();
        if (error != null) {
            throw new IOException(error);
        }
    }

    public void write(byte[] data, int len) {
        webSocket.send(ByteString.of(data, 0, len));
    }

    /** Ends the audio and waits for the last result. */
    public void stop() throws Exception {
        webSocket.send("{\"type\":\"end\"}");
        done.get();
    }

    public void close() {
        if (webSocket != null) {
            webSocket.close(1000, null);
        }
    }

    @Override
    public void onMessage(WebSocket ws, String text) {
        SpeechTranslatorResponse response = GSON.fromJson(text, SpeechTranslatorResponse.class);
        SpeechTranslatorResult result = response.getResult();
        listener.onMessage(response);
        // The error code is checked first, so a failing message never counts as final or as the
        // acknowledgement.
        if (response.getCode() != 0) {
            listener.onFail(response);
            end(response.getMessage());
        } else if (response.isFinal == 1) {
            listener.onTranslationComplete(response);
            end(null);
        } else if (result == null) {
            listener.onTranslationStart(response);
            started.complete(null);
        } else {
            // Slice types other than 0, 1 and 2 reach only listener.onMessage.
            switch (result.sliceType) {
                case 0 -> listener.onSentenceBegin(response);
                case 1 -> listener.onTranslationResultChange(response);
                case 2 -> listener.onSentenceEnd(response);
            }
        }
    }

    @Override
    public void onFailure(WebSocket ws, Throwable t, Response response) {
        end(t.toString());
    }

    @Override
    public void onClosing(WebSocket ws, int code, String reason) {
        // After a final message, done already holds null and complete keeps the first value, so
        // this text only reaches a call that is still waiting.
        end("连接已关闭");
    }

    /**
     * Only start turns the text into an exception; stop ignores it.
     */
    private void end(String error) {
        started.complete(error);
        done.complete(error);
    }
}
