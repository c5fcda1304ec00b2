/*
 * Shows the member center web page in a WebView and turns purchase calls from its scripts into
 * WeChat payments. The page URL is built once from session data and intent extras. Page scripts
 * call loadWeekPassHomeData, which only acts while the main frame is on the same host as pageUrl,
 * and hands the product to buyMember. The presenter then creates an order and calls back
 * showPayOrder, which sends a PayReq through wxApi. Payment results arrive as local broadcasts
 * with action "success", and the receiver reloads the page and posts handler messages that show a
 * result toast chosen by selectedCardType.
 */
package com.fennorix.manfen.business.vipcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.loopj.android.http.RequestParams;
import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.base.mvpbase.MVPBaseActivity;
import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.android.util.TitleBarHelper;
import com.fennorix.android.util.ToastUtils;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.BuyOpenClassmateBean;
import com.fennorix.manfen.business.activecard.ActivationCardActivity;
import com.fennorix.manfen.utils.AppLog;
import com.fennorix.manfen.utils.CommonUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 会员中心
 */
public class MemberCenterActivity extends MVPBaseActivity implements MemberCenterView<BuyOpenClassmateBean> {
    private WebView webView;
    private WebSettings webSettings;
    private WebAppInterface jsInterface;
    private IWXAPI wxApi;
    private MemberCenterPresenter presenter;

    private String pageUrl;//刷新地址
    /**
     * Volatile because onPageStarted writes it on the UI thread, while the JavaScript bridge reads
     * it from the WebView's own bridge thread.
     */
    private volatile String currentPageUrl;//当前主框架加载的地址
    private String productId;//套餐ID
    private String payExtra;//下单页面需要使用
    private String couponsId;//可用优惠券id
    /**
     * Holds the result of the page's getSelectedCardType() with quotes stripped. On payment
     * success, "0" selects handler message 2, and any other value, including null, selects message
     * 1.
     */
    private String selectedCardType;//选定的卡类型（周周通：0，其余为当当直播）
    private LocalBroadcastManager broadcastManager;//局部广播管理器
    private String cardType;//套餐卡类型（限制可用套餐），默认54

    private boolean paySucceeded=false;//是否支付成功


    @Override
    protected void initViews() {
        TitleBarHelper.attachToActivity(this).setAvatarTitle("满分会员中心");
        TitleBarHelper.attachToActivity(this).setRightImage(R.drawable.ic_home_scan_ico);
        TitleBarHelper.attachToActivity(this).setRightClickListener(this);
        // Read before buildPageUrl, which adds a non-empty couponsId to the query.
        couponsId = this.getIntent().getStringExtra("com.fennorix.couponsId");
        // 该项值可为空，为空时使用默认卡类型
        cardType = this.getIntent().getStringExtra("com.fennorix.cardType");
        // A missing or empty extra falls back to "54", so the cardType query parameter is always
        // sent.
        if (TextUtils.isEmpty(cardType)) {
            cardType = "54";
        }
        // Must run after couponsId and cardType are set, because both are copied into pageUrl
        // here.
        buildPageUrl();

        webView = (WebView) this.findViewById(R.id.web_buy);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        // LOAD_NO_CACHE makes every load of pageUrl, including each reload in onResume and after
        // payment, fetch from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        jsInterface = new WebAppInterface();
        // Page scripts reach WebAppInterface's annotated methods as appInterface.
        webView.addJavascriptInterface(jsInterface, "appInterface");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in this WebView and returning true keeps every link inside the
                // activity, and onPageStarted then records it as currentPageUrl.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The JavaScript bridge checks this URL's host against pageUrl before it starts a
                // purchase.
                currentPageUrl = url;
            }
        });
        webView.loadUrl(pageUrl);

        // Paired with the unregister call in onDestroy.
        registerPayReceiver();

        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp("YOUR_WX_APP_ID");

    }

    /**
     * 注册支付结果广播接收器
     */
    private void registerPayReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        // Only the action "success" is matched; the actual outcome is read from the "date" extra
        // in payResultReceiver.
        IntentFilter intentFilter = new IntentFilter("success");
        broadcastManager.registerReceiver(payResultReceiver, intentFilter);
    }


    @Override
    protected BasePresenter initPresenter() {
        // createPresenter also stores the instance in the presenter field, which buyMember uses to
        // create orders.
        return createPresenter();
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showPayOrder(Response response) {
        // Each PayReq field comes from the response key of the same lowercase name, for example
        // prepayId from "prepayid". The outcome comes back later through payResultReceiver.
        com.tencent.mm.opensdk.modelpay.PayReq payReq = new com.tencent.mm.opensdk.modelpay.PayReq();
        payReq.appId = response.getString("appid");
        payReq.partnerId = response.getString("partnerid");
        payReq.prepayId = response.getString("prepayid");
        payReq.nonceStr = response.getString("noncestr");
        payReq.timeStamp = response.getString("timestamp");
        payReq.packageValue = response.getString("package");
        payReq.sign = response.getString("sign");
        wxApi.sendReq(payReq);
    }

    @Override
    public void initLayout() {
        this.setContentView(R.layout.activity_buy_zz_html);
    }

    @Override
    public void back(View v) {
        // The title-bar back button steps back through the web history first, and leaves the
        // activity only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.back(v);
        }
    }

    private void jumpToWhyBuy(String url) {
    }

    /**
     * 判断地址是否与会员中心页面同一主机
     */
    private boolean isMemberCenterHost(String url) {
        // With no current URL or no pageUrl the check fails, so the bridge ignores the purchase
        // call.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        String baseHost = Uri.parse(pageUrl).getHost();
        String host = Uri.parse(url).getHost();
        return baseHost != null && baseHost.equalsIgnoreCase(host);
    }

    /**
     * 组建页面URL
     */
    private void buildPageUrl() {
        String accountType = UserSession.getAccountType();
        // Common request parameters come first; the fixed system, payMode and urlCode values and
        // the optional ones are added after them.
        RequestParams params = ApiRequestHelper.createCommonParams();
        if (!TextUtils.isEmpty(accountType)) {
            params.put("userType", accountType);
        }
        params.put("system","1");
        // 付款方式
        params.put("payMode", "1");
        params.put("urlCode", "42102");

        if (!TextUtils.isEmpty(couponsId)) {
            // 优惠券id
            params.put("couponsId", couponsId);
        }

        if (!TextUtils.isEmpty(cardType)) {
            // 套餐卡类型
            params.put("cardType", cardType);
        }

        // The params object's string form is appended after "?" as the query string.
        pageUrl = ApiRequestHelper.getUrl("528034") + "?" + params;
        AppLog.info("会员中心连接==" + pageUrl);
    }

    /**
     * 创建一个Presenter
     */
    protected MemberCenterPresenter createPresenter() {
        presenter = new MemberCenterPresenter(this);
        return presenter;
    }

    /**
     * JS 调用
     */
    class WebAppInterface {
        public WebAppInterface() {
        }

        @android.webkit.JavascriptInterface
        public void loadWeekPassHomeData(String productId, String num, String payExtra) {
            // Purchase calls from a page on any other host are dropped without feedback.
            if (!isMemberCenterHost(currentPageUrl)) {
                return;
            }
            MemberCenterActivity.this.buyMember(productId, num, payExtra);
            // 读取当前选中的卡类型
            handler.sendEmptyMessage(0);
        }

        @android.webkit.JavascriptInterface
        public void jumpToWhyBuyZz(String url) {
            jumpToWhyBuy(url);
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onClick(View v) {
        // Only the title bar's right image (layout_img) is handled.
        switch (v.getId()) {
            case R.id.layout_img:
                // Taps repeated too quickly are ignored.
                if (!CommonUtils.isRapidRepeat()) {
                    webView.evaluateJavascript("getSelectedCardType()", new ValueCallback() {
                        @Override
                        public void onReceiveValue(Object value) {
                            // evaluateJavascript returns the result JSON-encoded, so a script
                            // string "0" arrives as "\"0\"" and becomes 0 after the quotes are
                            // removed.
                            value = ((String) value).replaceAll("\"", "");
                            selectedCardType=(String)value;
                            Intent intent = new Intent(MemberCenterActivity.this, ActivationCardActivity.class);
                            // Card type "0" opens ActivationCardActivity with key 4, and any other
                            // value opens it with key 2.
                            if("0".equals(value)){
                                intent.putExtra("key", 4);
                            }else{
                                intent.putExtra("key", 2);
                            }
                            MemberCenterActivity.this.startActivity(intent);

                        }
                    });
                }
                break;
        }
    }

    /**
     * 购买周周通
     */
    private void buyMember(String productId, String num, String payExtra) {
        // Recreates and registers the WeChat API if it has not been created.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, null);
            wxApi.registerApp("YOUR_WX_APP_ID");
        }

        // Without WeChat installed, a toast is shown and no order is made; this check comes before
        // the repeat-tap guard.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showToast(this, getResources().getString(R.string.shell_weixin));
            return;
        }

        if (CommonUtils.isRapidRepeat()) {
            return;
        }

        // An empty product id stops here with a prompt, so no order is created.
        if (TextUtils.isEmpty(productId)) {
            ToastUtils.showToast(this, "请选择购买周周通会员");
            return;
        }
        this.productId = productId;
        this.payExtra = payExtra;
        // An empty count defaults to "1".
        if (TextUtils.isEmpty(num)) {
            num = "1";
        }

        // 创建订单
        presenter.createOrder(UserSession.getUserId(), productId, num);
        trackEvent("470489:周周通-购买周周通页-点击”确认支付”");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Destroying and nulling the WebView lets payResultReceiver skip its reload when a
            // late broadcast arrives.
            if (webView != null) {
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (wxApi != null) {
            wxApi.detach();

        }

        // Removes the receiver added in registerPayReceiver.
        broadcastManager.unregisterReceiver(payResultReceiver);
    }

    // 返回键监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // The hardware back key steps back through web history first and is consumed;
                    // otherwise the default handling runs.
                    if (webView.canGoBack()) {
                        webView.goBack();//返回上一个页面
                        return true;
                    }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every resume reloads pageUrl from scratch.
        webView.loadUrl(pageUrl);
    }

    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.info("收到广播了---第一步");
            // Only "wxpaysuccess" and "wxpayfailure" in the "date" extra are acted on; an empty or
            // any other value is ignored.
            String msg = intent.getStringExtra("date");
            if (!TextUtils.isEmpty(msg)) {
                if ("wxpaysuccess".equals(msg)) {
                    AppLog.info("收到广播了---第二步支付成功");
                    if (webView != null) {
                        webView.loadUrl(pageUrl);
                    }
                    // 刷新首页
                    broadcastManager.sendBroadcast(new Intent("com.fennorix.nep.student.home.refresh"));
                    AppLog.info("收到广播了---第三步");
                    // Both branches post to the handler after 200 ms. A selectedCardType of "0"
                    // sends message 2, and any other value sends message 1.
                    if ("0".equals(selectedCardType)) {
                        AppLog.info("收到广播了---第四步支付周周通");
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(2);
                            }
                        }, 200);
                    } else {
                        AppLog.info("收到广播了---第五步支付当当直播");
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(1);
                            }
                        }, 200);
                    }
                    // Set only on a success result and never cleared here.
                    paySucceeded=true;
                }else if("wxpayfailure".equals(msg)){
                    AppLog.info("收到广播了---第六步支付失败");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(3);
                        }
                    }, 200);
                }
            }
        }

    };

    /**
     * Created with no Looper argument during field initialization, so it runs on the main thread.
     * Message 0 re-reads the card type, 1 and 2 report success, and 3 reports failure.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Only runs on KITKAT and above; otherwise selectedCardType keeps its previous value.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webView.evaluateJavascript("getSelectedCardType()", new ValueCallback() {
                            @Override
                            public void onReceiveValue(Object value) {
                                // The same quote stripping as in onClick, so the stored value is a
                                // bare string such as 0.
                                value = ((String) value).replaceAll("\"", "");
                                selectedCardType=(String)value;
                            }
                        });
                    }
                    break;
                case 1:
                    showMessage("购买成功");
                    break;
                case 2:
                    showMessage("购买成功");
                    break;
                case 3:
                    showMessage("失败");
                    break;
            }
        }
    };
}
