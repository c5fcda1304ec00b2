/*
 * Abstract activity that routes clicks to onClickEvent and runs a fixed setup order in onCreate:
 * base registration, window title and full-screen flags, then initView and initData.
 */
package com.fennorix.android.basic;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

public abstract class EduActivity extends BaseActivity implements OnClickListener {
    public boolean isFullScreen;

    public abstract void onClickEvent(View v);

    public abstract void initView();

    public abstract void initData();

    @Override
    public void onClick(View v) {
        onClickEvent(v);
    }

    /**
     * 设置全屏
     */
    public void setFullScreen(boolean setting) {
        if (setting) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isFullScreen must be set before onCreate runs, for example in a field initializer, and
        // the window features are requested before initView because Android needs them before
        // content is set.
        if (isFullScreen) {
            setFullScreen(true);
        } else {
            setFullScreen(false);
        }
        initView();
        initData();
    }

}
