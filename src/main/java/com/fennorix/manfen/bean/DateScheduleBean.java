package com.fennorix.manfen.bean;

import java.io.Serializable;

/**
 * One day cell of the timetable calendar: its date (month 1-based), its place in the grid, the
 * date as yyyyMMdd and the number of lessons that day.
 */
public class DateScheduleBean implements Serializable {

    private int year;
    private int month;
    private int day;
    private int position;
    private String dateString;
    private String count;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getDateString() {
        return dateString;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
