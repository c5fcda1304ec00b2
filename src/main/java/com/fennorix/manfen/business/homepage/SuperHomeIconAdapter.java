/*
 * Shows round avatar icons for a list of customised entries in a RecyclerView. Each icon comes
 * from one of three sources: a URL built from a resource id, a WeChat head-image URL, or a bundled
 * default drawable. setCustomList replaces the list and redraws every icon, but ignores empty
 * input.
 */
package com.fennorix.manfen.business.homepage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.imagelib.ImageManager;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.StudentPlanHomeBean;
import com.fennorix.manfen.widget.NewCircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperHomeIconAdapter extends RecyclerView.Adapter {
    private List<StudentPlanHomeBean.DataBean.CustomedListBean> customList;
    private LayoutInflater inflater;
    private Context context;

    public SuperHomeIconAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public IconViewHolder createIconViewHolder(ViewGroup parent, int type) {
        View view = inflater.inflate(R.layout.item_superhome_noplan_icon, parent, false);
        return new IconViewHolder(view);
    }


    public void bindIconViewHolder(IconViewHolder holder, int i) {
        StudentPlanHomeBean.DataBean.CustomedListBean iconBean = customList.get(i);

        // A non-empty resource id always wins: with resource id "" and a non-empty head URL the
        // head URL is used, but once a resource id is present the head URL is ignored.
        if (TextUtils.isEmpty(iconBean.getPpResId()) && !TextUtils.isEmpty(iconBean.getWxHeadImgUrl())) {
            ImageManager.getInstance().display(holder.avatarView, iconBean.getWxHeadImgUrl());
        } else if (!TextUtils.isEmpty(iconBean.getPpResId())) {
            // The resource id is sent as the imgId query value of the URL built for the image
            // endpoint.
            Map<String, String> map = new HashMap<>();
            map.put("imgId", iconBean.getPpResId());
            String url = ApiRequestHelper.buildUrl("528005", map);
            ImageManager.getInstance().display(holder.avatarView, url);
        } else {
            // The default icon is set when both sources are empty, replacing any image left on a
            // recycled holder.
            holder.avatarView.setImageResource(R.drawable.head_icon);
        }
    }

    public void setCustomList(List<StudentPlanHomeBean.DataBean.CustomedListBean> customList) {
        // Null or empty input keeps the previous list, so icons already shown are not cleared.
        if (customList == null || customList.size() == 0) {
            return;
        }

        this.customList = customList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return customList == null ? 0 : customList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindIconViewHolder((IconViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createIconViewHolder(parent, viewType);
    }

    public class IconViewHolder extends RecyclerView.ViewHolder {

        private NewCircleImageView avatarView;

        public IconViewHolder(View itemView) {
            super(itemView);
            // Cast straight to NewCircleImageView, so the row layout must use that view type for
            // this id.
            avatarView = (NewCircleImageView) itemView.findViewById(R.id.uh_icon);
        }
    }
}
