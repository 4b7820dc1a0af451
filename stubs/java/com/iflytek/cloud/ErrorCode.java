// Plain stand-in of the iFlytek speech service (not served): the result codes the stand-in gives.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    /** SpeechUtility.createUtility has not been called. */
    public static final int ERROR_ENGINE_NOT_CREATED = 21001;
    /** Nothing was heard. */
    public static final int ERROR_NO_SPEECH = 10118;
}
