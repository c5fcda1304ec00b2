/*
 * Plays a swipe tutorial in which a hand image fades while sliding half the screen, looping until
 * the user taps. Screen size is read once in initViews to set the travel distance. A tap on the
 * left panel moves to the right-hand step, and a tap on the right panel closes the activity. Only
 * one AnimatorSet is kept, so each step cancels the running set before replacing it, and onDestroy
 * cancels whatever remains.
 */
package com.fennorix.manfen.business.practice;

import android.content.Context;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.base.mvpbase.MVPBaseActivity;
import com.fennorix.manfen.R;
import com.fennorix.manfen.business.shortplate.addwrong.AddWrongPresenter;

public class ExerciseGuideActivity extends MVPBaseActivity {
    /**
     * Default display size in pixels, filled in initViews before the first animation reads
     * screenWidth.
     */
    private int screenHeight;
    private int screenWidth;
    private View upLayout;
    private View leftLayout;
    private View rightLayout;
    private Button upButton;
    private Button leftButton;
    private Button rightButton;
    private ImageView upHand;
    private ImageView leftHand;
    private ImageView rightHand;
    /**
     * Current tutorial animation; its children repeat forever, so it stops only when cancelled.
     */
    private AnimatorSet animatorSet;

    @Override
    protected BasePresenter initPresenter() {
        // createPresenter returns null here; a subclass can override it to supply an
        // AddWrongPresenter.
        return createPresenter();
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_exercise_guide);
    }

    @Override
    protected void initViews() {
        upLayout = this.findViewById(R.id.layout_up);
        leftLayout = this.findViewById(R.id.layout_left);
        rightLayout = this.findViewById(R.id.layout_right);
        this.upLayout.setOnClickListener(this);
        this.leftLayout.setOnClickListener(this);
        this.rightLayout.setOnClickListener(this);
        this.upButton = (Button)this.findViewById(R.id.btn_up);
        this.leftButton = (Button)this.findViewById(R.id.btn_left);
        this.rightButton = (Button)this.findViewById(R.id.btn_right);
        this.upButton.setOnClickListener(this);
        this.leftButton.setOnClickListener(this);
        this.rightButton.setOnClickListener(this);
        this.upHand = (ImageView)this.findViewById(R.id.iv_hand_up);
        this.leftHand = (ImageView)this.findViewById(R.id.iv_hand_left);
        this.rightHand = (ImageView)this.findViewById(R.id.iv_hand_right);
        WindowManager windowManager = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metric);
        this.screenHeight = metric.heightPixels;
        this.screenWidth = metric.widthPixels;
        // The tutorial opens on the left-swipe step, which also hides the up panel.
        this.animationXLRun(this.leftHand);
    }

    protected AddWrongPresenter createPresenter() {
        return null;
    }

    /**
     * Left-swipe step: hides the up panel, shows the left one and runs the fade and the slide
     * together on the given view.
     */
    public void animationXLRun(View view) {
        this.upLayout.setVisibility(View.GONE);
        this.leftLayout.setVisibility(View.VISIBLE);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0F, 0.0F});
        // -1 is ValueAnimator.INFINITE, so each child loops until the set is cancelled.
        alphaAnim.setRepeatCount(-1);
        // Integer division happens before the cast, so widths of 1080 and 1081 pixels both give
        // -540.
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(view, "translationX", new float[]{0.0F, (float)(-this.screenWidth / 2)});
        yAnim.setRepeatCount(-1);
        this.animatorSet = new AnimatorSet();
        this.animatorSet.play(alphaAnim).with(yAnim);
        // The set's 3000 ms duration is applied to both children, so each loop of fade and slide
        // lasts three seconds.
        this.animatorSet.setDuration(3000L);
        this.animatorSet.start();
    }

    public void animationXRRun(View view) {
        this.leftLayout.setVisibility(View.GONE);
        this.rightLayout.setVisibility(View.VISIBLE);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0F, 0.0F});
        alphaAnim.setRepeatCount(-1);
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(view, "translationX", new float[]{0.0F, (float)(this.screenWidth / 2)});
        yAnim.setRepeatCount(-1);
        this.animatorSet = new AnimatorSet();
        this.animatorSet.play(alphaAnim).with(yAnim);
        this.animatorSet.setDuration(3000L);
        this.animatorSet.start();
    }

    public void animationYRun(View view) {
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0F, 0.0F});
        alphaAnim.setRepeatCount(-1);
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(view, "translationY", new float[]{0.0F, (float)(-this.screenHeight / 2)});
        yAnim.setRepeatCount(-1);
        this.animatorSet = new AnimatorSet();
        this.animatorSet.play(alphaAnim).with(yAnim);
        this.animatorSet.setDuration(3000L);
        this.animatorSet.start();
    }

    @Override
    public void onClick(View view) {
        // Each tap advances one step: the up panel leads to the left swipe, the left panel to the
        // right swipe, and the right panel closes the screen.
        switch(view.getId()) {
            case R.id.layout_up:
            case R.id.btn_up:
                // animatorSet is never null here, because initViews() starts one before any click can
                // arrive.
                this.animatorSet.cancel();
                this.animationXLRun(this.leftHand);
                break;
            case R.id.layout_left:
            case R.id.btn_left:
                // The old set must be cancelled first, or its infinite loop would keep animating
                // the left hand after the field is replaced.
                this.animatorSet.cancel();
                this.animationXRRun(this.rightHand);
                break;
            case R.id.layout_right:
            case R.id.btn_right:
                this.animatorSet.cancel();
                this.finish();
        }

    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops the infinite loops from outliving the activity, and the null check
        // covers destruction before any step started.
        if (this.animatorSet != null) {
            this.animatorSet.cancel();
        }
        super.onDestroy();
    }
}
