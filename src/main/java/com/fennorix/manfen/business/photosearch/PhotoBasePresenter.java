/*
 * Holds a Context and a BaseView for subclasses; both are set once in the constructor.
 */
package com.fennorix.manfen.business.photosearch;

import android.content.Context;

import com.fennorix.android.base.BaseView;

public class PhotoBasePresenter {
    protected Context context = null;
    protected BaseView view = null;

    public PhotoBasePresenter(Context ctx,BaseView v)
    {
        context = ctx;
        view = v;
    }
}
