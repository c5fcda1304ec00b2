/*
 * Outer RecyclerView adapter whose rows are DDJpBean sections. Each section shows a title and an
 * inner RecyclerView that lists the section's courses through a CourseBoutiqueAdapter. The outer
 * adapter registers itself as each inner adapter's click listener, so tapping a course opens
 * BanCourseDetailsActivity for that course id.
 */
package com.fennorix.manfen.business.homepage;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennorix.manfen.R;
import com.fennorix.manfen.base.BaseViewHolder;
import com.fennorix.manfen.bean.CourseItemBean;
import com.fennorix.manfen.bean.DDJpBean;
import com.fennorix.manfen.business.bandetails.BanCourseDetailsActivity;
import com.fennorix.manfen.business.bandetails.CourseBoutiqueAdapter;
import com.fennorix.manfen.business.bandetails.CourseItemClickListener;

import java.util.List;

public class SeniorCourseAdapter extends RecyclerView.Adapter<BaseViewHolder> implements CourseItemClickListener {

    private List<DDJpBean> items;
    private Context context;

    /**
     * items stays null until setItems is called; getItemCount reports 0 in the meantime, so
     * onBindViewHolder is not reached.
     */
    public SeniorCourseAdapter(Context context){
        this.context = context;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dorect_senior, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        DDJpBean bean = items.get(position);
        String title = bean.getSubContentTitle();
        TextView text = (TextView)holder.findView(R.id.tv_topTitle);
        text.setText(title);
        List<CourseItemBean.CourseListBean> courseListBeen = bean.getCourses();
        RecyclerView recyclerView = (RecyclerView)holder.findView(R.id.rv_tab);
        // The inner list cannot scroll vertically on its own, which leaves vertical scrolling to
        // the enclosing list.
        recyclerView.setLayoutManager(new LinearLayoutManager(context){

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // A new inner adapter and layout manager are created on every bind, so no inner state
        // carries over when a row is recycled.
        CourseBoutiqueAdapter adapter;
        // The last section gets an inner adapter built with false, and every other section gets
        // one built with true. For example, with 3 sections, position 2 gets false and positions 0
        // and 1 get true.
        if(position == items.size() - 1) {
            adapter = new CourseBoutiqueAdapter(false);
        }else{
            adapter = new CourseBoutiqueAdapter(true);
        }
        recyclerView.setAdapter(adapter);
        adapter.setCourseList(courseListBeen);
        adapter.setClickListener(this);
    }

    public void setItems(List<DDJpBean> items){
        this.items = items;
        notifyDataSetChanged();
    }



    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onItemClick(int index, CourseItemBean.CourseListBean item) {
        BanCourseDetailsActivity.start(context, item.getCourseId());
    }

    /**
     * Taps are handled only through onItemClick; this hook does nothing.
     */
    @Override
    public void onItemTap(int index, CourseItemBean.CourseListBean item) {

    }
}
