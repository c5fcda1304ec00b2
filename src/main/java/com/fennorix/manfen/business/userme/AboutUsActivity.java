package com.fennorix.manfen.business.userme;

import android.os.Bundle;
import android.widget.TextView;

import com.fennorix.android.basic.BaseActivity;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.R;

/**
 * 关于我们 (Me tab): the app's name and the version it reports to the server.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ((TextView) findViewById(R.id.tv_about_version)).setText(getString(R.string.app_name) + " " + UserSession.getAppVersionCode());
    }
}
