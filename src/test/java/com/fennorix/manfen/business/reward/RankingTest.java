package com.fennorix.manfen.business.reward;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.RewardDetailBean;
import com.fennorix.manfen.business.task.CaiBenDetailList;
import com.fennorix.manfen.business.task.RewardDetailList;
import com.fennorix.manfen.business.userme.MeScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.AppSession;
import backend.Backend;

/** The ranking board ordered by the stored rewards (529200), its 珍珠母 tab, and the detail lists with their amounts (599006). */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {

    @Before
    public void signIn() throws Exception {
        MeScreens.signIn();
    }

    @After
    public void stop() {
        Backend.stop();
    }

    /**
     * A RecyclerView binds view holders only during layout, so the list is measured and laid out
     * at a fixed 1000x3000 first; otherwise findViewHolderForAdapterPosition would find no holder.
     * The result joins the name and time texts with a space, for example "小明 130".
     */
    private static String name(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        return MeScreens.text(list.findViewHolderForAdapterPosition(position).itemView, R.id.tv_name) + " "
                + MeScreens.text(list.findViewHolderForAdapterPosition(position).itemView, R.id.tv_time);
    }

    /**
     * ListView wraps its adapter in HeaderViewListAdapter when it has headers or footers.
     * Unwrapping makes getCount and getItem see only data entries, so position 0 is the first
     * entry.
     */
    private static ListAdapter entries(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    @Test
    public void pointsRankByTheStoreAndTheDetailListsNewestFirst() throws Exception {
        // Type 0 opens the points board, and codenumber carries the 130 that the top row shows.
        Intent intent = new Intent().putExtra("key", "我的积分").putExtra("com.fennorix.nep.student.type", 0).putExtra("codenumber", "130");
        PealAndIntegralRankingList board = AppSession.open(PealAndIntegralRankingList.class, intent);
        RecyclerView list = board.findViewById(R.id.swipe_target);
        // Exactly two users are expected, ordered 130 then 90, and the rank line puts this user
        // first.
        AppSession.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("小明 130", name(list, 0));
        assertEquals("小红 90", name(list, 1));
        assertEquals("我排第1名", MeScreens.text(board.getWindow().getDecorView(), R.id.tv_ranking_row));
        AppSession.tap(board.findViewById(R.id.tv_title_right));
        // The tap records a started intent, and it is opened here as RewardDetailList.
        RewardDetailList details = AppSession.open(RewardDetailList.class, MeScreens.started());
        ListView rows = details.findViewById(R.id.lv_taskdetaillist);
        AppSession.await(() -> rows.getAdapter() != null && entries(rows).getCount() == 3);
        // There are three entries, newest first: the weekly-practice reward leads and the homework
        // entry is last.
        assertEquals("【周练】满分奖励", ((RewardDetailBean) entries(rows).getItem(0)).getIncentiveName());
        assertEquals("完成作业", ((RewardDetailBean) entries(rows).getItem(2)).getIncentiveName());
    }

    @Test
    public void theZzmTabRanksAndOpensItsDetails() throws Exception {
        // Type 3 with the three per-kind counts opens the shell board, whose first tab shows one
        // row before the zzm tab is chosen.
        Intent intent = new Intent().putExtra("key", "我的彩贝").putExtra("com.fennorix.nep.student.type", 3)
                .putExtra("caibei_nlb", "4").putExtra("caibei_zzm", "2").putExtra("caibei_fll", "1");
        PealAndIntegralRankingList board = AppSession.open(PealAndIntegralRankingList.class, intent);
        RecyclerView list = board.findViewById(R.id.swipe_target);
        AppSession.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        AppSession.tap(board.findViewById(R.id.layout_zzm));
        // After the tab switch, the same adapter holds two rows, ordered 5 then 2.
        AppSession.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("小红 5", name(list, 0));
        assertEquals("小明 2", name(list, 1));
        AppSession.tap(board.findViewById(R.id.tv_title_right));
        Intent next = MeScreens.started();
        assertEquals(CaiBenDetailList.class.getName(), next.getComponent().getClassName());
        // The detail list is asked for type 4, the zzm tab's type, not the board's type 3.
        assertEquals(4, next.getIntExtra("com.fennorix.nep.student.type", 0));
        // the details open on that tab; the 法力螺 tab lists its own
        CaiBenDetailList details = AppSession.open(CaiBenDetailList.class, next);
        ListView rows = details.findViewById(R.id.lv_taskdetaillist);
        AppSession.await(() -> rows.getAdapter() != null && entries(rows).getCount() == 1);
        // getView with a null convertView builds a fresh row, so its signed amount can be read.
        assertEquals("+2", MeScreens.text(entries(rows).getView(0, null, rows), R.id.tv_reward_num));
        assertEquals("珍珠母奖励", ((RewardDetailBean) entries(rows).getItem(0)).getIncentiveName());
        // Switching to the fll tab reloads the same ListView, and the wait ends once its first
        // entry's name has changed.
        AppSession.tap(details.findViewById(R.id.layout_fll));
        AppSession.await(() -> "法螺贝奖励".equals(((RewardDetailBean) entries(rows).getItem(0)).getIncentiveName()));
    }
}
