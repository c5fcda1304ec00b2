package com.fennorix.android.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;


/**
 * Base of the screens built in steps: onCreate makes the presenter, sets the layout, finds the
 * views, loads the data and binds the listeners, calling each step under every name the screens
 * use for it (each screen overrides one of them).
 */
public abstract class BaseActivity extends com.fennorix.android.basic.BaseActivity implements View.OnClickListener {

    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        initPresenter();
        loadPresenter();
        initLayout();
        setLayout();
        initContentView();
        initView();
        initViews();
        initData();
        loadData();
        initListeners();
    }

    protected void initPresenter() {
    }

    protected void loadPresenter() {
    }

    protected void initLayout() {
    }

    protected void setLayout() {
    }

    protected void initContentView() {
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void loadData() {
    }

    protected void initListeners() {
    }

    @Override
    public void onClick(View v) {
    }
}
