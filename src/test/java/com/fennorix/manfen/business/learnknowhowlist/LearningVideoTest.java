/*
 * Drives one flow end to end under Robolectric, from the notebook's recent-errors tab to a
 * knowledge point's video list, then to a video's detail and its play button. The notebook
 * fragment is hosted in a bare FragmentActivity, and each started screen is rebuilt by open from
 * the intent Robolectric recorded. The same detail intent is opened twice, before and after
 * setPaid marks user 1001 as paid, so membership is the only difference between the two halves.
 * Unpaid play leads through the no-privilege dialog to the member center, and paid play starts
 * playback of the same video id.
 */
package com.fennorix.manfen.business.learnknowhowlist;

import static com.fennorix.manfen.business.CourseScreens.await;
import static com.fennorix.manfen.business.CourseScreens.dialogWith;
import static backend.AppSession.open;
import static backend.AppSession.setPaid;
import static com.fennorix.manfen.business.CourseScreens.signIn;
import static com.fennorix.manfen.business.CourseScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.fennorix.manfen.R;
import com.fennorix.manfen.business.learningtreasure.view.LearningTreasureDetailsActivity;
import com.fennorix.manfen.business.shortplate.ShortBoardTitleFragment;
import com.fennorix.manfen.business.video.activity.PlaybackNativeActivity;
import com.fennorix.manfen.business.vipcenter.MemberCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;


/** The learning-method videos of a notebook's knowledge point, a video's detail, and play behind the member check. */
@RunWith(RobolectricTestRunner.class)
public class LearningVideoTest {

    @Test
    public void aNotebookPointsVideosOpenTheDetailWhosePlayNeedsAMember() throws Exception {
        signIn("13800000001", "123456");
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        ShortBoardTitleFragment notebook = new ShortBoardTitleFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, notebook).commitNow();
        // The tab button is clicked only after it is shown, because the recent-errors page is
        // loaded through the fragment's own views.
        await(() -> notebook.getView().findViewById(R.id.rb_recently_error_title).isShown());
        notebook.getView().findViewById(R.id.rb_recently_error_title).performClick();
        // Index 1 of the child fragments is taken as the recent-errors page that the click brought
        // in, and its list holds the knowledge points.
        ListView points = notebook.getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.listview);
        // A ListView creates views only for rows on screen, so the list waits for more than four
        // rows and scrolls to position 4 before the target row's text is searched.
        await(() -> points.getAdapter().getCount() > 4);
        points.setSelection(4);
        await(() -> withText(points, "有理数的加法") != null);
        ((View) withText(points, "有理数的加法").getParent()).findViewById(R.id.tv_learning_point).performClick();
        // The learning link only records a started intent on the host, and that intent is opened
        // here as the video list.
        LearnKnowhowListActivity videos = open(LearnKnowhowListActivity.class, shadowOf(host).getNextStartedActivity());
        ListView rows = videos.findViewById(R.id.refresh_listview);
        await(() -> withText(rows, "有理数加法易错题") != null);
        // The lecture video is looked up in the separate explain list, not in rows.
        assertNotNull(withText(videos.findViewById(R.id.refresh_listview_explain), "有理数加法精讲"));
        // A video of another knowledge point must not appear among this point's rows.
        assertNull(withText(rows, "绝对值"));
        rows.getChildAt(0).performClick();
        Intent detail = shadowOf(videos).getNextStartedActivity();
        assertEquals("LV2", detail.getStringExtra(LearningTreasureDetailsActivity.scheduleDetailsExtraKey));

        // In the first pass the user is still unpaid, so the play button must raise the
        // no-privilege dialog instead of starting playback.
        LearningTreasureDetailsActivity unpaid = open(LearningTreasureDetailsActivity.class, detail);
        await(() -> withText(unpaid.getWindow().getDecorView(), "有理数加法易错题") != null);
        unpaid.findViewById(R.id.tv_shopping_cart).performClick();
        View buy = dialogWith(unpaid.getString(R.string.home_no_privilege));
        // The button with the cancel id is the one that leads to the member center, as the next
        // assertion checks.
        buy.findViewById(R.id.btn_native_cancel).performClick();
        assertEquals(MemberCenterActivity.class.getName(), shadowOf(unpaid).getNextStartedActivity().getComponent().getClassName());

        setPaid("1001");
        LearningTreasureDetailsActivity paid = open(LearningTreasureDetailsActivity.class, detail);
        ShadowActivity screen = shadowOf(paid);
        await(() -> withText(paid.getWindow().getDecorView(), "有理数加法易错题") != null);
        paid.findViewById(R.id.tv_shopping_cart).performClick();
        // peekNextStartedActivity waits without consuming the intent; getNextStartedActivity then
        // takes it.
        await(() -> screen.peekNextStartedActivity() != null);
        Intent play = screen.getNextStartedActivity();
        assertEquals(PlaybackNativeActivity.class.getName(), play.getComponent().getClassName());
        // Playback receives the same id the detail got, this time under the plain videoId key.
        assertEquals("LV2", play.getStringExtra("videoId"));
    }
}
