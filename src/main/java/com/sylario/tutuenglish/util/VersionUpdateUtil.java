/*
 * Drives the in-app update flow through AllenVersionChecker: updateVersion builds a download-only
 * request from a VersionResp and, by its forceUpdate value, attaches custom dialogs made by the
 * private factory methods. The library then shows the version dialog, reports download progress
 * and failure through those dialogs, and for forced updates calls onForceCancel when the user
 * backs out. onForceCancel either ends the app or calls updateVersion again, so the forced flow
 * repeats until the user updates or exits.
 */
package com.sylario.tutuenglish.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.CustomDownloadFailedListener;
import com.allenliu.versionchecklib.v2.callback.CustomDownloadingDialogListener;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.sylario.common_library.utils.ActivityManager;
import com.sylario.common_library.utils.DisplayUtils;
import com.sylario.tutuenglish.R;
import com.sylario.tutuenglish.data.mine.VersionResp;
import com.sylario.tutuenglish.widgets.update.BaseDialog;

import java.io.File;

/**
 * 版本更新工具类
 */
public class VersionUpdateUtil {

    private VersionUpdateUtil() {
    }

    /**
     * When forceUpdate is 2 the context must be an Activity, because onForceCancel casts it.
     */
    public static void updateVersion(Context context, VersionResp versionResp) {
        int updateState = versionResp.getForceUpdate();
        DownloadBuilder downloadBuilder = AllenVersionChecker
                .getInstance()
                .downloadOnly(crateUIData(versionResp))
                .setDownloadAPKPath(context.getCacheDir() + File.separator + "apk" + "/") //设置下载路径
                .setApkName("tutuenglish");

        // forceUpdate 1 gets a dismissible version dialog, 2 gets a non-cancelable one plus a
        // force-cancel listener; any other value attaches no custom dialogs and leaves the
        // library's own UI.
        if (updateState == 1) { //可选更新
            downloadBuilder.setCustomVersionDialogListener(createSelectedUpdateDialog())
                    .setCustomDownloadingDialogListener(createDownloadingDialog())
                    .setCustomDownloadFailedListener(createDownloadingFailedDialog());
        } else if (updateState == 2) { //强制更新
            downloadBuilder.setCustomVersionDialogListener(createForceUpdateDialog())
                    .setCustomDownloadingDialogListener(createDownloadingDialog())
                    .setCustomDownloadFailedListener(createDownloadingFailedDialog())
                    .setForceUpdateListener(() -> onForceCancel(context, versionResp));
        }

        downloadBuilder.setForceRedownload(true);//强制重新下载APK
        downloadBuilder.executeMission(context);
    }

    /**
     * Runs when the user declines a forced update; shows nothing if the activity is already
     * finishing.
     */
    private static void onForceCancel(Context context, VersionResp versionResp) {
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return;
        }
        View retryView = View.inflate(context, R.layout.layout_dialog_retry, null);
        final TextView message = retryView.findViewById(R.id.message);
        message.setText("取消升级将退出应用");
        final TextView cancel = retryView.findViewById(R.id.versionchecklib_failed_dialog_cancel);
        final TextView retry = retryView.findViewById(R.id.versionchecklib_failed_dialog_retry);
        retry.setText("继续升级");
        cancel.setText("退出应用");
        // Exiting finishes every activity tracked by ActivityManager.
        cancel.setOnClickListener((v) -> {
            ActivityManager.finishAll();
        });

        // Not cancelable, so the two buttons are the only way out of this dialog.
        AlertDialog retryDialog = new AlertDialog.Builder(context)
                .setView(retryView)
                .setCancelable(false)
                .show();
        // Resized after show() to 320dp wide with content height.
        WindowManager.LayoutParams params = retryDialog.getWindow().getAttributes();
        params.width = DisplayUtils.dp2px(context, 320);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        retryDialog.getWindow().setAttributes(params);
        // Continue dismisses this dialog and reruns updateVersion with the same response,
        // rebuilding the whole download request.
        retry.setOnClickListener((v) -> {
            retryDialog.dismiss();
            updateVersion(context, versionResp);
        });
    }

    /**
     * Turns the '#'-separated update description into paragraphs: 'Fix bugs#New words' becomes
     * 'Fix bugs', a blank line, 'New words' and a trailing blank line, which the dialogs drop with
     * trim(). The description must be non-null because it is split directly.
     */
    private static UIData crateUIData(VersionResp versionResp) {
        UIData uiData = UIData.create();
        uiData.setTitle(versionResp.getVersionName());
        uiData.setDownloadUrl(versionResp.getApkUrl());
        String[] describes = versionResp.getUpdateDescribe().split("#");
        StringBuilder updateDescribe = new StringBuilder();
        for (int i = 0; i < describes.length; i++) {
            updateDescribe.append(describes[i]).append("\n\n");
        }
        uiData.setContent(updateDescribe.toString());
        return uiData;
    }

    /**
     * Version dialog for optional updates: shows the update text and makes the close button
     * visible so the user can dismiss it.
     */
    private static CustomVersionDialogListener createSelectedUpdateDialog() {
        CustomVersionDialogListener listener = (context, versionBundle) -> {
            BaseDialog baseDialog = new BaseDialog(context, R.style.BaseDialog, R.layout.layout_dialog_version_update);
            TextView textView = baseDialog.findViewById(R.id.tv_update_describe);
            textView.setText(versionBundle.getContent().trim());
            ImageButton close = baseDialog.findViewById(R.id.versionchecklib_version_dialog_cancel);
            close.setVisibility(View.VISIBLE);
            close.setOnClickListener(v -> baseDialog.dismiss());
            return baseDialog;
        };
        return listener;
    }

    /**
     * Version dialog for forced updates: same layout and text, but not cancelable, and the close
     * button is neither made visible nor given a listener.
     */
    private static CustomVersionDialogListener createForceUpdateDialog() {
        CustomVersionDialogListener listener = (context, versionBundle) -> {
            BaseDialog baseDialog = new BaseDialog(context, R.style.BaseDialog, R.layout.layout_dialog_version_update);
            TextView textView = baseDialog.findViewById(R.id.tv_update_describe);
            textView.setText(versionBundle.getContent().trim());
            baseDialog.setCancelable(false);
            return baseDialog;
        };
        return listener;
    }

    /**
     * getCustomDownloadingDialog only builds the progress dialog; updateUI fills in each progress
     * value and shows it.
     */
    private static CustomDownloadingDialogListener createDownloadingDialog() {
        CustomDownloadingDialogListener listener = new CustomDownloadingDialogListener() {

            @Override
            public Dialog getCustomDownloadingDialog(Context context, int progress, UIData versionBundle) {
                BaseDialog baseDialog = new BaseDialog(context, R.style.BaseDialog, R.layout.layout_dialog_update_progress);
                baseDialog.setCancelable(false);
                // Window size is applied when the dialog is shown: 320dp wide, content height.
                baseDialog.setOnShowListener(dialog -> {
                    WindowManager.LayoutParams params = baseDialog.getWindow().getAttributes();
                    params.width = DisplayUtils.dp2px(context, 320);
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    baseDialog.getWindow().setAttributes(params);
                });
                return baseDialog;
            }

            @Override
            public void updateUI(Dialog dialog, int progress, UIData versionBundle) {
                ProgressBar pb = (ProgressBar) dialog.findViewById(R.id.pb);
                pb.setProgress(progress);
                TextView textView = dialog.findViewById(R.id.progress_indicator);
                // Progress 42 sets the bar to 42 and the text to 42/100; the dialog is shown on
                // the first update that finds it hidden.
                textView.setText(String.format("%d/100", progress));
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        };
        return listener;
    }

    /**
     * Download-failure dialog built from the retry layout; not cancelable, and sized to 320dp wide
     * when shown.
     */
    private static CustomDownloadFailedListener createDownloadingFailedDialog() {
        CustomDownloadFailedListener listener = (context, versionBundle) -> {
            BaseDialog retryDialog = new BaseDialog(context, R.style.BaseDialog, R.layout.layout_dialog_retry);
            retryDialog.setCancelable(false);
            retryDialog.setOnShowListener(dialog -> {
                WindowManager.LayoutParams params = retryDialog.getWindow().getAttributes();
                params.width = DisplayUtils.dp2px(context, 320);
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                retryDialog.getWindow().setAttributes(params);
            });
            return retryDialog;
        };
        return listener;
    }
}
