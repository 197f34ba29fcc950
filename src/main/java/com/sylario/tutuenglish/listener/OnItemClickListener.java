/*
 * Item-click callback that receives the view, its typed data and a position.
 */
package com.sylario.tutuenglish.listener;

import android.view.View;

public interface OnItemClickListener<T> {
    void onItemClick(View v, T data, int position);
}
