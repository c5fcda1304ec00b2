/*
 * Shows one course handed over in the intent and, through the presenter, loads its related courses
 * into a list and fetches video access on request. The play button and a tapped related item both
 * go through requestVideo, which records the class and video ids before asking. The answer comes
 * back in showLoadError as a token, and those recorded ids decide between the live and the
 * playback screen. The presenter is created in createPresenter and must exist before initViews,
 * which calls it at once.
 */
package com.fennorix.manfen.business.pastcourse;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.base.mvpbase.MVPBaseActivity;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.imagelib.ImageManager;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.DirectBean;
import com.fennorix.manfen.bean.DirectDetailBean;
import com.fennorix.manfen.business.shortplate.ItemSelectListener;
import com.fennorix.manfen.business.video.activity.LiveNativeActivity;
import com.fennorix.manfen.business.video.activity.PlaybackNativeActivity;
import com.fennorix.manfen.utils.CourseTypeUtils;
import com.fennorix.manfen.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Detail of one replay course (extras bean, key, demand, videoId): its header, the related courses
 * (521604) and the video access for the replay or a related course (521609 with a video id, else
 * 521600 for a live one).
 */
public class DirectSeedingDitailActivity extends MVPBaseActivity implements ContentView<DirectDetailBean>, ItemSelectListener<DirectDetailBean.DataEntity.RelationTbCourseEntity.ListEntity> {

    private DirectDetailPresenter presenter;
    private DirectBean.DataEntity.ListEntity course;
    /**
     * Stays null when the intent has no bean, in which case both requests are sent with a null
     * course id.
     */
    private String courseId;
    private String type;
    private String videoId;
    /** Video and class asked for in the last loadVideoAccess; no video id means a live class. */
    private String playVideoId;
    /**
     * Set together with playVideoId; holds courseId for the play button or a related item's class
     * id.
     */
    private String playClassId;
    private RelatedCourseAdapter relatedAdapter;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_direct_seeding_detail);
    }

    @Override
    public BasePresenter createPresenter() {
        presenter = new DirectDetailPresenter(this);
        return presenter;
    }

    @Override
    public void initViews() {
        course = (DirectBean.DataEntity.ListEntity) getIntent().getSerializableExtra("bean");
        type = getIntent().getStringExtra("key");
        videoId = getIntent().getStringExtra("videoId");
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.direct_seeding_detail);
        findViewById(R.id.iv_back).setOnClickListener(this);
        View playButton = findViewById(R.id.bt_play);
        playButton.setOnClickListener(this);
        // Shown only when the demand extra is exactly "demand" and a video id came in; a missing
        // extra just gives false because equals is called on the literal, and demand with an empty
        // videoId still hides the button.
        playButton.setVisibility("demand".equals(getIntent().getStringExtra("demand")) && !TextUtils.isEmpty(videoId) ? View.VISIBLE : View.GONE);
        if (course != null) {
            courseId = course.getCourseId();
            ((TextView) findViewById(R.id.tv_course_title)).setText(course.getCourseTitle());
            ((TextView) findViewById(R.id.tv_grade)).setText(CourseTypeUtils.gradeNameById(course.getGradeId()));
            ((TextView) findViewById(R.id.tv_subject)).setText(CourseTypeUtils.subjectNameById(course.getSubjectId()));
            // The start time is read as epoch milliseconds, since Date(long) takes milliseconds; a
            // non-numeric value makes Long.parseLong throw NumberFormatException.
            if (!TextUtils.isEmpty(course.getClassStartTime())) {
                ((TextView) findViewById(R.id.tv_play_time)).setText(DateUtils.formatDateWithPattern(
                        new Date(Long.parseLong(course.getClassStartTime())), "yyyy年MM月dd日"));
            }
            // A one-entry parameter map carries the image id into the URL that the image loader
            // fetches for the header.
            Map<String, String> param = new HashMap<>(1);
            param.put("imgId", course.getAdvertiseResId());
            ImageManager.getInstance().display((ImageView) findViewById(R.id.iv_image), ApiRequestHelper.buildUrl("528005", param));
        }
        // The list starts empty and is filled by showContent once the detail answer arrives.
        relatedAdapter = new RelatedCourseAdapter(this, new ArrayList<DirectDetailBean.DataEntity.RelationTbCourseEntity.ListEntity>(), R.layout.item_related_course);
        relatedAdapter.setItemClickListener(this);
        ((ListView) findViewById(R.id.lv_related)).setAdapter(relatedAdapter);

        presenter.loadCourseDetail(courseId, type, "1");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_play:
                requestVideo(courseId, videoId);
                break;
            default:
                break;
        }
    }

    /** A related course: ended ones play back their video, a running one opens its live class. */
    @Override
    public void onSelected(DirectDetailBean.DataEntity.RelationTbCourseEntity.ListEntity item) {
        // The item's own class and video ids are sent, while the course id stays that of this
        // page.
        requestVideo(item.getClassId(), item.getVideoId());
    }

    /**
     * Records the ids before the request so showLoadError can pick the screen; a second tap before
     * the answer overwrites them, so whichever token arrives is matched with the ids of the latest
     * request.
     */
    private void requestVideo(String classId, String video) {
        playClassId = classId;
        playVideoId = video;
        // A null video id is sent as an empty string, while playVideoId keeps the null;
        // TextUtils.isEmpty treats both as a live class.
        presenter.loadVideoAccess(classId, courseId, video == null ? "" : video, type);
    }

    @Override
    public void showContent(DirectDetailBean data) {
        // A missing data or relation block leaves the list as it was.
        if (data.getData() != null && data.getData().getRelationTbCourse() != null) {
            relatedAdapter.setItems(data.getData().getRelationTbCourse().getList());
        }
    }

    /** DirectDetailPresenter.setPageCount hands the video access token here. */
    @Override
    public void showLoadError(String token) {
        // A null or empty token counts as a failed request and shows the same toast as
        // showMessage.
        if (TextUtils.isEmpty(token)) {
            showToast(getString(R.string.failed_on_demand));
            return;
        }
        // E.g. a related item with video id "" or null opens LiveNativeActivity with only the
        // token and class id; any non-empty id opens PlaybackNativeActivity and adds the videoId
        // extra.
        boolean live = TextUtils.isEmpty(playVideoId);
        Intent intent = new Intent(this, live ? LiveNativeActivity.class : PlaybackNativeActivity.class);
        intent.putExtra("token", token);
        intent.putExtra("classId", playClassId);
        if (!live) {
            intent.putExtra("videoId", playVideoId);
        }
        // The title extra is added only when the page got a course bean.
        if (course != null) {
            intent.putExtra("error_title_des", course.getCourseTitle());
        }
        startActivity(intent);
    }

    /** The video access failed with this result code. */
    @Override
    public void showMessage(String code) {
        // The result code is not used; every failure shows the same text.
        showToast(getString(R.string.failed_on_demand));
    }

    /** The presenter's error text is shown as it is, not as a video-access failure. */
    @Override
    public void showToastMessage(String message) {
        showToast(message);
    }
}
