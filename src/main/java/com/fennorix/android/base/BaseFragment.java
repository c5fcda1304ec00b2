/*
 * Fragment base whose one flag, lazyLoaded, ties the lifecycle together: onActivityCreated,
 * setUserVisibleHint and onHiddenChanged each ask lazyLoadIfShown to fire the first-visible hooks,
 * and onDestroyView clears the flag so a rebuilt view fires them again.
 */
package com.fennorix.android.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennorix.android.app.EduApplication;

/**
 * Base of the fragments built in steps: onCreateView takes the view from the first of createView,
 * createContentView and onCreateView(..., tag) that gives one, then calls initView, initData and
 * initListener. onFirstVisible and onLazyLoad run once the view exists and the fragment is first
 * shown to the user (again after the view is made anew).
 */
public abstract class BaseFragment extends com.fennorix.android.basic.BaseFragment implements View.OnClickListener {

    protected Context context;
    protected Context activity;
    /**
     * True once onFirstVisible and onLazyLoad have run for the current view.
     */
    private boolean lazyLoaded;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both fields hold the same Context from onAttach, so both are null until the fragment is
        // attached.
        this.context = context;
        this.activity = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String tag = getClass().getSimpleName();
        // Each factory hook is tried only when the one before returned null; when all three return
        // null this method returns null and the fragment has no view.
        View view = createView(inflater, container, savedInstanceState, tag);
        if (view == null) {
            view = createContentView(inflater, container, savedInstanceState, tag);
        }
        if (view == null) {
            view = onCreateView(inflater, container, savedInstanceState, tag);
        }
        // These run before this method returns, so getView() does not yet give the new view inside
        // them.
        initView();
        initData();
        initListener();
        return view;
    }

    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, String tag) {
        return null;
    }

    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, String tag) {
        return null;
    }

    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, String tag) {
        return null;
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initListener() {
    }

    protected void onFirstVisible() {
    }

    protected void onLazyLoad() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By now the view exists, so a fragment that is already visible and not hidden loads here.
        lazyLoadIfShown();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before the view exists does nothing, because the getView() check
        // leaves the load to onActivityCreated.
        lazyLoadIfShown();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        lazyLoadIfShown();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lazyLoaded = false;
    }

    private void lazyLoadIfShown() {
        // All four tests must pass: e.g. with a view but getUserVisibleHint() false, nothing runs
        // until setUserVisibleHint(true) calls in again.
        if (!lazyLoaded && getView() != null && getUserVisibleHint() && !isHidden()) {
            lazyLoaded = true;
            onFirstVisible();
            onLazyLoad();
        }
    }

    @Override
    public void onClick(View v) {
    }

    /** Analytics event "id:label". */
    public void recordEvent(String name) {
        // getActivity() is null while the fragment is detached, and then no event is sent.
        if (getActivity() != null) {
            EduApplication.trackEvent(name, getActivity());
        }
    }
}
