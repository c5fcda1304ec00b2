/*
 * Shows a reward popup built on BanDetailsDialog. An animation plays first; when it ends, the
 * close button and prize panel appear with the amounts passed to show. show dismisses any showing
 * popup, builds one from dialog_reward_layout if none is held, fills the three reward rows, and
 * displays it. One second after the animation ends, delayHandler closes the popup and calls the
 * OnFinishListener if one is set. Each build looks the views up again, so the view fields belong
 * to the newest popup.
 */
package com.fennorix.manfen.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennorix.manfen.R;
import com.fennorix.manfen.business.bandetails.BanDetailsDialog;
import com.fennorix.manfen.widget.GifView;

/***
 *
 * 各类奖励dialog
 * Calss Name: RewardDialog
 *
 */
public class RewardDialog {

    private View dialogView;
    private TextView statusText;
    private ImageView closeView;
    private ImageView lightOne;
    private ImageView lightTwo;
    private TextView caibenText;
    private TextView jifenText;
    private TextView zhenzhuText;
    private LinearLayout caibenLayout;
    private LinearLayout jifenLayout;
    private LinearLayout zhenzhuLayout;
    private LinearLayout prizeLayout;
    private GifView gifView;
    private Context context;

    /**
     * Null until a popup is built, and null again once dismiss cancels a showing one. show relies
     * on this to decide whether to build.
     */
    private BanDetailsDialog dialog =null;

    private Handler mainHandler = new Handler();

    /**
     * The handlers are created in field initializers with the current thread's Looper. Construct
     * this on a thread that has one, such as the main thread.
     */
    public RewardDialog(Context context) {
        this.context = context;
    }

    /**
     * Each call returns a new object; callers keep the returned object.
     */
    public static RewardDialog create(Context context) {
        return new RewardDialog(context);
    }

    /**
     * With no context, nothing is built and dialog stays null, so show displays nothing. A status
     * that is empty or "1" shows the on-time text; any other value hides it.
     */
    private void showDialogView(final String status) {

        if (context != null) {


            dialog = new BanDetailsDialog.Builder().create(context, R.layout.dialog_reward_layout);
            dialog.setCancelable(true);
            // The close button only cancels the dialog. The field keeps its reference and the
            // animation is not released.
            dialog.setCloseCallback(new BanDetailsDialog.BanDetailsCallback() {
                @Override
                public void onAction() {
                    dialog.cancel();
                }
            });

            dialogView = dialog.getContentView();

            lightOne = (ImageView) dialogView.findViewById(R.id.iv_light_one);
            statusText = (TextView) dialogView.findViewById(R.id.tv_status);
            if(TextUtils.isEmpty(status) || "1".equals(status)){
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("按时完成");
            }else {
                statusText.setVisibility(View.GONE);
            }
            closeView = (ImageView) dialogView.findViewById(R.id.iv_close);
            lightTwo = (ImageView) dialogView.findViewById(R.id.iv_light_two);
            gifView = (GifView) dialogView.findViewById(R.id.myGifView);
            prizeLayout = (LinearLayout) dialogView.findViewById(R.id.layout_prize);
            jifenLayout = (LinearLayout) dialogView.findViewById(R.id.layout_dialog_jifen);
            zhenzhuLayout = (LinearLayout) dialogView.findViewById(R.id.layout_dialog_zhenzhu);
            caibenLayout = (LinearLayout) dialogView.findViewById(R.id.layout_dialog_caiben);
            caibenText = (TextView) dialogView.findViewById(R.id.tv_dialog_caiben);
            jifenText = (TextView) dialogView.findViewById(R.id.tv_dialog_jifen);
            zhenzhuText = (TextView) dialogView.findViewById(R.id.tv_dialog_zhenzhu);

            // When the animation finishes, it is disabled and hidden, and the close button and
            // prize panel are revealed in its place.
            gifView.setmOnGifEndListener(new GifView.OnGifEndListener() {
                @Override
                public void onGifEnd(ImageView imageView) {
                    gifView.setIsEnable(false);
                    gifView.setVisibility(View.GONE);
                    closeView.setVisibility(View.VISIBLE);
                    prizeLayout.setVisibility(View.VISIBLE);

                    // The close button is given the finished ImageView's own params object,
                    // resized to the animation's image size. The two views therefore share one
                    // params instance.
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                    params1.height = gifView.getGifImageHeight();
                    params1.width = gifView.getGifImageWidth();
                    closeView.setLayoutParams(params1);

                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) prizeLayout.getLayoutParams();
                    params2.height = gifView.getGifImageHeight();
                    params2.width = gifView.getGifImageWidth();
                    // The top padding is one third of the image height. For a 600 px tall image,
                    // that is 200 px on top and 50 px on the right.
                    prizeLayout.setPadding(0, params2.height / 3, 50, 0);

                    // After 1000 ms the runnable sends message 0. handleMessage then dismisses the
                    // popup and notifies the listener.
                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            delayHandler.sendEmptyMessage(0);
                        }
                    }, 1000);
                }
            });
        }
    }

    /**
     * A row is shown only for a non-empty value other than "0", prefixed with a plus sign. For
     * example, ("5", "0", null) shows +5 in the first row and hides the other two. The second pass
     * hides every row whose text ended up empty.
     */
    private void updateRewards(String mJifen, String mZhenzhu, String mCaiben) {
        if (!TextUtils.isEmpty(mJifen) && !"0".equals(mJifen)) {
            jifenLayout.setVisibility(View.VISIBLE);
            jifenText.setText("+" + mJifen);
        } else {
            jifenText.setText("");
        }
        if (!TextUtils.isEmpty(mZhenzhu) && !"0".equals(mZhenzhu)) {
            zhenzhuLayout.setVisibility(View.VISIBLE);
            zhenzhuText.setText("+" + mZhenzhu);
        } else {
            zhenzhuText.setText("");
        }
        if (!TextUtils.isEmpty(mCaiben) && !"0".equals(mCaiben)) {
            caibenLayout.setVisibility(View.VISIBLE);
            caibenText.setText("+" + mCaiben);
        } else {
            caibenText.setText("");
        }
        if (TextUtils.isEmpty(caibenText.getText())) {
            caibenLayout.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(zhenzhuText.getText())) {
            zhenzhuLayout.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(jifenText.getText())) {
            jifenLayout.setVisibility(View.GONE);
        }
    }

    private Handler delayHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismiss();
            if (listener != null) {
                listener.onFinished();
            }
        }
    };

    /**
     * Releases the animation and cancels a showing popup. A popup that is not showing keeps its
     * reference, and the next show reuses it instead of building a new one.
     */
    public void dismiss() {

        if (gifView != null) {
            gifView.release();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * All amounts are strings. status affects the on-time text only when a new popup is built.
     */
    public void show(String jifen, String zhenzhu, String caiben, String status) {
        dismiss();
        if (dialog == null) {
            showDialogView(status);
        }

        if (context != null && dialog != null) {
            updateRewards(jifen, zhenzhu, caiben);
            dialog.show();
        }

    }

    private OnFinishListener listener;

    /**
     * 奖励展示结束的回调
     */
    public interface OnFinishListener {
        void onFinished();
    }
}
