/*
 * Click callback that receives the clicked view, a typed data item and a position.
 */
package com.sylario.tutuenglish.listener;

import android.view.View;

public interface OnClickListener<T> {
  void onClick(View target, T data, int position);
}
