package com.fennorix.manfen.business.bandetails;

import static com.fennorix.manfen.business.CourseScreens.await;
import static com.fennorix.manfen.business.CourseScreens.click;
import static com.fennorix.manfen.business.CourseScreens.dialogWith;
import static backend.AppSession.open;
import static com.fennorix.manfen.business.CourseScreens.pull;
import static com.fennorix.manfen.business.CourseScreens.signIn;
import static com.fennorix.manfen.business.CourseScreens.texts;
import static com.fennorix.manfen.business.CourseScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.fennorix.manfen.R;
import com.fennorix.manfen.business.lecture.DDJzCourseListActivity;
import com.fennorix.manfen.business.vipcenter.MemberCenterActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Jobs 25, 27, 28: the course lists of a grade, enrolment from the subject tabs, paging. */
@RunWith(RobolectricTestRunner.class)
public class CourseListsTest {

    @Before
    public void signedIn() throws Exception {
        signIn("13800000001", "123456");
    }

    @Test
    public void enrolFromTheSubjectList() {
        SynCourseListActivity activity = open(SynCourseListActivity.class, new Intent());
        View math = page(activity, MathCourseFragment.class);
        await(() -> withText(math, "初一数学周末培优班") != null);
        assertTrue(texts(activity.getWindow().getDecorView()).containsAll(Arrays.asList("数学", "英语", "语文", "物理", "化学")));
        click(math, "报名学习");
        assertNotNull(dialogWith("报名成功！"));
        assertNotNull(Backend.store().find("signups", "courseId", "C104"));
    }

    @Test
    public void signUpResultCodes() {
        SynCourseListActivity activity = open(SynCourseListActivity.class, new Intent());
        ((ViewPager) activity.findViewById(R.id.rv_tab)).setCurrentItem(1, false);
        View english = page(activity, EnglishCourseFragment.class);
        click(english, "报名学习");
        View failed = dialogWith("报名失败");
        assertNotNull(failed);
        failed.findViewById(R.id.btn_native_cancel).performClick();
        assertEquals(MemberCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ((ViewPager) activity.findViewById(R.id.rv_tab)).setCurrentItem(2, false);
        View chinese = page(activity, ChinaCourseFragment.class);
        click(chinese, "报名学习");
        await(() -> "报名人数已满".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("报名人数已满", ShadowToast.getTextOfLatestToast());
        assertEquals(2, Backend.store().table("signups").size());
    }

    @Test
    public void boutiqueListPagesAndOpensACourse() {
        BoutiqueCourseListActivity activity = open(BoutiqueCourseListActivity.class, new Intent());
        RecyclerView list = activity.findViewById(R.id.rv_tab);
        await(() -> list.getAdapter().getItemCount() == 10);
        pull(activity.findViewById(R.id.prsv), true);
        // page 2: the seed's 12 boutique courses and the home area's H301
        await(() -> list.getAdapter().getItemCount() == 13);
        pull(activity.findViewById(R.id.prsv), true);
        assertEquals(activity.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
        assertEquals(13, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        assertEquals("C200", shadowOf(activity).getNextStartedActivity().getStringExtra("courseId"));
    }

    @Test
    public void lectureListOpensALecture() {
        DDJzCourseListActivity activity = open(DDJzCourseListActivity.class, new Intent());
        ListView list = activity.findViewById(R.id.lv_taskdetaillist);
        await(() -> withText(list, "向日葵讲座：考前心态") != null);
        list.performItemClick(null, 2, 0);
        assertEquals("C301", shadowOf(activity).getNextStartedActivity().getStringExtra("courseId"));
    }

    private static View page(SynCourseListActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }
}
