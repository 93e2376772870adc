/* Replacement for the geetol SDK (not served): one page of a list from the backend. */
package com.gtdev5.geetolsdk.mylibrary.beans;

import java.util.List;

public class ListResultBean<T> {
    private boolean issucc;
    private String msg;
    private List<T> items;

    public boolean isIssucc() {
        return issucc;
    }

    public List<T> getItems() {
        return items;
    }
}
