/*
 * Collects the query parameters a session sends; each setter overwrites its key, and
 * SpeechTranslator copies the map before adding credentials.
 */
package com.tencent.speechtranslate;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/** The query parameters that are set, sorted by name. */
public class SpeechTranslatorRequest {

    final Map<String, Object> params = new TreeMap<>(Map.of("voice_id", UUID.randomUUID().toString()));

    public static SpeechTranslatorRequest init() {
        return new SpeechTranslatorRequest();
    }

    public void setSource(String source) {
        params.put("source", source);
    }

    public void setTarget(String target) {
        params.put("target", target);
    }

    public void setVoiceFormat(int voiceFormat) {
        params.put("voice_format", voiceFormat);
    }

    public void setTransModel(String transModel) {
        params.put("trans_model", transModel);
    }
}
