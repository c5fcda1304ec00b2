/*
 * Lists user avatars in a RecyclerView, with one circular image per user. setUserList replaces the
 * list and refreshes it. For each user, binding picks the image source from the user's resource
 * id, the wx head image URL, or the bundled head_icon default.
 */
package com.fennorix.manfen.business.bandetails;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.imagelib.ImageManager;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.NewPlanBean;
import com.fennorix.manfen.widget.NewCircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserAvatarAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Context context;
    private List<NewPlanBean.DataBean.UserListBean> userList;

    public UserAvatarAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAvatarHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAvatar((AvatarHolder) holder, position);
    }

    public AvatarHolder createAvatarHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_superhome_noplan_icon, parent, false);
        return new AvatarHolder(itemView);
    }

    public void bindAvatar(AvatarHolder holder, int position) {
        NewPlanBean.DataBean.UserListBean userBean = userList.get(position);
        // A resource id takes priority over the wx URL. With an empty id and a set URL, the URL
        // loads. With an id set, the built URL loads whatever the wx URL is. With both empty,
        // head_icon shows.
        if (TextUtils.isEmpty(userBean.getPpResId()) && !TextUtils.isEmpty(userBean.getWxHeadImgUrl())) {
            ImageManager.getInstance().display(holder.avatarView, userBean.getWxHeadImgUrl());
        } else if (!TextUtils.isEmpty(userBean.getPpResId())) {
            Map<String, String> params = new HashMap<>();
            params.put("imgId", userBean.getPpResId());
            // The URL is built from the fixed request code and a parameter map whose only entry is
            // the resource id under imgId.
            String url = ApiRequestHelper.buildUrl("528005", params);
            ImageManager.getInstance().display(holder.avatarView, url);
        } else {
            holder.avatarView.setImageResource(R.drawable.head_icon);
        }
    }

    public void setUserList(List<NewPlanBean.DataBean.UserListBean> userList) {
        // A null or empty list leaves the current list and display unchanged, so this method
        // cannot clear the adapter.
        if (userList == null || userList.size() == 0) {
            return;
        }
        this.userList = userList;
        notifyDataSetChanged();
    }

    public class AvatarHolder extends RecyclerView.ViewHolder {
        private NewCircleImageView avatarView;

        public AvatarHolder(View itemView) {
            super(itemView);
            // The uh_icon view in item_superhome_noplan_icon must be a NewCircleImageView, or this
            // cast throws.
            avatarView = (NewCircleImageView) itemView.findViewById(R.id.uh_icon);
        }
    }

    @Override
    public int getItemCount() {
        // Stays zero until the first non-empty list is set.
        return userList == null ? 0 : userList.size();
    }
}
