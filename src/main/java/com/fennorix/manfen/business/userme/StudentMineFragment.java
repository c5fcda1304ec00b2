/*
 * Drives the student "mine" screen: head image, name, level progress bar, reward counters, VIP
 * icon and bound phone, plus taps that open related screens. A MinePresenter created in
 * onCreateView does the loading, and showMineData fills the views from a MineBean. Loads start
 * only when the fragment is both visible to the user and has a created view, which is tracked by
 * isViewReady. A local broadcast receiver registered in initView and unregistered in onDestroy
 * reloads data after payment, or redraws the invitation row or the phone row. Logout clears stored
 * credentials and session state and broadcasts a switch to tab 0.
 */
package com.fennorix.manfen.business.userme;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fennorix.android.base.BaseFragment;
import com.fennorix.android.util.UserSession;
import com.fennorix.android.util.PreferenceUtils;
import com.fennorix.android.util.ValidateUtils;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.imagelib.ImageEngine;
import com.fennorix.imagelib.ImageManager;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.ExtensionBean;
import com.fennorix.manfen.bean.MineBean;
import com.fennorix.manfen.business.couponFunction.CouponActivity;
import com.fennorix.manfen.business.forgetpassword.ForgetPasswordActivity;
import com.fennorix.manfen.business.login.BindPhoneActivity;
import com.fennorix.manfen.business.reward.PealAndIntegralRankingList;
import com.fennorix.manfen.business.userme.personInfoEditorFunction.PersonInfoEditorActivity;
import com.fennorix.manfen.utils.CommonUtils;
import com.fennorix.manfen.utils.SessionUtils;
import com.fennorix.manfen.widget.NewCircleImageView;
import com.yanzhikai.pictureprogressbar.PictureProgressBar;

import java.util.HashMap;
import java.util.Map;

public class StudentMineFragment extends BaseFragment implements MineScreen {
    private View rootView;
    /**
     * Set in onViewCreated and cleared in onDestroyView; loadIfVisible and setUserVisibleHint
     * check it so that views are not touched while none exist.
     */
    private boolean isViewReady;

    private NewCircleImageView headImageView;
    private TextView usernameView;
    private TextView levelView;
    private PictureProgressBar progressBar;
    private TextView pearlView;
    private TextView integralView;
    private ImageEngine imageLoader;
    private TextView shellView;
    private LocalBroadcastManager broadcastManager;
    private MinePresenter presenter;
    /**
     * These three counts are collected in showMineData and forwarded as extras when the shell
     * counter is tapped; they are reset to "0" only when full reward data arrives.
     */
    private String caibeiNlb;
    private String caibeiZzm;
    private String caibeiFll;
    /**
     * Passed to the profile editor as the weaksubjects extra.
     */
    private String weakCourse;
    /**
     * LocalBroadcastManager.getInstance returns one manager per application, so this field and
     * broadcastManager point to the same instance; this one is used for sending.
     */
    private LocalBroadcastManager broadcastSender;
    private ImageView vipIcon;
    private TextView phoneView;
    private ImageView bindPhoneArrow;
    private View invitationLayout;

    /**
     * Sets the bar's maximum, then animates its progress from 0 up to the target over one second;
     * for example, progress 80 with max 200 ends with the bar 40% full.
     */
    private void animateProgress(int progress, int maxProgress) {
        progressBar.setMax(maxProgress);
        ValueAnimator animator = ValueAnimator.ofInt(0, progress);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The animated value is turned into text and parsed back to an int before it is
                // applied.
                progressBar.setProgress(Integer.parseInt(valueAnimator.getAnimatedValue().toString()));
            }
        });

        animator.setDuration(1000);
        animator.start();
    }

    /**
     * Hides the middle four digits of an 11-digit number, so 13812345678 becomes 138****5678.
     * Empty input yields an empty string, and a value starting with a letter is returned
     * unchanged.
     */
    private static String maskPhone(String number) {
        String result = "";
        if (TextUtils.isEmpty(number)) {
            return result;
        }

        if (ValidateUtils.isLetterStart(number)) {
            return number;
        }

        // A value that fails the phone check is reduced to its digits, so 138-1234-5678 would
        // become 13812345678 before masking; if no digits remain, or the count is not 11, the
        // result is empty.
        if (!ValidateUtils.isPhoneNumber(number)) {
            char[] temp = number.toCharArray();
            String str = "";
            for (char c : temp) {
                if (c >= '0' && c <= '9') {
                    str += String.valueOf(c);
                }
            }
            if (TextUtils.isEmpty(str)) {
                return result;
            }
            if (str.length() != 11) {
                return result;
            }

            result = str.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");

        } else {
            if (TextUtils.isEmpty(number)) {
                return result;
            }
            if (number.length() != 11) {
                return result;
            }

            // replaceAll returns the string unchanged when the pattern does not match, so an
            // 11-character value that is not all digits comes back as it was.
            result = number.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        }
        return result;
    }

    /**
     * Parses the extension JSON kept in UserSession and shows the invitation row only when a
     * promotion with code 801002 has status "1".
     */
    private void refreshExtension() {
        ExtensionBean extensionBean = new Gson().fromJson(UserSession.getExtensionJson(), ExtensionBean.class);
        // The row is hidden first, so a null bean, missing data or no matching promotion leaves it
        // hidden; if several entries carry that code, the last one decides.
        invitationLayout.setVisibility(View.GONE);
        if (extensionBean != null) {
            if (extensionBean.getData() != null && extensionBean.getData().getPromotions() != null) {
                for (int i = 0; i < extensionBean.getData().getPromotions().size(); i++) {
                    if ("801002".equals(extensionBean.getData().getPromotions().get(i).getPromotionCode())) {
                        if ("1".equals(extensionBean.getData().getPromotions().get(i).getPromotionStatus())) {
                            invitationLayout.setVisibility(View.VISIBLE);
                        } else {
                            invitationLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    private void loadIfVisible() {
        // Both conditions are needed because this is called from onViewCreated, where the fragment
        // may not be visible yet, and from setUserVisibleHint, which can run before the view
        // exists.
        if (getUserVisibleHint() && isViewReady) {
            fetchMineData();
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, String activityName) {
        // The inflated view is kept across view recreation and reused.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_student_mine, null);
        }
        // A reused rootView may still be attached to its former container, and a view that already
        // has a parent cannot be added again, so it is detached before being returned.
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (null != p) {
            p.removeView(rootView);
        }
        // A new presenter is built on every call, bound to this fragment as its MineScreen.
        presenter = new MinePresenter(context, StudentMineFragment.this);
        return rootView;
    }

    @Override
    protected void initView() {
        broadcastSender = LocalBroadcastManager.getInstance(getActivity());
        rootView.findViewById(R.id.iv_edit).setOnClickListener(this); //编辑
        rootView.findViewById(R.id.btnexit).setOnClickListener(this); //退出登录
        rootView.findViewById(R.id.rl_about_us).setOnClickListener(this);
        rootView.findViewById(R.id.rl_feedback).setOnClickListener(this);
        rootView.findViewById(R.id.rl_pay_psd).setOnClickListener(this);
        rootView.findViewById(R.id.btn_yaoqing).setOnClickListener(this);
        rootView.findViewById(R.id.rl_coupon).setOnClickListener(this);
        // The bind-phone row is visible only for account types 3, 4, 5 and 6; refreshBindPhone
        // applies the same rule again later.
        if (!TextUtils.isEmpty(UserSession.getAccountType())
                && ("4".equals(UserSession.getAccountType())
                || "3".equals(UserSession.getAccountType())
                || "5".equals(UserSession.getAccountType())
                || "6".equals(UserSession.getAccountType()))) {
            rootView.findViewById(R.id.rl_bind_phone).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.rl_bind_phone).setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.rl_bind_phone).setOnClickListener(this);
        phoneView = (TextView) rootView.findViewById(R.id.tv_phone);
        // At this point the stored account is shown as is; refreshBindPhone later writes the
        // masked form, or a different prompt text when the account is empty.
        if (!TextUtils.isEmpty(UserSession.getAccount())) {
            phoneView.setText(UserSession.getAccount());
        } else {
            phoneView.setText("去设置");
        }
        bindPhoneArrow = (ImageView) rootView.findViewById(R.id.iv_bind_phone_to);
        rootView.findViewById(R.id.layout_integral).setOnClickListener(this);//积分点击
        rootView.findViewById(R.id.layout_pearl).setOnClickListener(this);//珍珠点击
        rootView.findViewById(R.id.layout_shell).setOnClickListener(this);//彩贝点击
        headImageView = (NewCircleImageView) rootView.findViewById(R.id.iv_user_headimage);
        usernameView = (TextView) rootView.findViewById(R.id.tv_username);
        levelView = (TextView) rootView.findViewById(R.id.tv_level);
        progressBar = (PictureProgressBar) rootView.findViewById(R.id.mine_progress);
        integralView = (TextView) rootView.findViewById(R.id.tv_integral);
        pearlView = (TextView) rootView.findViewById(R.id.tv_pearl);
        shellView = (TextView) rootView.findViewById(R.id.tv_shell);
        imageLoader = ImageManager.getInstance();
        broadcastManager = LocalBroadcastManager.getInstance(context);
        // These are the three actions the receiver handles; the registration here is paired with
        // unregisterReceiver in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action_PAY_SUCCESS");
        intentFilter.addAction("refresh_extensionui_action");
        intentFilter.addAction("refresh_bind_phone_action");
        broadcastManager.registerReceiver(receiver, intentFilter);
        vipIcon = (ImageView) rootView.findViewById(R.id.iv_zz_high_vip);
        invitationLayout = rootView.findViewById(R.id.layout_invitation);
    }

    /**
     * 展示个人中心数据
     */
    @Override
    public void showMineData(MineBean mineBean) {
        // A null bean leaves every view unchanged.
        if (mineBean != null) {
            // The level label falls back to LV1 when the reward block or its level is missing.
            if (mineBean.getUserReward() != null && !TextUtils.isEmpty(mineBean.getUserReward().getLevel())) {
                levelView.setText("LV" + mineBean.getUserReward().getLevel());
            } else {
                levelView.setText("LV1");
            }
            // The VIP icon shows when either VIP flag equals "1"; without a privilege block its
            // visibility stays as it was.
            if (mineBean.getPrivilege() != null) {
                if ("1".equals(mineBean.getPrivilege().getDdAdvancedVip()) || "1".equals(mineBean.getPrivilege().getDdBasicVip())) {
                    vipIcon.setVisibility(View.VISIBLE);
                } else {
                    vipIcon.setVisibility(View.GONE);
                }
            }
            // Counters are zeroed first, so a reward code absent from the list displays 0 rather
            // than a value from an earlier load.
            integralView.setText("0");
            pearlView.setText("0");
            shellView.setText("0");
            // Without a reward list, or without either level bound, the bar animates to 0 of 100,
            // and the caibei fields keep their earlier values, which are null before the first
            // full load.
            if (mineBean.getUserReward() == null || mineBean.getUserReward().getUserRewardList() == null
                    || mineBean.getUserReward().getUserRewardList().size() <= 0
                    || TextUtils.isEmpty(mineBean.getUserReward().getNextLevel())
                    || TextUtils.isEmpty(mineBean.getUserReward().getLastLevel())) {
                integralView.setText("0");
                pearlView.setText("0");
                progressBar.setMax(100);
                animateProgress(0, 100);
            } else {
                // Both bounds must be integer strings; Integer.parseInt throws on anything else.
                int lastScore = Integer.parseInt(mineBean.getUserReward().getLastLevel());
                int nextScore = Integer.parseInt(mineBean.getUserReward().getNextLevel());
                int dx = nextScore - lastScore;
                // Equal bounds would leave a zero-width range, so the bar is shown full at 100 of
                // 100.
                if (dx == 0) {
                    progressBar.setMax(100);
                    animateProgress(100, 100);
                } else {
                    // The bar measures progress within the current level: with lastLevel 100 and
                    // nextLevel 300 the maximum is 200, and a PRI00001 count of 180 animates to
                    // 80.
                    progressBar.setMax(nextScore - lastScore);
                    caibeiNlb = "0";
                    caibeiZzm = "0";
                    caibeiFll = "0";
                    // Each listed reward code fills one target and unknown codes are skipped; if a
                    // code repeats, its later entry overwrites the earlier one.
                    for (int i = 0; i < mineBean.getUserReward().getUserRewardList().size(); i++) {
                        if ("PRI00001".equals(mineBean.getUserReward().getUserRewardList().get(i).getRewardCode())) {
                            animateProgress(Integer.parseInt(mineBean.getUserReward().getUserRewardList().get(i).getRewardNum()) - Integer.parseInt(mineBean.getUserReward().getLastLevel()), Integer.parseInt(mineBean.getUserReward().getNextLevel()) - Integer.parseInt(mineBean.getUserReward().getLastLevel()));
                            integralView.setText(mineBean.getUserReward().getUserRewardList().get(i).getRewardNum());
                        } else if ("PRI00002".equals(mineBean.getUserReward().getUserRewardList().get(i).getRewardCode())) {
                            pearlView.setText(mineBean.getUserReward().getUserRewardList().get(i).getRewardNum());
                        } else if ("PRI-COLOR".equals(mineBean.getUserReward().getUserRewardList().get(i).getRewardCode())) {
                            shellView.setText(mineBean.getUserReward().getUserRewardList().get(i).getRewardNum());
                        } else if ("PRI00004".equals(mineBean.getUserReward().getUserRewardList().get(i).getRewardCode())) {
                            caibeiNlb = mineBean.getUserReward().getUserRewardList().get(i).getRewardNum();
                        } else if ("PRI00005".equals(mineBean.getUserReward().getUserRewardList().get(i).getRewardCode())) {
                            caibeiZzm = mineBean.getUserReward().getUserRewardList().get(i).getRewardNum();
                        } else if ("PRI00006".equals(mineBean.getUserReward().getUserRewardList().get(i).getRewardCode())) {
                            caibeiFll = mineBean.getUserReward().getUserRewardList().get(i).getRewardNum();
                        }
                    }
                }
            }
            weakCourse = mineBean.getWeakCourse();
            // Head image sources are tried in order: the session's image resource id, then the
            // bean's image resource id, then the session's Wx head image URL, then the bundled
            // default.
            if (!TextUtils.isEmpty(UserSession.getPpResId())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("imgId", UserSession.getPpResId());
                // The image id is sent as the imgId parameter of the URL built for 528005.
                String url = ApiRequestHelper.buildUrl("528005", params);
                imageLoader.display(headImageView, url);
            } else if (!TextUtils.isEmpty(mineBean.getPpResId())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("imgId", mineBean.getPpResId());
                String url = ApiRequestHelper.buildUrl("528005", params);
                imageLoader.display(headImageView, url);
            } else if (!TextUtils.isEmpty(UserSession.getWxHeadImgUrl())) {
                imageLoader.display(headImageView, UserSession.getWxHeadImgUrl());
            } else {
                setDefaultHeadImage();
            }
            // The name is chosen in order: session nickname, then the masked account, then the
            // true name, else this placeholder.
            String nickname = "佚名";
            if (!TextUtils.isEmpty(UserSession.getNickname())) {
                nickname = UserSession.getNickname();
            } else {
                if (!TextUtils.isEmpty(UserSession.getAccount())) {
                    nickname = CommonUtils.maskPhoneNumber(UserSession.getAccount());
                } else if (!TextUtils.isEmpty(UserSession.getTrueName())) {
                    nickname = UserSession.getTrueName();
                }
            }

            // Names longer than five characters are cut to their first five, so a seven-character
            // nickname keeps only five.
            if (nickname.length() > 5) {
                nickname = nickname.substring(0, 5);
            }
            usernameView.setText(nickname);
            // A non-empty account from the server is stored in the session before the phone row is
            // redrawn, so the row shows that account masked.
            if (!TextUtils.isEmpty(mineBean.getAccount())) {
                UserSession.setAccount(mineBean.getAccount());
                refreshBindPhone();
            }
        }
    }

    @Override
    protected void onLazyLoad() {
    }

    @Override
    public void onLogout() {
        // Stored credentials are blanked and the identity is set to -1 in both preferences and
        // UserSession, and only then is the session cleared.
        PreferenceUtils.saveString(context, "account", "");
        PreferenceUtils.saveString(context, "password", "");
        PreferenceUtils.saveString(context, "userIdentity", "-1");
        PreferenceUtils.saveString(context, "token", "");
        PreferenceUtils.saveString(context, "code", "");

        UserSession.setExtensionJson("");
        UserSession.setSignInDate("");
        UserSession.setUserIdentity("-1");
        UserSession.clearSession(context);
        PreferenceUtils.saveString(context, "islogin", "0");
        // The logout broadcast is sent before SessionUtils clears the login state and cache.
        sendLogoutBroadcast();
        SessionUtils.clearLoginState(context);
        SessionUtils.clearSessionCache(context);

        // Finally the host is asked, through a local broadcast, to select tab 0.
        Intent i = new Intent("android.intent.action_TAB_SELECT");
        i.putExtra("page", 0);
        broadcastSender.sendBroadcast(i);
    }

    /**
     * 获取个人中心数据
     */
    protected void fetchMineData() {
        // Data is loaded only for a signed-in user; otherwise the screen keeps whatever it already
        // shows.
        if (!CommonUtils.isNotSignedIn()) {
            presenter.loadMine();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_edit:
                //编辑
                if (CommonUtils.isRapidRepeat()) {
                    showToast("亲，点慢点吧！");
                } else {
                    Intent intent = new Intent(context, PersonInfoEditorActivity.class);
                    intent.putExtra("weaksubjects", weakCourse);
                    startActivity(intent);
                    recordEvent("460001:编辑学生资料");
                }
                break;
            case R.id.layout_integral:
                //点击积分跳转积分页面;
                if (CommonUtils.isRapidRepeat()) {
                    showToast("亲，点慢点吧！");
                } else {
                    Intent intents = new Intent(context, PealAndIntegralRankingList.class);
                    intents.putExtra("key", "我的积分");
                    // The type extra picks the list to show: 0 here, 1 for pearls and 3 for
                    // shells; codenumber carries the count currently on screen.
                    intents.putExtra("com.fennorix.nep.student.type", 0);
                    intents.putExtra("codenumber", integralView.getText().toString());
                    startActivity(intents);
                }
                break;
            case R.id.layout_pearl:
                //点击珍珠跳转珍珠页面;
                if (CommonUtils.isRapidRepeat()) {
                    showToast("亲，点慢点吧！");
                } else {
                    Intent iny = new Intent(context, PealAndIntegralRankingList.class);
                    iny.putExtra("key", "我的珍珠");
                    iny.putExtra("com.fennorix.nep.student.type", 1);
                    iny.putExtra("codenumber", pearlView.getText().toString());
                    startActivity(iny);
                }
                break;
            case R.id.layout_shell:
                //点击彩贝跳转彩贝页面;
                if (CommonUtils.isRapidRepeat()) {
                    showToast("亲，点慢点吧！");
                } else {
                    Intent inz = new Intent(context, PealAndIntegralRankingList.class);
                    inz.putExtra("key", "我的彩贝");
                    // The shell screen receives the three caibei counts from the last full load
                    // instead of a displayed number.
                    inz.putExtra("caibei_nlb", caibeiNlb);
                    inz.putExtra("caibei_zzm", caibeiZzm);
                    inz.putExtra("caibei_fll", caibeiFll);
                    inz.putExtra("com.fennorix.nep.student.type", 3);
                    startActivity(inz);
                }
                break;
            case R.id.btn_yaoqing:
                InviteFriendsActivity.start(getActivity());
                break;
            case R.id.rl_coupon:
                if (CommonUtils.isRapidRepeat()) {
                    showToast("亲，点慢点吧！");
                } else {
                    Intent icCoupon = new Intent(context, CouponActivity.class);//跳转优惠券
                    startActivity(icCoupon);
                }
                break;
            case R.id.rl_bind_phone:
                // Binding is offered only while no account is stored; otherwise a toast says an
                // account is already bound.
                if (TextUtils.isEmpty(UserSession.getAccount())) {
                    BindPhoneActivity.start(context);
                } else {
                    showToast("已经绑定过账号了哦！");
                }
                break;
            case R.id.rl_pay_psd:
                if (CommonUtils.isRapidRepeat()) {
                    showToast("亲，点慢点吧！");
                } else {
                    Intent inzS = new Intent(context, ForgetPasswordActivity.class);//忘记密码跳转
                    inzS.putExtra("ischenge", "1");
                    startActivity(inzS);
                }
                break;
            case R.id.rl_about_us:
                if (CommonUtils.isRapidRepeat()) {
                    showToast("亲，点慢点吧！");
                } else {
                    startActivity(new Intent(context, AboutUsActivity.class));//关于我们跳转
                    recordEvent("460016:点击关于课海");
                }
                break;
            case R.id.rl_feedback:
                if (CommonUtils.isRapidRepeat()) {
                    showToast("亲，点慢点吧！");
                } else {
                    startActivity(new Intent(context, FeedbackActivity.class));//意见反馈跳转
                    recordEvent("460017:点击意见反馈");
                }
                break;
            case R.id.btnexit:
                if (CommonUtils.isRapidRepeat()) {
                    showToast("亲，点慢点吧！");
                } else {
                    presenter.logout();
                    recordEvent("460019:点击退出登录");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            // This pairs with the registration in initView.
            broadcastManager.unregisterReceiver(receiver);
        }
    }

    /**
     * 登出广播
     */
    private void sendLogoutBroadcast() {
        Intent intent = new Intent();
        // It goes through the local manager, so only receivers registered with
        // LocalBroadcastManager receive it.
        intent.setAction("com.edu.action.broadcast.logout");
        broadcastSender.sendBroadcast(intent);
    }

    private void setDefaultHeadImage() {
        // Used when none of the head image sources in showMineData is available.
        headImageView.setImageResource(R.drawable.head_icon);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // After a payment the presenter is called directly, without the sign-in check that
            // fetchMineData applies.
            if ("android.intent.action_PAY_SUCCESS".equals(intent.getAction())) {
                presenter.loadMine();
            } else if ("refresh_extensionui_action".equals(intent.getAction())) {
                refreshExtension();
            } else if ("refresh_bind_phone_action".equals(intent.getAction())) {
                refreshBindPhone();
            }
        }
    };

    private void refreshBindPhone() {
        // Uses the same account-type rule as initView for the row's visibility; the account text
        // goes through maskPhone, which returns an empty string for input it cannot mask.
        if (!TextUtils.isEmpty(UserSession.getAccountType())
                && ("4".equals(UserSession.getAccountType())
                || "3".equals(UserSession.getAccountType())
                || "5".equals(UserSession.getAccountType())
                || "6".equals(UserSession.getAccountType()))) {
            rootView.findViewById(R.id.rl_bind_phone).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.rl_bind_phone).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(UserSession.getAccount())) {
            phoneView.setText(maskPhone(UserSession.getAccount()));
        } else {
            phoneView.setText("去开通");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag is set before loadIfVisible so that the load can run when the fragment is
        // already visible.
        isViewReady = true;
        loadIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes user info when there is no cached extension JSON or the user hasn't signed in
        // today. Otherwise it redraws from the cache. Nothing is redrawn until the view has been
        // created.
        if (isVisibleToUser) {
            // Until the view exists, loadIfVisible does nothing here.
            loadIfVisible();
        }
        if (isVisibleToUser && isViewReady) {
            if (presenter != null && (TextUtils.isEmpty(UserSession.getExtensionJson()) || !UserSession.isSignedToday())) {
                presenter.refreshUserInfo();
            } else {
                refreshExtension();
            }
            // The phone row is redrawn on every visible call, whichever branch ran above.
            refreshBindPhone();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that later visibility changes skip view work until onViewCreated runs again;
        // rootView itself is kept for reuse.
        isViewReady = false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
