/* Replacement for the geetol SDK (not served): the update info that the backend sends at start. */
package com.gtdev5.geetolsdk.mylibrary.beans;

import java.util.List;

public class UpdateBean {
    private boolean issucc;
    private String msg;
    private List<Gds> gds;
    private Vip vip;
    private List<Swt> swt;
    private Contract contract;
    private String share_url;
    private String wxid;

    public boolean getIssucc() {
        return issucc;
    }

    public String getMsg() {
        return msg;
    }

    public List<Gds> getGds() {
        return gds;
    }

    public Vip getVip() {
        return vip;
    }

    public List<Swt> getSwt() {
        return swt;
    }

    public Contract getContract() {
        return contract;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getWxid() {
        return wxid;
    }
}
