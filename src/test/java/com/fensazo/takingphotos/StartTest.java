/*
 * Robolectric tests of the start screen's first-run flow. They cover the privacy agreement dialog,
 * the registration and goods data that follow agreeing, the fallbacks when the network or the
 * backend is missing, and the permission prompts. Backend.start runs once before the class's
 * tests. A test that needs an install that has already agreed calls Backend.startApp first, then
 * builds another MainActivity or cuts the network or the base URL. Dialogs are read through
 * ShadowDialog.getLatestDialog, so each check sees whichever dialog was shown last.
 */
package com.fensazo.takingphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.fensazo.takingphotos.ppua.BrowserActivity;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.Utils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /**
     * The Robolectric application context, from which the system services and preferences below
     * are looked up.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void noNetwork() {
        // With no active network info set, the shadowed ConnectivityManager reports no connection,
        // so any connectivity check in the app sees the device as offline.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Reads a TextView's text from the latest dialog; a dialog without a view of that id gives a
     * NullPointerException rather than a failed assertion.
     */
    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void agreeingRegistersAndSplitsTheGoods() {
        // Backend.startApp is expected to leave an install that has agreed and registered, so the
        // agreement overlay yszc_bj must be hidden.
        MainActivity main = Backend.startApp();
        assertEquals(View.GONE, main.findViewById(R.id.yszc_bj).getVisibility());
        assertTrue(SpUtils.getInstance().getBoolean("service_agreement"));
        // The default of true means a missing key would fail this check, so only a stored false
        // passes, showing that registration wrote the flag.
        assertFalse(SpUtils.getInstance().getBoolean("geetol_first_register", true));
        // The goods are expected in two lists, three VIP goods and two character packs;
        // cachedUpdateInfoCarriesOnWithoutNetworkOrBackend counts these same five.
        assertEquals(3, NewContants.mVIPGoodsData.size());
        assertEquals("VIP月卡", NewContants.mVIPGoodsData.get(0).getName());
        assertEquals("永久VIP", NewContants.mVIPGoodsData.get(2).getName());
        assertEquals(2, NewContants.mCharsData.size());
        assertEquals("1万字符", NewContants.mCharsData.get(0).getName());
        assertEquals(500, NewContants.mVip.getCount());
        // A fresh device has no VIP time, and the backend answers isout as true for an empty time,
        // so the cached flag must read true.
        assertTrue(app().getSharedPreferences("app_config", 0).getBoolean("vip_is_out", false));
        // A first back press only shows the press-again toast; the activity is not expected to
        // finish here.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusingClosesTheApp() {
        // Built directly instead of through Backend.startApp, so nothing has been agreed yet and
        // the overlay and agreement dialog must show.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.yszc_bj).getVisibility());
        TextView links = ShadowDialog.getLatestDialog().findViewById(R.id.sa_content);
        // The agreement text carries clickable spans; the first one is expected to open the
        // privacy policy in BrowserActivity with the name extra 隐私政策.
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        spans[0].onClick(links);
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("隐私政策", privacy.getStringExtra("name"));
        // Disagreeing must finish the activity without storing the agreement.
        ShadowDialog.getLatestDialog().findViewById(R.id.sa_disagree).performClick();
        assertTrue(main.isFinishing());
        assertFalse(SpUtils.getInstance().getBoolean("service_agreement"));
    }

    @Test
    public void aRecreatedStartShowsTheAgreementAgain() {
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog first = ShadowDialog.getLatestDialog();
        // recreate destroys the first instance and builds a new one, which must show its own
        // dialog while the old one is dismissed.
        start.recreate();
        assertFalse(first.isShowing());
        // The reference comparison makes sure the showing dialog is a new object and not the first
        // dialog still open.
        assertTrue(ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSecondStartGoesOnWithoutTheAgreement() {
        Backend.startApp();
        // Clearing the cached update bean and the baidu_appid_2 key lets the test see the second
        // start fetch both again.
        NewContants.mUpdateBean = null;
        AppConfig.getInstance(app()).setConfig("baidu_appid_2", "");
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The key comes back only after a request, so the test waits for it instead of asserting
        // at once.
        Backend.await(() -> !AppConfig.getInstance(app()).getConfig("baidu_appid_2").isEmpty());
        assertTrue(NewContants.mUpdateBean != null);
        assertEquals(View.GONE, again.findViewById(R.id.yszc_bj).getVisibility());
        assertFalse(again.isFinishing());
    }

    @Test
    public void noNetworkWithNothingCachedAsksForARestart() {
        noNetwork();
        MainActivity main = Backend.launch();
        Dialog restart = ShadowDialog.getLatestDialog();
        assertTrue(restart.isShowing());
        // The restart dialog has no dialog_tv_title view, which tells it apart from dialogs whose
        // layout has a title.
        assertEquals(null, restart.findViewById(R.id.dialog_tv_title));
        restart.findViewById(R.id.dialog_bt_ok).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void cachedUpdateInfoCarriesOnWithoutNetworkOrBackend() {
        // The first start, made with network, fills the cache that the offline launch below has to
        // fall back on.
        Backend.startApp();
        noNetwork();
        Backend.launch();
        // Three VIP goods plus two packs, as stored by the first start, must still be there with
        // no network.
        assertEquals(5, NewContants.mVIPGoodsData.size() + NewContants.mCharsData.size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedRegistrationAsksForARestart() {
        // Points the SDK at port 1 on the loopback address, where nothing is expected to listen,
        // so every backend request fails.
        Utils.init(app(), "http://127.0.0.1:1/");
        Backend.launch();
        // The failure arrives after a request attempt, so the test waits until the latest dialog
        // is one with an OK button.
        Backend.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bt_ok) != null);
        assertEquals(null, ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_title));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The registration flag must not have been set to false, since registration never
        // succeeded.
        assertTrue(SpUtils.getInstance().getBoolean("geetol_first_register", true));
    }

    @Test
    public void failedUpdateGoesOnWithTheCache() {
        Backend.startApp();
        Utils.init(app(), "http://127.0.0.1:1/");
        // Emptying the in-memory VIP goods means the size of three awaited below can only come
        // back from the cache after the failed update.
        NewContants.mVIPGoodsData.clear();
        Backend.launch();
        Backend.await(() -> NewContants.mVIPGoodsData.size() == 3);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void deniedPermissionsShowTheTips() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.sa_agree).performClick();
        // Tapping agree is expected to request the permissions; the request's own names are fed
        // back so that the results line up with them.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        // One result per permission asked for; the test expects two, both denied.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // When a rationale should be shown, a denial must bring up the ask-again tip, and its OK
        // button must request again with code 1.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        main.onRequestPermissionsResult(1, asked, denied);
        assertEquals("授予权限能使数据绑定手机哦，点击确定继续授权", dialogText(R.id.dialog_tv_text));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bt_ok).performClick();
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);

        // Without a rationale (denied for good), the tip must send the user to the app's details
        // page in the system settings.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        main.onRequestPermissionsResult(1, asked, denied);
        assertEquals("授予权限才能使用软件喔，请到设置中允许权限", dialogText(R.id.dialog_tv_text));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bt_ok).performClick();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());

        main.onRequestPermissionsResult(1, asked, denied);
        // The dismiss button on a third denial must close the app.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bt_dis).performClick();
        assertTrue(main.isFinishing());
    }
}
