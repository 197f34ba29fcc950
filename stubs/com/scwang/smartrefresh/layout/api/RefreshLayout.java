// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshLayout):
// the refresh layout as its header and listeners see it.
package com.scwang.smartrefresh.layout.api;

/**
 * The library's interface also declares finishRefresh, autoRefresh and many other calls.
 */
public interface RefreshLayout {

    /** Colour resources handed to the header's setPrimaryColors. */
    RefreshLayout setPrimaryColorsId(int... primaryColorId);
}
