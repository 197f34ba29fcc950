// Stand-in for CheckVersionLib v2 (com.allenliu.versionchecklib.v2.callback.CustomDownloadFailedListener):
// supplies the dialog shown when the download fails.
package com.allenliu.versionchecklib.v2.callback;

import android.app.Dialog;
import android.content.Context;

import com.allenliu.versionchecklib.v2.builder.UIData;

public interface CustomDownloadFailedListener {
    Dialog getCustomDownloadFailed(Context context, UIData versionBundle);
}
