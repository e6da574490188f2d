/*
 * Imitates the translation service on a MockWebServer: every upgrade gets a fresh session that
 * checks the signature, cuts the audio into sentences by loudness and replies in JSON.
 */
package standin;

import okhttp3.*;
import okhttp3.mockwebserver.*;
import okhttp3.mockwebserver.Dispatcher;
import okio.ByteString;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.net.URLDecoder;
import java.util.Base64;

import static java.nio.charset.StandardCharsets.UTF_8;

/** A stand-in for the cloud service (args: port, secret key); sentences are runs of loud 200 ms frames. */
public class TranslationStandIn extends WebSocketListener {

    private String voiceId;
    private boolean signed;
    private int sentence;
    private int sentenceBytes;

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]), args[1]);
    }

    public static MockWebServer start(int port, String secretKey) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secretKey.getBytes(UTF_8), "HmacSHA1"));
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public synchronized MockResponse dispatch(RecordedRequest request) {
                TranslationStandIn session = new TranslationStandIn();
                String[] signed = (request.getHeader("Host") + request.getPath()).split("&signature=");
                session.signed = signed.length == 2 && URLDecoder.decode(signed[1], UTF_8)
                        .equals(Base64.getEncoder().encodeToString(mac.doFinal(signed[0].getBytes(UTF_8))));
                session.voiceId = request.getRequestUrl().queryParameter("voice_id");
                return new MockResponse().withWebSocketUpgrade(session);
            }
        });
        server.start(port);
        return server;
    }

    @Override
    public void onOpen(WebSocket ws, Response response) {
        ws.send(signed ? "{\"code\":0,\"voice_id\":\"" + voiceId + "\"}" : "{\"code\":4002,\"message\":\"签名不匹配\"}");
        if (!signed) {
            ws.close(1000, null);
        }
    }

    @Override
    public void onMessage(WebSocket ws, ByteString pcm) {
        long sum = 0;
        for (int i = 1; i < pcm.size(); i += 2) {
            sum += Math.abs((short) (pcm.getByte(i - 1) & 0xff | pcm.getByte(i) << 8));
        }
        if (sum > 500 * (pcm.size() / 2)) {
            sentence += sentenceBytes == 0 ? 1 : 0;
            sentenceBytes += pcm.size();
            result(ws, sentenceBytes == pcm.size() ? 0 : 1);
        } else if (sentenceBytes > 0) {
            result(ws, 2);
            sentenceBytes = 0;
        }
    }

    /** {"type":"end"}, the only text frame, ends an open sentence and the session. */
    @Override
    public void onMessage(WebSocket ws, String text) {
        onMessage(ws, ByteString.EMPTY);
        ws.send("{\"code\":0,\"voice_id\":\"" + voiceId + "\",\"final\":1}");
        ws.close(1000, null);
    }

    @Override
    public void onClosing(WebSocket ws, int code, String reason) {
        ws.close(1000, null);
    }

    private void result(WebSocket ws, int sliceType) {
        // Texts give only the sentence number and seconds, unlike the real service, which returns
        // recognised speech and its translation.
        ws.send(String.format("{\"code\":0,\"voice_id\":\"%s\",\"sentence_id\":%d,\"result\":{\"slice_type\":%d,"
                + "\"source_text\":\"第%2$d句 %4$.1f秒\",\"target_text\":\"sentence %2$d, %4$.1f s\"}}",
                voiceId, sentence, sliceType, sentenceBytes / 32000.0));
    }
}
