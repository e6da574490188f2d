/*
 * Runs a console demo of streaming speech translation: it configures a request with the source and
 * target languages, PCM audio format and translation model, and attaches a listener that prints
 * each translation event with a timestamp. It then opens the translator, streams a local PCM file
 * in fixed-size slices paced to real time, and stops. The finally block releases the file stream,
 * the translator and the client on every path out of the try block.
 */
package com.tencent.speechtranslate;

import com.tencent.core.ws.Credential;
import com.tencent.core.ws.SpeechClient;

import java.io.File;
import java.io.FileInputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class SpeechTranslateExample {

    // TODO: 根据您的配置修改下面的参数
    private static final String APPID = "YOUR_APPID"; // 您的腾讯云 APPID
    private static final String SECRET_ID = "YOUR_SECRET_ID"; // 您的腾讯云 SecretId
    private static final String SECRET_KEY = "YOUR_SECRET_KEY"; // 您的腾讯云 SecretKey
    
    private static final String SOURCE = "zh";
    private static final String TARGET = "en";
    private static final String TRANS_MODEL = "hunyuan-translation-lite";
    /**
     * Changing this size means changing the sleep in the send loop to match, or audio is sent
     * faster or slower than real time.
     */
    private static final int SLICE_SIZE = 6400; // 每次发送的音频数据大小
    private static final String AUDIO_FILE = "test.pcm"; // 待翻译的音频文件 (PCM格式)

    public static void main(String[] args) {
        process();
    }

    public static void process() {
        // 1. 初始化 SpeechClient
        SpeechClient client = new SpeechClient(SpeechTranslateConstant.DEFAULT_TRANSLATE_REQ_URL);
        FileInputStream fis = null;
        // Stays null until it is built, which lets the finally block tell whether there is a
        // translator to close.
        SpeechTranslator translator = null;

        try {
            // 2. 创建 Credential
            Credential credential = new Credential(APPID, SECRET_ID, SECRET_KEY);

            // 3. 创建翻译请求参数
            SpeechTranslatorRequest request = SpeechTranslatorRequest.init();
            request.setSource(SOURCE);
            request.setTarget(TARGET);
            request.setVoiceFormat(1); // 1 代表 PCM 格式
            request.setTransModel(TRANS_MODEL); // 设置翻译模型

            // 4. 创建翻译监听器
            SpeechTranslatorListener listener = new SpeechTranslatorListener() {
                @Override
                public void onTranslationStart(SpeechTranslatorResponse response) {
                    System.out.printf("[%s] 翻译开始, voiceId: %s%n", currentTime(), response.getVoiceId());
                }

                @Override
                public void onSentenceBegin(SpeechTranslatorResponse response) {
                    System.out.printf("[%s] 句子开始, voiceId: %s, sentenceId: %s%n", currentTime(),
                            response.getVoiceId(), response.getSentenceId());
                }

                @Override
                public void onTranslationResultChange(SpeechTranslatorResponse response) {
                    SpeechTranslatorResult result = response.getResult();
                    // An event may carry no result; such events print nothing instead of failing
                    // on a null.
                    if (result != null) {
                        System.out.printf("[%s] 中间结果, sentenceId: %s, 源文本: %s, 翻译: %s%n", currentTime(),
                                response.getSentenceId(),
                                result.getSourceText(),
                                result.getTargetText());
                    }
                }

                @Override
                public void onSentenceEnd(SpeechTranslatorResponse response) {
                    SpeechTranslatorResult result = response.getResult();
                    if (result != null) {
                        System.out.printf("[%s] 句子结束, sentenceId: %s, 源文本: %s, 翻译: %s%n", currentTime(),
                                response.getSentenceId(),
                                result.getSourceText(),
                                result.getTargetText());
                    }
                }

                @Override
                public void onTranslationComplete(SpeechTranslatorResponse response) {
                    System.out.printf("[%s] 翻译完成, voiceId: %s%n", currentTime(), response.getVoiceId());
                }

                @Override
                public void onFail(SpeechTranslatorResponse response) {
                    System.out.printf("[%s] 翻译失败, voiceId: %s, code: %d, message: %s%n", currentTime(), response.getVoiceId(), response.getCode(), response.getMessage());
                }

                @Override
                public void onMessage(SpeechTranslatorResponse response) {
                   
                }
            };

            // 5. 创建并初始化 SpeechTranslator
            translator = new SpeechTranslator(client, credential, request, listener);

            // 6. 连接服务，启动识别和翻译
            System.out.println("开始连接服务...");
            translator.start();
            System.out.println("连接成功，开始发送音频数据...");

            // 7. 发送音频数据
            File audioFile = new File(AUDIO_FILE);
            // This check runs after start(), so a missing file returns with the connection already
            // open; the return still passes through finally, which closes the translator and shuts
            // down the client without stop() being called.
            if (!audioFile.exists()) {
                System.err.println("音频文件不存在: " + audioFile.getAbsolutePath());
                System.err.println("请准备一个 PCM 格式的音频文件（16k采样率、16bit、单声道）");
                return;
            }
            
            fis = new FileInputStream(audioFile);
            byte[] buffer = new byte[SLICE_SIZE];
            int len;
            
            // 模拟实时音频流：循环读取文件数据并发送
            while ((len = fis.read(buffer)) > 0) {
                // Only the first len bytes of the buffer are valid, so the last slice can be
                // short. For example, a 16000-byte file goes out as 6400, 6400 and 3200 bytes, and
                // then read() returns -1, which ends the loop.
                translator.write(buffer, len);
                // 模拟实时录音，控制数据发送速率
                // PCM 16k 16bit 单声道，每秒产生 16000 * 2 = 32000 字节
                // 每次发送 SLICE_SIZE (6400) 字节，大约需要 200ms
                Thread.sleep(200);
            }

            // At this pace a 64000-byte file is sent as ten slices, which takes about 2 seconds
            // before this line is reached.
            System.out.println("音频数据发送完毕，等待服务端处理...");

            // 8. 停止翻译并等待所有结果返回
            translator.stop();
            System.out.println("翻译结束。");

        } catch (Exception e) {
            // Failures from start, reading, writing, sleeping or stop all land here, and execution
            // then continues into finally, so resources are still released.
            System.err.println("翻译过程中发生错误: " + e.getMessage());
            e.printStackTrace();
        } finally {
            // 确保所有资源被正确关闭
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    // 忽略关闭异常
                }
            }
            
            // Null if the failure came before the translator was constructed, for example while
            // building the credential or the request.
            if (translator != null) {
                translator.close();
            }
            
            // 关闭 SpeechClient
            client.shutdown();
        }
    }
    
    /**
     * 获取当前时间字符串
     */
    private static String currentTime() {
        // Builds a new formatter on each call; the pattern gives a 24-hour timestamp to the
        // second, which prefixes every printed event.
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
