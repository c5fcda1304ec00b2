/*
 * Draws up to six lettered multiple-choice options in a GridView, whose checked state drives both
 * the icons and the selectedOptions letter set. Each bind sets the unchecked icon from the item
 * value and applies the enabled flag. It then either swaps in the checked icon for that row and
 * adds the row's letter, or removes the letter if the row is not checked. setGridView must be
 * called before any bind or clearSelection.
 */
package com.fennorix.manfen.business.practice.adapter;

import android.content.Context;
import android.widget.GridView;

import com.fennorix.android.adapter.BaseListAdapter;
import com.fennorix.android.adapter.ViewHolder;
import com.fennorix.manfen.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MultipleChoiceAdapter extends BaseListAdapter<Integer> {
    private GridView gridView;
    private Context context;
    /**
     * Holds the letters A to F for rows last bound as checked. It changes only inside bindItem, so
     * it catches up with the grid's checks only after rows are bound again.
     */
    private Set<String> selectedOptions=new HashSet<>();
    private boolean enabled=true;
    public MultipleChoiceAdapter(Context context, List<Integer> items, int resId) {
        super(context, items, resId);
        this.context=context;
    }

    @Override
    public void bindItem(int position, ViewHolder holder, Integer item) {
        // The item value picks the unchecked icon. Values outside 0 to 5 leave whatever background
        // the recycled view already had.
        switch (item){
            case 0:
                holder.findView(R.id.ctv_multiple).setBackgroundResource(R.drawable.ic_multiple_unchecked_a);
                break;
            case 1:
                holder.findView(R.id.ctv_multiple).setBackgroundResource(R.drawable.ic_multiple_unchecked_b);
                break;
            case 2:
                holder.findView(R.id.ctv_multiple).setBackgroundResource(R.drawable.ic_multiple_unchecked_c);
                break;
            case 3:
                holder.findView(R.id.ctv_multiple).setBackgroundResource(R.drawable.ic_multiple_unchecked_d);
                break;
            case 4:
                holder.findView(R.id.ctv_multiple).setBackgroundResource(R.drawable.ic_multiple_unchecked_e);
                break;
            case 5:
                holder.findView(R.id.ctv_multiple).setBackgroundResource(R.drawable.ic_multiple_unchecked_f);
                break;
        }
        if (!enabled){
            holder.findView(R.id.ctv_multiple).setEnabled(false);
        }else{
            holder.findView(R.id.ctv_multiple).setEnabled(true);
        }
        // The checked lookup uses the item value, but the icon and letter use the row position.
        // The two agree when items hold 0 to n-1 in order; for example, item 2 at position 2 draws
        // checked C and adds "C".
        if (gridView.isItemChecked(item)){
            switch (position){
                case 0:
                    holder.findView(R.id.ctv_multiple).setBackgroundResource(R.drawable.ic_multiple_checked_a);
                    selectedOptions.add("A");
                    break;
                case 1:
                    holder.findView(R.id.ctv_multiple).setBackgroundResource(R.drawable.ic_multiple_checked_b);
                    selectedOptions.add("B");
                    break;
                case 2:
                    holder.findView(R.id.ctv_multiple).setBackgroundResource(R.drawable.ic_multiple_checked_c);
                    selectedOptions.add("C");
                    break;
                case 3:
                    holder.findView(R.id.ctv_multiple).setBackgroundResource(R.drawable.ic_multiple_checked_d);
                    selectedOptions.add("D");
                    break;
                case 4:
                    holder.findView(R.id.ctv_multiple).setBackgroundResource(R.drawable.ic_multiple_checked_e);
                    selectedOptions.add("E");
                    break;
                case 5:
                    holder.findView(R.id.ctv_multiple).setBackgroundResource(R.drawable.ic_multiple_checked_f);
                    selectedOptions.add("F");
                    break;
            }
        }else{
            switch (position){
                case 0:
                    selectedOptions.remove("A");
                    break;
                case 1:
                    selectedOptions.remove("B");
                    break;
                case 2:
                    selectedOptions.remove("C");
                    break;
                case 3:
                    selectedOptions.remove("D");
                    break;
                case 4:
                    selectedOptions.remove("E");
                    break;
                case 5:
                    selectedOptions.remove("F");
                    break;
            }
        }
    }

    public void setGridView(GridView gridView) {
        this.gridView = gridView;
    }

    /**
     * Unchecks every counted row in the grid without notifying the adapter. selectedOptions drops
     * letters only when those rows are bound again.
     */
    public void clearSelection(){
        for (int i=0;i<getCount();i++){
            gridView.setItemChecked(i,false);
        }
    }
    /**
     * Clears the enabled flag and rebinds, so each option view is disabled and isEnabled reports
     * false for every row.
     */
    public void disableSelection(){
       enabled=false;
        notifyDataSetChanged();
    }


    public void enableSelection(){
        enabled=true;
        notifyDataSetChanged();

    }
    @Override
    public boolean isEnabled(int position) {
         return enabled;
    }

    @Override
    public int getCount() {
        // Caps the row count at six, one per letter icon; a null list gives zero rows, and for
        // example eight items still show six.
        return  items==null?0: (items.size()<6?items.size():6);
    }
}
