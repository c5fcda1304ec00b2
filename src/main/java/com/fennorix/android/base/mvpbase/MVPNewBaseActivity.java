package com.fennorix.android.base.mvpbase;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.fennorix.android.basic.BaseActivity;

/**
 * Base of the presenter screens with a toolbar (AppCompat): onCreate sets getLayoutId(), makes
 * the presenter (the first of initPresenter, createPresenter and onCreatePresenter that gives one)
 * and attaches this screen to it, then reads the intent, finds the views, binds the listeners and
 * loads the data, calling each step under every name the screens use for it.
 */
public abstract class MVPNewBaseActivity extends BaseActivity implements View.OnClickListener {

    protected Context context;
    protected BasePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(getLayoutId());
        BasePresenter p = initPresenter();
        if (p == null) p = createPresenter();
        if (p == null) p = onCreatePresenter();
        presenter = p;
        if (p != null) {
            p.attachView(this);
        }
        readIntentExtras();
        initView();
        bindViews();
        initListener();
        bindListeners();
        setListeners();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    protected abstract int getLayoutId();

    protected BasePresenter initPresenter() {
        return null;
    }

    protected BasePresenter createPresenter() {
        return null;
    }

    protected BasePresenter onCreatePresenter() {
        return null;
    }

    public void readIntentExtras() {
    }

    protected void initView() {
    }

    protected void bindViews() {
    }

    public void initListener() {
    }

    public void bindListeners() {
    }

    public void setListeners() {
    }

    public void loadData() {
    }

    @Override
    public void onClick(View v) {
    }
}
