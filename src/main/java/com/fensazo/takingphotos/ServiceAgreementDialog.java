/*
 * Shows a non-cancelable consent dialog with tappable privacy policy and user agreement titles,
 * and remembers the choice as the SpUtils boolean "service_agreement". showServiceAgreementDialog
 * shows the dialog only while that flag is false; if the flag is already true, it hides the
 * backdrop view and calls cansel() right away. Each button stores the choice, adjusts the caller's
 * backdrop view and then reports through CallBack. The shown dialog is kept in a static field, so
 * the button handlers can close it and dismiss(Context) can close it for the screen that owns it.
 */
package com.fensazo.takingphotos;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.fensazo.takingphotos.ppua.BrowserActivity;

/**
 * 服务协议和隐私政策
 */

public class ServiceAgreementDialog {
    /**
     * Static, so it holds the last dialog shown and the context it was built from until the next
     * call replaces it or dismiss drops it when that screen is destroyed.
     */
    private static AlertDialog dialog;

    /**
     * @param context 上下文
     * @param view_bg 在下层添加的view，当同意后隐藏这层view
     * @param listener 同意、不同意后的回调
     */
    public static void showServiceAgreementDialog(Context context, View view_bg, CallBack listener) {
        // A second call while the dialog is up returns here, so a second dialog with duplicate
        // button handlers is never stacked.
        if(null !=dialog&&dialog.isShowing()){
            return;
        }
        // The flag defaults to false, so on a first launch, or after a refusal, the dialog is
        // shown.
        if(!SpUtils.getInstance().getBoolean("service_agreement",false)){
            // The backdrop stays visible under the dialog until the user agrees.
            view_bg.setVisibility(View.VISIBLE);
            AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.dialog);
            View inflate = LayoutInflater.from(context).inflate(R.layout.service_agreement, null);
            TextView tv_content = inflate.findViewById(R.id.sa_content);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            String content = "亲爱的用户，感谢您使用本软件，为了您个人隐私和信息的安全，请务必认真阅读《隐私政策》《用户协议》，" +
                    "同意并接受里面的所有条款，再使用本软件，谢谢您的配合。";
            // The span ranges come from these indexes, so both titles must stay in content word
            // for word; each title is 6 chars (《, four characters, 》), which gives the +6 below.
            int privacyPolicyIndex = content.indexOf("《隐私政策》");
            int userAgreementIndex = content.indexOf("《用户协议》");
            spannableStringBuilder.append(content);
            ClickableSpan privacyPolicy = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Opens the in-app browser; BrowserActivity receives the page through the
                    // "URL" extra and its title through "name".
                    Intent intent = new Intent(context, BrowserActivity.class);
                    intent.putExtra("URL", "https://cdn.policies.example/by/byptsz/privacy_policy.html");
                    intent.putExtra("name", "隐私政策");
                    context.startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Drops the default underline; the link colour comes from the
                    // ForegroundColorSpan added below.
                    ds.setUnderlineText(false);
                }
            };
            ClickableSpan userAgreement = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(context, BrowserActivity.class);
                    intent.putExtra("URL", "https://cdn.policies.example/by/byptsz/user_agreemen.html");
                    intent.putExtra("name", "用户协议");
                    context.startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };
            spannableStringBuilder.setSpan(privacyPolicy, privacyPolicyIndex, privacyPolicyIndex + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(userAgreement, userAgreementIndex, userAgreementIndex + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The colour spans are added after this call, so the text is set again below to show
            // them.
            tv_content.setText(spannableStringBuilder);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#0562d2")),
                    privacyPolicyIndex, privacyPolicyIndex + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#0562d2")),
                    userAgreementIndex, userAgreementIndex + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod, taps never reach the ClickableSpans.
            tv_content.setMovementMethod(LinkMovementMethod.getInstance());
            // A fully transparent highlight stops a coloured flash on the tapped title.
            tv_content.setHighlightColor(Color.parseColor("#00000000"));
            tv_content.setText(spannableStringBuilder);
            builder.setView(inflate);
            // Back and outside taps are ignored, so only the two buttons can close the dialog.
            builder.setCancelable(false);
            // The static field must be set before the buttons can be tapped, because both handlers
            // dismiss through it.
            dialog = builder.show();
            inflate.findViewById(R.id.sa_disagree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A refusal stores false, so the dialog appears again on the next call, and
                    // the backdrop stays visible.
                    SpUtils.getInstance().putBoolean("service_agreement",false);
                    dialog.dismiss();
                    view_bg.setVisibility(View.VISIBLE);
                    listener.cansel();
                }
            });
            inflate.findViewById(R.id.sa_agree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Agreement is stored before the callback, so later calls take the else branch
                    // and skip the dialog.
                    SpUtils.getInstance().putBoolean("service_agreement",true);
                    view_bg.setVisibility(View.GONE);
                    dialog.dismiss();
                    listener.next();
                }
            });
        }else {
            // Consent is already stored, so no dialog is shown; the caller gets cansel() and the
            // backdrop is hidden.
            listener.cansel();
            view_bg.setVisibility(View.GONE);
        }
    }

    /**
     * Dismisses and drops the dialog if the given screen showed it; that screen calls this when
     * it is destroyed, so the dialog neither keeps it alive nor blocks the next screen's dialog.
     */
    public static void dismiss(Context context) {
        // The builder and the dialog each wrap the screen in a theme.
        Context owner = null != dialog ? dialog.getContext() : null;
        // Unwraps the dialog's context one layer at a time until it reaches the given screen or a
        // context that is not a wrapper.
        while (owner instanceof ContextWrapper && owner != context) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        if (owner == context) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * next() runs after agreeing; cansel() runs after refusing or when consent was already stored.
     */
    public interface CallBack{
        void next();
        void cansel();
    }
}
