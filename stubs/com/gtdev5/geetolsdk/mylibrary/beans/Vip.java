/* Replacement for the geetol SDK (not served): this device's membership in the update info. */
package com.gtdev5.geetolsdk.mylibrary.beans;

public class Vip {
    private String time;
    private boolean isout;
    private int count;

    public String getTime() {
        return time;
    }

    public boolean isIsout() {
        return isout;
    }

    public int getCount() {
        return count;
    }
}
