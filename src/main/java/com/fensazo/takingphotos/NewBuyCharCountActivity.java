/*
 * Shows a purchase screen for character-count packages: it lists the goods from
 * NewContants.mCharsData in a NewBuyCharCountAdapter, shows the remaining count, and sends the
 * chosen goods id to GetData for WeChat (WXZF) or Alipay (ToPay) payment. The field gid holds the
 * current selection. It starts as the first goods' id, is replaced whenever a row is tapped, and
 * is read by both pay buttons. The WeChat button's visibility follows the selected goods. Every
 * payment path first has to pass UtilsNew.isRecharge, and any exception becomes a failure toast.
 */
package com.fensazo.takingphotos;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gtdev5.geetolsdk.mylibrary.beans.Gds;
import com.jaeger.library.StatusBarUtil;
import com.fensazo.takingphotos.utils.UtilsNew;

import java.util.ArrayList;
import java.util.List;

public class NewBuyCharCountActivity extends AppCompatActivity {
    private RecyclerView mVipPriceRV;
    private ImageView backImage;
    private TextView remainCount;
    private List<Gds> gdsList = new ArrayList<>();
    /**
     * Goods id sent to the payment calls; it stays 0 when the goods list is null or empty, because
     * nothing below assigns it in that case.
     */
    private int gid = 0;
    private TextView wechat_payment, pay_by_alipay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_char_count_new);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.main_color), 0);
        GetData.getInstance(this).UpdateMsg();//加载数据到本地
        initView();
    }

    @Override
    protected void onDestroy() {
        // The adapter's listener is static; dropped so it does not keep the closed screen.
        NewBuyCharCountAdapter.setOnNewClick(null);
        super.onDestroy();
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        mVipPriceRV = findViewById(R.id.vipPriceRV);
        backImage = findViewById(R.id.backIcon);//返回
        remainCount = findViewById(R.id.remainCount);
        // Read once when the view is built; nothing on this screen refreshes the count after a
        // purchase.
        remainCount.setText("剩余字符数:" + NewContants.mVip.getCount());
        wechat_payment = findViewById(R.id.wechat_payment);
        pay_by_alipay = findViewById(R.id.pay_by_alipay);
        gdsList.clear();
        List<Gds> mCharsData = NewContants.mCharsData;
        // With a null or empty list, gid stays 0 and the WeChat button keeps the visibility set in
        // the layout. Otherwise the first goods is preselected, matching the adapter, which
        // highlights position 0.
        if (mCharsData != null && mCharsData.size() > 0) {
            gid = mCharsData.get(0).getGid();
            // WeChat is offered only when UtilsNew.wxID accepts the stored update bean and the
            // goods' payway string contains "1".
            if (UtilsNew.wxID(NewContants.mUpdateBean) && mCharsData.get(0).getPayway().indexOf("1") != -1) {
                wechat_payment.setVisibility(View.VISIBLE);
            } else {
                wechat_payment.setVisibility(View.GONE);
            }
        }
        NewBuyCharCountActivity activity =this;
        wechat_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // WeChat payment needs the client installed; otherwise only a toast is shown
                    // and no payment is requested.
                    if (UtilsNew.isWXAppInstalledAndSupported(activity)) {
                        //点击微信购买
                        if (UtilsNew.isRecharge("S1010001", activity)) {
                            Log.e("请求", "微信支付当前GID为" + gid);
                            GetData.getInstance(NewBuyCharCountActivity.this).WXZF(gid, activity);
                        }
                    } else {
                        Toast.makeText(NewBuyCharCountActivity.this, "请先安装微信客户端", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(NewBuyCharCountActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                }
            }
        });
        pay_by_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (UtilsNew.isRecharge("S1010001", activity)) {
                        Log.e("请求", "支付宝支付当前GID为" + gid);
                        GetData.getInstance(NewBuyCharCountActivity.this).ToPay(gid, activity);
                    }
                } catch (Exception e) {
                    Toast.makeText(NewBuyCharCountActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                }
            }
        });
        backImage.setOnClickListener(v -> {
            finish();
        });
        mVipPriceRV.setLayoutManager(new LinearLayoutManager(this));
        NewBuyCharCountAdapter  adapter = new NewBuyCharCountAdapter(R.layout.vip_buy_char_count_item, mCharsData, mVipPriceRV);
        mVipPriceRV.setAdapter(adapter);
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.vip_empty_layout, null));
        // The listener is a static field of the adapter, so registering here replaces any listener
        // set elsewhere. Tapping a row both reselects it and immediately starts the ToPay request
        // with that row's gid.
        NewBuyCharCountAdapter.setOnNewClick(new NewBuyCharCountAdapter.OnNewClick() {
            @Override
            public void OnNewClick(Gds gds) {
                try {
                    gid = gds.getGid();
                    if (UtilsNew.wxID(NewContants.mUpdateBean) && gds.getPayway().indexOf("1") != -1) {
                        wechat_payment.setVisibility(View.VISIBLE);
                    } else {
                        wechat_payment.setVisibility(View.GONE);
                    }
                    //点击支付宝购买
                    if (UtilsNew.isRecharge("S1010001", activity)) {
                        Log.e("请求", "当前GID为" + gid);
                        GetData.getInstance(NewBuyCharCountActivity.this).ToPay(gid, activity);
                    }
                } catch (Exception e) {
                    Toast.makeText(NewBuyCharCountActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
