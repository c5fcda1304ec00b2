/*
 * Shows a full-screen transparent dialog that loops a Lottie animation while a "customizing plan"
 * message gains one dot about every 500 ms for three seconds, then dismisses itself and calls the
 * optional finish listener. onCreate sets the layout, widens the window and binds the views, which
 * starts both the animation and the timer, so the countdown begins when the dialog is first
 * created. cancel() stops the timer, so onFinish then neither dismisses nor notifies.
 */
package com.fennorix.manfen.business.studyplan;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fennorix.manfen.R;
import com.fennorix.manfen.widget.lottie.LottieAnimationView;

/**
 * 定制计划时弹框提示
 * 包含定时器
 */

public class CustomPlanDialog extends Dialog {


    private LottieAnimationView animationView;
    private TextView descriptionView;
    private OnFinishListener finishListener;
    private CountDownTimer countDownTimer;
    private String messageText;

    public CustomPlanDialog(@NonNull Context context) {
        super(context, R.style.transparentDialog);
    }

    // 设置弹窗占满全屏
    private void applyFullScreenWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
    }

    // 绑定组件并初始化数据
    private void bindViews() {
        animationView = (LottieAnimationView) findViewById(R.id.lav_animation);
        descriptionView = (TextView) findViewById(R.id.tv_des);
        startAnimation();
        startCountdown();
    }

    // 开启动画方法
    private void startAnimation() {
        animationView.setAnimation("wait.json");
        animationView.loop(true);
        animationView.setImageAssetsFolder("images/");
        animationView.playAnimation();
    }

    // 启动倒计时逻辑
    private void startCountdown() {
        messageText = "定制计划中";

        // Ticks arrive roughly every 500 ms over 3000 ms, and each adds one dot, so the text grows
        // while the animation plays.
        countDownTimer = new CountDownTimer(3000, 500) {
            @Override
            public void onFinish() {
                // The dialog is dismissed before the listener runs, so the listener acts with the
                // dialog already closing; a null listener just closes it.
                dismiss();
                if (finishListener != null) {
                    finishListener.onFinished();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // messageText is reset to the base text in startCountdown, so each countdown
                // starts its dots from scratch.
                messageText += ".";
                descriptionView.setText(messageText);
            }
        };
        countDownTimer.start();
    }

    // 设置完成监听器
    public void setFinishListener(OnFinishListener listener) {
        this.finishListener = listener;
    }

    // 取消弹窗并清理资源
    @Override
    public void cancel() {
        super.cancel();
        // The timer is null until onCreate has run, hence the check; nulling it makes a second
        // cancel do nothing.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_plan_custom_finish);
        applyFullScreenWindow();
        // Must follow setContentView, because findViewById only finds views in the inflated
        // layout.
        bindViews();
    }

    // 声明对外公开的完成回调接口
    public interface OnFinishListener {
        void onFinished();
    }
}
