/*
 * Lets the user pick shelf entries in a three-column grid and delete them, starting from the list
 * passed in the launching intent. initListeners depends on the adapter and title view created by
 * initViews, then loads the entries. Taps flip each entry's isCheck flag, and selectedBooks is
 * rebuilt from those flags. The delete button turns the selection into selectedBookIds and sends
 * it to DramaRepository. The delete result posts EventBus updates and reloads the shelf, and the
 * reload result replaces the list or closes the screen when nothing is left.
 */
package com.garvebex.drama.ui.user.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvebex.drama.R;
import com.garvebex.drama.adapter.shelf.MylistAdapter;
import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean;
import com.garvebex.drama.resources.main.MainListDataBean;
import com.garvebex.drama.resources.user.UserBookShelfBean;
import com.garvebex.drama.ui.base.BaseActivity;

import app.api.DramaRepository;
import app.common.BusEvent;
import app.common.CommonUtils;

import listener.DialogClickListener;
import callback.ResultCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import helper.ActivityHelper;

import toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class MylistEditActivity extends BaseActivity implements ResultCallback, DialogClickListener, View.OnClickListener {


    public ImageView returnButton;
    public TextView selectedCountText;
    public ImageView deleteButton;
    public RecyclerView bookShelfRecyclerView;
    /**
     * Holds UserBookShelfBean items and is changed in place. The adapter gets this same list each
     * time setData is called.
     */
    public List books;
    public MylistAdapter adapter;
    /**
     * Stays null when the intent brings no entries, so the delete branch of onClick does nothing
     * in that case.
     */
    public ArrayList selectedBooks;
    /**
     * Decides whether a title tap selects every entry or clears them all. updateSelectedCount
     * recomputes it from list sizes after most changes.
     */
    public boolean allSelected;
    /**
     * Keeps the ids from the last delete request, so the success branch of onSuccess can report
     * which books were removed.
     */
    public ArrayList selectedBookIds;
    /**
     * A single reused list that is cleared and refilled before each EventBus post.
     */
    public List<BookInfoBean> bookInfoList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.mylist_edit_activity;
    }

    @Override
    public boolean hasToolBar() {
        return false;
    }

    @Override
    public void initViews() {
        applyStatusBarPadding(ActivityHelper.getStatusBarHeight(this));
        bookShelfRecyclerView = findViewById(R.id.recyclerView_bookShelfEdit);
        returnButton = findViewById(R.id.iv_return);
        deleteButton = findViewById(R.id.iv_delete);
        selectedCountText = findViewById(R.id.tv_titie);
        returnButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        selectedCountText.setOnClickListener(this);
        bookShelfRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter is built only once and starts with no data, which initListeners fills in
        // later.
        if (adapter == null) adapter = new MylistAdapter(R.layout.mylist_item, null, true, this);
        bookShelfRecyclerView.setAdapter(adapter);

    }

    @Override
    public void initListeners() {
        if (getIntent() != null) {
            books = getIntent().getParcelableArrayListExtra("bookJson");
            // The default of -1 means no entry starts selected.
            int pos = getIntent().getIntExtra("bookdelpos", -1);
            if (null != books && books.size() > 0) {

                // Every incoming entry is reset to unchecked, so only the position from the intent
                // can start out checked.
                for (Iterator iterator = books.iterator(); iterator.hasNext(); ) {
                    UserBookShelfBean userBookShelfBean = (UserBookShelfBean) iterator.next();
                    userBookShelfBean.isCheck = false;
                }
                selectedBooks = new ArrayList();
                int size = 0;
                // The position is bounds-checked: with 5 books, pos 2 checks the third entry and
                // the counter shows 1, while pos 7 is ignored and the counter shows 0.
                if (pos >= 0 && pos < books.size()) {
                    ((UserBookShelfBean) books.get(pos)).isCheck = true;
                    selectedBooks.add((UserBookShelfBean) books.get(pos));
                    size = 1;
                }
                adapter.setData(books);
                selectedCountText.setText(getString(R.string.selected_number_text, size));

            } else {
                selectedCountText.setText(getString(R.string.selected_number_text, "0"));
            }
        } else {
            selectedCountText.setText(getString(R.string.selected_number_text, "0"));
        }
    }

    @Override
    public void onFailure(String eventId, int versionId, int groupId, Map attrs) {

    }


    @Override
    public void toggleItemCheck(int pos) {
        // Flips one entry, then rebuilds selectedBooks from every flag instead of adding or
        // removing the single entry. This keeps the selection in list order and free of
        // duplicates.
        if (null != books && !books.isEmpty()) {
            if (pos == -1) return;
            if (((UserBookShelfBean) books.get(pos)).isCheck) {
                ((UserBookShelfBean) books.get(pos)).isCheck = false;
            } else {
                ((UserBookShelfBean) books.get(pos)).isCheck = true;
            }
            adapter.setData(books);
            adapter.notifyDataSetChanged();
            if (null != selectedBooks) selectedBooks.clear();

            for (Iterator iterator = books.iterator(); iterator.hasNext(); ) {
                UserBookShelfBean userBookShelfBean = (UserBookShelfBean) iterator.next();
                if (userBookShelfBean.isCheck) {
                    if (null != selectedBooks) selectedBooks.add(userBookShelfBean);
                }
            }
            updateSelectedCount();
        }

    }

    @Override
    public void onItemLongClick(int pos) {

    }

    @Override
    public void onClick(View view) {
        // The title text view doubles as the select-all toggle alongside the return and delete
        // buttons.
        int vid = view.getId();
        if (vid == R.id.iv_return) {
            finish();
        } else if (vid == R.id.iv_delete) {
            if (null != selectedBooks) {
                // An empty selection only shows a toast, and no request is sent.
                if (selectedBooks.isEmpty()) {
                    ToastUtils.showToast(getString(R.string.select_least_one_book_text));
                } else {
                    deleteSelectedBooks();
                }
            }

        } else if (vid == R.id.tv_titie) {
            // With 4 books and 1 checked, allSelected is false, so one tap checks all 4 and the
            // counter shows 4. A second tap clears them and it shows 0.
            if (!allSelected) {
                allSelected = true;
                if (null != selectedBooks) selectedBooks.clear();
                if (null != books && books.size() > 0) {
                    for (Iterator iterator = books.iterator(); iterator.hasNext(); ) {
                        UserBookShelfBean userBookShelfBean = (UserBookShelfBean) iterator.next();
                        userBookShelfBean.isCheck = true;
                    }
                    selectedBooks.addAll(books);
                }
            } else {
                allSelected = false;
                if (null != books && books.size() > 0) {
                    for (Iterator iterator = books.iterator(); iterator.hasNext(); ) {
                        UserBookShelfBean userBookShelfBean = (UserBookShelfBean) iterator.next();
                        userBookShelfBean.isCheck = false;
                    }
                    selectedBooks.clear();
                }
            }
            updateSelectedCount();
            adapter.setData(books);
            adapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onSuccess(Object response, int requestCode, Map attrs) {
        // Each removed id becomes a BookInfoBean with isCollect set to 0. Subscribers to that list
        // type can then mark those books as no longer collected.
        if (requestCode == 5004) {//移除书架
            ToastUtils.showToast(getString(R.string.bookshelf_removed_successfully_text));
            if (selectedBookIds != null) {
                bookInfoList.clear();
                for (int i = 0; i < selectedBookIds.size(); i++) {
                    BookInfoBean bookInfoBean = new BookInfoBean();
                    bookInfoBean.bookId = (String) selectedBookIds.get(i);
                    bookInfoBean.isCollect = 0;

                    bookInfoList.add(bookInfoBean);
                }
            }

            //刷新书架修改列表收藏状态
            EventBus.getDefault().post(bookInfoList);
            EventBus.getDefault().post(BusEvent.REFRESH_MY_BOOKSHELF);
            // Passes this activity as the callback, so the reloaded shelf comes back through
            // onSuccess and the next branch.
            DramaRepository.getInstance().loadBookShelf(MylistEditActivity.this, disposables, MylistEditActivity.this, true, false, 1, 100, true);
        } else if (requestCode == 5002) {//获取书架数据成功
            MainListDataBean mainListDataBean = (MainListDataBean) response;
            // The old entries and selection are cleared before refilling. Null rows are skipped,
            // so the grid shows only the server's current shelf, with nothing checked.
            books.clear();
            if (null != selectedBooks) selectedBooks.clear();
            if (!CommonUtils.isEmptyCollection(mainListDataBean.rows)) {
                for (Iterator iterator = mainListDataBean.rows.iterator(); iterator.hasNext(); ) {
                    UserBookShelfBean userBookShelfBean = (UserBookShelfBean) iterator.next();
                    if (null != userBookShelfBean) {
                        books.add(userBookShelfBean);
                    }
                }
                adapter.setData(books);
                adapter.notifyDataSetChanged();
                updateSelectedCount();
            } else {
                // An empty shelf leaves nothing to edit, so the shelf refresh is signalled and the
                // screen closes.
                EventBus.getDefault().post(BusEvent.REFRESH_MY_BOOKSHELF);
                finish();
            }

        }
    }

    private void deleteSelectedBooks() {
        // The id list is created on first use and cleared on later deletes, so each request
        // carries only the current selection.
        if (null == selectedBookIds) selectedBookIds = new ArrayList();
        selectedBookIds.clear();
        if (selectedBooks != null && selectedBooks.size() > 0) {
            for (Iterator iterator = selectedBooks.iterator(); iterator.hasNext(); ) {
                UserBookShelfBean userBookShelfBean = (UserBookShelfBean) iterator.next();
                selectedBookIds.add(userBookShelfBean.bookId);
            }
            // This activity is the result callback, so a successful delete returns through
            // onSuccess.
            DramaRepository.getInstance().deleteBookShelf(this, disposables, this, true, selectedBookIds);

        }
    }


    private void updateSelectedCount() {
        // When books or selectedBooks is missing or empty, both the counter and allSelected keep
        // their previous values.
        if (null != books && !books.isEmpty() && selectedBooks != null) {
            // allSelected is true only when every entry is selected, for example 3 of 3. With 2 of
            // 3 it is false.
            if (books.size() == selectedBooks.size()) {
                allSelected = true;
                selectedCountText.setText(getString(R.string.selected_number_text, selectedBooks.size()));
            } else {
                allSelected = false;
                selectedCountText.setText(getString(R.string.selected_number_text, selectedBooks.size()));
            }
            // This final setText overrides the earlier ones, showing the string "0" when nothing
            // is selected and the selection size otherwise.
            if (selectedBooks.size() == 0) {
                selectedCountText.setText(getString(R.string.selected_number_text, "0"));
            } else selectedCountText.setText(getString(R.string.selected_number_text, selectedBooks.size()));
        }


    }

    @Override
    public void onRightClick(int requestCode) {
        // The dialog's right button deletes directly without the empty-selection toast.
        // deleteSelectedBooks still sends nothing when the selection is empty.
        deleteSelectedBooks();
    }

    @Override
    public void onLeftClick(int requestCode) {

    }
}
