/*
 * Shows one wrong-answer entry passed in the intent: the topic image, the user's answer as HTML or
 * as an image, a tip naming the source, and two lists of related videos. initViews reads the
 * entry, wires the views, and calls showAnswers, which for topic source "0" asks the presenter for
 * details that come back in onDataLoaded. Tapping a video's button requests an audition token.
 * showAuditionToken then starts the player directly on Wi-Fi or after a confirmation dialog, and
 * startPlayer opens the player for VIP users or shows a membership dialog otherwise. Deleting goes
 * through a confirm dialog, and a successful result broadcasts a refresh and closes the screen.
 */
package com.fennorix.manfen.business.shortplate.addwrong;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fennorix.android.adapter.ViewHolder;
import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.base.mvpbase.MVPBaseActivity;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.android.util.DataUtils;
import com.fennorix.android.util.TitleBarHelper;
import com.fennorix.android.util.ToastUtils;
import com.fennorix.imagelib.ImageEngine;
import com.fennorix.imagelib.ImageManager;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.ErrorTopicDetailBean;
import com.fennorix.manfen.bean.StatisticsBean;
import com.fennorix.manfen.bean.WeakPointBean;
import com.fennorix.manfen.business.bandetails.BanDetailsDialog;
import com.fennorix.manfen.business.video.activity.PlaybackNativeActivity;
import com.fennorix.manfen.business.vipcenter.MemberCenterActivity;
import com.fennorix.manfen.utils.CommonUtils;
import com.fennorix.net.util.NetworkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ErrorTopicDetailActivity extends MVPBaseActivity implements ErrorTopicDetailView
{

    private WebView answerWebView;
    private ImageView topicImage;
    private String subjectId;
    private ImageEngine imageLoader;
    /**
     * Entry read from the "key" intent extra; later code uses it without a null check, so the
     * extra must be present.
     */
    private WeakPointBean.DataEntity.ListEntity errorTopic;
    /**
     * Set in createPresenter; initViews and the click handlers call it, so it must already be
     * assigned when they run.
     */
    private AddWrongPresenter2 presenter;
    /**
     * Display width in pixels, used to scale the topic and answer image heights to their aspect
     * ratio.
     */
    private int screenWidth;
    private ImageView answerImage;
    private View answerLayout;
    private BanDetailsDialog deleteDialog;
    private BanDetailsDialog memberDialog;
    private String sourceDes;
    private TextView promptView;
    private ScrollView rootScroll;
    private LinearLayout tipLayout;
    private ListView sameVideoList;
    private ListView explainList;
    /**
     * Both lists are null when the adapters are built and are filled only when onDataLoaded
     * arrives.
     */
    private List<ErrorTopicDetailBean.DataEntity.SameVideosEntity> sameVideos;
    private List<ErrorTopicDetailBean.DataEntity.SameVideosEntity> explainVideos;
    private LinearLayout explainLayout;
    private LinearLayout knowledgeLayout;
    private VideoListAdapter sameVideoAdapter;
    private VideoListAdapter explainVideoAdapter;
    /**
     * Set when a button in the explain list is tapped; startPlayer reads its theme for "topic"
     * statistics.
     */
    private ErrorTopicDetailBean.DataEntity.SameVideosEntity selectedSameVideo;
    /**
     * Set when a button in the same-video list is tapped; startPlayer reads its ids for
     * "knowledge" statistics.
     */
    private ErrorTopicDetailBean.DataEntity.SameVideosEntity selectedKnowledgeVideo;
    private String videoId;
    /**
     * Stored from the last token result and attached to the player intent only for non-VIP users.
     */
    private String tryDuration;

    /**
     * Receives the audition token and the type chosen by the tap handler. The type picks which
     * selected video describes the statistics extra; any other type adds no statistics.
     */
    private void startPlayer(String result, String type) {
        Intent intent=new Intent(this, PlaybackNativeActivity.class);
        intent.putExtra("token",result);
        intent.putExtra("videoId",videoId);
        // "topic" comes from explain-list taps, so selectedSameVideo is the item set by that
        // handler.
        if ("topic".equals(type)) {
            StatisticsBean bean = new StatisticsBean.Builder()
                    .setVideoId(videoId)
                    .setTopics(selectedSameVideo.getTheme())
                    .setChannelCode("QUE001")
                    .builder();
            intent.putExtra("statistics_action_content", new Gson().toJson(bean));
        } else if ("knowledge".equals(type)) {
            StatisticsBean bean = new StatisticsBean.Builder()
                    .setVideoId(selectedKnowledgeVideo.getVideoId())
                    .setkIds(selectedKnowledgeVideo.getVideoResId())
                    .setSubjectId(selectedKnowledgeVideo.getSubjectId())
                    .setChannelCode("KNO001")
                    .builder();
            intent.putExtra("statistics_action_content", new Gson().toJson(bean));
        }
        // 非会员只提示开通会员，不直接播放
        if(!CommonUtils.hasVipPrivilege()){
            intent.putExtra("try_to_see_duration", tryDuration);
            showVipDialog();
        }else {
            startActivity(intent);
        }
    }

    /**
     * 显示解答图片
     */
    private void showAnswers() {
        // When errorTopic is null, nothing is laid out and the two video sections keep their
        // layout defaults.
        if (errorTopic != null) {
            explainLayout.setVisibility(View.VISIBLE);
            knowledgeLayout.setVisibility(View.VISIBLE);
            // A resId that is empty or "0" skips all image and answer setup, leaving both video
            // sections visible as set just above.
            if (!TextUtils.isEmpty(errorTopic.getResId()) && !"0".equals(errorTopic.getResId())) {
                ViewGroup.LayoutParams params = topicImage.getLayoutParams();
                // Because && binds tighter than ||, the fixed 260px height is used when both sizes
                // are empty or when either one is "0"; otherwise both are parsed.
                if(TextUtils.isEmpty(errorTopic.getTWidth()) && TextUtils.isEmpty(errorTopic.getTHeight())||"0".equals(errorTopic.getTWidth())||"0".equals(errorTopic.getTHeight())){
                    params.height= (int) getResources().getDimension(R.dimen.DIMEN_260PX)
                   ;
                }else{
                    int tw=Integer.parseInt(errorTopic.getTWidth());
                    int th=Integer.parseInt(errorTopic.getTHeight());
                    // Height is scaled to the width left after a 20px margin on each side. For
                    // example, a 600×400 image on a 1080px screen, with the dimension resolving to
                    // 20px, gives 400/600 × 1040 ≈ 693.
                    params.height= (int) (((float)th/tw)*(screenWidth-getResources().getDimension(R.dimen.DIMEN_20PX)*2));
                }
                topicImage.setLayoutParams(params);
                Map<String, String> map = new HashMap<>();
                map.put("imgId", errorTopic.getResId());
                // The image URL is built from the endpoint code with the resource id as imgId, the
                // same scheme used for the answer image and the video thumbnails.
                imageLoader.display(topicImage, ApiRequestHelper.buildUrl("528005", map));
                // For source "0" the user's answer is HTML and the server is asked for details and
                // related videos. For other sources the answer is an image id, and the video
                // sections stay hidden with no request made.
                if ("0".equals(errorTopic.getTopicSource())) {
                    answerLayout.setVisibility(View.VISIBLE);
                    answerImage.setVisibility(View.GONE);
                    answerWebView.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(errorTopic.getUserAnswer())) {
                        // A null base URL is passed with the answer inlined as HTML; the "" +
                        // turns the value into a string.
                        answerWebView.loadDataWithBaseURL(null, "" + errorTopic.getUserAnswer(), "text/html", "UTF-8", null);
                    } else {
                        answerLayout.setVisibility(View.GONE);
                    }
                    // The reply arrives in onDataLoaded, which may hide the video sections and
                    // replace the answer HTML with the server's.
                    presenter.loadErrorTopicDetail(errorTopic.getTopicId(), errorTopic.getSourceId(), errorTopic.getTopicSource());
                } else {
                    explainLayout.setVisibility(View.GONE);
                    knowledgeLayout.setVisibility(View.GONE);
                    answerWebView.setVisibility(View.GONE);
                    // An answer id of "0" is treated the same as an empty one and hides the answer
                    // block.
                    if (!TextUtils.isEmpty(errorTopic.getUserAnswer()) && !"0".equals(errorTopic.getUserAnswer())) {
                        answerImage.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams params1 = answerImage.getLayoutParams();
                        if(TextUtils.isEmpty(errorTopic.getAWidth()) && TextUtils.isEmpty(errorTopic.getAHeight())||"0".equals(errorTopic.getAWidth())||"0".equals(errorTopic.getAHeight())){
                            params1.height= (int) getResources().getDimension(R.dimen.DIMEN_260PX)
                            ;
                        }else{
                            int tw=Integer.parseInt(errorTopic.getAWidth());
                            int th=Integer.parseInt(errorTopic.getAHeight());
                            params1.height= (int) (((float)th/tw)*(screenWidth-getResources().getDimension(R.dimen.DIMEN_20PX)*2));
                        }
                        answerImage.setLayoutParams(params1);
                        Map<String, String> map1 = new HashMap<>();
                        map1.put("imgId", errorTopic.getUserAnswer());
                        imageLoader.display(answerImage, ApiRequestHelper.buildUrl("528005", map1));
                    }else {
                        answerLayout.setVisibility(View.GONE);
                    }
                }

            }
        }

    }

    /**
     * 显示来源提示
     */
    private void showSourceTip() {
        tipLayout.setVisibility(View.VISIBLE);
        // The prefix before sourceDes is five characters long, so the colour span runs from index
        // 5 for sourceDes.length() characters. For example, a two-character source is coloured
        // from 5 to 7.
        String s = "此题来自“"+ sourceDes+"”";

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(s);
        ForegroundColorSpan style = new ForegroundColorSpan(getResources().getColor(R.color.color_34ccf9));
        stringBuilder.setSpan(style,5,5+sourceDes.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        promptView.setText(stringBuilder);
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_errortopic_detail);
    }


    /**
     * Opened by startPlayer for non-VIP users. Only the cancel callback leads anywhere, to the
     * member center; sure and close just dismiss.
     */
    private void showVipDialog() {
        memberDialog = new BanDetailsDialog.Builder().create(this, R.layout.task_no_pre_dialog);
        memberDialog.setSureCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {
                memberDialog.cancel();
            }
        });
        memberDialog.setCancelCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {
                memberDialog.cancel();
                Intent intent = new Intent(ErrorTopicDetailActivity.this, MemberCenterActivity.class);
                startActivity(intent);
            }
        });
        memberDialog.setCloseCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {
                memberDialog.cancel();
            }
        });
        memberDialog.show();
    }

    /**
     * Only confirming deletes the entry; the result comes back through onDeleteResult.
     */
    private void showDeleteDialog() {
        deleteDialog = new BanDetailsDialog.Builder().create(context, R.layout.delete_dialog);
        deleteDialog.setSureCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {
                deleteDialog.cancel();
                //删除错题
                presenter.deleteWrongTopic(errorTopic.getSourceId(), errorTopic.getTopicId());
            }
        });
        deleteDialog.setCancelCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {
                deleteDialog.cancel();
            }
        });
        deleteDialog.setCloseCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {
                deleteDialog.cancel();
            }
        });
        deleteDialog.show();
    }

    @Override
    protected void initViews() {
        // Must run before sourceDes and showAnswers read the entry.
        errorTopic = (WeakPointBean.DataEntity.ListEntity) getIntent().getSerializableExtra("key");
        TitleBarHelper.attachToActivity(this).setAvatarTitle("错题详情");
        TitleBarHelper.attachToActivity(this).setRightImage(R.drawable.ic_delete_icon_gray);
        // The title bar's click listener is this activity, so onClick receives its clicks.
        TitleBarHelper.attachToActivity(this).setRightClickListener(this);
        promptView = (TextView) findViewById(R.id.tv_prompt);
        subjectId=getIntent().getStringExtra("subjectId");
        sourceDes = errorTopic.getSourceDes();
        if (!TextUtils.isEmpty(sourceDes)) {
            showSourceTip();
        } else {
            promptView.setVisibility(View.GONE);
        }
        explainLayout = (LinearLayout) findViewById(R.id.ll_explain);
        knowledgeLayout = (LinearLayout) findViewById(R.id.ll_knowledgevideo);
        sameVideoList = (ListView) findViewById(R.id.myrefershlistview);
        explainList = (ListView) findViewById(R.id.myrefershlistview_explain);
        // The lists are made non-focusable so they do not take focus from the surrounding layout.
        sameVideoList.setFocusable(false);
        explainList.setFocusable(false);
        // The adapters start on the null lists; onDataLoaded supplies the items through setItems.
        sameVideoAdapter = new VideoListAdapter(this, sameVideos, R.layout.activity_videolist_item);
        sameVideoList.setAdapter(sameVideoAdapter);
        explainVideoAdapter = new VideoListAdapter(this, explainVideos, R.layout.activity_videolist_item);
        explainList.setAdapter(explainVideoAdapter);
        answerWebView = (WebView) findViewById(R.id.tv_right_key);
        rootScroll = (ScrollView) findViewById(R.id.scrol_root);
        topicImage = (ImageView) findViewById(R.id.iv_image);
        answerImage = (ImageView) findViewById(R.id.iv_right_key);
        topicImage.setOnClickListener(this);
        answerImage.setOnClickListener(this);
        answerLayout = findViewById(R.id.layout_answer);
        imageLoader = ImageManager.getInstance();
        // screenWidth has to be known before showAnswers computes image heights.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        // Called only after every view, the image loader and screenWidth are set, because
        // showAnswers uses all of them.
        showAnswers();
        bindListeners();
        // The presenter's week-pass privilege load runs only for users without VIP privilege.
        if(!CommonUtils.hasVipPrivilege()){
            presenter.loadWeekPassPrivilege();
        }
    }

    private void bindListeners() {
        // Row taps do nothing. Playback starts only from the row button through the adapter
        // callbacks registered below.
        sameVideoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        explainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        explainVideoAdapter.setOnItemClickListener(new VideoListAdapter.OnItemClickListener() {



            @Override
            public void onItemClick(int position, ViewHolder holder, ErrorTopicDetailBean.DataEntity.SameVideosEntity item) {
                trackEvent("470443:当周问题清单视频页-点击开始学习按钮");
                String videoSystemCode=explainVideos.get(position).getVideoSystemCode();
                // Only a system code of "3" requests an audition token; any other code, or a blank
                // one, shows a toast.
                if(!DataUtils.isAnyBlank(videoSystemCode)&&"3".equals(videoSystemCode)){
                selectedSameVideo = explainVideoAdapter.getItem(position);
                videoId=selectedSameVideo.getVideoId();
                // The explain list asks for a token with type "topic", which startPlayer matches
                // to selectedSameVideo.
                presenter.requestAuditionToken(explainVideoAdapter.getItem(position).getVideoId(),"topic");}
                else{
                    ToastUtils.showToast(ErrorTopicDetailActivity.this,getResources().getString(R.string.the_video_not_play));
                }
            }
        });
        sameVideoAdapter.setOnItemClickListener(new VideoListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ViewHolder holder, ErrorTopicDetailBean.DataEntity.SameVideosEntity item) {
                trackEvent("470443:当周问题清单视频页-点击开始学习按钮");
                String videoSystemCode=sameVideos.get(position).getVideoSystemCode();
                if(!DataUtils.isAnyBlank(videoSystemCode)&&"3".equals(videoSystemCode)){
                    selectedKnowledgeVideo = sameVideoAdapter.getItem(position);
                    videoId=sameVideoAdapter.getItem(position).getVideoId();
                // The same-video list uses type "knowledge", matched to selectedKnowledgeVideo in
                // startPlayer.
                presenter.requestAuditionToken(sameVideoAdapter.getItem(position).getVideoId(),"knowledge");}
                else{
                    ToastUtils.showToast(ErrorTopicDetailActivity.this,getResources().getString(R.string.the_video_not_play));
                }
          }
        });
    }


    @Override
    protected BasePresenter createPresenter() {
        // Kept in a field as well as returned, because the activity calls presenter methods
        // directly.
        presenter = new AddWrongPresenter2(this, this);
        return presenter;
    }

    @Override
    public void onDeleteResult(int errorCode) {
        // Only code 1 counts as success. Listeners for "refresh_shortboard_action" receive the
        // subject id under "key", and then the screen closes.
        if (errorCode == 1) {
            showToast("删除成功");
            Intent intent = new Intent();
            intent.setAction("refresh_shortboard_action");
            intent.putExtra("key", subjectId);
            sendBroadcast(intent);
            finish();
        } else {
            showToast("删除失败");
        }
    }

    @Override
    public void onDataLoaded(Object data) {
        if (data != null) {
            // The presenter is expected to deliver an ErrorTopicDetailBean here.
            ErrorTopicDetailBean bean = (ErrorTopicDetailBean) data;
            sameVideos = bean.getData().getSameVideos();
            explainVideos = bean.getData().getExplainVideos();
            // A null or empty list hides its section, but the adapter still receives the list.
            if (sameVideos == null || sameVideos.size() <= 0) {
                knowledgeLayout.setVisibility(View.GONE);
            }
            if (explainVideos == null || explainVideos.size() <= 0) {
                explainLayout.setVisibility(View.GONE);
            }
            sameVideoAdapter.setItems(sameVideos);
            explainVideoAdapter.setItems(explainVideos);
            answerLayout.setVisibility(View.VISIBLE);
            answerImage.setVisibility(View.GONE);
            answerWebView.setVisibility(View.VISIBLE);
            // Whether the answer block shows depends on the user's answer in the intent entry,
            // while the HTML shown is the server's answer from the details.
            if (!TextUtils.isEmpty(errorTopic.getUserAnswer())) {
                answerWebView.loadDataWithBaseURL(null, "" + bean.getData().getAnswer(), "text/html", "UTF-8", null);
            } else {
                answerLayout.setVisibility(View.GONE);
            }
        } else {
            // With no data, both video sections are hidden and the answer shown by showAnswers
            // stays.
            explainLayout.setVisibility(View.GONE);
            knowledgeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shown when a token arrives off Wi-Fi. The dialog cannot be cancelled, so the user must
     * choose: the positive button only dismisses, the negative one plays.
     */
    public void showNotWifiDialog(final String result, final String type){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setMessage(R.string.connect_not_wifi);
        builder.setPositiveButton(R.string.stop_playing, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.continue_playing, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startPlayer( result, type);
            }
        });
        AlertDialog dialog=builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void showAuditionToken(String result, String type, String tryDurationTime) {
        // Stored before the null check, so a null token still replaces the previous duration.
        tryDuration=tryDurationTime;
        // A null token does nothing and shows no message.
        if(result!=null){
        if(NetworkUtils.isWifiConnected(this)) {
            startPlayer(result,type);
        }else{
            showNotWifiDialog(result, type);
        }}
    }

    /**
     * topicImage and answerImage also send their clicks here but fall to the default branch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.layout_img:
                showDeleteDialog();
               break;
            default:
                break;
        }

    }


}
