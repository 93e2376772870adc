/*
 * Binds each feedback item to the feed_list_item layout by showing its type and title and
 * colouring the type label according to the type.
 */
package com.fensazo.takingphotos.feed;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gtdev5.geetolsdk.mylibrary.beans.ServiceItemBean;
import com.fensazo.takingphotos.R;

import java.util.List;

public class FeedbackListAdapter extends BaseQuickAdapter<ServiceItemBean, BaseViewHolder> {

    public FeedbackListAdapter(@Nullable List<ServiceItemBean> data) {
        super(R.layout.feed_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceItemBean item) {
        helper.setText(R.id.tv_feed_type, item.getType());
        helper.setText(R.id.tv_title, item.getTitle());
        // Routes clicks on R.id.ll to the activity's OnItemChildClickListener, which opens that
        // item's detail screen.
        helper.addOnClickListener(R.id.ll);
        // A switch on a String needs a non-null type, and a type outside the five cases gets no
        // setBackgroundRes call. 内容建议 and 其他 share one drawable, and 网络问题 and 功能建议 share another.
        switch (item.getType()){
            case "程序BUG":
                helper.setBackgroundRes(R.id.tv_feed_type, R.drawable.bg_dialog_bt_hon);
                break;
            case "内容建议":
                helper.setBackgroundRes(R.id.tv_feed_type, R.drawable.bg_dialog_bt_lv);
                break;
            case "网络问题":
                helper.setBackgroundRes(R.id.tv_feed_type, R.drawable.bg_dialog_bt_lan);
                break;
            case "其他":
                helper.setBackgroundRes(R.id.tv_feed_type, R.drawable.bg_dialog_bt_lv);
                break;
            case "功能建议":
                helper.setBackgroundRes(R.id.tv_feed_type, R.drawable.bg_dialog_bt_lan);
                break;
        }
    }
}
