/*
 * Turns a TextView into a resend label. While counting down, the label is unclickable, recoloured
 * and shows the whole seconds left. When the timer finishes it becomes clickable again, with its
 * prompt text and another color.
 */
package com.fennorix.manfen.business.login;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

public class SmsCountDownTimer extends CountDownTimer {

    private TextView countdownLabel;

    public SmsCountDownTimer(long millisInFuture, long countDownInterval, TextView countdownLabel) {
        super(millisInFuture, countDownInterval);
        this.countdownLabel = countdownLabel;
    }

    @Override
    public void onFinish() {
        countdownLabel.setClickable(true);
        countdownLabel.setTextColor(Color.parseColor("#fcb314"));
        countdownLabel.setText("获取验证码");
    }

    @Override
    public void onTick(long millisUntilFinished) {
        countdownLabel.setClickable(false);
        countdownLabel.setTextColor(Color.parseColor("#999999"));
        // Integer division drops the remainder, so 59,400 ms left shows 59.
        String seconds = "(" + millisUntilFinished / 1000 + ")s后重新发送";
        countdownLabel.setText(seconds);
    }
}
