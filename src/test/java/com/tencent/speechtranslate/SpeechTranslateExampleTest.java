package com.tencent.speechtranslate;

import org.junit.Test;
import standin.TranslationStandIn;

import java.io.*;
import java.nio.file.*;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

public class SpeechTranslateExampleTest {

    @Test
    public void translates() throws Exception {
        byte[] pcm = new byte[51200]; // 0.4 s tone, 0.4 s silence, twice
        for (int i = 1; i < pcm.length; i += 2) {
            pcm[i] = (byte) (i % 25600 < 12800 ? i % 8 : 0);
        }
        Path file = Files.write(Path.of("test.pcm"), pcm);
        String output = run("YOUR_SECRET_KEY");
        Files.delete(file);
        assertTrue(output.matches("(?s).*翻译开始.*sentenceId: 1\n.*中间结果.*句子结束, sentenceId: 1,"
                + ".*sentenceId: 2\n.*中间结果.*句子结束, sentenceId: 2,.*翻译完成.*翻译结束.*"));
    }

    @Test
    public void missingFile() throws Exception {
        // Relies on test.pcm being absent, as translates deletes it.
        String output = run("YOUR_SECRET_KEY");
        assertTrue(output.contains("音频文件不存在") && !output.contains("翻译完成"));
    }

    @Test
    public void wrongKeyIsRefused() throws Exception {
        String output = run("wrong");
        assertTrue(output.contains("code: 4002") && output.contains("翻译过程中发生错误") && !output.contains("连接成功"));
    }

    /** Runs the example against a stand-in with this key. */
    private static String run(String secretKey) throws Exception {
        int port = TranslationStandIn.start(0, secretKey).getPort();
        System.setProperty("speechtranslate.url", "ws://127.0.0.1:" + port + "/asr/speech_translate/");
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, UTF_8));
        // Set after setOut, so stderr goes into the same buffer.
        System.setErr(System.out);
        SpeechTranslateExample.main(null);
        System.setOut(out);
        System.setErr(err);
        return printed.toString(UTF_8);
    }
}
