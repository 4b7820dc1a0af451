// Plain stand-in of the iFlytek speech service and the microphone (not served): a listening
// dialog whose "heard" words come from the system property vellarex.speech.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * After show, the dialog "hears" the text of vellarex.speech and delivers it as one final result
 * ({"sn":1,"ls":true,"ws":[{"cw":[{"w":text}]}]}), then closes. Without the property, or before
 * the engine was set up, it reports an error and closes.
 */
public class RecognizerDialog extends Dialog {
    public static final String SPEECH_PROPERTY = "vellarex.speech";
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        TextView hint = new TextView(context);
        hint.setText("请说话…");
        layout.addView(hint);
        TextView link = new TextView(context);
        link.setTag("textlink");
        link.setText("语音识别");
        layout.addView(link);
        setContentView(layout);
        if (initListener != null) {
            final int code = SpeechUtility.getUtility() != null ? ErrorCode.SUCCESS : ErrorCode.ERROR_ENGINE_NOT_CREATED;
            new Handler(Looper.getMainLooper()).post(() -> initListener.onInit(code));
        }
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        new Handler(Looper.getMainLooper()).post(this::listen);
    }

    private void listen() {
        if (!isShowing()) return;
        RecognizerDialogListener target = listener;
        dismiss();
        if (target == null) return;
        // The heard text comes from this system property, not from the microphone and speech
        // service that the iFlytek dialog uses; missing or blank text gives ERROR_NO_SPEECH.
        String heard = System.getProperty(SPEECH_PROPERTY);
        if (SpeechUtility.getUtility() == null) {
            target.onError(new SpeechError(ErrorCode.ERROR_ENGINE_NOT_CREATED, "语音引擎未初始化"));
        } else if (TextUtils.isEmpty(heard == null ? null : heard.trim())) {
            target.onError(new SpeechError(ErrorCode.ERROR_NO_SPEECH, "没有检测到说话"));
        } else {
            // The whole text arrives as one result marked as the last, where iFlytek can deliver
            // several partial results before the last one.
            target.onResult(new RecognizerResult(toJson(heard.trim())), true);
        }
    }

    private static String toJson(String text) {
        try {
            JSONArray ws = new JSONArray().put(new JSONObject()
                    .put("cw", new JSONArray().put(new JSONObject().put("w", text))));
            return new JSONObject().put("sn", 1).put("ls", true).put("ws", ws).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
