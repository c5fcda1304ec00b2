package com.fennorix.android.base;

import android.content.Context;

/**
 * Base of the presenters that are given their context and view when they are made.
 */
public class BasePresenter {

    protected Context context;
    protected BaseView baseView;

    public BasePresenter(Context context, BaseView view) {
        this.context = context;
        this.baseView = view;
    }
}
