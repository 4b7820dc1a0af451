// Plain stand-in of the iFlytek speech service (not served): the engine's one-time set-up, which
// the Application makes once; until then recognizers report ErrorCode.ERROR_ENGINE_NOT_CREATED.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;
    private SpeechUtility() {
    }

    /** params as "appid=…" (comma-separated key=value pairs). */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility();
        return utility;
    }

    public static synchronized SpeechUtility getUtility() {
        return utility;
    }
}
