package com.fennorix.android.base.mvpbase;

import java.lang.ref.WeakReference;

/**
 * Base of the presenters that talk to one view. The screen attaches itself when it makes the
 * presenter and detaches when it is destroyed; getView() is null in between.
 */
public class BasePresenter<V> {

    private WeakReference<V> viewRef;

    public void attachView(V view) {
        viewRef = view == null ? null : new WeakReference<>(view);
    }

    public void setView(V view) {
        attachView(view);
    }

    public void detachView() {
        viewRef = null;
    }

    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    public boolean isViewAttached() {
        return getView() != null;
    }

    public boolean isActive() {
        return isViewAttached();
    }
}
