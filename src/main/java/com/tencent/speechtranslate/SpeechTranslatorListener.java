/*
 * SpeechTranslator calls these as messages arrive: a nonzero code goes to onFail, final to
 * onTranslationComplete, no result to onTranslationStart, and slice types 0, 1 and 2 to the
 * sentence callbacks.
 */
package com.tencent.speechtranslate;

/** Hears a session's messages: each goes to onMessage, then to one of the others. */
public interface SpeechTranslatorListener {

    void onTranslationStart(SpeechTranslatorResponse response);

    void onSentenceBegin(SpeechTranslatorResponse response);

    void onTranslationResultChange(SpeechTranslatorResponse response);

    void onSentenceEnd(SpeechTranslatorResponse response);

    void onTranslationComplete(SpeechTranslatorResponse response);

    void onFail(SpeechTranslatorResponse response);

    void onMessage(SpeechTranslatorResponse response);
}
