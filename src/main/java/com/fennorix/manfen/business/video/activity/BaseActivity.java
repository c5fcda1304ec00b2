package com.fennorix.manfen.business.video.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * 播放页面的基类: an AppCompat activity, so the play pages can show and hide the support action bar
 * and show their dialogs through the support fragment manager.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
