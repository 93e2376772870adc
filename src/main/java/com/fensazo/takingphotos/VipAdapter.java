/*
 * Binds Gds products in a RecyclerView with one highlighted selection that starts on the first
 * row. convert fills the name, remark, struck-through original price and the WeChat and Alipay
 * prices, shows the WeChat row only when allowed, and repaints the background from
 * currentlySelectedItem, because holders are reused. A tap moves the highlight by repainting the
 * old and new holders directly, falling back to notifyItemChanged when the old row is off-screen,
 * and then passes the item to the static onNewClicks listener.
 */
package com.fensazo.takingphotos;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gtdev5.geetolsdk.mylibrary.beans.Gds;
import com.fensazo.takingphotos.utils.UtilsNew;

import java.util.List;

/**
 * 商品信息适配器
 */

public class VipAdapter extends BaseQuickAdapter<Gds, BaseViewHolder> {

    /**
     * Adapter position of the highlighted row; it starts at 0, so the first product is
     * preselected.
     */
    private int currentlySelectedItem = 0;
    /**
     * Used to find the holders on screen, so a tap can repaint them without rebinding.
     */
    private RecyclerView recyclerView;

    /**
     * Static listener shared by every VipAdapter instance; setting it replaces any earlier one,
     * and OpenVipActivity drops it when it is destroyed.
     */
    public static void setOnNewClick(OnNewClick onNewClick) {
        onNewClicks = onNewClick;
    }

    public static OnNewClick onNewClicks;

    public interface OnNewClick {
        void OnNewClick(Gds gds);
    }

    public VipAdapter(int layoutResId, @Nullable List<Gds> data, RecyclerView recyclerView) {
        super(layoutResId, data);
        this.recyclerView = recyclerView;
    }

    @Override
    protected void convert(final BaseViewHolder helper, Gds item) {


        TextView textView = helper.itemView.findViewById(R.id.originalPrice);
        // Strikes through the original price text.
        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线

        // Set on every bind, because a reused holder may still carry the highlight of another row.
        if (helper.getAdapterPosition() == currentlySelectedItem) {
            helper.itemView.setBackgroundResource(R.drawable.vip_item_bg01);
        } else {
            helper.itemView.setBackgroundResource(R.drawable.vip_item_bg);
        }

        helper.setText(R.id.vipName, item.getName())
                .setText(R.id.vipContext, item.getRemark())
                .setText(R.id.originalPrice, "原价:¥" + UtilsNew.replace(item.getOriginal()));

        TextView wx_price = helper.getView(R.id.wx_price);
        TextView zfb_price = helper.getView(R.id.zfb_price);
        LinearLayout wx = helper.getView(R.id.wx);


        wx_price.setText("¥" + UtilsNew.replace(item.getXwprice()));
        zfb_price.setText("¥" + UtilsNew.replace(item.getPrice()));

        // The WeChat price row is shown only when UtilsNew.wxID approves the saved update data and
        // the product's payway contains "1", for example "1,2".
        if (UtilsNew.wxID(NewContants.mUpdateBean) && item.getPayway().indexOf("1") != -1) {
            wx.setVisibility(View.VISIBLE);
        } else {
            wx.setVisibility(View.GONE);
        }

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // We are only interested in the selection if the new position is different from the old position
                if (helper.getAdapterPosition() != currentlySelectedItem) {

                    int previouslySelectedItem = currentlySelectedItem;

                    currentlySelectedItem = helper.getAdapterPosition();


                    // First, notify the previously selected item to repaint itself so that the highlight disappears.
                    BaseViewHolder previous = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(previouslySelectedItem);
                    if (previous != null) {
                        previous.itemView.setBackgroundResource(R.drawable.vip_item_bg);
                    } else {
                        // The old row is off-screen, so it is rebound later and convert paints its
                        // normal background.
                        notifyItemChanged(previouslySelectedItem);
                    }

                    // Next, notify the newly selected item to repaint itself so that the highlight appears
                    View current = recyclerView.findViewHolderForLayoutPosition(currentlySelectedItem).itemView;
                    current.setBackgroundResource(R.drawable.vip_item_bg01);

                }
                // Runs on every tap, including a tap on the row that is already selected.
                if (onNewClicks != null) {
                    onNewClicks.OnNewClick(item);
                }

            }
        });
    }


}
