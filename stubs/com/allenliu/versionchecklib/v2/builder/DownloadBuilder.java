// Stand-in for CheckVersionLib v2 (com.allenliu.versionchecklib.v2.builder.DownloadBuilder):
// shows the update dialog, downloads the APK over HTTP to the given path with a progress dialog,
// offers a retry when that fails, and opens the installer for the finished APK. In the supplied
// dialogs it binds the views named versionchecklib_version_dialog_commit / _cancel and
// versionchecklib_failed_dialog_retry / _cancel when the layout has them.
package com.allenliu.versionchecklib.v2.builder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import com.allenliu.versionchecklib.v2.callback.CustomDownloadFailedListener;
import com.allenliu.versionchecklib.v2.callback.CustomDownloadingDialogListener;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadBuilder {

    private final UIData versionBundle;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String downloadAPKPath;
    private String apkName;
    private boolean forceRedownload;
    private CustomVersionDialogListener customVersionDialogListener;
    private CustomDownloadingDialogListener customDownloadingDialogListener;
    private CustomDownloadFailedListener customDownloadFailedListener;
    private ForceUpdateListener forceUpdateListener;

    public DownloadBuilder(UIData versionBundle) {
        this.versionBundle = versionBundle;
    }

    public DownloadBuilder setDownloadAPKPath(String downloadAPKPath) {
        this.downloadAPKPath = downloadAPKPath;
        return this;
    }

    public DownloadBuilder setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadBuilder setForceRedownload(boolean forceRedownload) {
        this.forceRedownload = forceRedownload;
        return this;
    }

    public DownloadBuilder setCustomVersionDialogListener(CustomVersionDialogListener listener) {
        this.customVersionDialogListener = listener;
        return this;
    }

    public DownloadBuilder setCustomDownloadingDialogListener(CustomDownloadingDialogListener listener) {
        this.customDownloadingDialogListener = listener;
        return this;
    }

    public DownloadBuilder setCustomDownloadFailedListener(CustomDownloadFailedListener listener) {
        this.customDownloadFailedListener = listener;
        return this;
    }

    /** Called when the user turns the update down (cancel button, or cancel after a failure). */
    public DownloadBuilder setForceUpdateListener(ForceUpdateListener forceUpdateListener) {
        this.forceUpdateListener = forceUpdateListener;
        return this;
    }

    /** Shows the update dialog; confirming it starts the download. */
    public void executeMission(Context context) {
        // This stub shows its dialogs straight on the given context, so that context must be an
        // Activity; the library instead hands the work to its own service, which opens its own
        // dialog activity.
        if (customVersionDialogListener == null) {
            new AlertDialog.Builder(context)
                    .setTitle(versionBundle.getTitle())
                    .setMessage(versionBundle.getContent())
                    .setPositiveButton("立即升级", (d, w) -> download(context))
                    .setNegativeButton("取消", (d, w) -> onCancel())
                    .show();
            return;
        }
        Dialog dialog = customVersionDialogListener.getCustomVersionDialog(context, versionBundle);
        bind(dialog, "versionchecklib_version_dialog_commit", () -> download(context));
        bind(dialog, "versionchecklib_version_dialog_cancel", this::onCancel);
        dialog.setOnCancelListener(d -> onCancel());
        dialog.show();
    }

    private void onCancel() {
        if (forceUpdateListener != null) forceUpdateListener.onShouldForceUpdate();
    }

    /** Clicking the view named idName (if the dialog has one) dismisses the dialog and runs action. */
    private static void bind(Dialog dialog, String idName, Runnable action) {
        Context context = dialog.getContext();
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        View view = id == 0 ? null : dialog.findViewById(id);
        if (view == null) return;
        view.setOnClickListener(v -> {
            dialog.dismiss();
            action.run();
        });
    }

    private void download(Context context) {
        File apk = new File(downloadAPKPath, apkName + ".apk");
        if (!forceRedownload && apk.exists()) {
            install(context, apk);
            return;
        }
        Dialog progressDialog;
        if (customDownloadingDialogListener != null) {
            progressDialog = customDownloadingDialogListener.getCustomDownloadingDialog(context, 0, versionBundle);
            customDownloadingDialogListener.updateUI(progressDialog, 0, versionBundle);
        } else {
            progressDialog = new AlertDialog.Builder(context).setMessage("正在下载 0%").setCancelable(false).show();
        }
        // Progress is shown only in the dialog here, while the library by default also posts a
        // download notification.
        new Thread(() -> {
            try {
                fetch(versionBundle.getDownloadUrl(), apk, progress -> mainHandler.post(() -> {
                    if (customDownloadingDialogListener != null) {
                        customDownloadingDialogListener.updateUI(progressDialog, progress, versionBundle);
                    } else {
                        ((AlertDialog) progressDialog).setMessage("正在下载 " + progress + "%");
                    }
                }));
                mainHandler.post(() -> {
                    progressDialog.dismiss();
                    install(context, apk);
                });
            } catch (IOException e) {
                mainHandler.post(() -> {
                    progressDialog.dismiss();
                    showFailed(context);
                });
            }
        }, "versionchecklib-download").start();
    }

    private interface ProgressCallback {
        void onProgress(int progress);
    }

    /** Copies url into file, reporting each new whole percentage. */
    private static void fetch(String url, File file, ProgressCallback callback) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            long total = connection.getContentLengthLong();
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int last = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != last) {
                        last = progress;
                        callback.onProgress(progress);
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    private void showFailed(Context context) {
        if (customDownloadFailedListener == null) {
            new AlertDialog.Builder(context)
                    .setMessage("下载失败")
                    .setPositiveButton("重试", (d, w) -> download(context))
                    .setNegativeButton("取消", (d, w) -> onCancel())
                    .show();
            return;
        }
        Dialog dialog = customDownloadFailedListener.getCustomDownloadFailed(context, versionBundle);
        bind(dialog, "versionchecklib_failed_dialog_retry", () -> download(context));
        bind(dialog, "versionchecklib_failed_dialog_cancel", this::onCancel);
        dialog.show();
    }

    /** Opens the system installer on the APK, through the app's FileProvider from Android 7 on. */
    private static void install(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
