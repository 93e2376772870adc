package com.fensazo.takingphotos;

import com.gtdev5.geetolsdk.mylibrary.beans.Gds;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.beans.Vip;

import java.util.ArrayList;
import java.util.List;

/**
 * What the start keeps for the other screens: the VIP goods, the character packs, the update info
 * and this device's membership.
 */
public class NewContants {
    public static final List<Gds> mVIPGoodsData = new ArrayList<>();
    public static final List<Gds> mCharsData = new ArrayList<>();
    public static UpdateBean mUpdateBean;
    public static Vip mVip;
}
