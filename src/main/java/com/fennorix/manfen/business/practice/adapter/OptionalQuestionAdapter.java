/*
 * Shows one row per OptionalItems entry in a RecyclerView, each with the item's image, a right or
 * wrong marker and its 1-based number. The selected row is kept as an index, and it is shown by
 * rewriting the image resource stored on each item. That rewrite only touches items whose image is
 * currently the normal or select drawable. Row taps send the row index to a PageChangeListener
 * while clickable is true, and setShowRight turns the markers on or off for all rows.
 */
package com.fennorix.manfen.business.practice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennorix.manfen.R;
import com.fennorix.manfen.business.practice.PageChangeListener;
import com.fennorix.manfen.business.practice.OptionalItems;

import java.util.List;

public class OptionalQuestionAdapter extends RecyclerView.Adapter {
    private List<OptionalItems> items;
    private LayoutInflater inflater;
    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;
    public boolean showRight;
    private PageChangeListener listener;
    private boolean clickable = true;

    public OptionalQuestionAdapter(Context context, List<OptionalItems> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public OptionViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_optianal_question, parent, false);
        return new OptionViewHolder(view);
    }

    /**
     * Moves the select image to the given row and resets the others to normal; items holding any
     * other drawable keep it. Passing -1 or an index past the end matches no row, so every normal
     * or select item becomes normal.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        for(int i=0;i<items.size();i++){
            int resId=items.get(i).getImageRes();
            if (i==position){
                if(resId==R.drawable.ic_optional_normal ||resId==R.drawable.ic_optional_select){
                    items.get(i).setImageRes(R.drawable.ic_optional_select);
                }
            }else{
                if(resId==R.drawable.ic_optional_normal ||resId==R.drawable.ic_optional_select){
                    items.get(i).setImageRes(R.drawable.ic_optional_normal);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void bindHolder(OptionViewHolder holder, final int position) {
        OptionalItems items1=items.get(position);
        holder.optionImage.setImageResource(items1.getImageRes());
        // An isRight value of 0 shows the wrong marker; any other value shows the right marker.
        switch (items1.isRight()){
            case 0:
                holder.rightImage.setImageResource(R.drawable.ic_optional_wrong);
                break;
            default:
                holder.rightImage.setImageResource(R.drawable.ic_optional_right);
                break;
        }
         if (showRight){
             holder.rightImage.setVisibility(View.VISIBLE);
         }else{
             holder.rightImage.setVisibility(View.GONE);
         }
        // Rows are numbered from one, so position 0 shows "1.".
        holder.positionText.setText((position+1)+".");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both conditions must hold for the listener to run; with two plain booleans, &
                // gives the same result as &&.
                if(listener != null & clickable) {
                    listener.onPageSelected(position);
                }

            }
        });
    }

    public void setListener(PageChangeListener listener) {
        this.listener = listener;
    }

    public void setShowRight(boolean showRight) {
        this.showRight = showRight;

        notifyDataSetChanged();
    }

    /**
     * Takes effect on the next tap without a rebind, because the click handler reads the field
     * when the tap happens.
     */
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }



    @Override
    public int getItemCount() {
        return items != null? items.size():0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates OptionViewHolder instances.
        bindHolder((OptionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);

    }


    class OptionViewHolder extends RecyclerView.ViewHolder {
        ImageView optionImage;
        ImageView rightImage;
        TextView positionText;

        OptionViewHolder(View itemView) {
            super(itemView);
            optionImage = (ImageView) itemView.findViewById(R.id.iv_option);
            rightImage = (ImageView) itemView.findViewById(R.id.iv_right);
            positionText= (TextView) itemView.findViewById(R.id.tv_position);
        }
    }
}
