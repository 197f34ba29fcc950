/*
 * Contract every screen implements, so presenters can reach its activity and report failed
 * requests to it.
 */
package com.sylario.tutuenglish.base;

import android.app.Activity;

/**
 * What every screen offers its presenter: the hosting activity and a way to report an error.
 * Java, so that screens can read getContext() as the property `context`.
 */
public interface IBaseView {

    Activity getContext();

    void showError(String msg);
}
