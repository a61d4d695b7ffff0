/*
 * Shows a user's feedback conversation as a chat-style list and lets the user send text replies or
 * a picked picture. History is loaded in pages through DramaRepository, and results come back
 * through onSuccess and onFailure, keyed by a category number. Older pages are prepended to both
 * the feedbacks list and the adapter under one lock. A picked image is re-encoded or copied to a
 * temp file on a worker thread and posted as multipart form data, and the returned picture address
 * is then sent as a feedback entry the same way a text reply is. After each new entry, a one-shot
 * global layout listener scrolls the view to the bottom once the list has been laid out.
 */
package com.garvebex.drama.ui.user.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.garvebex.drama.R;
import com.garvebex.drama.adapter.user.UserMyFeedBackQuickAdapter;
import com.garvebex.drama.bean.request.UserAddFeedBackRequest;
import com.garvebex.drama.bean.request.UserFeedbackListRequestVo;
import com.garvebex.drama.codec.ZhangshengCodecUtil;
import com.garvebex.drama.resources.user.UserMyFeedBackBean;
import com.garvebex.drama.ui.base.BaseActivity;
import com.garvebex.drama.view.ReboundScrollView;
import com.garvebex.drama.widget.refresh.MySmartRefreshLayout;

import app.api.DramaRepository;
import app.common.CommonUtils;
import app.common.DeviceInfoUtils;
import common.KeyboardUtils;
import app.common.ResultCode;
import app.storage3.CacheHelper;
import app.storage3.RuntimeFlags;
import feedback.FeedbackItem;
import analytics.ImageLoader;
import model.ContentType;
import model.UserRole;
import toast.ToastUtils;
import app.user.UserUtils;
import helper.ActivityHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Implements the adapter's picture-click callback, so tapping a picture in a feedback row opens it
 * full-size in pic_detail_panel.
 */
public class UserMyFeedBackActivity extends BaseActivity implements UserMyFeedBackQuickAdapter.PictureClickListener {

    /**
     * Request code for the gallery pick started in pickImage; onActivityResult acts only on
     * results carrying this value.
     */
    public final int pickImageRequestCode = 1011;

    @BindView(R.id.scrollView_feedback)
    ReboundScrollView scrollViewFeedback;
    @BindView(R.id.iv_return)
    View iv_return;
    @BindView(R.id.recyclerView_feedback)
    RecyclerView recyclerViewFeedback;
    @BindView(R.id.editText_replyContent)
    EditText editTextReplyContent;
    @BindView(R.id.imageView_addPic)
    ImageView imageView_addPic;
    @BindView(R.id.relativeLayout_bottomView)
    View relativeLayout_bottomView;
    @BindView(R.id.pic_detail_panel)
    View pic_detail_panel;
    @BindView(R.id.pic_detail_iv)
    ImageView pic_detail_iv;

    @BindView(R.id.loading)
    LottieAnimationView mLoading;

    @BindView(R.id.smartRefreshLayout_baseList)
    MySmartRefreshLayout smartRefreshLayoutBaseList;

    /**
     * Created once in initViews and reused if already set; its rows mirror the feedbacks list.
     */
    public UserMyFeedBackQuickAdapter adapter;

    /**
     * Items shown, ordered oldest first: pages are prepended and new entries appended. Changes
     * made in onSuccess happen inside lock, so this list and the adapter change together.
     */
    public final List<FeedbackItem> feedbacks = new LinkedList<>();
    /**
     * Set from the intent's "extraInfo" extra in onCreate; getStringExtra gives null when the
     * extra is absent, which is why each use substitutes an empty string.
     */
    public String extraInfo = "";
    /**
     * Smallest feedback id merged so far, sent as idExclude when loading more. It starts at
     * Long.MAX_VALUE, so the first page's smallest id always replaces it.
     */
    public long minFeedbackId = Long.MAX_VALUE;
    /**
     * Set in onSuccess to whether more than 50 items are shown; the load-more listener requests
     * another page only while this is false.
     */
    public boolean hasMore;
    /**
     * Set while a page is being merged; a page that arrives during another merge is dropped, not
     * queued.
     */
    public AtomicBoolean loadingOlder = new AtomicBoolean(false);

    public final Object lock = new Object();

    /**
     * Held in a field so the same instance can be removed later; a new method reference each time
     * would not match the registered one.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener scrollToBottomListener = this::scheduleScrollToBottom;

    @Override
    public int getLayoutId() {
        return R.layout.user_my_feedback_activity;
    }

    @Override
    public void initViews() {
        applyStatusBarPadding(ActivityHelper.getStatusBarHeight(this));

        recyclerViewFeedback.setLayoutManager(new LinearLayoutManager(this));
        if (null == adapter) {
            adapter = new UserMyFeedBackQuickAdapter(this);
        }
        recyclerViewFeedback.setAdapter(adapter);

        // Pull-to-refresh is off; only the load-more gesture fetches further pages.
        smartRefreshLayoutBaseList.setEnableRefresh(false);
        smartRefreshLayoutBaseList.setEnableLoadMore(true);
        smartRefreshLayoutBaseList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: with 48 items shown, hasMore is false, so a page of 10 is requested
                // with idExclude set to minFeedbackId. Once more than 50 items are shown, the
                // footer is finished and marked as having no more data.
                if (!hasMore) {
                    UserFeedbackListRequestVo userFeedbackListRequestVo = new UserFeedbackListRequestVo();
                    userFeedbackListRequestVo.idExclude = minFeedbackId;
                    userFeedbackListRequestVo.num = 10;
                    loadFeedbacks(false, userFeedbackListRequestVo);
                } else {
                    smartRefreshLayoutBaseList.finishLoadMore().getRefreshFooter().setNoMoreData(true);
                }
            }
        });

        iv_return.setOnClickListener(this::onBackClicked);
        imageView_addPic.setOnClickListener(this::onAddPicClicked);
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onAddPicClicked(View v) {
        pickImage();
    }

    @Override
    public boolean hasToolBar() {
        return false;
    }

    @Override
    public void initListeners() {
        // The first page is requested here with only a size of 10 and isFirstLoad true; later
        // pages come from the load-more listener.
        UserFeedbackListRequestVo userFeedbackListRequestVo = new UserFeedbackListRequestVo();
        userFeedbackListRequestVo.num = 10;
        loadFeedbacks(true, userFeedbackListRequestVo);
    }

    @Override
    public void onFailure(String errorMsg, int category, int body, Map params) {
        switch (category) {
            // Same category as the list result in onSuccess. The footer is finished on error
            // too, so it does not keep spinning.
            case 5038:
                smartRefreshLayoutBaseList.finishLoadMore();
                break;
            // An error in this category is shown to the user as its message; categories not listed
            // are ignored.
            case 800024:
                ToastUtils.showToast(errorMsg);
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of a gesture is checked against the focused field.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            isTouchOutsideView(getCurrentFocus(), ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true when the touch is not strictly inside v, taken as an EditText's position in the
     * window plus its size; a touch exactly on an edge counts as outside. Any other view, or null,
     * gives false.
     */
    public final boolean isTouchOutsideView(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            int[] location = new int[]{0, 0};
            v.getLocationInWindow(location);
            int left = location[0], top = location[1], right = left + v.getWidth(), bottom = top + v.getHeight();
            return !(ev.getX() > left) || !(ev.getX() < right) || !(ev.getY() > top)
                    || !(ev.getY() < bottom);
        }
        return false;
    }

    private void pickImage() {
        // Opens the gallery for images; the chosen Uri comes back in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, pickImageRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result leaves the screen as it is.
        if (requestCode == pickImageRequestCode && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // The animation stays up until the upload callback or showUploadFailed hides it.
            mLoading.playAnimation();
            mLoading.setVisibility(View.VISIBLE);
            // uploadImage reads and writes files, so it runs off the UI thread and posts every UI
            // change back with runOnUiThread.
            new Thread() {
                @Override
                public void run() {
                    uploadImage(uri);
                }
            }.start();
        }
    }

    /**
     * Makes a temp file from the picked image and uploads it. The first try decodes the image and
     * re-encodes it as WEBP at quality 80; if that throws, the second try copies the raw bytes
     * instead. The temp file is deleted once the server answers or the call fails.
     */
    private void uploadImage(Uri imgUri) {
        // System.nanoTime makes the name differ per upload, so two quick uploads do not share a
        // file.
        String tempPath = String.format("%s/.cafedrama_temp_%d.webp", this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString(), System.nanoTime());
        File targetFile = new File(tempPath);
        boolean done = false;
        InputStream inputStream = null;
        OutputStream os = null;
        try {
            // Each upload uses its own temp path, and a leftover file there is replaced.
            if (targetFile.exists()) {
                targetFile.delete();
            }
            inputStream = getContentResolver().openInputStream(imgUri);
            os = new FileOutputStream(targetFile);
            // decodeStream gives null for data it cannot decode; compress then throws, the empty
            // catch swallows it, and done stays false.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            bitmap.compress(Bitmap.CompressFormat.WEBP, 80, os);
            done = true;
        } catch (Exception e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!done || !targetFile.exists()) {
            // Re-encoding failed, copy the picked file as it is
            done = false;
            try {
                if (targetFile.exists()) {
                    targetFile.delete();
                }
                inputStream = getContentResolver().openInputStream(imgUri);
                os = new FileOutputStream(targetFile);
                byte[] buffer = new byte[1024];
                int length = 0;
                // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                while ((length = inputStream.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                }
                done = true;
            } catch (Exception e) {
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Both attempts failed, so the spinner is hidden and a toast shown without any network
        // call.
        if (!done || !targetFile.exists()) {
            runOnUiThread(() -> showUploadFailed());
            return;
        }
        OkHttpClient okHttpClient = new OkHttpClient();
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), targetFile);
        multipartBodyBuilder.addFormDataPart("file", targetFile.getName(), fileBody);
        RequestBody requestBody = multipartBodyBuilder.build();

        // The user id and token are placed into a JSON object by string formatting; the request
        // body carries only the file.
        String request = String.format(
                "{\"userId\":\"%s\",\"token\":\"%s\"}", UserUtils.getUserId(), UserUtils.getToken());

        // Encoded user credentials, sent in the "i" header
        String i = ZhangshengCodecUtil.b(request);

        Request newRequest = new Request.Builder()
                .url(CacheHelper.serverApiUrl + "/316")
                .header("p", "1")
                .header("t", "feedback")
                .header("i", i)
                .post(requestBody)
                .build();

        Call call = okHttpClient.newCall(newRequest);
        // enqueue returns at once and runs the callback on OkHttp's own thread, so onFailure and
        // onResponse post all UI work with runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The temp file is no longer needed once the call has failed.
                targetFile.delete();
                runOnUiThread(() -> showUploadFailed());
            }

            private void showUploadFailed() {
                mLoading.setVisibility(View.GONE);
                mLoading.cancelAnimation();
                Toast.makeText(UserMyFeedBackActivity.this, R.string.upload_image_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The spinner is hidden and the temp file deleted as soon as any response arrives,
                // before its body is examined.
                runOnUiThread(() -> hideLoading());
                targetFile.delete();
                if (response.isSuccessful()) {
                    BufferedReader bufferedReader = null;
                    try {
                        // The body text is collected line by line and joined without line breaks,
                        // then passed through ZhangshengCodecUtil.a before it is parsed as JSON.
                        bufferedReader = new BufferedReader(response.body().charStream());
                        StringBuilder stringBuilder = new StringBuilder();
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuilder.append(line);
                        }
                        String body = ZhangshengCodecUtil.a(stringBuilder.toString());
                        JsonParser jsonParser = new JsonParser();
                        JsonObject dataObject = jsonParser.parse(body).getAsJsonObject();
                        // A reply with no "code" field is treated as code 0 and then compared with
                        // ResultCode.SUCCESS like any other code.
                        int code = dataObject.has("code") ? dataObject.get("code").getAsInt() : 0;
                        if (code == ResultCode.SUCCESS.getCode()) {
                            JsonElement data = dataObject.get("data");
                            Map map = CommonUtils.gson.fromJson(data, Map.class);
                            // A success reply without a "pic" entry ends here, with no feedback
                            // sent and no message shown.
                            if (map != null && map.get("pic") != null) {
                                String pic = map.get("pic") + "";
                                UserAddFeedBackRequest userAddFeedBackRequest = new UserAddFeedBackRequest();
                                // The picture entry carries no content text; only extra and the
                                // one picture address are set.
                                userAddFeedBackRequest.extra = (extraInfo == null ? "" : extraInfo) + " [设备型号]" + DeviceInfoUtils.getDeviceModel();
                                List<String> pics = new ArrayList<>();
                                pics.add(pic);
                                userAddFeedBackRequest.pics = pics;
                                // The repository call is made on the UI thread, and its result
                                // reaches onSuccess just as a text reply's does.
                                runOnUiThread(() -> sendFeedback(userAddFeedBackRequest));
                            }
                        } else {
                            runOnUiThread(() -> showErrorToast());
                        }
                    } catch (Throwable e) {
                        // Throwable covers a missing body, text that fails to decode or parse, and
                        // a code that is not numeric; each of these shows the same failure
                        // message.
                        runOnUiThread(() -> showParseErrorToast());
                    } finally {
                        try {
                            if (bufferedReader != null) {
                                bufferedReader.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            response.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A response with a non-success status is closed at once and reported with the
                    // same upload-failed message.
                    response.close();
                    runOnUiThread(() -> showResponseErrorToast());
                }
            }

            // Passes true as the fourth argument, where the text send in onViewClicked passes
            // false.
            public final void sendFeedback(UserAddFeedBackRequest userAddFeedBackRequest) {
                DramaRepository.getInstance().addFeedBack2(UserMyFeedBackActivity.this, disposables, UserMyFeedBackActivity.this, true, userAddFeedBackRequest);
            }

            private void showParseErrorToast() {
                Toast.makeText(UserMyFeedBackActivity.this, R.string.upload_image_failed, Toast.LENGTH_SHORT).show();
            }

            private void hideLoading() {
                mLoading.setVisibility(View.GONE);
                mLoading.cancelAnimation();
            }

            private void showResponseErrorToast() {
                Toast.makeText(UserMyFeedBackActivity.this, R.string.upload_image_failed, Toast.LENGTH_SHORT).show();
            }

            private void showErrorToast() {
                Toast.makeText(UserMyFeedBackActivity.this, R.string.upload_image_failed, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onSuccess(Object data, int category, Map params) {
        switch (category) {
            // The sent request arrives under "params"; its content and pics are copied onto the
            // returned bean, so the new row shows what was sent.
            case 5025:
                UserAddFeedBackRequest userAddFeedBackRequest = (UserAddFeedBackRequest) params.get("params");
                UserMyFeedBackBean userMyFeedBackBean = (UserMyFeedBackBean) data;
                userMyFeedBackBean.content = userAddFeedBackRequest.content;
                userMyFeedBackBean.pics = userAddFeedBackRequest.pics;
                synchronized (lock) {
                    List<UserMyFeedBackBean> feedBackBeans = new ArrayList<>();
                    feedBackBeans.add(userMyFeedBackBean);
                    // One bean can become several items, one per picture and then one for text.
                    // They are appended at the end, so the newest entry is last. A bean whose type
                    // maps to no UserRole adds nothing.
                    List<FeedbackItem> items = convertToItems(feedBackBeans);
                    for (FeedbackItem item : items) {
                        adapter.addData(item);
                    }
                    feedbacks.addAll(items);
                }
                // The scroll waits for the next layout, when the new rows have been measured.
                addScrollToBottomListener();
                break;
            case 5038:
                smartRefreshLayoutBaseList.finishLoadMore();
                List<UserMyFeedBackBean> dataList = (List<UserMyFeedBackBean>) data;
                if (dataList != null && !dataList.isEmpty()) {
                    // From here on, index 0 is treated as holding the smallest id and the last
                    // index the largest.
                    Collections.reverse(dataList);
                    // Only one page is merged at a time; if another merge holds the flag, this
                    // page is dropped.
                    if (loadingOlder.compareAndSet(false, true)) {
                        synchronized (lock) {
                            try {
                                if (!feedbacks.isEmpty()) {
                                    // Example: the oldest shown id is 40 and the page, once
                                    // reversed, holds ids 30 to 39. Its largest id, 39, is below
                                    // 40, so the page is prepended. A page ending at 45, or one
                                    // whose largest id is 0, is dropped.
                                    long dataListLargestId = dataList.get(dataList.size() - 1).id;
                                    // Only prepend pages older than the oldest item shown
                                    if (dataListLargestId == 0 || feedbacks.get(0).id <= dataListLargestId) {
                                        // The return still runs the finally block, so loadingOlder
                                        // is cleared for the next page.
                                        return;
                                    }
                                }
                                // In the example, minFeedbackId drops to 30, and the next
                                // load-more request sends that value as idExclude.
                                minFeedbackId = Math.min(minFeedbackId, dataList.get(0).id);
                                if (feedbacks.isEmpty()) {
                                    List<FeedbackItem> items = convertToItems(dataList);
                                    feedbacks.addAll(items);
                                    // The first page replaces the adapter's contents; later pages
                                    // are inserted at position 0 in both lists, so the two keep
                                    // the same order.
                                    adapter.setList(feedbacks);
                                } else {
                                    List<FeedbackItem> items = convertToItems(dataList);
                                    feedbacks.addAll(0, items);
                                    adapter.addData(0, items);
                                }
                                // The count is of items, not beans: a bean with two pictures and
                                // text adds three. Once the count passes 50, load-more stops
                                // asking for pages.
                                hasMore = feedbacks.size() > 50;
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                loadingOlder.set(false);
                            }
                        }
                    }
                }
                break;
        }
    }

    public final void loadFeedbacks(boolean isFirstLoad, UserFeedbackListRequestVo userFeedbackListRequestVo) {
        DramaRepository.getInstance().loadFeedBackList(this, disposables, this, isFirstLoad, userFeedbackListRequestVo);
    }

    /**
     * Removing before adding keeps at most one registration, so repeated sends do not stack
     * several scrolls.
     */
    public final void addScrollToBottomListener() {
        if (scrollViewFeedback != null) {
            scrollViewFeedback.getViewTreeObserver().removeOnGlobalLayoutListener(scrollToBottomListener);
            scrollViewFeedback.getViewTreeObserver().addOnGlobalLayoutListener(scrollToBottomListener);
        }
    }

    /**
     * Runs on the next global layout. It unregisters itself first so it fires once, then posts the
     * scroll so it runs after the current layout pass.
     */
    public final void scheduleScrollToBottom() {
        scrollViewFeedback.getViewTreeObserver().removeOnGlobalLayoutListener(scrollToBottomListener);
        scrollViewFeedback.post(this::scrollToBottomAndFocus);
    }

    /**
     * Scrolls to the bottom and puts focus and a visible cursor in the reply field, ready for the
     * next message.
     */
    public final void scrollToBottomAndFocus() {
        if (scrollViewFeedback != null) {
            scrollViewFeedback.fullScroll(View.FOCUS_DOWN);
        }
        if (editTextReplyContent != null) {
            editTextReplyContent.requestFocus();
            editTextReplyContent.setCursorVisible(true);
        }
    }

    /**
     * Used by uploadImage when no temp file could be made; the upload callback has its own method
     * with the same steps.
     */
    public final void showUploadFailed() {
        mLoading.setVisibility(View.GONE);
        mLoading.cancelAnimation();
        Toast.makeText(UserMyFeedBackActivity.this, R.string.upload_image_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open picture viewer and restores the input bar; it leaves the
        // screen only when the viewer is hidden.
        if (pic_detail_panel.getVisibility() == View.VISIBLE) {
            pic_detail_panel.setVisibility(View.GONE);
            relativeLayout_bottomView.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate; this is null when the caller sent no such extra.
        extraInfo = getIntent().getStringExtra("extraInfo");
    }

    @Override
    public void onDestroy() {
        // The shared RuntimeFlags.feedbackReplyWaiting flag is cleared when this screen is
        // destroyed.
        RuntimeFlags.feedbackReplyWaiting = false;
        super.onDestroy();
    }

    @OnClick({R.id.pic_detail_panel, R.id.pic_detail_iv, R.id.imageView_sendMessage})
    @SuppressLint("NonConstantResourceId")
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imageView_sendMessage:
                String content = editTextReplyContent.getText().toString();
                // Blank text sends nothing; instead it opens the keyboard on the reply field if
                // that field lacks focus.
                if (CommonUtils.hasText(content)) {
                    UserAddFeedBackRequest userAddFeedBackRequest = new UserAddFeedBackRequest();
                    userAddFeedBackRequest.email = "";
                    userAddFeedBackRequest.content = content;
                    // extraInfo comes from the intent and may be null, so an empty string is used
                    // in its place before the device model is appended.
                    userAddFeedBackRequest.extra = (extraInfo == null ? "" : extraInfo) + " [设备型号]" + DeviceInfoUtils.getDeviceModel();
                    DramaRepository.getInstance().addFeedBack2(this, disposables, this, false, userAddFeedBackRequest);
                    // The field is cleared and the scroll scheduled right after the request is
                    // made, without waiting for its result.
                    editTextReplyContent.setText("");
                    addScrollToBottomListener();
                } else {
                    if (!editTextReplyContent.hasFocus()) {
                        KeyboardUtils.showKeyboard(editTextReplyContent);
                    }
                }
                break;
            case R.id.pic_detail_iv:
            case R.id.pic_detail_panel:
                // Tapping the picture or the panel around it closes the viewer, as back does.
                pic_detail_panel.setVisibility(View.GONE);
                relativeLayout_bottomView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Expands each bean into chat items: one Pic item per picture, in list order, followed by one
     * Txt item if the text is not blank. Each item copies the bean's id, email, createTime and
     * role. Beans whose type has no UserRole are skipped. Example: a bean with two pictures and
     * text yields three items sharing one id; a bean with neither yields none.
     */
    public final List<FeedbackItem> convertToItems(List<UserMyFeedBackBean> userMyFeedBackBeans) {
        List<FeedbackItem> items = new ArrayList<>();
        for (UserMyFeedBackBean userMyFeedBackBean : userMyFeedBackBeans) {
            UserRole role = UserRole.getById(userMyFeedBackBean.type);
            if (null == role) {
                continue;
            }
            List<String> pics = userMyFeedBackBean.pics;
            String content = userMyFeedBackBean.content;
            if (CommonUtils.isNotEmptyCollection(pics)) {
                for (String pic : pics) {
                    FeedbackItem item = new FeedbackItem();
                    item.id = userMyFeedBackBean.id;
                    item.content = pic;
                    item.contentType = ContentType.Pic;
                    item.email = userMyFeedBackBean.email;
                    item.createTime = userMyFeedBackBean.createTime;
                    item.role = role;
                    items.add(item);
                }
            }
            if (CommonUtils.hasText(content)) {
                FeedbackItem item = new FeedbackItem();
                item.id = userMyFeedBackBean.id;
                item.content = content;
                item.contentType = ContentType.Txt;
                item.email = userMyFeedBackBean.email;
                item.createTime = userMyFeedBackBean.createTime;
                item.role = role;
                items.add(item);
            }
        }
        return items;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Hides the input bar while the full-size picture is shown; back or a tap on the panel
     * reverses this.
     */
    @Override
    public void onPictureClick(String url) {
        relativeLayout_bottomView.setVisibility(View.GONE);
        pic_detail_panel.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().loadRemoteSafe(this, url, pic_detail_iv, false);
    }
}
