/*
 * Renders a fixed number of single-choice options in a RecyclerView with no backing data list.
 * Each row's look depends only on its position, the selected index and the option type. Binding
 * picks a checked or unchecked icon from two matching position mappings. Taps send the row index
 * to a PageChangeListener while clickable is true, and the selection changes only through
 * setSelectedPosition, which rebinds every row.
 */
package com.fennorix.manfen.business.practice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennorix.manfen.R;
import com.fennorix.manfen.business.practice.PageChangeListener;

public class SingleChoiceAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    /**
     * -1 leaves every row unchecked.
     */
    private int selectedPosition = -1;
    private PageChangeListener listener;
    private boolean clickable = true;
    /**
     * Fixed at construction; this is the row count reported to the RecyclerView.
     */
    private int itemCount;
    /**
     * 0 selects the lettered icons; any other value selects the right/error icon style.
     */
    private int optionType;

    public SingleChoiceAdapter(Context context, int itemCount, int optionType) {
        inflater = LayoutInflater.from(context);
        this.itemCount = itemCount;
        this.optionType = optionType;
    }

    /**
     * For type 0, positions 0 to 6 map to the _a to _g checked icons, and any higher position
     * reuses _g. For other types, position 0 gets the right icon and every other position gets the
     * error icon; for example, position 1 shows ic_error_select.
     */
    private void setCheckedIcon(ImageView imageView, int position, int optionType) {
        if (optionType == 0) {
            if (position == 0) {
                imageView.setImageResource(R.drawable.ic_radio_checked_a);
            } else if (position == 1) {
                imageView.setImageResource(R.drawable.ic_radio_checked_b);
            } else if (position == 2) {
                imageView.setImageResource(R.drawable.ic_radio_checked_c);
            } else if (position == 3) {
                imageView.setImageResource(R.drawable.ic_radio_checked_d);
            } else if (position == 4) {
                imageView.setImageResource(R.drawable.ic_radio_checked_e);
            } else if (position == 5) {
                imageView.setImageResource(R.drawable.ic_radio_checked_f);
            } else if (position == 6) {
                imageView.setImageResource(R.drawable.ic_radio_checked_g);
            } else {
                imageView.setImageResource(R.drawable.ic_radio_checked_g);
            }
        } else {
            if (position == 0) {
                imageView.setImageResource(R.drawable.ic_right_select);
            } else {
                imageView.setImageResource(R.drawable.ic_error_select);
            }
        }
    }

    /**
     * Uses the same position mapping as setCheckedIcon but with the unchecked drawables. The two
     * must stay in step so a row changes only its checked look, for example from
     * ic_radio_unchecked_b to ic_radio_checked_b.
     */
    private void setUncheckedIcon(ImageView imageView, int position, int optionType) {
        if (optionType == 0) {
            if (position == 0) {
                imageView.setImageResource(R.drawable.ic_radio_unchecked_a);
            } else if (position == 1) {
                imageView.setImageResource(R.drawable.ic_radio_unchecked_b);
            } else if (position == 2) {
                imageView.setImageResource(R.drawable.ic_radio_unchecked_c);
            } else if (position == 3) {
                imageView.setImageResource(R.drawable.ic_radio_unchecked_d);
            } else if (position == 4) {
                imageView.setImageResource(R.drawable.ic_radio_unchecked_e);
            } else if (position == 5) {
                imageView.setImageResource(R.drawable.ic_radio_unchecked_f);
            } else if (position == 6) {
                imageView.setImageResource(R.drawable.ic_radio_unchecked_g);
            } else {
                imageView.setImageResource(R.drawable.ic_radio_unchecked_g);
            }
        } else {
            if (position == 0) {
                imageView.setImageResource(R.drawable.ic_right_normal);
            } else {
                imageView.setImageResource(R.drawable.ic_error_normal);
            }
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public SingleOptionViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_single_question, parent, false);
        return new SingleOptionViewHolder(view);
    }

    /**
     * Records the index and rebinds every row without calling the listener. For example, selecting
     * 2 shows row 2 checked and rows 0, 1 and 3 unchecked.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void bindHolder(SingleOptionViewHolder holder, final int position) {
        // Comparing against the single stored index means at most one row is drawn checked.
        if (selectedPosition == position) {
            setCheckedIcon(holder.optionImage, position, optionType);
        } else {
            setUncheckedIcon(holder.optionImage, position, optionType);
        }
        // The handler captures the position passed to this bind and sends that value to the
        // listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap changes nothing inside the adapter; the highlight moves only when
                // setSelectedPosition is called.
                if (listener != null & clickable) {
                    listener.onPageSelected(position);
                }
            }
        });
    }

    public void setListener(PageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Read when the tap happens, so a change applies to the next tap without a rebind.
     */
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates SingleOptionViewHolder instances.
        bindHolder((SingleOptionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class SingleOptionViewHolder extends RecyclerView.ViewHolder {
        ImageView optionImage;

        SingleOptionViewHolder(View itemView) {
            super(itemView);
            optionImage = (ImageView) itemView.findViewById(R.id.iv_option);
        }
    }
}
