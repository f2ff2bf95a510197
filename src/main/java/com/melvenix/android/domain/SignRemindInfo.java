package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A check-in reminder: its time ("HH:mm"), whether it is on, and the days it repeats on, as
 * shown (weekMarks, e.g. "工作日") and as Calendar day numbers (weekDays, e.g. "23456").
 */
public class SignRemindInfo implements Serializable {

    private String id;
    private boolean remind;
    private String remindTime;
    private String weekMarks;
    private String weekDays;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isRemind() {
        return remind;
    }

    public void setRemind(boolean remind) {
        this.remind = remind;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public String getWeekMarks() {
        return weekMarks;
    }

    public void setWeekMarks(String weekMarks) {
        this.weekMarks = weekMarks;
    }

    public String getWeekDays() {
        return weekDays;
    }

    public void setWeekDays(String weekDays) {
        this.weekDays = weekDays;
    }
}
