package com.fennorix.android.base.mvpbase;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.fennorix.android.basic.BaseActivity;

/**
 * Base of the presenter screens: onCreate makes the presenter (the first of initPresenter,
 * createPresenter, onCreatePresenter and providePresenter that gives one) and attaches this screen
 * to it, then sets the layout and finds the views, calling each step under every name the screens
 * use for it. The presenter is detached in onDestroy.
 */
public abstract class MVPBaseActivity extends BaseActivity implements View.OnClickListener {

    protected Context context;
    protected Context mContext;
    protected BasePresenter presenter;
    protected BasePresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mContext = this;
        BasePresenter p = initPresenter();
        if (p == null) p = createPresenter();
        if (p == null) p = onCreatePresenter();
        if (p == null) p = providePresenter();
        presenter = p;
        mPresenter = p;
        if (p != null) {
            p.attachView(this);
        }
        initLayout();
        setContentLayout();
        initContentView();
        setupContentView();
        setLayout();
        initView();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    protected BasePresenter initPresenter() {
        return null;
    }

    protected BasePresenter createPresenter() {
        return null;
    }

    protected BasePresenter onCreatePresenter() {
        return null;
    }

    protected BasePresenter providePresenter() {
        return null;
    }

    public void initLayout() {
    }

    public void setContentLayout() {
    }

    protected void initContentView() {
    }

    public void setupContentView() {
    }

    public void setLayout() {
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    @Override
    public void onClick(View v) {
    }
}
