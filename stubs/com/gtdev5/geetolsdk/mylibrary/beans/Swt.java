/* Replacement for the geetol SDK (not served): one backend switch of the update info. */
package com.gtdev5.geetolsdk.mylibrary.beans;

public class Swt {
    private String code;
    private int val;

    public String getCode() {
        return code;
    }

    public int getVal() {
        return val;
    }
}
