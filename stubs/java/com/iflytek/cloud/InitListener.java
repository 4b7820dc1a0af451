// Plain stand-in of the iFlytek speech service (not served): told whether the engine started.
package com.iflytek.cloud;

public interface InitListener {
    /** code is ErrorCode.SUCCESS when the engine is ready. */
    void onInit(int code);
}
