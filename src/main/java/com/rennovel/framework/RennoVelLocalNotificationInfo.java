/*
 * Plain holder for a local notification's text fields: date and time parts, title and message,
 * plus extras, type and action type. Every field starts null and is set one at a time; only the
 * first eight fields have getters.
 */
package com.rennovel.framework;

/**
 * A local notification as the game hands it to requestAddLocalNotification; the channel plugin
 * reads it.
 */
public class RennoVelLocalNotificationInfo {
    /**
     * Kept as text; PluginImpl joins year-month-day and hour:minute:second as given, so neither
     * class pads a value or checks its range.
     */
    private String year;
    private String month;
    private String day;
    private String hour;
    private String minute;
    private String second;
    /**
     * PluginImpl.AddLocalNotification passes these to MSDK as the notification's title and
     * message.
     */
    private String title;
    private String message;
    private String extrasParams;
    private String type;
    private String actionType;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }
}
