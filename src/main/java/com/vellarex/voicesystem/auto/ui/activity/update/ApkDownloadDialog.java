/*
 * Downloads an APK from a URL while a horizontal progress dialog tracks the transfer, then hands
 * the saved file to the system installer. The constructor builds the dialog, and download() shows
 * it and starts an OkHttpUtils GET whose FileCallBack writes into the public Downloads directory.
 * The error and success callbacks both dismiss the dialog and call the optional
 * OnDownloadListener, so a caller hears onDownloadFinish however the download ends. Only success
 * goes on to installApkFile.
 */
package com.vellarex.voicesystem.auto.ui.activity.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.vellarex.framework.util.FileProviderUtil;
import com.vellarex.framework.util.TimeUtil;
import com.vellarex.voicesystem.auto.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

public class ApkDownloadDialog {
    private static final String TAG = ApkDownloadDialog.class.getSimpleName();
    private ProgressDialog progressDialog;
    private Context mContext;
    private OnDownloadListener mOnDownloadListener;

    public ApkDownloadDialog(Context context) {
        progressDialog =  new ProgressDialog(context, R.style.DownloadAPKDialog);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在下载安装");
        progressDialog.setCancelable(false);
        mContext = context;
    }

    public void download(String url) {
        progressDialog.show();
        // A fixed prefix plus a string made from the current time gives each download a distinct
        // file name.
        String fileName = "com.vellarex.voicesystem.auto2.8" + TimeUtil.millisToStringFilename(System.currentTimeMillis()) + ".apk";
        // Concatenating with an empty string turns the File into its path text, which FileCallBack
        // takes as the target folder.
        String downPath = "" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new FileCallBack(downPath, fileName)
                {

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.e(TAG, "onError:  id = " + i + " \n call= " + call.request().toString(), e);
                        progressDialog.dismiss();
                        // The listener field is read only when this callback runs, so a listener
                        // set just after download() started is still called.
                        if (null != mOnDownloadListener) {
                            mOnDownloadListener.onDownloadFinish();
                        }
                        Toast.makeText(mContext, "下载出错了", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        progressDialog.dismiss();
                        if (null != mOnDownloadListener) {
                            mOnDownloadListener.onDownloadFinish();
                        }
                        if (response != null) {
                            installApkFile(mContext, response);
                        }
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // The progress fraction is scaled to the dialog's 0–100 range and
                        // truncated by the cast, so 0.456 shows as 45.
                        progressDialog.setProgress((int) (100 * progress));
                    }
                });
    }

    public OnDownloadListener getOnDownloadListener() {
        return mOnDownloadListener;
    }

    public void setOnDownloadListener(OnDownloadListener onDownloadListener) {
        mOnDownloadListener = onDownloadListener;
    }

    public static void installApkFile(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // setFlags replaces rather than adds, so from Android N on the intent carries only the URI
        // read grant, and before N only FLAG_ACTIVITY_NEW_TASK.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setDataAndType(FileProviderUtil.getUriForFile(context, apkFile), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Called once the progress dialog closes, after success and after failure alike.
     */
    public interface OnDownloadListener {
        void onDownloadFinish();
    }

}
