// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshKernel):
// the handle a header is given in onInitialized (the app's header uses none of it).
package com.scwang.smartrefresh.layout.api;

/**
 * No methods here; the library's kernel lets a header move the spinner and set the state.
 */
public interface RefreshKernel {
}
