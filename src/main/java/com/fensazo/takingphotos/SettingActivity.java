/*
 * Settings screen whose rows open feedback, report the update state, start a QQ chat, pick a file,
 * log in or out, and share the app, with tappable policy links at the bottom. onCreate calls
 * initView, which binds the views, shows the share row only when a backend switch is on and a
 * share URL exists, and registers this activity as the click listener for every row. onClick then
 * picks the action by view id. The login label follows the SpUtils "user_name" flag and the stored
 * phone number; onResume refreshes it and logout resets it.
 */
package com.fensazo.takingphotos;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.gtdev5.geetolsdk.mylibrary.util.GTShareUtils;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.ToastUtils;
import com.gtdev5.geetolsdk.mylibrary.util.Utils;
import com.jaeger.library.StatusBarUtil;
import com.fensazo.takingphotos.feed.FeedbackListActivity;
import com.fensazo.takingphotos.ppua.BrowserActivity;
import com.fensazo.takingphotos.utils.UtilsNew;

/**
 * 设置界面
 */

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout mFeedbackLayout;
    private RelativeLayout mUpdateAppLayout;
    private ImageView imageView;
    private ImageView mBackIcon;
    private TextView mAppVersionName;
    private RelativeLayout mQQLayout;
    private TextView QQIcon_name;
    private TextView yszc_fwxy;

    private RelativeLayout oneClickSharingLayout;
    private RelativeLayout log_in;
    private RelativeLayout login_out;
    private RelativeLayout mFileLayout;
    /**
     * Shows the login state; onResume and logout both rewrite it.
     */
    private TextView log_in_tv;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Makes the status bar translucent with an alpha of 0.
        StatusBarUtil.setTranslucent(this, 0);
        initView();

    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        mBackIcon = findViewById(R.id.backIcon);
        imageView = findViewById(R.id.imageView);
        mFeedbackLayout = findViewById(R.id.feedbackLayout);
        mUpdateAppLayout = findViewById(R.id.updateAppLayout);
        mAppVersionName = findViewById(R.id.appVersionName);
        mQQLayout = findViewById(R.id.QQLayout);
        mFileLayout = findViewById(R.id.fileLayout);
        yszc_fwxy = findViewById(R.id.yszc_fwxy);
        log_in = findViewById(R.id.log_in);
        login_out = findViewById(R.id.login_out);
        log_in_tv = findViewById(R.id.log_in_tv);
        QQIcon_name = findViewById(R.id.QQIcon_name);
        oneClickSharingLayout = findViewById(R.id.one_click_sharing_layout);
        setPrivacyPolicyServiceAgreement();
        //后台开关打开且有分享链接时才显示一键分享
        if (UtilsNew.isOpenBySwt("S1010382")){
            // Any exception while reading the saved update data hides the share row, the same as
            // an empty share URL.
            try {
                if (!TextUtils.isEmpty(DataSaveUtils.getInstance().getUpdate().getShare_url())){
                    oneClickSharingLayout.setVisibility(View.VISIBLE);
                }else {
                    oneClickSharingLayout.setVisibility(View.GONE);
                }
            }catch (Exception e){
                oneClickSharingLayout.setVisibility(View.GONE);
            }
        }else {
            oneClickSharingLayout.setVisibility(View.GONE);
        }
        mBackIcon.setOnClickListener(this);
        mFeedbackLayout.setOnClickListener(this);
        mUpdateAppLayout.setOnClickListener(this);
        mQQLayout.setOnClickListener(this);
        mFileLayout.setOnClickListener(this);
        log_in.setOnClickListener(this);
        login_out.setOnClickListener(this);
        oneClickSharingLayout.setOnClickListener(this);
        // Shows the version name with a "v" prefix, for example "v1.0.3".
        mAppVersionName.setText("v"+UtilsNew.getVersionName(this));
        // If the contact data is missing, the exception is ignored and the QQ label keeps its
        // layout text.
        try {
            QQIcon_name.setText("QQ:"+DataSaveUtils.getInstance().getUpdate().getContract().getNum());
        }catch (Exception e){

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read here rather than in onCreate, so returning from CodeLoginActivity shows the new
        // login state.
        boolean loggedIn = SpUtils.getInstance().getBoolean("user_name");
        if (loggedIn) {
            String phoneNumber = SpUtils.getInstance().getString("phone_number");
            if (!TextUtils.isEmpty(phoneNumber)) {
                try {
                    // Masks the middle digits: "13812345678" becomes "138" + "****" + "5678". A
                    // number shorter than 7 chars makes substring throw, and the catch then shows
                    // the number unmasked.
                    log_in_tv.setText(phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7));
                } catch (Exception e) {
                    e.printStackTrace();
                    log_in_tv.setText("已登录(" + phoneNumber + ")");
                }
            } else {
                log_in_tv.setText("已登录");
            }
        } else {
            log_in_tv.setText("登录");
        }
    }

    private void setPrivacyPolicyServiceAgreement() {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        // Title indexes: 《隐私政策》 fills [0,6), 与 sits at 6, and 《用户协议》 fills [7,13), which matches
        // the span ranges below.
        spannableString.append("《隐私政策》与《用户协议》");
        ClickableSpan privacyPolicy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(SettingActivity.this, BrowserActivity.class);
                intent.putExtra("URL", "https://cdn.policies.example/by/byptsz/privacy_policy.html");
                intent.putExtra("name", "隐私政策");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Removes the underline; the colour spans added after the first setText mark the
                // links instead.
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan userAgreement = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(SettingActivity.this, BrowserActivity.class);
                intent.putExtra("URL", "https://cdn.policies.example/by/byptsz/user_agreemen.html");
                intent.putExtra("name", "用户协议");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(privacyPolicy, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(userAgreement, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //SpannableStringBuilder是可编辑的，SpannableString只能读
        //使用span的方式设置点击事件
        yszc_fwxy.setText(spannableString);
        // Added after the first setText, so the final setText is what shows the colour.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#eef0ff")), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#eef0ff")), 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod lets the ClickableSpans receive taps; the transparent highlight hides
        // the tap flash.
        yszc_fwxy.setMovementMethod(LinkMovementMethod.getInstance());
        yszc_fwxy.setHighlightColor(Color.parseColor("#00000000"));
        yszc_fwxy.setText(spannableString);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIcon:
                finish();
                break;
            case R.id.feedbackLayout:
                Intent intent = new Intent(SettingActivity.this, FeedbackListActivity.class);
                startActivity(intent);
                break;
            case R.id.updateAppLayout:
                UpdateApp();
                break;
            case R.id.QQLayout:
                try {
                    // Builds a QQ chat link from the contact number in NewContants.mUpdateBean.
                    // Any exception, such as no app handling the link or missing contact data,
                    // shows the "QQ not installed" toast.
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + NewContants.mUpdateBean.getContract().getNum();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    Toast.makeText(this, "未安装QQ", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.fileLayout:
                // Opens the system picker for any openable file type, with request code 1.
                Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
                intent1.setType("*/*");
                intent1.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent1, 1);
                break;
            case R.id.log_in:
                // Opens CodeLoginActivity only when the flag is false; otherwise it only toasts
                // that the user is logged in.
                if (!SpUtils.getInstance().getBoolean("user_name")) {
                    startActivity(new Intent(this, CodeLoginActivity.class));
                } else {
                    ToastUtils.showLongToast("已登录");
                }
                break;
            case R.id.login_out:
                if (!SpUtils.getInstance().getBoolean("user_name")) {
                    Toast.makeText(this, "您还未登录", Toast.LENGTH_LONG).show();
                } else {
                    // Clears the flag and the stored login info, and resets the label here, since
                    // onResume does not run while the screen stays in front.
                    SpUtils.getInstance().putBoolean("user_name", false);
                    Toast.makeText(this, "退出登录成功", Toast.LENGTH_LONG).show();
                    Utils.setLoginInfo("", "", "");
                    log_in_tv.setText("登录");
                }
                break;
            case R.id.one_click_sharing_layout:
                // Reads the share URL again when tapped; the row is visible only if the URL was
                // non-empty when initView ran.
                String shareUrl = DataSaveUtils.getInstance().getUpdate().getShare_url();
                GTShareUtils.shareText(this, getResources().getString(R.string.app_name), shareUrl);
                break;
        }
    }

    public void UpdateApp() {
        // Makes no update check; it always reports that the app is the latest version.
        ToastUtils.showShortToast("已是最新版本");
    }


}
