/*
 * RecyclerView adapter that lists DDJzBean items as rows with a cover image, a course title, a
 * class title and an optional start time. Covers are loaded through the shared ImageEngine from a
 * URL built from the bean's image id; a bundled placeholder is used when the id is empty. Tapping
 * a row opens BanCourseDetailsActivity for that bean's course id. setItems replaces the list as a
 * whole.
 */
package com.fennorix.manfen.business.homepage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.imagelib.ImageEngine;
import com.fennorix.imagelib.ImageManager;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.DDJzBean;
import com.fennorix.manfen.business.bandetails.BanCourseDetailsActivity;
import com.fennorix.manfen.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JzAdapter extends RecyclerView.Adapter<JzAdapter.JzViewHolder> {
    private List<DDJzBean> items;
    private LayoutInflater inflater;
    /**
     * Image loader obtained once from ImageManager's single instance.
     */
    private ImageEngine imageLoader;
    private Context context;
    public JzAdapter(Context context){
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        imageLoader = ImageManager.getInstance();
        this.context = context;
    }

    @Override
    public JzViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_jz_item, parent, false);
        return new JzViewHolder(view);
    }

    class JzViewHolder extends RecyclerView.ViewHolder{
        private ImageView coverImage;
        private TextView titleText, typeText, timeText;
        public JzViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView)itemView.findViewById(R.id.iv_jz_item_pic);
            titleText = (TextView)itemView.findViewById(R.id.tv_jz_bk_title);
            typeText = (TextView)itemView.findViewById(R.id.tv_typeTitle);
            timeText = (TextView)itemView.findViewById(R.id.tv_start_time);
        }
    }

    @Override
    public void onBindViewHolder(JzViewHolder holder, int position) {
        final DDJzBean bean = items.get(position);
        // Setting the default drawable explicitly replaces any cover that a recycled row may still
        // show.
        if(!TextUtils.isEmpty(bean.gethCourseCoverResId())) {
            Map<String, String> params = new HashMap<>();
            params.put("imgId", bean.gethCourseCoverResId());
            String url = ApiRequestHelper.buildUrl("528005", params);
            imageLoader.display(holder.coverImage, url);
        }else{
            holder.coverImage.setImageResource(R.drawable.ic_course_h_default_bg);
        }
        // The start time is epoch-millisecond text. If it is empty, the time view is removed from
        // the layout (GONE), so it takes no space.
        if(!TextUtils.isEmpty(bean.getStartTime())){
            Date date = new Date();
            date.setTime(Long.parseLong(bean.getStartTime()));
            String dateString = DateUtils.formatDate(date, "MM月dd日 HH:mm");
            holder.timeText.setText(dateString);
            holder.timeText.setVisibility(View.VISIBLE);
        }else{
            holder.timeText.setVisibility(View.GONE);
        }
        holder.titleText.setText(bean.getCourseTitle());
        holder.typeText.setText(bean.getClassTitle());
        // The listener captures the bean bound here, so each new binding installs a new listener
        // for the new bean.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BanCourseDetailsActivity.start(context, bean.getCourseId());
            }
        });
    }

    /**
     * Keeps the given list reference and rebinds all rows; a null list shows no rows.
     */
    public void setItems(List<DDJzBean> items){
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

}
