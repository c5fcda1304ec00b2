package com.fennorix.manfen.widget.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.fennorix.manfen.bean.DateScheduleBean;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Draws days in rows of seven, Sunday first: the selected day in a filled circle, a dot under each
 * day that has classes, days outside the shown range in grey. A tap on a shown day selects it and
 * is handed to onDayClick.
 */
public abstract class DayGridView extends View {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Set<String> markedDates = new HashSet<>();
    private int selectYear, selectMonth, selectDay;

    protected DayGridView(Context context) {
        super(context);
        textPaint.setTextAlign(Paint.Align.CENTER);
        circlePaint.setColor(Color.parseColor("#fc7c22"));
        Calendar today = Calendar.getInstance();
        setSelectDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
    }

    protected abstract int getRows();

    /** The date of a cell as a Calendar. */
    protected abstract Calendar getCellDate(int cell);

    /** Whether the cell's day belongs to what this view shows (and can be tapped). */
    protected abstract boolean isShownDay(int cell);

    /** A shown day was tapped; month is 0-based. */
    protected abstract void onDayClick(int year, int month, int day);

    /**
     * Marks each date (yyyyMMdd) whose count is not "0".
     */
    public void setData(List<DateScheduleBean> dates) {
        markedDates.clear();
        if (dates != null) {
            for (DateScheduleBean bean : dates) {
                if (!"0".equals(bean.getCount())) {
                    markedDates.add(bean.getDateString());
                }
            }
        }
        invalidate();
    }

    /**
     * Selects a day; month is 1-based.
     */
    public void setSelectDate(int year, int month, int day) {
        selectYear = year;
        selectMonth = month;
        selectDay = day;
    }

    /** The selected day when it is in the given month (0-based), else 0. */
    protected int getSelectDay(int year, int month) {
        return selectYear == year && selectMonth == month + 1 ? selectDay : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int rows = getRows();
        float cellWidth = getWidth() / 7f;
        float cellHeight = (float) getHeight() / rows;
        float radius = Math.min(cellWidth, cellHeight) * 0.4f;
        textPaint.setTextSize(radius * 0.8f);
        for (int cell = 0; cell < rows * 7; cell++) {
            Calendar date = getCellDate(cell);
            int year = date.get(Calendar.YEAR), month = date.get(Calendar.MONTH), day = date.get(Calendar.DAY_OF_MONTH);
            float x = (cell % 7 + 0.5f) * cellWidth;
            float y = (cell / 7 + 0.5f) * cellHeight;
            boolean selected = isShownDay(cell) && getSelectDay(year, month) == day;
            if (selected) {
                canvas.drawCircle(x, y, radius, circlePaint);
            }
            textPaint.setColor(selected ? Color.WHITE : isShownDay(cell) ? Color.parseColor("#333333") : Color.parseColor("#cccccc"));
            canvas.drawText(String.valueOf(day), x, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
            if (markedDates.contains(String.format(Locale.US, "%04d%02d%02d", year, month + 1, day))) {
                textPaint.setColor(selected ? Color.WHITE : Color.parseColor("#fc7c22"));
                canvas.drawCircle(x, y + radius * 0.7f, radius * 0.1f, textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
            int column = Math.min(6, (int) (event.getX() * 7 / getWidth()));
            int row = Math.min(getRows() - 1, (int) (event.getY() * getRows() / getHeight()));
            int cell = row * 7 + column;
            if (isShownDay(cell)) {
                Calendar date = getCellDate(cell);
                setSelectDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
                invalidate();
                onDayClick(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
            }
        }
        return true;
    }
}
