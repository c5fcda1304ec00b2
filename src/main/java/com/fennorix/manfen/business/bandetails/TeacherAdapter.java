/*
 * Shows teachers as rows, each with a photo loaded from a picture id and a name. setTeachers
 * stores the list and rebinds, and the RecyclerView callbacks delegate to createItemHolder and
 * bindItem.
 */
package com.fennorix.manfen.business.bandetails;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.imagelib.ImageManager;
import com.fennorix.imagelib.UniversalImageEngine;
import com.fennorix.manfen.R;
import com.fennorix.manfen.base.BaseViewHolder;
import com.fennorix.manfen.bean.BanCourseDetailsBean;
import com.fennorix.manfen.widget.SelectableRoundedImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeacherAdapter extends RecyclerView.Adapter {
    private List<BanCourseDetailsBean.TeachersBean> teachers;

    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_teacher, parent, false);
        return new BaseViewHolder(itemView);
    }

    public void bindItem(final BaseViewHolder holder, int position) {
        BanCourseDetailsBean.TeachersBean tBean = teachers.get(position);
        SelectableRoundedImageView ivPhoto = (SelectableRoundedImageView) holder.findView(R.id.iv_photo);
        String picId = tBean.getIntroducePictureId();
        // The picture id becomes the imgId parameter of the image URL.
        Map<String, String> param = new HashMap<>(16);
        param.put("imgId", picId);
        String url = ApiRequestHelper.buildUrl("528005", param);
        // 图片加载配置
        ImageManager.getInstance().setOptions(UniversalImageEngine.verticalCourseOptions);
        ImageManager.getInstance().display(ivPhoto, url);
        TextView tvName = (TextView) holder.findView(R.id.tv_name);
        tvName.setText(tBean.getTeachName());
    }

    public void setTeachers(List<BanCourseDetailsBean.TeachersBean> teachers) {
        // A null list is ignored and the old rows stay. Otherwise the list is kept by reference
        // and all rows rebind.
        if (teachers == null) {
            return;
        }
        this.teachers = teachers;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Zero until setTeachers stores a list, so RecyclerView binds no rows before a list
        // exists.
        return teachers != null ? teachers.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder itemHolder = (BaseViewHolder) holder;
        bindItem(itemHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

}
