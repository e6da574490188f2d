/*
 * Holds the default WebSocket address of the translation service.
 */
package com.tencent.speechtranslate;

public class SpeechTranslateConstant {

    public static final String DEFAULT_TRANSLATE_REQ_URL = "wss://asr.cloud.tencent.com/asr/speech_translate/";
}
