/*
 * Shows the membership screen: a horizontal list of VIP goods from NewContants.mVIPGoodsData, the
 * member's expiry label, and WeChat and Alipay buttons that pay for the goods whose id is held in
 * gid. gid starts as the first goods' id. Row taps reported through VipAdapter's static listener
 * replace it and also start a ToPay request. initView builds the expiry label, and onGetMessage
 * rebuilds it whenever a MessageZF event arrives on EventBus; both read the VIP time from
 * DataSaveUtils. A separate button opens NewBuyCharCountActivity for members.
 */
package com.fensazo.takingphotos;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gtdev5.geetolsdk.mylibrary.beans.Gds;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.jaeger.library.StatusBarUtil;
import com.fensazo.takingphotos.bean.MessageZF;
import com.fensazo.takingphotos.utils.UtilsNew;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OpenVipActivity extends AppCompatActivity {
    private RecyclerView mVipPriceRV;
    private TextView mVipTime, buyCharBtn,wx_nowBuyBtn,zfb_nowBuyBtn;
    private ImageView backImage;
    /**
     * Goods id used by both pay buttons; it remains 0 if the VIP goods list is null or empty.
     */
    private int gid=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_open_vip);
        initView();
        // Registered after initView, so mVipTime exists before any MessageZF event can be
        // delivered to onGetMessage.
        EventBus.getDefault().register(this);
    }
   @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Drops the EventBus subscription on any returned activity result, whatever the request
        // code. After that, MessageZF posts no longer refresh the label.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        // A result may already have unregistered it. The static row listener is dropped too, so
        // neither EventBus nor VipAdapter keeps the closed screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        VipAdapter.setOnNewClick(null);
        super.onDestroy();
    }
    /**
     * Runs on the main thread for each posted MessageZF and repeats the label logic at the end of
     * initView, so a change to one must be made in both. A null time shows a toast asking the user
     * to restart the app.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageZF message) {
        if (message!=null) {
            if (DataSaveUtils.getInstance().getUpdate().getVip().getTime()!=null) {
                String time = DataSaveUtils.getInstance().getUpdate().getVip().getTime();
                // The time is either the fixed permanent marker, an empty string shown as not
                // opened, or a date parsed with the yyyy-MM-dd pattern.
                switch (time) {
                    case "永久":
                        mVipTime.setText("永久VIP");
                        break;
                    case "":
                        mVipTime.setText("未开通VIP");
                        break;
                    default:
                        String date = TimeUtils.date2String(TimeUtils.string2Date(DataSaveUtils.getInstance().getUpdate().getVip().getTime(), new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())), new SimpleDateFormat("yyyy 年 MM 月 dd 日", Locale.getDefault()));
                        SpannableStringBuilder builder = new SpannableStringBuilder(date);
                        // Colours only the digits of the yyyy 年 MM 月 dd 日 output. The year
                        // occupies 0 to 4. The month follows four digits, a space, 年 and a space,
                        // so it sits at 7 to 9. The day follows two more digits and three
                        // characters, so it sits at 12 to 14.
                        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.vip_text_color)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.vip_text_color)), 7, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.vip_text_color)), 12, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mVipTime.setText(builder);
                        break;
                }
            } else {
                Toast.makeText(OpenVipActivity.this,"会员信息获取失败，请重启APP再试",Toast.LENGTH_SHORT).show();
            }
        }
    }
    @SuppressLint("SetTextI18n")
    private void initView() {
        mVipPriceRV = findViewById(R.id.vipPriceRV);

        mVipTime = findViewById(R.id.vipTime);
        buyCharBtn = findViewById(R.id.buyCharBtn);//购买字符数
        wx_nowBuyBtn = findViewById(R.id.wx_nowBuyBtn);
        zfb_nowBuyBtn = findViewById(R.id.zfb_nowBuyBtn);
        List<Gds> mVIPGoodsData = NewContants.mVIPGoodsData;
        // With a null or empty list, the WeChat button keeps its layout visibility and gid stays
        // 0; otherwise the first goods is preselected.
        if (mVIPGoodsData!=null && mVIPGoodsData.size()>0) {
            gid = mVIPGoodsData.get(0).getGid();
            if (UtilsNew.wxID(NewContants.mUpdateBean)&&mVIPGoodsData.get(0).getPayway().indexOf("1")!=-1) {
                wx_nowBuyBtn.setVisibility(View.VISIBLE);
            }else {
                wx_nowBuyBtn.setVisibility(View.GONE);
            }
        }
        OpenVipActivity activity = this;
        buyCharBtn.setOnClickListener(v -> {
            // Character packs can only be bought by members: when mVip reports isIsout, the tap
            // shows a toast instead of opening the purchase screen.
            if (NewContants.mVip.isIsout()) {
                Toast.makeText(activity, "开通会员后可购买", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(activity, NewBuyCharCountActivity.class);
                activity.startActivity(intent);
            }
        });
        wx_nowBuyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The WeChat path checks for the installed client first. Both pay paths
                    // require UtilsNew.isRecharge to pass and turn any exception into a failure
                    // toast.
                    if (UtilsNew.isWXAppInstalledAndSupported(activity)) {
                        if (UtilsNew.isRecharge("S1010001", activity)) {
                            Log.e("请求", "微信支付当前GID为" + gid);
                            GetData.getInstance(OpenVipActivity.this).WXZF(gid, activity);
                        }
                    } else {
                        Toast.makeText(OpenVipActivity.this, "请先安装微信客户端", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(OpenVipActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                }
            }
        });
        zfb_nowBuyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (UtilsNew.isRecharge("S1010001", activity)) {
                        Log.e("请求", "支付宝支付当前GID为" + gid);
                        GetData.getInstance(OpenVipActivity.this).ToPay(gid, activity);
                    }
                } catch (Exception e) {
                    Toast.makeText(OpenVipActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                }
            }
        });
        backImage = findViewById(R.id.backIcon);//返回
        backImage.setOnClickListener(v -> {
            finish();
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);//布局管理器
        // Horizontal, so VIP goods scroll sideways, unlike the vertical character-pack list.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mVipPriceRV.setLayoutManager(layoutManager);
        VipAdapter vipAdapter = new VipAdapter(R.layout.vip_item, mVIPGoodsData, mVipPriceRV);
        mVipPriceRV.setAdapter(vipAdapter);
        vipAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.vip_empty_layout, null));
        // Replaces whatever listener VipAdapter holds, since it is static. A row tap updates gid
        // and the WeChat button, then immediately requests ToPay for that goods.
        VipAdapter.setOnNewClick(new VipAdapter.OnNewClick() {
            @Override
            public void OnNewClick(Gds gds) {
                try {
                    gid = gds.getGid();
                    if (UtilsNew.wxID(NewContants.mUpdateBean)&&gds.getPayway().indexOf("1")!=-1) {
                        wx_nowBuyBtn.setVisibility(View.VISIBLE);
                    }else {
                        wx_nowBuyBtn.setVisibility(View.GONE);
                    }
                    if (UtilsNew.isRecharge("S1010001", activity)) {
                        Log.e("请求", "当前GID为" + gid);
                        GetData.getInstance(OpenVipActivity.this).ToPay(gid, activity);
                    }
                } catch (Exception e) {
                    Toast.makeText(OpenVipActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Initial fill of the expiry label; onGetMessage rebuilds it the same way after each
        // MessageZF event.
        if (DataSaveUtils.getInstance().getUpdate().getVip().getTime()!=null) {
            String time = DataSaveUtils.getInstance().getUpdate().getVip().getTime();
            switch (time) {
                case "永久":
                    mVipTime.setText("永久VIP");
                    break;
                case "":
                    mVipTime.setText("未开通VIP");
                    break;
                default:
                    String date = TimeUtils.date2String(TimeUtils.string2Date(DataSaveUtils.getInstance().getUpdate().getVip().getTime(), new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())), new SimpleDateFormat("yyyy 年 MM 月 dd 日", Locale.getDefault()));
                    SpannableStringBuilder builder = new SpannableStringBuilder(date);
                    builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.vip_text_color)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.vip_text_color)), 7, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.vip_text_color)), 12, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mVipTime.setText(builder);
                    break;
            }
        } else {
            Toast.makeText(this,"会员信息获取失败，请重启APP再试",Toast.LENGTH_SHORT).show();
        }
    }
}
