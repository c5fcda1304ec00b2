/*
 * Shows a transition layout and, after a 100 ms delay, opens TakePhoteActivity for result with
 * request code 100, then finishes itself.
 */
package com.fennorix.manfen.business.photosearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fennorix.manfen.R;

public class PhotoTransitionActivity extends Activity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transition);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed Runnable only posts message 1; handleMessage acts on any message it
                // receives.
                handler.sendEmptyMessage(1);
            }
        },100);
    }

    private  Handler  handler =  new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            Intent intent = new Intent(PhotoTransitionActivity.this, TakePhoteActivity.class);
            startActivityForResult(intent, 100);
            finish();
        }
    };
}
