/*
 * Gives the refresh listener interface an empty onRefresh, so subclasses that only care about
 * loading more can leave refresh unimplemented.
 */
package com.sylario.common_library.widget.swiperefreshload.listener;

import com.sylario.common_library.widget.swiperefreshload.SwipeRefreshLoadLayout;

/**
 * @Description:刷新监听
 */
public abstract class LoadMoreListener implements SwipeRefreshLoadLayout.OnFreshListener {


    @Override
    public void onRefresh() {

    }
}
