/*
 * Gson fills these fields from one JSON message; absent numeric keys leave 0, so a message without
 * code counts as success.
 */
package com.tencent.speechtranslate;

import com.google.gson.annotations.SerializedName;

/** One message from the service; code 0 is fine, final 1 ends the session. */
public class SpeechTranslatorResponse {

    private int code;
    private String message;
    private String voiceId;
    private int sentenceId;
    private SpeechTranslatorResult result;
    /**
     * The field name final is a Java keyword, so the key is mapped by hand.
     */
    @SerializedName("final")
    int isFinal;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getVoiceId() {
        return voiceId;
    }

    public int getSentenceId() {
        return sentenceId;
    }

    public SpeechTranslatorResult getResult() {
        return result;
    }
}
