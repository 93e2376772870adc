/*
 * Binds each Gds goods item to a row showing its name, remark, struck-through original price and
 * per-channel prices, and keeps a single row highlighted. currentlySelectedItem holds the
 * highlighted adapter position. It starts at 0, so the first row is selected before any tap;
 * convert paints rows from it and the click handler moves it. Row taps are reported through the
 * static onNewClicks listener, which is shared by every instance of this adapter.
 */
package com.fensazo.takingphotos;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gtdev5.geetolsdk.mylibrary.beans.Gds;
import com.fensazo.takingphotos.utils.UtilsNew;

import java.util.List;

public class NewBuyCharCountAdapter extends BaseQuickAdapter<Gds, BaseViewHolder> {
    private int currentlySelectedItem = 0;
    private RecyclerView recyclerView;
    public static OnNewClick onNewClicks;
    /**
     * recyclerView is kept so a click can reach the previously selected row's holder directly
     * instead of rebinding the whole list.
     */
    public NewBuyCharCountAdapter(int layoutResId, @Nullable List<Gds> data, RecyclerView recyclerView) {
        super(layoutResId, data);
        this.recyclerView = recyclerView;
    }
    @Override
    protected void convert(BaseViewHolder helper, Gds item) {
        if (helper.getAdapterPosition() == currentlySelectedItem) {
            // 设置点击的Item的背景色
            helper.itemView.setBackgroundResource(R.drawable.char_bg_35);
        } else {
            // 设置默认的背景色
            helper.itemView.setBackgroundResource(R.drawable.char_bg_15);
        }
        TextView textView = helper.itemView.findViewById(R.id.originalPrice);//中划线标签
        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        helper.setText(R.id.vipName, item.getName())
                .setText(R.id.vipContext, item.getRemark())
                .setText(R.id.originalPrice, "原价:¥" + UtilsNew.replace(item.getOriginal()))
                .setText(R.id.wx_price, "¥" + UtilsNew.replace(item.getPrice()));
        TextView wx_price = helper.getView(R.id.wx_price);//微信
        TextView zfb_price = helper.getView(R.id.zfb_price);//支付宝
        // Overwrites the text set on wx_price in the chain above with the labelled xwprice value;
        // the Alipay line uses price.
        wx_price.setText("微    信:¥" + UtilsNew.replace(item.getXwprice()));
        zfb_price.setText("支付宝:¥" + UtilsNew.replace(item.getPrice()));
        // Hides only the WeChat price line, using the same rule as the activities' WeChat buttons,
        // so both agree for a given item.
        if (UtilsNew.wxID(NewContants.mUpdateBean) && item.getPayway().indexOf("1") != -1) {
            wx_price.setVisibility(View.VISIBLE);
        } else {
            wx_price.setVisibility(View.GONE);
        }
        //点击事件
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-tapping the already selected row skips the repaint but still fires the
                // listener below.
                if (helper.getAdapterPosition() != currentlySelectedItem) {
                    int previousItem = currentlySelectedItem;
                    currentlySelectedItem = helper.getAdapterPosition();
                    // 更新之前所选Item的背景色
                    BaseViewHolder previousViewHolder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(previousItem);
                    if (previousViewHolder != null) {
                        previousViewHolder.itemView.setBackgroundResource(R.drawable.char_bg_15);
                    } else {
                        notifyItemChanged(previousItem);
                    }
                    BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(currentlySelectedItem);
                    holder.itemView.setBackgroundResource(R.drawable.char_bg_35);
                }
                if (onNewClicks != null) {
                    onNewClicks.OnNewClick(item);
                }
            }
        });
    }
    public static void setOnNewClick(OnNewClick onNewClick) {
        NewBuyCharCountAdapter.onNewClicks = onNewClick;
    }
    public interface OnNewClick {
        void OnNewClick(Gds gds);
    }
}
