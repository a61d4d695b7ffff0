/*
 * Edit screen for reading history. It loads page 1 of up to 100 records, lets records be checked
 * one at a time or all at once by tapping the title, shows the checked count in the title, and
 * deletes the checked ids through DramaRepository. The reply with tag 5003 refills readRecords,
 * and an empty result posts MyReadRecordEmpty and closes the screen. The reply with tag 5012
 * confirms the delete, posts RefreshReadRecord, clears the selection and reloads. Each record's
 * isCheck flag and selectedIds are updated together so the list and the count agree.
 */
package com.garvebex.drama.ui.user.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvebex.drama.R;
import com.garvebex.drama.adapter.user.UserReadRecordQuickAdapter;
import com.garvebex.drama.resources.main.MainListDataBean;
import com.garvebex.drama.resources.user.UserReadRecordBean;
import com.garvebex.drama.ui.base.BaseActivity;

import app.common.BusEvent;
import app.common.CommonUtils;
import app.api.DramaRepository;

import listener.DialogClickListener;
import callback.ResultCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import helper.ActivityHelper;

import toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class MyHistoryEditActivity extends BaseActivity implements ResultCallback, DialogClickListener, View.OnClickListener {

    public ImageView returnButton;
    public ImageView deleteButton;
    public TextView titleView;

    public RecyclerView recyclerView;
    public UserReadRecordQuickAdapter readRecordAdapter;
    /**
     * Backing list handed to the adapter at construction. It is refilled in place rather than
     * replaced.
     */
    public final List readRecords = new ArrayList<>();
    /**
     * Ids of the checked records. Its size is the count shown in the title.
     */
    public final Set selectedIds = new HashSet<>();

    @Override
    public void initData() {
        // The top is padded by the status bar height.
        applyStatusBarPadding(ActivityHelper.getStatusBarHeight(this));

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_bookShelfEdit);

        returnButton = (ImageView) findViewById(R.id.iv_return);
        deleteButton = (ImageView) findViewById(R.id.iv_delete);
        titleView = (TextView) findViewById(R.id.tv_titie);

        returnButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        titleView.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        if (readRecordAdapter == null) {
            readRecordAdapter = new UserReadRecordQuickAdapter(
                    R.layout.read_record_item, readRecords, true, this);
        }

        recyclerView.setAdapter(readRecordAdapter);
    }

    @Override
    public void initListeners() {
        // Requests page 1 with up to 100 records, and the reply arrives in onSuccess with tag
        // 5003. The title starts at a count of 0.
        DramaRepository.getInstance().loadReadRecords(this, disposables, this, true, false, 1, 100);
        titleView.setText(getString(R.string.selected_number_text, "0"));
    }

    @Override
    public boolean hasToolBar() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.myhistory_edit_activity;
    }

    /**
     * Failures leave the screen unchanged.
     */
    @Override
    public void onFailure(String eventName, int resultTag, int isSucceed, Map kwargs_Map) {
    }


    /**
     * Does nothing when nothing is selected, and unlike the delete button it shows no toast.
     */
    public final void deleteSelected() {
        if (selectedIds.isEmpty()) {
            return;
        }
        DramaRepository.getInstance().deleteReadRecords(this, disposables, this, true, selectedIds);
    }

    public final void updateSelectedCount() {
        titleView.setText(getString(R.string.selected_number_text, String.valueOf(selectedIds.size())));
    }


    /**
     * Ignores an empty list and position -1. Any other position must index readRecords, and its
     * flag and id are flipped together before the list and title are refreshed.
     */
    @Override
    public void toggleItemCheck(int position) {
        List records = this.readRecords;
        if (records != null && !records.isEmpty()) {
            if (position != -1) {
                UserReadRecordBean record = (UserReadRecordBean) this.readRecords.get(position);
                if (record.isCheck) {
                    record.isCheck = false;
                    selectedIds.remove(record.id);
                } else {
                    record.isCheck = true;
                    selectedIds.add(record.id);
                }
                readRecordAdapter.setNewData(this.readRecords);
                readRecordAdapter.notifyDataSetChanged();
                updateSelectedCount();
            }
        }

    }

    @Override
    public void onLeftClick(int position) {
    }

    @Override
    public void onItemClick(int position) {
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // With an empty selection a toast is shown. Otherwise the delete request is sent, and
            // its reply arrives with tag 5012.
            case R.id.iv_delete: {
                if (selectedIds.isEmpty()) {
                    ToastUtils.show(this.getString(R.string.select_least_one_book_text));
                } else {
                    DramaRepository.getInstance().deleteReadRecords(this, disposables, this, true, selectedIds);
                }
            }
            break;
            case R.id.iv_return:
                this.finish();
                break;

            case R.id.tv_titie:
                // The title acts as a select-all toggle by comparing the selection with the
                // distinct ids. For example, 3 of 5 selected selects all 5, and 5 of 5 clears them
                // all.
                final Set allIds = (Set) this.readRecords.stream().map((e) -> {
                    return ((UserReadRecordBean) e).id;
                }).collect(Collectors.toSet());
                if (selectedIds.size() != allIds.size()) {
                    selectedIds.addAll(allIds);
                    this.readRecords.forEach((Consumer<UserReadRecordBean>) e -> {
                        e.isCheck = true;
                    });
                } else {
                    selectedIds.clear();
                    this.readRecords.forEach((Consumer<UserReadRecordBean>) e -> {
                        e.isCheck = false;
                    });
                }

                this.updateSelectedCount();
                this.readRecordAdapter.setNewInstance(this.readRecords);
                this.readRecordAdapter.notifyDataSetChanged();
        }

    }


    @Override
    public void onSuccess(Object o, int code, Map map) {
        switch (code) {
            case 5003:
                // Records that are null or have no appBook are skipped, so the list can be shorter
                // than rows. Null or empty rows instead post MyReadRecordEmpty and close the
                // screen.
                MainListDataBean listData = (MainListDataBean) o;
                readRecords.clear();
                if (!CommonUtils.isEmptyCollection(listData.rows)) {
                    for (Iterator iterator = listData.rows.iterator(); iterator.hasNext(); ) {
                        UserReadRecordBean bookBean = (UserReadRecordBean) iterator.next();
                        if (bookBean == null || bookBean.appBook == null) {
                            continue;
                        }
                        readRecords.add(bookBean);
                    }
                    readRecordAdapter.setNewInstance(readRecords);
                    readRecordAdapter.notifyDataSetChanged();
                } else {
                    EventBus.getDefault().post(BusEvent.MyReadRecordEmpty);
                    finish();
                }
                break;

            case 5012:
                // The posted RefreshReadRecord event lets other subscribers reload their history.
                ToastUtils.show(getString(R.string.bookshelf_removed_successfully_text));
                EventBus.getDefault().post(BusEvent.RefreshReadRecord);
                // The selection is cleared before the reload because the deleted ids no longer
                // exist. The title count is refreshed to match.
                selectedIds.clear();
                updateSelectedCount();
                DramaRepository.getInstance().loadReadRecords(this, disposables, this, true, false, 1, 100);
                break;
        }

    }

    @Override
    public void onRightClick(int position) {
        // The position is ignored, and the whole current selection is deleted.
        deleteSelected();
    }
}
