/* Replacement for the geetol SDK (not served): the backend's answer on a newer version. */
package com.gtdev5.geetolsdk.mylibrary.beans;

public class GetNewBean {
    private boolean hasnew;
    private String version;
    private String log;
    private String downurl;

    public boolean isHasnew() {
        return hasnew;
    }

    public String getVersion() {
        return version;
    }

    public String getLog() {
        return log;
    }

    public String getDownurl() {
        return downurl;
    }
}
