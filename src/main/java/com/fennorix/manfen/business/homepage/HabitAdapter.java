/*
 * Shows a list of habit names as text rows in a RecyclerView. The framework's create and bind
 * callbacks hand off to typed helpers that inflate the row layout and set each row's text from the
 * list at that position. setHabits replaces the list and redraws every row.
 */
package com.fennorix.manfen.business.homepage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennorix.manfen.R;

import java.util.List;

public class HabitAdapter extends RecyclerView.Adapter {

    /**
     * Built once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater inflater;
    private Context context;

    private List<String> habits;

    public HabitAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public HabitViewHolder createHabitViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false applies the parent's layout params but leaves
        // attaching the row to the RecyclerView.
        View view = inflater.inflate(R.layout.home_habits_item, viewGroup, false);
        return new HabitViewHolder(view);
    }


    public void bindHabitViewHolder(HabitViewHolder holder, int position) {
        String habit = habits.get(position);
        holder.habitNameView.setText(habit);
    }

    public void setHabits(List<String> habits) {
        // A null or empty list is ignored, so the rows already shown stay on screen instead of
        // being cleared.
        if (habits == null || habits.size() == 0) {
            return;
        }
        this.habits = habits;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Before any list is set the adapter reports zero rows, so the bind step never reads a
        // null list.
        return habits == null ? 0 : habits.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHabitViewHolder((HabitViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHabitViewHolder(parent, viewType);
    }

    public class HabitViewHolder extends RecyclerView.ViewHolder {

        private TextView habitNameView;

        public HabitViewHolder(View itemView) {
            super(itemView);

            // Looked up once per holder, so rebinding a recycled row only changes its text.
            habitNameView = (TextView) itemView.findViewById(R.id.tv_habit_name);
        }
    }
}
