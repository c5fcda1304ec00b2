package com.fennorix.android.base;

import android.app.Activity;
import android.content.Context;

/**
 * A BasePresenter that also keeps its context as the activity it may broadcast from (null when
 * the context is not an activity).
 */
public class BaseViewPresenter extends BasePresenter {

    protected Activity activity;

    public BaseViewPresenter(Context context, BaseView view) {
        super(context, view);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }
}
