package com.ixnevex.tvlive2.data;

/**
 * One entry of the programme-guide day picker.
 */
public class WeekDayBean {
    /** "MM-dd". */
    private String day;
    /** Weekday name, e.g. "星期一". */
    private String week;
    private boolean checked;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
