/*
 * Fragment base that stores its host context on attach, so subclasses can use mContext.
 */
package com.sylario.common_library.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments: keeps the context it is attached to.
 */
public abstract class BaseFragment extends Fragment {

    public Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // mContext stays null until the fragment is attached, so it cannot be used in a
        // constructor.
        mContext = context;
    }
}
