/*
 * Checks the settings, code-login and browser screens under Robolectric against the local backend.
 * Most tests first run Backend.startApp so the update info and config the screens read are in
 * place, then build a screen, tap rows and inspect started intents, toasts and texts. Login state
 * lives in the SpUtils keys user_name and phone_number, and a freshly built SettingActivity shows
 * it.
 */
package com.fensazo.takingphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fensazo.takingphotos.ppua.BrowserActivity;
import com.google.gson.Gson;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the intent the click started, or null; each call takes that intent off the shadow's
     * queue, so it is not seen again.
     */
    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void settingsRowsDoTheirJobs() {
        MainActivity main = Backend.startApp();
        // Opened with the intent that the main screen's userCenter row started, as a user would
        // reach it.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, tap(main, R.id.userCenter)).setup().get();
        assertEquals("v1.0.0", text(settings, R.id.appVersionName));
        assertEquals("QQ:800123456", text(settings, R.id.QQIcon_name));
        assertEquals("登录", text(settings, R.id.log_in_tv));
        Intent share = tap(settings, R.id.one_click_sharing_layout);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, whose text is the share URL.
        assertEquals("http://127.0.0.1/share/takingphotos",
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800123456", tap(settings, R.id.QQLayout).getDataString());
        assertEquals(Intent.ACTION_GET_CONTENT, tap(settings, R.id.fileLayout).getAction());
        settings.findViewById(R.id.updateAppLayout).performClick();
        // With no newer version, the update row only shows a toast and starts nothing.
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        TextView links = settings.findViewById(R.id.yszc_fwxy);
        ((Spanned) links.getText()).getSpans(7, 13, ClickableSpan.class)[0].onClick(links);
        Intent agreement = shadowOf(settings).getNextStartedActivity();
        assertEquals("用户协议", agreement.getStringExtra("name"));
        // While logged out, the login row starts CodeLoginActivity.
        assertEquals(CodeLoginActivity.class.getName(), tap(settings, R.id.log_in).getComponent().getClassName());
        settings.findViewById(R.id.backIcon).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void codeLoginShowsTheMaskedNumberUntilLogout() {
        Backend.startApp();
        CodeLoginActivity login = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone_et)).setText("13812345678");
        // The code the backend issues is read from what gets printed to System.out during the
        // request; the console is restored in finally even if the wait times out.
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            login.findViewById(R.id.get_code_bt).performClick();
            Backend.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setOut(console);
        }
        // Pulls the four digits printed after the phone number.
        Matcher code = Pattern.compile("13812345678: (\\d{4})").matcher(printed.toString());
        assertTrue(code.find());
        ((EditText) login.findViewById(R.id.code_et)).setText(code.group(1));
        login.findViewById(R.id.login_bt).performClick();
        // A successful login finishes the login screen.
        Backend.await(login::isFinishing);

        SettingActivity settings = settings();
        // Masked: the first three and last four digits stay, and the middle four become asterisks.
        assertEquals("138****5678", text(settings, R.id.log_in_tv));
        settings.findViewById(R.id.login_out).performClick();
        assertEquals("登录", text(settings, R.id.log_in_tv));
        // Logout sets user_name back to false, and the open screen's label changes at once.
        assertFalse(SpUtils.getInstance().getBoolean("user_name"));
    }

    @Test
    public void aWrongCodeOrAShortNumber() {
        Backend.startApp();
        CodeLoginActivity login = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone_et)).setText("13812345678");
        ((EditText) login.findViewById(R.id.code_et)).setText("0");
        login.findViewById(R.id.login_bt).performClick();
        Backend.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        // With user_name set, a five-digit number is shown whole as 已登录(12345) rather than masked.
        SpUtils.getInstance().putBoolean("user_name", true);
        SpUtils.getInstance().putString("phone_number", "12345");
        assertEquals("已登录(12345)", text(settings(), R.id.log_in_tv));
    }

    @Test
    public void theShareRowNeedsItsSwitchAndAUrl() {
        // Without startApp, the test writes the update info itself: the share row stays hidden
        // with switch S1010382 at 0 and a share_url, and also with the switch at 1 and no
        // share_url.
        Gson gson = new Gson();
        DataSaveUtils.getInstance().saveUpdate(gson.fromJson(
                "{swt:[{code:'S1010382',val:0}],share_url:'http://127.0.0.1/s'}", UpdateBean.class));
        assertEquals(View.GONE, settings().findViewById(R.id.one_click_sharing_layout).getVisibility());
        DataSaveUtils.getInstance().saveUpdate(gson.fromJson("{swt:[{code:'S1010382',val:1}]}", UpdateBean.class));
        assertEquals(View.GONE, settings().findViewById(R.id.one_click_sharing_layout).getVisibility());
    }

    @Test
    public void browserShowsTheUrlUnderItsTitle() {
        Intent intent = new Intent().putExtra("URL", "http://127.0.0.1/privacy.html").putExtra("name", "隐私政策");
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        assertEquals("隐私政策", text(browser, R.id.title_tv));
        assertEquals("http://127.0.0.1/privacy.html", shadowOf((WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl());
        // Nothing was navigated inside the WebView, so there is no page to go back to and the back
        // icon closes the screen.
        browser.findViewById(R.id.backIcon).performClick();
        assertTrue(browser.isFinishing());
    }
}
