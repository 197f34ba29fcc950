/*
 * Exposes OnFreshListener, the two-callback contract for pulling a list to refresh it and for
 * loading its next page.
 */
package com.sylario.common_library.widget.swiperefreshload;

/**
 * Holds the refresh / load-more listener interface that RefreshListener and LoadMoreListener
 * implement. No screen of the app lays out a SwipeRefreshLoadLayout (their lists refresh through
 * SmartRefreshLayout), so only the interface is here.
 */
public class SwipeRefreshLoadLayout {

    public interface OnFreshListener {
        void onRefresh();

        void onLoadMore();
    }
}
