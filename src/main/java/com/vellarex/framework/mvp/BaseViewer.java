package com.vellarex.framework.mvp;

import android.content.DialogInterface;

/**
 * @tag 基类Viewer
 */
public interface BaseViewer {

    void onError();

    void onError(String msg);

    /**
     * BasePresenter calls this with a null message and errorType "-2" when the device is offline,
     * so implementations must handle a null msg.
     */
    void onError(String msg, String errorType);

    void showLoadingDialog();

    void showLoadingDialog(String msg);

    void cancelLoadingDialog();


    /**
     * showInfoDialog
     *
     * @param title            标题
     * @param msg              内容
     * @param cancelByKeyBack  是否支持返回键退出
     * @param confirmListener  点击确定时执行回调
     */
    void showInfoDialog(CharSequence title, CharSequence msg, boolean cancelByKeyBack, DialogInterface.OnClickListener confirmListener);

    /**
     * showInfoDialog
     *
     * @param title            标题
     * @param msg              内容
     * @param confirmListener  点击确定时执行回调
     */
    void showInfoDialog(CharSequence title, CharSequence msg, DialogInterface.OnClickListener confirmListener);

    void showToastMessage(String message);
}
