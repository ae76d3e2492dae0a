/*
 * Mutable holder of a notification's id, message and time as strings, each null until its setter
 * runs.
 */
package com.peldabex.utils;

public class Notification_Item {
    private String id, msg, time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
