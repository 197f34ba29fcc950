// Stand-in for Gloading (com.billy.android.loading.Gloading): lays a status view over an activity's
// content (status 1 loading, 2 success, 3 failed, 4 empty), asking the Adapter for each status view.
package com.billy.android.loading;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public class Gloading {

    public static final int STATUS_LOADING = 1;
    public static final int STATUS_LOAD_SUCCESS = 2;

    private static Gloading mDefault;
    private final Adapter mAdapter;

    public interface Adapter {
        /** convertView is the view this adapter returned last time for this status, or null. */
        View getView(Holder holder, View convertView, int status);
    }

    private Gloading(Adapter adapter) {
        this.mAdapter = adapter;
    }

    public static void initDefault(Adapter adapter) {
        mDefault = new Gloading(adapter);
    }

    /**
     * Before initDefault this stub returns null, while Gloading creates its default instance on
     * the first call and initDefault only sets its adapter.
     */
    public static Gloading getDefault() {
        return mDefault;
    }

    /** Status views go over the activity's content view. */
    public Holder wrap(Activity activity) {
        return new Holder(mAdapter, activity, (ViewGroup) activity.findViewById(android.R.id.content));
    }

    public static class Holder {
        private final Adapter mAdapter;
        private final Context mContext;
        private final ViewGroup mWrapper;
        private final SparseArray<View> mStatusViews = new SparseArray<>();
        private Runnable mRetryTask;

        private Holder(Adapter adapter, Context context, ViewGroup wrapper) {
            this.mAdapter = adapter;
            this.mContext = context;
            this.mWrapper = wrapper;
        }

        public Holder withRetry(Runnable task) {
            mRetryTask = task;
            return this;
        }

        public void showLoading() {
            showLoadingStatus(STATUS_LOADING);
        }

        public void showLoadSuccess() {
            showLoadingStatus(STATUS_LOAD_SUCCESS);
        }

        /** Shows the adapter's view for status on top of the content and hides the other status views. */
        public void showLoadingStatus(int status) {
            // The adapter is asked again even for the status already on screen, while Gloading
            // returns early when the status has not changed.
            View convertView = mStatusViews.get(status);
            if (convertView != null) convertView.setVisibility(View.VISIBLE);
            View view = mAdapter.getView(this, convertView, status);
            if (view != convertView) {
                if (convertView != null) mWrapper.removeView(convertView);
                mStatusViews.put(status, view);
            }
            if (view.getParent() == null) {
                mWrapper.addView(view, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            for (int i = 0; i < mStatusViews.size(); i++) {
                View other = mStatusViews.valueAt(i);
                if (other != view) other.setVisibility(View.GONE);
            }
        }

        public Context getContext() {
            return mContext;
        }

        public Runnable getRetryTask() {
            return mRetryTask;
        }
    }
}
