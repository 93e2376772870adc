/*
 * Robolectric tests of the feedback screens against the backend: the list (FeedbackListActivity),
 * the add screen (SuAddActivity) and the detail screen (SuDetailsActivity). Each feedback is added
 * through the add screen, and its result is handed back to the list by hand, since Robolectric
 * does not connect activities that were built on their own. The list's tabs filter all_data by
 * status into the adapter, which shown() reads. A pull-down gesture refreshes the list and a
 * pull-up gesture loads the next page.
 */
package com.fensazo.takingphotos.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fensazo.takingphotos.Backend;
import com.fensazo.takingphotos.R;
import com.gtdev5.geetolsdk.mylibrary.beans.ServiceItemBean;
import com.gtdev5.geetolsdk.mylibrary.util.DeviceUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    private static List<ServiceItemBean> shown(FeedbackListActivity list) {
        // Returns the adapter's current data, the filtered view for the selected tab; the full
        // list is all_data.
        return ((BaseQuickAdapter<ServiceItemBean, ?>) ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter()).getData();
    }

    private static FeedbackListActivity openList() {
        FeedbackListActivity list = Robolectric.buildActivity(FeedbackListActivity.class).setup().get();
        // Loading runs in the background, so a hidden progress bar is taken as the sign that the
        // first page has arrived.
        Backend.await(() -> list.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return list;
    }

    /** Adds a feedback through the add screen, as a user does, and hands its answer back to the list. */
    private static void add(FeedbackListActivity list, int type, String title) {
        list.findViewById(R.id.tv_add).performClick();
        // The list starts the add screen for a result, and building SuAddActivity from that same
        // intent lets receiveResult match it below.
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        SuAddActivity add = Robolectric.buildActivity(SuAddActivity.class, intent).setup().get();
        // type is the id of the type view to tap, which sets the feedback's type.
        add.findViewById(type).performClick();
        ((EditText) add.findViewById(R.id.et_title)).setText(title);
        ((EditText) add.findViewById(R.id.et_describe)).setText("描述：" + title);
        add.findViewById(R.id.tv_submit).performClick();
        // The add screen finishes only after the backend accepts the submission, so the test waits
        // for that.
        Backend.await(add::isFinishing);
        // Hands the add screen's result code back by hand, so the list reloads as it would after a
        // real return.
        shadowOf(list).receiveResult(intent, shadowOf(add).getResultCode(), null);
        Backend.await(() -> list.findViewById(R.id.progressBar).getVisibility() == View.GONE);
    }

    /**
     * Sends a down, move and up at x = 50, each 50 ms apart. fromY below toY drags downward, as
     * for a refresh; the reverse drags upward, as for loading more.
     */
    private static void pull(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void addedFeedbackShowsUnderItsTabAndOpens() {
        Backend.startApp();
        FeedbackListActivity list = openList();
        // The empty view must show while the device has no feedback.
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_empty).getVisibility());
        add(list, R.id.type_network, "打不开");
        assertEquals(View.GONE, list.findViewById(R.id.ll_empty).getVisibility());
        // The new item is hidden in tab 0 even though the empty view is gone: the backend stores
        // new feedback with status 0, which the app is expected to list under tab 1.
        assertEquals(0, shown(list).size());
        ((TabLayout) list.findViewById(R.id.table_layout)).getTabAt(1).select();
        assertEquals("网络问题", shown(list).get(0).getType());

        RecyclerView rows = list.findViewById(R.id.recyclerView);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll).performClick();
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        SuDetailsActivity details = Robolectric.buildActivity(SuDetailsActivity.class, open).setup().get();
        TextView status = details.findViewById(R.id.tv_status);
        // The details load asynchronously; an empty status text means they haven't arrived yet.
        Backend.await(() -> status.getText().length() > 0);
        // Status 0 is expected to read 待回复.
        assertEquals("待回复", status.getText().toString());
        assertEquals("打不开", ((TextView) details.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("描述：打不开", ((TextView) details.findViewById(R.id.tv_describe)).getText().toString());

        list.findViewById(R.id.pc_customer_service).performClick();
        // The customer-service button is expected to close the list.
        assertTrue(list.isFinishing());
    }

    @Test
    public void tabsFilterByStatus() {
        Backend.startApp();
        FeedbackListActivity list = openList();
        add(list, R.id.type_bug, "闪退");
        add(list, R.id.type_other, "其他");
        add(list, R.id.type_content, "内容");
        List<ServiceItemBean> all = list.all_data;
        // Three items get statuses 2, 1 and 99 on the backend. After a refresh the test expects 内容
        // alone in tab 0, 其他 alone in tab 1 and 闪退 first in tab 2.
        Backend.server.reply(DeviceUtils.getSpDeviceId(), all.get(0).getId(), 2, "已处理");
        Backend.server.reply(DeviceUtils.getSpDeviceId(), all.get(1).getId(), 1, "");
        Backend.server.reply(DeviceUtils.getSpDeviceId(), all.get(2).getId(), 99, "好的");
        // The status changes exist only on the backend, so a pull-down refresh must fetch them
        // before the tabs can change.
        pull(list.findViewById(R.id.pullToRefresh), 100, 500);
        Backend.await(() -> shown(list).size() == 1);
        assertEquals("内容", shown(list).get(0).getTitle());
        TabLayout tabs = list.findViewById(R.id.table_layout);
        tabs.getTabAt(1).select();
        assertEquals("其他", shown(list).get(0).getTitle());
        assertEquals(1, shown(list).size());
        tabs.getTabAt(2).select();
        assertEquals("闪退", shown(list).get(0).getTitle());
    }

    @Test
    public void loadMoreWithAnEmptyPageKeepsTheItems() {
        Backend.startApp();
        FeedbackListActivity list = openList();
        add(list, R.id.type_function, "建议");
        // The pull-up asks for page 2. With one stored item and any limit of at least 1, the
        // backend's loop starts past the end and returns no items.
        pull(list.findViewById(R.id.pullToRefresh), 500, 100);
        Backend.await(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        // The empty page must leave the one loaded item in place and keep the empty view hidden.
        assertEquals(1, list.all_data.size());
        assertEquals(View.GONE, list.findViewById(R.id.ll_empty).getVisibility());
    }
}
