/* Replacement for the geetol SDK (not served): one feedback of this device. */
package com.gtdev5.geetolsdk.mylibrary.beans;

public class ServiceItemBean {
    private int id;
    private String type;
    private String title;
    private String describe;
    private int status;
    private String reply;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public int getStatus() {
        return status;
    }

    public String getReply() {
        return reply;
    }
}
