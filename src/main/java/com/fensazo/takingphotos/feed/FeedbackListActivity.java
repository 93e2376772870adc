/*
 * Lists the user's feedback submissions, fetched page by page through HttpHelper.getFeedbackList,
 * and splits them across three tabs by status. Every fetched item is kept unfiltered in all_data,
 * and change_data rebuilds the adapter's contents from it for the tab held in index, so network
 * results and tab switches both end in that one filter. onCreate styles the status bar and then
 * calls init, which binds views and listeners and finally calls initData to start the first load
 * and add the tabs. Returning with RESULT_OK from the detail or add screen, both opened with
 * request code 121, reloads from page 1.
 */
package com.fensazo.takingphotos.feed;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gtdev5.geetolsdk.mylibrary.beans.ListResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ServiceItemBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.util.ToastUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.fensazo.takingphotos.R;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class FeedbackListActivity extends AppCompatActivity {
    TabLayout table_layout;
    PullToRefreshLayout mRefreshLayout;
    RecyclerView mRecyclerView;
    LinearLayout mEmptyLayout;
    ProgressBar mProgressBar;
    private FeedbackListAdapter mAdapter;
    /**
     * The 1-based page number last requested; getData moves it, and the error callbacks undo a
     * load-more step.
     */
    private int mCurrentPage = 1;

    /**
     * The selected tab, 0 to 2, taken from the tab tags; it starts at 0, matching the first tab.
     */
    int index = 0;

    /**
     * Every item fetched since the last successful refresh, unfiltered and in arrival order; only
     * a successful refresh clears it.
     */
    List<ServiceItemBean> all_data = new ArrayList<>();
    /**
     * The tags 0, 1 and 2 are read back as index in onTabSelected. The listener is registered only
     * after the three tabs are added, so adding them does not run change_data.
     */
    protected void initData() {
        getData(true);
        table_layout.addTab(table_layout.newTab().setText("已回复").setTag(0));
        table_layout.addTab(table_layout.newTab().setText("待回复").setTag(1));
        table_layout.addTab(table_layout.newTab().setText("已解决").setTag(2));
        table_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Unboxes the Integer tag set in initData, then refilters the cached items for the
                // newly selected tab.
                index = (int) tab.getTag();
                change_data();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
    /**
     * Builds a fresh list from all_data for the current tab and hands it to the adapter. Tab 0
     * (replied) keeps status 2, tab 1 (awaiting reply) keeps status 0 or 1, and tab 2 (resolved)
     * keeps status 99. Example: items with statuses 0, 2, 99 and 1 give two rows on tab 1. Any
     * other status appears on no tab, and an empty all_data clears the list.
     */
    public void change_data(){
        List<ServiceItemBean> list = new ArrayList<>();
        if(all_data != null && all_data.size() > 0){
            for (ServiceItemBean datum : all_data) {
                switch (index){
                    case 0:
                        if(datum.getStatus() == 2){
                            list.add(datum);
                        }
                        break;
                    case 1:
                        if(datum.getStatus() == 0 || datum.getStatus() == 1){
                            list.add(datum);
                        }
                        break;
                    case 2:
                        if(datum.getStatus() == 99){
                            list.add(datum);
                        }
                        break;
                }
            }
        }

        mAdapter.setNewData(list);
    }

    /**
     * A refresh resets to page 1; a load-more advances the page before the request, with 20 items
     * per page, and steps back when the request fails so the next load-more asks for it again.
     */
    private void getData(final boolean isRefresh) {
        if (isRefresh) {
            mCurrentPage = 1;
        } else {
            mCurrentPage++;
        }
        HttpHelper.getFeedbackList(mCurrentPage, 20, new BaseCallback<ListResultBean<ServiceItemBean>>() {
            @Override
            public void onRequestBefore() {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Response response, ListResultBean<ServiceItemBean> result) {
                // Both the refresh and the load-more indicators are finished, whichever one
                // started the request, so neither is left spinning.
                mProgressBar.setVisibility(View.GONE);
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();

                // A refresh replaces the cache. The empty layout appears only when the refresh
                // returns no items at all, judged on the unfiltered result, so a tab with no
                // matching items shows an empty list without it.
                if (isRefresh) {
                    all_data.clear();
                    if (result != null && result.getItems() != null && result.getItems().size() > 0) {

                        mAdapter.replaceData(result.getItems());
                        mEmptyLayout.setVisibility(View.GONE);
                        all_data.addAll(result.getItems());
                    } else {
                        //没有数据
                        mEmptyLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (result != null && result.getItems() != null && result.getItems().size() > 0) {
                        // An empty load-more page only shows the no-more-data toast; the cache and
                        // the shown list are left as they were.
                        mAdapter.addData(result.getItems());
                        mEmptyLayout.setVisibility(View.GONE);
                        all_data.addAll(result.getItems());
                    } else {
                        ToastUtils.showShortToast("没有更多数据了");
                        mEmptyLayout.setVisibility(View.GONE);
                    }
                }
                // Runs after every successful response and replaces the unfiltered data just given
                // to the adapter with the current tab's subset.
                change_data();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (!isRefresh) {
                    mCurrentPage--;
                }
                mProgressBar.setVisibility(View.GONE);
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (!isRefresh) {
                    mCurrentPage--;
                }
                mProgressBar.setVisibility(View.GONE);
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the detail and add screens use request code 121, so either one returning RESULT_OK
        // reloads from page 1 and replaces the cache.
        if(requestCode == 121 && resultCode == RESULT_OK){
            getData(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .fitsSystemWindows(false)  //不使用fitsSystemWindows
                .transparentStatusBar()  //状态栏透明
                .statusBarDarkFont(false)   //状态栏字体为亮色
                .init();
        init();
    }

    protected void init() {
        setContentView(R.layout.feed_list);
        table_layout = findViewById(R.id.table_layout);
        mRefreshLayout = findViewById(R.id.pullToRefresh);
        mRecyclerView = findViewById(R.id.recyclerView);
        mEmptyLayout = findViewById(R.id.ll_empty);
        mProgressBar = findViewById(R.id.progressBar);
        mAdapter = new FeedbackListAdapter(null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getData(true);
            }
            @Override
            public void loadMore() {
                getData(false);
            }
        });
        // Only clicks on a row's R.id.ll view arrive here, as registered in
        // FeedbackListAdapter.convert. position indexes the adapter's filtered list, so the id
        // belongs to the row shown on the current tab. That id is passed to the detail screen
        // under the extra key data.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = mAdapter.getData().get(position).getId();
                Intent intent = new Intent(FeedbackListActivity.this, SuDetailsActivity.class);
                intent.putExtra("data",id);
                startActivityForResult(intent,121);
            }
        });

        findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult( new Intent(FeedbackListActivity.this, SuAddActivity.class),121);
            }
        });
        // Called after the views, adapter and refresh listener are set up, so the first request
        // and the tab setup can use them.
        initData();
        findViewById(R.id.pc_customer_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


}
