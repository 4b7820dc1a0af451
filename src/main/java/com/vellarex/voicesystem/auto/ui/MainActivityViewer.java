package com.vellarex.voicesystem.auto.ui;

import com.vellarex.framework.mvp.BaseViewer;
import com.vellarex.voicesystem.auto.entity.Notice;

/**
 * Pairs each request method that MainActivity hands to the presenter with the callback the
 * presenter invokes when that request succeeds.
 */
public interface MainActivityViewer extends BaseViewer {
    void uploadPushToken(String mobileToken);
    void onUploadPushToken();
    void getNotice();
    void onGetNotice(Notice notice);
    void noticeClose(int id);
    void onNoticeClose(String message);
    void out();
    void onOut();
}
