/*
 * Paged message history. getData loads page 1 behind a progress dialog when the screen opens.
 * refreshData reloads page 1 on pull-to-refresh. getNextPageData appends page mCurrPage + 1 when
 * the list comes to rest at its end. Three fields coordinate these loaders: mHasMore, mCurrPage
 * and mAllowLoadMoreLock. The scroll listener clears the lock before loading and the callbacks set
 * it back, so only one next-page request runs at a time. The master list lives in mBeans and is
 * copied into the adapter after each change.
 */
package cn.brirovel.wastetracer;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.brirovel.wastetracer.abs.Api;
import cn.brirovel.wastetracer.abs.BaseActivity;
import cn.brirovel.wastetracer.abs.Configs;
import cn.brirovel.wastetracer.abs.Result;
import cn.brirovel.wastetracer.model.MsgBean;

import java.util.ArrayList;
import java.util.List;

public class ActMsg extends BaseActivity {

    private View mFooterView;
    /**
     * True when a next-page load may start. Each success and error path of the three loaders sets
     * it true again; the next-page success path does so after a delay.
     */
    public boolean mAllowLoadMoreLock = true;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    private MsgAdapter mAdapter;
    public List<MsgBean> mBeans = new ArrayList<>();
    /**
     * The last page shown. Full loads reset it to 1, and it grows only after an appended page
     * succeeds.
     */
    public int mCurrPage = 1;
    /**
     * Inferred from page size: a page shorter than Configs.LIST_PAGE_COUNT marks the end, while a
     * full page assumes more. A total that is an exact multiple of the page size therefore costs
     * one extra request, which returns a short or empty page.
     */
    public boolean mHasMore = true;

    /**
     * Reference to this activity, used from inside the anonymous listeners.
     */
    private ActMsg mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_msg_layout);
        mActivity = this;
        initView();
        getData();
    }

    private void getData() {
        mActivity.showProgressDialog();
        // Always page 1; the paging state is rebuilt from this reply.
        Api.getMsg(1, new Api.OnResponseListener() {
            @Override
            public void onResponse(String response) {
                Result result = Result.parse(response);
                if (result.success()) {
                    List<MsgBean> beans = MsgBean.parsePro(result.mData);
                    if (response == null) {
                        onError("数据加载失败");
                        return;
                    }
                    //判断还有没有下一页
                    if (beans.size() < Configs.LIST_PAGE_COUNT) {
                        mHasMore = false;
                    } else {
                        mHasMore = true;
                    }
                    // The list is replaced rather than appended, so repeated first-page loads do
                    // not duplicate rows.
                    mBeans.clear();
                    mBeans.addAll(beans);
                    // The adapter copies into its own list, so setData must follow every change to
                    // mBeans or the screen goes stale.
                    mAdapter.setData(mBeans);
                    mCurrPage = 1;
                    mActivity.dismissProgressDialog();
                    mAllowLoadMoreLock = true;
                } else {
                    onError(result.mErrMsg);
                }
            }

            @Override
            public void onError(String err) {
                // Errors are not shown to the user. Only the dialog closes and the lock reopens.
                mActivity.dismissProgressDialog();
                mAllowLoadMoreLock = true;
            }
        });
    }

    /**
     * Same steps as getData, but progress shows through the swipe spinner, which every path must
     * stop.
     */
    private void refreshData() {
        Api.getMsg(1, new Api.OnResponseListener() {
            @Override
            public void onResponse(String response) {
                Result result = Result.parse(response);
                if (result.success()) {
                    List<MsgBean> beans = MsgBean.parsePro(result.mData);
                    if (response == null) {
                        onError("数据加载失败");
                    } else {
                        //判断还有没有下一页
                        if (beans.size() < Configs.LIST_PAGE_COUNT) {
                            mHasMore = false;
                        } else {
                            mHasMore = true;
                        }
                        mBeans.clear();
                        mBeans.addAll(beans);
                        mAdapter.setData(mBeans);
                        mCurrPage = 1;
                        mAllowLoadMoreLock = true;
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    onError(result.mErrMsg);
                }
            }

            @Override
            public void onError(String err) {
                mAllowLoadMoreLock = true;
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void getNextPageData() {
        // The footer serves as the loading indicator until the reply arrives.
        mFooterView.setVisibility(View.VISIBLE);
        // mCurrPage advances only after success, so after a failed load the next scroll asks for
        // the same page again.
        Api.getMsg(mCurrPage + 1, new Api.OnResponseListener() {
            @Override
            public void onResponse(String response) {
                Result result = Result.parse(response);
                if (result.success()) {
                    List<MsgBean> beans = MsgBean.parsePro(result.mData);
                    if (response == null) {
                        onError("数据加载失败");
                        return;
                    }
                    //判断还有没有下一页
                    if (beans.size() < Configs.LIST_PAGE_COUNT) {
                        mHasMore = false;
                    } else {
                        mHasMore = true;
                    }
                    // Appended, not replaced, so the earlier pages stay in place.
                    mBeans.addAll(beans);
                    mAdapter.setData(mBeans);
                    mCurrPage++;
                    // After success the footer stays visible and the lock stays closed for two
                    // seconds, so a scroll stop in that window cannot start another load.
                    mFooterView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mFooterView.setVisibility(View.GONE);
                            mAllowLoadMoreLock = true;
                        }
                    }, 2000);
                } else {
                    onError(result.mErrMsg);
                }
            }

            @Override
            public void onError(String err) {
                // On failure the footer hides and the lock is released at once.
                mFooterView.setVisibility(View.GONE);
                mAllowLoadMoreLock = true;
            }
        });
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("消息历史");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mSwipeRefreshLayout = findViewById(R.id.act_msg_srl);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        mListView = findViewById(R.id.act_msg_listview);
        mAdapter = new MsgAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private boolean mLastItemVisible = false;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Counts as at the end when at most one item lies below the visible ones. Example:
                // 20 items, first visible 15, 4 visible gives 19 >= 19, so true even though index
                // 19 is off screen.
                if (totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - 1)) {
                    mLastItemVisible = true;
                } else {
                    mLastItemVisible = false;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The lock is cleared even when mHasMore is false, and nothing in that branch sets
                // it back. Further scroll stops do nothing until getData or refreshData reopens
                // it.
                if (mAllowLoadMoreLock && mLastItemVisible && scrollState == SCROLL_STATE_IDLE) {
                    mAllowLoadMoreLock = false;
                    if (mHasMore)
                        getNextPageData();
                }
            }
        });
        mFooterView = findViewById(R.id.footer_view);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private class MsgAdapter extends BaseAdapter {
        /**
         * The adapter's own copy, separate from the activity's mBeans.
         */
        List<MsgBean> mBeans = new ArrayList<>();

        private void setData(List<MsgBean> datas) {
            mBeans.clear();
            // A null list leaves the adapter empty.
            if (datas != null)
                mBeans.addAll(datas);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mBeans.size();
        }

        @Override
        public MsgBean getItem(int position) {
            return mBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycles convertView. All three text fields are rewritten each time, so recycled
            // rows keep no stale text.
            View view = convertView;
            if (view == null)
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.act_msg_item_layout, parent, false);
            TextView tvTitle = view.findViewById(R.id.act_msg_item_tv_title);
            tvTitle.setText(getItem(position).mTitle);
            TextView tvTime = view.findViewById(R.id.act_msg_item_tv_time);
            tvTime.setText(getItem(position).mCreateTime);
            TextView tvContent = view.findViewById(R.id.act_msg_item_tv_content);
            tvContent.setText(getItem(position).mContent);
            return view;
        }
    }
}
