/* Replacement for the geetol SDK (not served): one goods of the update info. */
package com.gtdev5.geetolsdk.mylibrary.beans;

public class Gds {
    private int gid;
    private String name;
    private String price;
    private String original;
    private String xwprice;
    private String payway;
    private String remark;

    public int getGid() {
        return gid;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginal() {
        return original;
    }

    public String getXwprice() {
        return xwprice;
    }

    public String getPayway() {
        return payway;
    }

    public String getRemark() {
        return remark;
    }
}
