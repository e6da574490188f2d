/*
 * Gson fills this from a message's result object; sliceType stays package-private for
 * SpeechTranslator's switch.
 */
package com.tencent.speechtranslate;

/** A sentence's texts; slice_type 0 begins it, 1 changes it, 2 ends it. */
public class SpeechTranslatorResult {

    private String sourceText;
    private String targetText;
    int sliceType;

    public String getSourceText() {
        return sourceText;
    }

    public String getTargetText() {
        return targetText;
    }
}
