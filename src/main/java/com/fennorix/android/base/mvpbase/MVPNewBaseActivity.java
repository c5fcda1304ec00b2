package com.fennorix.android.base.mvpbase;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.fennorix.android.base.BaseView;
import com.fennorix.android.util.ToastUtil;
import com.fennorix.android.view.dialog.ProgressDialogs;

/**
 * Base of the presenter screens with a toolbar (AppCompat): onCreate sets getLayoutId(), makes
 * the presenter (the first of initPresenter, createPresenter and onCreatePresenter that gives one)
 * and attaches this screen to it, then reads the intent, finds the views, binds the listeners and
 * loads the data, calling each step under every name the screens use for it.
 */
public abstract class MVPNewBaseActivity extends AppCompatActivity implements View.OnClickListener, BaseView {

    protected Context context;
    protected BasePresenter presenter;
    private Dialog loadingDialog;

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
        dismissLoading();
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

    @Override
    public void showToast(String message) {
        ToastUtil.showToast(getApplication(), message);
    }

    @Override
    public void showLoading(String message) {
        dismissLoading();
        loadingDialog = ProgressDialogs.createProgressDialog(this);
        loadingDialog.show();
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
