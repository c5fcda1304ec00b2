/*
 * Shows home-page advertisement cards in a RecyclerView. The owner fills the adapter through
 * setAdvertisements, which swaps the list and redraws. onCreateViewHolder and onBindViewHolder
 * hand off to createAdvertisementHolder and bindAdvertisement. Those size each card by how many
 * advertisements there are and load its picture through the shared ImageManager. Taps on a card's
 * image go to the listener set by setOnItemClickListener, if one is set.
 */
package com.fennorix.manfen.business.homepage;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.imagelib.ImageManager;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.HomeAdvertismentBean;
import com.fennorix.manfen.utils.ScreenUtils;
import com.fennorix.manfen.widget.SelectableRoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvertisementAdapter extends RecyclerView.Adapter{

    private LayoutInflater inflater;
    private ImageManager imageLoader;
    /**
     * Starts as an empty list. setAdvertisements replaces the reference, so it may become null,
     * which getItemCount reports as zero items.
     */
    private List<HomeAdvertismentBean.DataEntity.AdvertisementListEntity> advertisements;
    /**
     * May stay null, in which case image taps are ignored.
     */
    private AdvertisementClickListener listener;
    private Context context;

    AdvertisementAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.advertisements = new ArrayList<>();
        this.context = context;
        this.imageLoader = ImageManager.getInstance();
    }

    /**
     * Inflates with attachToRoot false so the RecyclerView attaches the view itself. The holder
     * looks up the image and the CardView root once here instead of on every bind.
     */
    public AdvertisementViewHolder createAdvertisementHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.student_recycle_item_home_advertisment, parent, false);
        return new AdvertisementViewHolder(view);
    }

    /**
     * Returns the adapter's own list rather than a copy, so edits to it show only after the
     * adapter is notified.
     */
    public List<HomeAdvertismentBean.DataEntity.AdvertisementListEntity> getAdvertisements() {
        return advertisements;
    }

    public void setOnItemClickListener(AdvertisementClickListener listener) {
        this.listener = listener;
    }

    /**
     * Both branches set width, margins and corner radii because holders are recycled and would
     * otherwise keep the layout of the card they showed before.
     */
    public void bindAdvertisement(AdvertisementViewHolder holder, int position) {
        final HomeAdvertismentBean.DataEntity.AdvertisementListEntity advertisement = advertisements.get(position);
        if (advertisements.size() == 1) {
            // a single advertisement fills the whole width with the wide picture
            Map<String, String> map = new HashMap<>(1);
            // The picture URL is built from the image id passed as the imgId parameter. A lone
            // card uses the wide picture id; several cards use the narrow one.
            map.put("imgId", advertisement.getWidthPicId());
            imageLoader.display(holder.image, ApiRequestHelper.buildUrl("528005", map));

           RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
           // Full width with no side margins, so a single card spans the whole list.
           params.width = RecyclerView.LayoutParams.MATCH_PARENT;
            params.leftMargin=0;
            params.rightMargin=0;
            holder.root.setLayoutParams(params);
            holder.root.setRadius(1);
            holder.image.setCornerRadii(0,0,0,0);
        }else{
            // several advertisements are each half the screen wide with the narrow picture
            holder.root.setRadius(ScreenUtils.convertSize(context,context.getResources().getDimension(R.dimen.DIMEN_3PX)));
            holder.image.setCornerRadii(context.getResources().getDimension(R.dimen.DIMEN_3PX)
                    ,context.getResources().getDimension(R.dimen.DIMEN_3PX)
                    ,context.getResources().getDimension(R.dimen.DIMEN_3PX)
                    ,context.getResources().getDimension(R.dimen.DIMEN_3PX));
            Map<String, String> map = new HashMap<>(1);
            map.put("imgId", advertisements.get(position).getNarrowPicId());
            imageLoader.display(holder.image, ApiRequestHelper.buildUrl("528005", map));

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            // Each card takes half the screen width. For example, on a 1080-pixel-wide screen
            // every card is 540 pixels wide.
            params.width =ScreenUtils.getScreenWidth(context)/2;
            // The first card gets the 15px dimension on its outer left and the last card gets it
            // on its outer right. Inner edges get 5px, so neighbours sit 5 + 5 apart. With exactly
            // two cards, position 1 is the last and takes the right-edge margins.
            if(position == 0){
                params.leftMargin=(int) context.getResources().getDimension(R.dimen.DIMEN_15PX);
                params.rightMargin=(int) context.getResources().getDimension(R.dimen.DIMEN_5PX);
            }else if(position == advertisements.size()-1){
                params.leftMargin=(int) context.getResources().getDimension(R.dimen.DIMEN_5PX);
                params.rightMargin=(int) context.getResources().getDimension(R.dimen.DIMEN_15PX);
            }else{
                params.leftMargin=(int) context.getResources().getDimension(R.dimen.DIMEN_5PX);
                params.rightMargin=(int) context.getResources().getDimension(R.dimen.DIMEN_5PX);
            }
            holder.root.setLayoutParams(params);
        }
        // Re-set on every bind and capturing this position's advertisement, so a tap reports the
        // item shown at bind time.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdvertisementClick(advertisement);
                }
            }
        });
    }

    /**
     * Stores the caller's list without copying and redraws every row.
     */
    public void setAdvertisements(List<HomeAdvertismentBean.DataEntity.AdvertisementListEntity> advertisements) {
        this.advertisements = advertisements;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return advertisements != null ? advertisements.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAdvertisement((AdvertisementViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAdvertisementHolder(parent,viewType);
    }

    public interface AdvertisementClickListener {
        void onAdvertisementClick(HomeAdvertismentBean.DataEntity.AdvertisementListEntity item);
    }

    class AdvertisementViewHolder extends RecyclerView.ViewHolder {
        private SelectableRoundedImageView image;
        private CardView root;


        AdvertisementViewHolder(View view) {
            super(view);
            image = (SelectableRoundedImageView) view.findViewById(R.id.iv_advertisment);
            root= (CardView) view.findViewById(R.id.home_advertisement_item_root);
        }
    }
}
