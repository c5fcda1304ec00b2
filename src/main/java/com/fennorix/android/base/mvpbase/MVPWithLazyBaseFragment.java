package com.fennorix.android.base.mvpbase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennorix.android.base.BaseFragment;

/**
 * Base of the presenter fragments that load when first shown: the view is getLayoutId(), the
 * presenter the first of initPresenter and createPresenter that gives one (this fragment attached
 * to it each time its view is made, as onDestroy detaches it), and the load step runs from
 * onLazyLoad and again on refresh(), under every name the fragments use for it.
 */
public abstract class MVPWithLazyBaseFragment extends BaseFragment {

    protected BasePresenter presenter;

    protected abstract int getLayoutId();

    public BasePresenter initPresenter() {
        return null;
    }

    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, String tag) {
        if (presenter == null) {
            BasePresenter p = initPresenter();
            presenter = p != null ? p : createPresenter();
        }
        if (presenter != null) {
            presenter.attachView(this);
        }
        View root = inflater.inflate(getLayoutId(), container, false);
        initView(root);
        initViews(root);
        bindViews(root);
        bindEvents();
        bindListeners();
        return root;
    }

    protected void initView(View root) {
    }

    protected void initViews(View root) {
    }

    protected void bindViews(View root) {
    }

    public void bindEvents() {
    }

    public void bindListeners() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onLazyLoad() {
        onPageShown();
        loadData();
        loadHomeWork();
        requestDetailIfNeeded();
        refreshCourses();
    }

    public void onPageShown() {
    }

    public void loadData() {
    }

    public void loadHomeWork() {
    }

    public void requestDetailIfNeeded() {
    }

    public void refreshCourses() {
    }

    /** Loads again now when the view exists; otherwise the first showing loads. */
    public void refresh() {
        if (getView() != null) {
            onLazyLoad();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
