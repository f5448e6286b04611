/*
 * Shows a paged list of waste records from the backend, with pull-to-refresh and load-more when
 * scrolling reaches the bottom. onCreateView inflates the layout once, initView wires the views,
 * and getData loads page 1. refreshData reloads page 1 on a swipe, and the scroll listener calls
 * getNextPageData to append the next page. All three requests share mBeans, mCurrPage, mHasMore
 * and mAllowLoadMoreLock, and each success passes the whole mBeans list to the adapter. The host
 * activity must be a CommonTabActivity, which supplies the progress dialog and toasts.
 */
package cn.brirovel.wastetracer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.brirovel.wastetracer.abs.Api;
import cn.brirovel.wastetracer.abs.Configs;
import cn.brirovel.wastetracer.abs.Result;
import cn.brirovel.wastetracer.model.WasteBean;

import java.util.ArrayList;
import java.util.List;

public class CommonListFragment extends Fragment {

    public ListView mListView;
    public CommonListAdapter mAdapter;
    public LinearLayout mFooterView;
    /**
     * Gate for load-more: the scroll listener starts a next-page request only while this is true
     * and clears it first; the request callbacks set it back to true.
     */
    public boolean mAllowLoadMoreLock = true;

    public CommonTabActivity mActivity;
    public View mLayoutView;
    public List<WasteBean> mBeans = new ArrayList<WasteBean>();
    /**
     * Last page number loaded successfully: a first-page load resets it to 1 and each appended
     * page adds one.
     */
    public int mCurrPage = 1;
    public boolean mHasMore = true;
    public String mClickId = "";

    private SwipeRefreshLayout mSwipeRefreshLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is kept across calls, so setup and the first fetch run only on the first
        // inflation, and returning to this fragment reuses the existing list instead of reloading
        // it.
        if (mLayoutView == null) {
            mLayoutView = inflater.inflate(R.layout.common_listview_layout, container, false);
            initView();
            getData();
        }

        // A reused view may still be attached to the previous container, and Android does not let
        // a view have two parents, so it is detached before being returned.
        ViewGroup viewRoot = (ViewGroup) mLayoutView.getParent();
        if (viewRoot != null) {
            viewRoot.removeView(mLayoutView);
        }

        return mLayoutView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException under any other activity; onCreate runs before
        // onCreateView, so mActivity is set before getData uses it.
        mActivity = (CommonTabActivity) getActivity();
    }


    /**
     * Loads page 1 behind a progress dialog: success replaces the list and resets paging, and
     * every error path dismisses the dialog and reopens the load-more gate.
     */
    private void getData() {
        mActivity.showProgressDialog();


        Api.getProjectProgress("0", 1, new Api.OnResponseListener() {
            @Override
            public void onError(String errorMsg) {
                mActivity.showShortToast(errorMsg);
                mActivity.dismissProgressDialog();
                mAllowLoadMoreLock = true;
            }

            @Override
            public void onResponse(String response) {
                Result result = Result.parse(response);

                if (result.success()) {

                    List<WasteBean> wasteBeanList = WasteBean.parsePro(result.mData);

                    if (response == null) {
                        onError("数据加载失败");
                    } else {
                        // A short page means nothing follows it: with a page size of 10, 7 items
                        // set mHasMore false, while exactly 10 leave it true and the next request
                        // may return an empty page.
                        if (wasteBeanList.size() < Configs.LIST_PAGE_COUNT) {
                            mHasMore = false;
                        } else {
                            mHasMore = true;
                        }
                        mBeans.clear();
                        mBeans.addAll(wasteBeanList);
                        mAdapter.setData(mBeans);
                        mCurrPage = 1;
                        mActivity.dismissProgressDialog();
                        mAllowLoadMoreLock = true;
                    }
                } else {
                    onError(result.mErrMsg);
                }
            }
        });
    }

    private void initView() {
        mSwipeRefreshLayout = mLayoutView.findViewById(R.id.common_listview_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        mFooterView = mLayoutView.findViewById(R.id.footer_view);
        mListView = mLayoutView.findViewById(R.id.common_listview_lv);
        mAdapter = new CommonListAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            private boolean mLastItemVisible = false;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Treats the list as at its end when the last or second-to-last item is on screen:
                // with 10 items, first visible 3 and 6 visible, 3 + 6 = 9 reaches 10 - 1, so this
                // is true.
                if (totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - 1)) {
                    mLastItemVisible = true;
                } else {
                    mLastItemVisible = false;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only when scrolling comes to rest, and the gate is cleared before the
                // request starts, so further idle events do not issue a duplicate while it runs.
                if (mAllowLoadMoreLock && mLastItemVisible && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    mAllowLoadMoreLock = false;
                    if (mHasMore) {
                        getNextPageData();
                    }
                }
            }
        });
    }

    /**
     * 下拉刷新数据
     */

    private void refreshData() {
        // Same first-page reload as getData, but the swipe spinner shows progress instead of the
        // dialog, and every outcome stops the spinner.
        Api.getProjectProgress("0", 1, new Api.OnResponseListener() {
            @Override
            public void onError(String errorMsg) {
                mActivity.showShortToast(errorMsg);
                mAllowLoadMoreLock = true;
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(String response) {
                Result result = Result.parse(response);
                if (result.success()) {
                    List<WasteBean> wasteBeanList = WasteBean.parsePro(result.mData);
                    if (response == null) {
                        onError("数据加载失败");
                    } else {
                        if (wasteBeanList.size() < Configs.LIST_PAGE_COUNT) {
                            mHasMore = false;
                        } else {
                            mHasMore = true;
                        }
                        mBeans.clear();
                        mBeans.addAll(wasteBeanList);
                        mAdapter.setData(mBeans);
                        mCurrPage = 1;
                        mAllowLoadMoreLock = true;
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    onError(result.mErrMsg);
                }
            }
        });
    }

    //scroll data refresh data
    private void getNextPageData() {
        mFooterView.setVisibility(View.VISIBLE);

        // Asks for the page after the last one loaded; mCurrPage advances only on success, so a
        // failed page is requested again on the next attempt.
        Api.getProjectProgress("0", mCurrPage + 1, new Api.OnResponseListener() {
            @Override
            public void onError(String errorMsg) {
                mActivity.showShortToast(errorMsg);
                mFooterView.setVisibility(View.GONE);
                mAllowLoadMoreLock = true;
            }

            @Override
            public void onResponse(String response) {
                Result result = Result.parse(response);
                if (result.success()) {
                    List<WasteBean> wasteBeanList = WasteBean.parsePro(result.mData);
                    if (response == null) {
                        onError("数据加载失败");
                    } else {
                        if (wasteBeanList.size() < Configs.LIST_PAGE_COUNT) {
                            mHasMore = false;
                        } else {
                            mHasMore = true;
                        }
                        mBeans.addAll(wasteBeanList);
                        mAdapter.setData(mBeans);
                        mCurrPage = mCurrPage + 1;
                        // Hiding the footer and reopening the gate wait 500 ms, which keeps the
                        // footer visible briefly and blocks another load-more during that window.
                        mFooterView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mFooterView.setVisibility(View.GONE);
                                mAllowLoadMoreLock = true;
                            }
                        }, 500L);
                    }
                } else {
                    onError(result.mErrMsg);
                }
            }
        });


    }
}
