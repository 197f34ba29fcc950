/*
 * Gives the refresh listener interface an empty onLoadMore, so subclasses that only care about
 * pull-to-refresh can leave load-more unimplemented.
 */
package com.sylario.common_library.widget.swiperefreshload.listener;

import com.sylario.common_library.widget.swiperefreshload.SwipeRefreshLoadLayout;

/**
 * @Description:刷新监听
 */
public abstract class RefreshListener implements SwipeRefreshLoadLayout.OnFreshListener {

    @Override
    public void onLoadMore() {

    }
}
