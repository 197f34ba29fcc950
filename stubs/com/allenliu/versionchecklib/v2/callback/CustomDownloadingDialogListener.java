// Stand-in for CheckVersionLib v2 (com.allenliu.versionchecklib.v2.callback.CustomDownloadingDialogListener):
// supplies the download progress dialog and refreshes it with the percentage done.
package com.allenliu.versionchecklib.v2.callback;

import android.app.Dialog;
import android.content.Context;

import com.allenliu.versionchecklib.v2.builder.UIData;

public interface CustomDownloadingDialogListener {
    Dialog getCustomDownloadingDialog(Context context, int progress, UIData versionBundle);

    void updateUI(Dialog dialog, int progress, UIData versionBundle);
}
