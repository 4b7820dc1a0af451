// Plain stand-in of the iFlytek speech service and the microphone (not served): holds the
// recognition parameters; the listening itself is done by ui.RecognizerDialog.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private final Map<String, String> params = new HashMap<>();

    private SpeechRecognizer() {
    }

    /** The listener hears on the main thread whether the engine was set up (see SpeechUtility). */
    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        reportInit(listener);
        return new SpeechRecognizer();
    }

    static void reportInit(InitListener listener) {
        if (listener == null) return;
        final int code = SpeechUtility.getUtility() != null ? ErrorCode.SUCCESS : ErrorCode.ERROR_ENGINE_NOT_CREATED;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInit(code));
    }

    /** "params" with null clears every parameter; another key with null removes that one. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public void cancel() {
    }

    public boolean destroy() {
        params.clear();
        return true;
    }
}
