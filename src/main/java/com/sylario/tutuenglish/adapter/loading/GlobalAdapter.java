/*
 * Supplies the view Gloading shows for each loading status. Status 1 gets an inflated
 * loading-dialog layout, and every other status gets a GlobalLoadingStatusView configured through
 * setStatus. A passed-in convertView is reused when it fits, so repeated status changes avoid
 * building a new view.
 */
package com.sylario.tutuenglish.adapter.loading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.billy.android.loading.Gloading;
import com.sylario.tutuenglish.R;

public class GlobalAdapter implements Gloading.Adapter {


    private Context mContext;



    public GlobalAdapter(Context context) {
        mContext=context;
    }

    @Override
    public View getView(Gloading.Holder holder, View convertView, int status) {
        // 1: 加载中
        if (status==1){
            if (convertView == null) {

                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_load, null, true);

            }
        }else {

            GlobalLoadingStatusView view;
            // A convertView left over from status 1 is the inflated dialog layout, not a
            // GlobalLoadingStatusView, so the type check builds a fresh status view in that case.
            if (convertView != null && convertView instanceof GlobalLoadingStatusView) {
                view = (GlobalLoadingStatusView) convertView;
            } else {
                view = new GlobalLoadingStatusView(holder.getContext(), holder.getRetryTask());
                convertView = view;
            }

            view.setStatus(status);
        }

        return convertView;
    }



}
