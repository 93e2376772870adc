/* Replacement for the geetol SDK (not served): the backend's plain answer; data holds its named values. */
package com.gtdev5.geetolsdk.mylibrary.beans;

import java.util.Map;

public class ResultBean {
    private boolean issucc;
    private String msg;
    private Map<String, String> data;

    public boolean isIssucc() {
        return issucc;
    }

    public String getMsg() {
        return msg;
    }

    public Map<String, String> getData() {
        return data;
    }
}
