/*
 * Lists one kind of wallet record, chosen by the action argument: 0 for reward, 1 for consumption,
 * 2 for recharge. initData reads the action, sets the matching tip text and requests records.
 * initViews builds the adapter and wires refresh and load-more. onSuccess uses the request code to
 * pick one of three apply methods, which copy the paging numbers and either replace or extend the
 * adapter's rows. page, pages and refreshing are shared by the listeners and the callbacks.
 */
package com.garvebex.drama.ui.user.fragment;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.garvebex.drama.R;
import com.garvebex.drama.adapter.user.UserWalletRecordQuickAdapter;
import com.garvebex.drama.resources.main.MainListDataBean;
import com.garvebex.drama.ui.base.BaseFragment;

import app.common.CommonUtils;

import java.util.Map;

import app.api.DramaRepository;

import utils.JsonUtils;

public class UserWalletRecordFragment extends BaseFragment
{
    /**
     * page is the int default 0 for the first request and afterwards holds the server's current
     * page. pages is the server's page count.
     */
    public int action, page, total, pages;
    /**
     * When true, the next result goes through adapter.setList instead of adapter.addData. It is cleared after
     * any result is applied.
     */
    public boolean refreshing;
    @BindView(R.id.recyclerView_baseList)
    RecyclerView recyclerViewBaseList;
    @BindView(R.id.textView_showTips)
    TextView textViewShowTips;

    public UserWalletRecordQuickAdapter adapter;
    @BindView(R.id.smartRefreshLayout_recordsConsumption)
    SmartRefreshLayout smartRefreshLayoutBaseList;
    /**
     * Static reference to the last instance built by newInstance, cleared in onDestroy.
     */
    public static UserWalletRecordFragment instance;


    @Override
    public int getLayoutId() {
        return R.layout.dynamic_wallet_record_fragment_list;
    }

    public static UserWalletRecordFragment newInstance(int action) {
        instance = new UserWalletRecordFragment();
        Bundle args = new Bundle();
        args.putInt("action", action);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onSuccess(Object result, int requestCode, Map headers) {
        if (smartRefreshLayoutBaseList != null) {
            smartRefreshLayoutBaseList.closeHeaderOrFooter();
        }
        final String json = JsonUtils.toJson(result);
        if (CommonUtils.hasText(json)) {
            // Each request code maps to one record kind: 5006 recharge, 5040 consumption, 5039
            // reward. Any other code is ignored.
            switch (requestCode) {
                case 5006:
                    MainListDataBean data = (MainListDataBean) result;
                    if (data != null)
                        applyRechargeRecords(data);
                    break;
                case 5040:
                    data = (MainListDataBean) result;
                    if (data != null)
                        applyConsumptionRecords(data);
                    break;
                case 5039:
                    data = (MainListDataBean) result;
                    if (data != null)
                        applyRewardRecords(data);
                    break;
            }
        }
    }

    // 处理奖励记录结果
    public final void applyRewardRecords(MainListDataBean data) {
        total = data.total;
        page = data.current;
        pages = data.pages;
        // After a pull-to-refresh the rows go through setList. Otherwise, including every load-more
        // page, they go through addData.
        if (refreshing) {
            adapter.setList(data.rows);
        } else {
            adapter.addData(data.rows);
        }
        refreshing = false;
    }


    // 处理消费记录结果
    public final void applyConsumptionRecords(MainListDataBean data) {
        total = data.total;
        page = data.current;
        pages = data.pages;
        // Behaves the same as the reward handler. For example, a refresh answer for page 1
        // replaces the shown rows, and the page 2 answer from load-more is appended after them.
        if (refreshing) {
            adapter.setList(data.rows);
        } else {
            adapter.addData(data.rows);
        }
        refreshing = false;
    }

    // 处理充值记录结果
    public final void applyRechargeRecords(MainListDataBean data) {
        total = data.total;
        page = data.current;
        pages = data.pages;
        if (refreshing) {
            adapter.setList(data.rows);
        } else {
            adapter.addData(data.rows);
        }
        refreshing = false;
    }

    @Override
    public void onFailure(String type, int result, int key, Map params) {
        if (smartRefreshLayoutBaseList != null) {
            smartRefreshLayoutBaseList.closeHeaderOrFooter();
        }
        // A failed refresh only drops the flag and leaves page at 1. A failed load-more steps page
        // back, for example from 3 to 2, so the next load-more requests 3 again.
        if (refreshing) {
            refreshing = false;
        } else if (page > 0) {
            page--;
        }
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            action = getArguments().getInt("action", 0);
        }
        // updateTipsText writes to textViewShowTips, so initData needs the views to be bound
        // already.
        updateTipsText();
        requestList(false);
    }

    private void requestList(boolean needLoading) {

        // An action other than 0, 1 or 2 sends no request at all.
        if (action == 0) {
            DramaRepository.getInstance().loadRewardRecords(context, disposables, this, needLoading, page);
        } else if (action == 1) {
            DramaRepository.getInstance().loadConsumeRecords(context, disposables, this, needLoading, page);
        } else if (action == 2) {
            DramaRepository.getInstance().loadRechargeRecords(context, disposables, this, needLoading, page);
        }
    }

    @Override
    public void initViews() {
        recyclerViewBaseList.setLayoutManager(new LinearLayoutManager(getContext()));

        // The action is read here as well, because the adapter below is built with it.
        if (getArguments() != null) {
            action = getArguments().getInt("action", 0);
        }
        if (adapter == null) {
            adapter = new UserWalletRecordQuickAdapter(R.layout.user_wallet_record_item, null, action);
        }
        recyclerViewBaseList.setAdapter(adapter);
        smartRefreshLayoutBaseList.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // page advances only while it is below pages. Once the last page is loaded, the
                // footer is finished and flagged as having no more data.
                if (page < pages) {
                    page++;
                    requestList(false);
                } else {
                    smartRefreshLayoutBaseList.finishLoadMore().getRefreshFooter().setNoMoreData(true);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Restarts from page 1 and raises refreshing, so the answer replaces the shown
                // rows.
                page = 1;
                refreshing = true;
                requestList(false);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance != null) {
            instance = null;
        }
    }

    // 更新提示文本
    public final void updateTipsText() {
        // Any other action leaves the tip text as the layout defines it.
        if (action == 0) {
            textViewShowTips.setText(R.string.show_reward_records_last_six_months);
        } else if (action == 1) {
            textViewShowTips.setText(R.string.show_consumption_records_last_six_months);
        } else if (action == 2) {
            textViewShowTips.setText(R.string.show_recharge_record_last_six_months);
        }
    }
}
