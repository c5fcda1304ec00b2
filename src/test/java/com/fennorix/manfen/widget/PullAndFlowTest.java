/*
 * Robolectric tests of two custom widgets, PullToRefreshScrollView and TagFlowLayout. Both tests
 * record listener calls as strings in the shared calls list and compare the whole list at the end.
 * layout gives a view an exact size. drag replays a touch gesture as a down, two moves and an up
 * at x 100, spread over 150 ms.
 */
package com.fennorix.manfen.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennorix.manfen.widget.flowlayout.FlowLayoutAdapter;
import com.fennorix.manfen.widget.flowlayout.TagFlowLayout;
import com.fennorix.manfen.widget.refreshscrollview.PullToRefreshBase;
import com.fennorix.manfen.widget.refreshscrollview.PullToRefreshScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullAndFlowTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance for each test method, so calls starts empty in each test.
     */
    private final List<String> calls = new ArrayList<>();

    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static void drag(View view, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullsPastTheThresholdReachTheListenerWithTheirMode() {
        final PullToRefreshScrollView refresh = new PullToRefreshScrollView(context);
        // A 300 px child inside an 800 px view leaves nothing to scroll, so the content sits at
        // both its top and bottom edges and either pull direction can start.
        refresh.getRefreshableView().addView(new TextView(context), new ViewGroup.LayoutParams(480, 300));
        refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                calls.add("mode " + refresh.getCurrentMode());
            }
        });
        layout(refresh, 480, 800);
        drag(refresh, 100, 130);   // shorter than 60dp: nothing
        // A 300 px downward drag records mode 1, and the 400 px upward drag below records mode 2;
        // each is recorded in the order it is made.
        drag(refresh, 100, 400);
        drag(refresh, 600, 200);
        assertEquals(Arrays.asList("mode 1", "mode 2"), calls);
    }

    @Test
    public void tagsWrapOntoLinesAndReportTaps() {
        TagFlowLayout flow = new TagFlowLayout(context);
        flow.setAdapter(new FlowLayoutAdapter<String>(Arrays.asList("a", "b", "c")) {
            @Override
            public View getView(com.fennorix.manfen.widget.flowlayout.FlowLayout parent, int position, String s) {
                TextView tag = new TextView(context);
                tag.setText(s);
                tag.setLayoutParams(new ViewGroup.MarginLayoutParams(60, 40));
                return tag;
            }
        });
        flow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, com.fennorix.manfen.widget.flowlayout.FlowLayout parent) {
                calls.add(position + " " + ((TextView) view).getText());
                return false;
            }
        });
        // At 130 px wide, tags "a" and "b" fit on the first line (60 + 60 = 120) and "c" wraps.
        // The unspecified height lets the layout measure two 40 px lines, 80 px.
        flow.measure(View.MeasureSpec.makeMeasureSpec(130, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, 130, flow.getMeasuredHeight());
        assertEquals(80, flow.getMeasuredHeight());
        assertEquals(60, flow.getChildAt(1).getLeft());
        // "c" starts the second line, so it sits at left 0 and top 40.
        assertTrue(flow.getChildAt(2).getTop() == 40 && flow.getChildAt(2).getLeft() == 0);
        // A click on the third child reaches the listener with position 2 and that tag's view,
        // recorded as "2 c".
        flow.getChildAt(2).performClick();
        assertEquals(Arrays.asList("2 c"), calls);
    }
}
