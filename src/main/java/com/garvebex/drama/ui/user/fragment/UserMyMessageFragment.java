/*
 * Shows a paged list of the user's messages for one action type, with pull-to-refresh, load-more
 * and a retry button in the empty view. newInstance stores the action in the arguments. initData
 * reads it, builds the adapter and requests the first page. Each request goes through
 * DramaRepository with this fragment as the callback, and onSuccess passes results for request
 * code 5020 to handleListData. The listeners and callbacks share page, pages and rows: requests
 * send page, results overwrite it with the server's current page, and failures step it back.
 */
package com.garvebex.drama.ui.user.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.garvebex.drama.R;
import com.garvebex.drama.adapter.user.UserMyMessageQuickAdapter;
import com.garvebex.drama.commonlib.view.CustomEmptyView;
import com.garvebex.drama.resources.main.MainListDataBean;
import com.garvebex.drama.ui.base.BaseFragment;
import com.garvebex.drama.widget.refresh.MySmartRefreshLayout;

import app.common.CommonUtils;

import callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.api.DramaRepository;

import utils.JsonUtils;

public class UserMyMessageFragment extends BaseFragment implements ResultCallback
{
    /**
     * page is the page number sent with the next request and starts at 1. total and pages come
     * from the last successful result.
     */
    public int actionType, page = 1, total;
    /**
     * Rows collected across the loaded pages. Page 1 replaces this list, and later pages are
     * appended to it.
     */
    public List rows = new ArrayList();
    public int pages;
    /**
     * Points at the last instance built by newInstance and is cleared in onDestroy.
     */
    public static UserMyMessageFragment fragment;

    public static UserMyMessageFragment newInstance(int action) {
        fragment = new UserMyMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("action", action);
        fragment.setArguments(bundle);
        return fragment;
    }


    @BindView(R.id.recyclerView_baseList)
    RecyclerView recyclerViewBaseList;
    @BindView(R.id.smartRefreshLayout_baseList)
    MySmartRefreshLayout smartRefreshLayoutBaseList;
    @BindView(R.id.customEmptyView)
    CustomEmptyView customEmptyView;

    public UserMyMessageQuickAdapter adapter;


    @Override
    public int getLayoutId() {
        return R.layout.dynamic_base_refresh_fragment_list;
    }

    @Override
    public void onSuccess(Object result, int requestCode, Map headers)
    {
        // The refresh layout is null once the views are unbound, so the spinner is closed only
        // while the layout still exists.
        if (smartRefreshLayoutBaseList != null)
        {
            smartRefreshLayoutBaseList.closeHeaderOrFooter();
        }
        final String json = JsonUtils.toJson(result);
        // Only results that serialize to non-empty JSON are handled. Other results just close the
        // spinner.
        if (CommonUtils.hasText(json))
        {
            switch (requestCode)
            {
                case 5020:
                    final MainListDataBean data = (MainListDataBean)result;
                    if (data != null)
                    {
                        handleListData(data);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onFailure(String type, int result, int key, Map params)
    {
        if (smartRefreshLayoutBaseList != null)
        {
            smartRefreshLayoutBaseList.closeHeaderOrFooter();

        }
        // Undoes the page increment from a failed load-more, so the next attempt asks for the same
        // page again. For example, a failure on page 3 sets page back to 2, and onLoadMore then
        // requests 3 again. page never goes below 1 here.
        if (page > 1)
        {
            page--;
        }
        // When nothing has been loaded, the adapter is given a null list.
        if (rows == null || rows.isEmpty())
        {
            adapter.setList(null);
        }
    }

    @Override
    public void initData()
    {
        if (getArguments() != null)
        {
            actionType = getArguments().getInt("action", 0);
        }
        // The adapter is built once and reused if initData runs again. It keeps the actionType it
        // was built with.
        if (adapter == null)
        {
            adapter = new UserMyMessageQuickAdapter(-1, null, this, actionType);
        }
        recyclerViewBaseList.setAdapter(adapter);
        page = 1;
        if (actionType == 0)
        {
            requestList(false);

        } else
        {
            requestList(false);
        }

    }

    public final void requestList(boolean needLoading)
    {
        // Requests the current page with a page size of 10. The answer arrives through onSuccess
        // or onFailure.
        DramaRepository.getInstance().loadMyMessages(getContext(), disposables, this, needLoading, actionType, page, 10);
    }

    @Override
    public void initViews()
    {
        recyclerViewBaseList.setLayoutManager(new LinearLayoutManager(getContext()));
        smartRefreshLayoutBaseList.setOnRefreshListener(layout -> onRefreshTriggered(layout));
        smartRefreshLayoutBaseList.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout)
            {
                // page advances only while it is below the page count from the last result. At the
                // last page, for example page 4 of 4, the footer is finished and marked as having
                // no more data.
                if (page < pages)
                {
                    page++;
                    requestList(false);
                } else
                {
                    smartRefreshLayoutBaseList.finishLoadMore().getRefreshFooter().setNoMoreData(true);
                }
            }
        });
        customEmptyView.setContent(null, null, getString(R.string.main_refresh_load_txt), v -> {
            onEmptyRetry(v);
        });
    }

    private void onRefreshTriggered(RefreshLayout layout)
    {
        page = 1;
        requestList(false);
    }

    private void onEmptyRetry(View view)
    {
        page = 1;
        // Unlike pull-to-refresh, the retry from the empty view asks the repository to show
        // loading.
        requestList(true);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        fragment = null;
    }

    public final void handleListData(MainListDataBean data)
    {
        total = data.total;
        // page takes the server's current value, so it matches the page that was actually
        // returned.
        page = data.current;
        pages = data.pages;
        // A total of 0 calls showEmpty, and any other total hides the empty view.
        if (total == 0)
        {
            showEmpty();
        } else
        {
            customEmptyView.setVisibility(View.GONE);
        }
        // For page 1, rows becomes the returned list itself. Later pages are appended to it, for
        // example 10 + 10 = 20 rows after page 2.
        if (page == 1)
        {
            rows = data.rows;
        } else
        {
            rows.addAll(data.rows);
        }
        // The whole collected list is handed to the adapter and redrawn after every result.
        adapter.setNewData(rows);
        adapter.notifyDataSetChanged();
    }

    public final void showEmpty()
    {
    }
}
