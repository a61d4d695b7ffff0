/*
 * Runs a help-and-feedback screen where the user types a problem description and an email,
 * attaches pictures and submits them. Picking a picture goes through the gallery. onActivityResult
 * then starts a thread that writes the image to a temp file and uploads it as multipart form data.
 * On a success code, the returned picture URL is inserted into picList just before its last entry.
 * picList is shared by the upload callback, the grid adapter and the submit handler, and the
 * "PARAM_1" entry is the only one whose tap opens the gallery and the only one a delete skips.
 * Submitting checks both fields, builds an UserAddFeedBackRequest with the pictures and passes it
 * to DramaRepository.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garvebex.drama.R;
import com.garvebex.drama.adapter.SpaceItemDecoration;
import com.garvebex.drama.adapter.user.FeedbackPicsAdapter;
import com.garvebex.drama.bean.request.UserAddFeedBackRequest;
import com.garvebex.drama.codec.ZhangshengCodecUtil;
import com.garvebex.drama.ui.base.BaseActivity;

import app.api.DramaRepository;
import app.common.CommonUtils;
import app.common.DisplayHelper;
import app.common.DeviceInfoUtils;
import app.common.ResultCode;
import config.AppConfig;
import app.storage3.CacheHelper;
import app.user.UserUtils;
import helper.ActivityHelper;
import toast.ToastUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Lets onClick and onViewClicked use R.id values as switch case labels without the lint warning
 * about resource IDs that may not be constant.
 */
@SuppressLint("NonConstantResourceId")
public class UserHelpFeedBackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The view fields below are filled by UserHelpFeedBackActivity_ViewBinding and set back to
     * null by its unbind.
     */
    @BindView(R.id.editText_input_questionDes)
    EditText editTextInputQuestionDes;
    @BindView(R.id.textView_commitText)
    TextView textViewCommitText;
    @BindView(R.id.loading)
    LottieAnimationView mLoading;
    @BindView(R.id.rv_pics)
    RecyclerView picsRecycleView;
    @BindView(R.id.iv_return)
    ImageView ivReturn;
    @BindView(R.id.et_input_email)
    EditText etInputEmail;
    @BindView(R.id.tv_char_num)
    TextView tv_char_num;
    @BindView(R.id.panel_goFeedbackList)
    View panel_goFeedbackList;
    @BindView(R.id.tv_goFeedbackList)
    View tv_goFeedbackList;
    @BindView(R.id.iv_goFeedbackList)
    View iv_goFeedbackList;
    /**
     * Request code passed with the gallery intent in openGallery; onActivityResult only reacts to
     * results carrying this code.
     */
    public final int REQUEST_CODE_PICK = 1011;
    /**
     * Cap on the entries kept in picList after an upload and on the pictures sent with a
     * submission.
     */
    public final int maxPicCount = 4;
    /**
     * Set from the launching intent in onCreate and sent as the start of the request's extra text;
     * it can be null until submit replaces null with an empty string.
     */
    public String extraInfo = "";

    /**
     * Callbacks the pictures adapter receives; both take a position in picList, and both handlers
     * check that it is below the list size before reading it.
     */
    public interface PicActionListener {
        void onPicDelete(int index);

        void onAddPicClick(int index);
    }

    public FeedbackPicsAdapter picsAdapter;
    /**
     * Raw list of uploaded picture URLs as strings plus the "PARAM_1" entry; the upload callback
     * posts its insert through runOnUiThread so the list and the adapter change together on the UI
     * thread.
     */
    public final List picList = new ArrayList();

    @Override
    public int getLayoutId() {
        return R.layout.user_help_feedback_activity;
    }

    @Override
    public void onFailure(String event, int source, int pageId, Map params) {

    }

    @Override
    public void initListeners() {

        // Seeds picList with the "PARAM_1" entry whose tap opens the gallery; picsAdapter is used
        // here, so initViews, which creates it, has to run first.
        picList.add("PARAM_1");
        picsAdapter.setList(picList);

        editTextInputQuestionDes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against 1000, so 12 typed characters display "12/1000".
                tv_char_num.setText(String.format("%s/1000", s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void initViews() {
        applyStatusBarPadding(ActivityHelper.getStatusBarHeight(this));

        editTextInputQuestionDes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // The commit button is enabled and selected only while both the description and the
            // email have text; the email watcher below repeats the check so editing either field
            // re-evaluates it.
            @Override
            public void afterTextChanged(Editable s) {
                if (CommonUtils.hasText(editTextInputQuestionDes.getText().toString())
                        && CommonUtils.hasText(etInputEmail.getText().toString())) {
                    textViewCommitText.setEnabled(true);
                    textViewCommitText.setSelected(true);
                } else {
                    textViewCommitText.setEnabled(false);
                    textViewCommitText.setSelected(false);
                }
            }
        });
        etInputEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (CommonUtils.hasText(editTextInputQuestionDes.getText().toString())
                        && CommonUtils.hasText(etInputEmail.getText().toString())) {
                    textViewCommitText.setEnabled(true);
                    textViewCommitText.setSelected(true);
                } else {
                    textViewCommitText.setEnabled(false);
                    textViewCommitText.setSelected(false);
                }
            }
        });
        ivReturn.setOnClickListener(this);
        // Four columns, the same as maxPicCount, so a full set of pictures fits one row.
        picsRecycleView.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL
                , false));

        picsAdapter = new FeedbackPicsAdapter(R.layout.feedback_pics_item, new PicActionListener() {
            @Override
            public void onPicDelete(int index) {
                // Guards against a stale position, for example a tap reported for index 3 after
                // the list has shrunk to 2 entries.
                if (index < picList.size()) {
                    Object op = picList.get(index);
                    if (!"PARAM_1".equals(op)) {
                        picList.remove(index);
                        // setList is called again with the same list object to refresh the grid
                        // after the removal.
                        picsAdapter.setList(picList);
                    }
                }
            }

            @Override
            public void onAddPicClick(int index) {
                if (index < picList.size()) {
                    Object op = picList.get(index);
                    if ("PARAM_1".equals(op)) {
                        openGallery();
                    }
                }
            }
        });
        picsAdapter.setList(picList);
        picsRecycleView.setAdapter(picsAdapter);
        picsRecycleView.addItemDecoration(new SpaceItemDecoration(DisplayHelper.dpToPx(this, 12.0F)));
        panel_goFeedbackList.setOnClickListener(this);
        tv_goFeedbackList.setOnClickListener(this);
        iv_goFeedbackList.setOnClickListener(this);
    }

    @Override
    public boolean hasToolBar() {
        return false;
    }

    @Override
    public void onRightClick(View rightView) {

    }

    /**
     * Asks a gallery app for one image from shared external storage; the chosen URI comes back in
     * onActivityResult with REQUEST_CODE_PICK.
     */
    public final void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_CODE_PICK);
    }

    /**
     * Runs on the worker thread started in onActivityResult, so every view change is posted with
     * runOnUiThread. Each pick gets its own temp file, deleted once the upload ends.
     */
    public final void uploadImage(final Uri mImageUri) {

        // The nanoTime suffix gives each pick a distinct name in the app's external Downloads
        // folder, so two uploads running at once do not write to the same file.
        String filePath = String.format("%s/.cafedrama_temp_%d.webp",
                getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString(), System.nanoTime());
        InputStream is = null;
        OutputStream os = null;
        boolean success;

        File cacheFile = new File(filePath);
        success = true;
        try {
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
            is = getContentResolver().openInputStream(mImageUri);
            os = new FileOutputStream(cacheFile);
            // If the stream can't be decoded, decodeStream returns null and compress throws; the
            // catch turns this into success = false, which leads to the raw copy below.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            // Re-encodes as WebP at quality 80 into the temp file that is uploaded below.
            bitmap.compress(Bitmap.CompressFormat.WEBP, 80, os);
        } catch (Exception ex) {
            success = false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        // WebP conversion failed: copy the picked file as it is
        if (!success || !cacheFile.exists()) {
            is = null;
            os = null;
            try {
                if (cacheFile.exists()) {
                    cacheFile.delete();
                }
                is = getContentResolver().openInputStream(mImageUri);
                os = new FileOutputStream(cacheFile);
                byte[] buffer = new byte[1024];
                int read;
                // Copies 1 KB at a time until read returns -1 at end of stream; a 2500-byte image
                // takes three reads of 1024, 1024 and 452 bytes.
                while ((read = is.read(buffer)) > 0) {
                    os.write(buffer, 0, read);
                }
                success = true;
            } catch (Exception ex) {
                success = false;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        // Both the conversion and the copy failed, so the spinner is hidden and a toast is shown
        // without any network call.
        if (!success || !cacheFile.exists()) {
            runOnUiThread(() -> {
                showUploadFailed();
            });
            return;
        }

        // Upload endpoint under CacheHelper.serverApiUrl; a new OkHttpClient is built for each
        // upload.
        String url = CacheHelper.serverApiUrl + "/316";
        OkHttpClient okHttpClient = new OkHttpClient();

        RequestBody request = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", cacheFile.getName(),
                        RequestBody.create(MediaType.parse("image/*"), cacheFile))
                .build();

        String p = "1";
        String code = "feedback";
        // User id and token go into a JSON string that encode2 turns into the "i" header; the "p"
        // and "t" headers carry the fixed values set just above.
        String xString = String.format("{\"userId\":\"%s\",\"token\":\"%s\"}", UserUtils.getUserId(), UserUtils.getToken());
        String i = ZhangshengCodecUtil.encode2(xString);

        Request imageRequest = new Request.Builder()
                .url(url)
                .header("p", p)
                .header("t", code)
                .header("i", i)
                .post(request)
                .build();

        // enqueue returns at once and the callbacks run on an OkHttp worker thread, so every view
        // change inside them goes through runOnUiThread.
        okHttpClient.newCall(imageRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                cacheFile.delete();
                runOnUiThread(() -> {
                    mLoading.setVisibility(View.GONE);
                    mLoading.cancelAnimation();
                    Toast.makeText(UserHelpFeedBackActivity.this,
                            R.string.upload_image_failed, Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The spinner is hidden as soon as any response arrives, before the body is read.
                runOnUiThread(() -> {
                    mLoading.setVisibility(View.GONE);
                    mLoading.cancelAnimation();
                });
                cacheFile.delete();
                if (response.isSuccessful()) {
                    BufferedReader reader = null;
                    try {
                        reader = new BufferedReader(response.body().charStream());
                        StringBuilder builder = new StringBuilder();
                        String temp;
                        while ((temp = reader.readLine()) != null) {
                            builder.append(temp);
                        }
                        // Lines are joined without separators and passed to decode2 before JSON
                        // parsing; an error in any of these steps reaches the Throwable catch and
                        // shows the failure toast.
                        String result = ZhangshengCodecUtil.decode2(builder.toString());

                        JsonObject resultJson = new JsonParser().parse(result).getAsJsonObject();
                        // A reply without a "code" field keeps code at 0 and counts as success
                        // only if ResultCode.SUCCESS itself has code 0.
                        int code = 0;
                        if (resultJson.has("code")) {
                            code = resultJson.get("code").getAsInt();
                        }
                        if (code == ResultCode.SUCCESS.getCode()) {
                            Map body = CommonUtils.gson.fromJson(resultJson.get("data"), Map.class);
                            // A success reply with no "data" map or no "pic" value changes nothing
                            // and shows no toast.
                            if (body != null && null != body.get("pic")) {
                                String picUrl = body.get("pic") + "";

                                runOnUiThread(() -> {
                                    // Inserts the URL just before the last entry and drops the
                                    // last entry once the list passes maxPicCount: adding "d" to
                                    // ["a","b","c","PARAM_1"] gives five entries, so "PARAM_1" is
                                    // removed and four pictures remain with no add cell.
                                    picList.add(picList.size() - 1, picUrl);
                                    if (picList.size() > maxPicCount) {
                                        picList.remove(picList.size() - 1);
                                    }
                                    picsAdapter.setList(picList);
                                });
                            }
                        } else {
                            runOnUiThread(() -> Toast.makeText(UserHelpFeedBackActivity.this,
                                    R.string.upload_image_failed, Toast.LENGTH_SHORT).show());
                        }
                    } catch (Throwable ex) {
                        runOnUiThread(() -> Toast.makeText(UserHelpFeedBackActivity.this,
                                R.string.upload_image_failed, Toast.LENGTH_SHORT).show());
                    } finally {
                        if (null != reader) {
                            try {
                                reader.close();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        try {
                            // Runs in finally so the response is released whether parsing
                            // succeeded or threw.
                            response.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    response.close();
                    runOnUiThread(() -> {
                        Toast.makeText(UserHelpFeedBackActivity.this,
                                R.string.upload_image_failed, Toast.LENGTH_SHORT).show();
                    });
                }
            }
        });
    }

    /**
     * Hides the spinner and shows the upload-failure toast; it touches views, so callers off the
     * UI thread must post it, as uploadImage does.
     */
    public final void showUploadFailed() {
        mLoading.setVisibility(View.GONE);
        mLoading.cancelAnimation();
        Toast.makeText(UserHelpFeedBackActivity.this,
                R.string.upload_image_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with another request code, a cancelled pick or an intent without data are
        // ignored and leave the spinner untouched.
        if (requestCode == REQUEST_CODE_PICK && resultCode == android.app.Activity.RESULT_OK) {
            if (data != null && data.getData() != null) {
                final Uri pickedUri = data.getData();
                mLoading.playAnimation();
                mLoading.setVisibility(View.VISIBLE);
                // Reading, converting and copying the image is blocking file work, so uploadImage
                // runs on a plain thread instead of the UI thread.
                new Thread() {
                    @Override
                    public void run() {
                        uploadImage(pickedUri);
                    }

                }.start();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            // All three views of the feedback-list entry open UserMyFeedBackActivity and close
            // this screen, which discards any unsent text and pictures.
            case R.id.panel_goFeedbackList:
            case R.id.tv_goFeedbackList:
            case R.id.iv_goFeedbackList:
                openActivity(UserMyFeedBackActivity.class);
                finish();
                break;
        }
    }


    @Override
    public void onSuccess(Object obj, int requestCode, Map params) {
        // Only request code 5025 is handled: it clears picList, sets feedbackRefresh on the
        // AppConfig instance, then opens the feedback list and closes this screen.
        if (requestCode == 5025) {
            picList.clear();
            AppConfig.getInstance().feedbackRefresh = true;
            openActivity(UserMyFeedBackActivity.class);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the intent has no "extraInfo" extra; onViewClicked replaces null with an empty
        // string before using it.
        extraInfo = getIntent().getStringExtra("extraInfo");
    }

    @OnClick({R.id.textView_commitText})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.textView_commitText:
                String content = editTextInputQuestionDes.getText().toString();
                String email = etInputEmail.getText().toString();
                if (CommonUtils.isBlank(content)) {
                    ToastUtils.showToast(R.string.please_input_valuable_comments_tips);
                    return;
                }
                // Rejects an email with no "@" (indexOf -1), one that starts with "@" (0) or one
                // that ends with it: "a@b" passes with "@" at 1 and length 3, while "ab@" fails
                // because 2 equals 3 - 1.
                if (CommonUtils.isBlank(email) || email.indexOf("@") < 1
                        || email.indexOf("@") == email.length() - 1) {
                    ToastUtils.showToast(R.string.tips_email_address_error);

                } else {
                    UserAddFeedBackRequest reqData = new UserAddFeedBackRequest();
                    reqData.email = email;
                    reqData.content = content;
                    extraInfo = extraInfo == null ? "" : extraInfo;
                    // Appends the device model tag to extraInfo for this request only.
                    reqData.extra = extraInfo + " [设备型号]" + DeviceInfoUtils.getDeviceModel();
                    // Sends pictures only when the list holds more than one entry, leaving out
                    // "PARAM_1" and capping at maxPicCount: ["a","b","PARAM_1"] gives min(2, 4) =
                    // 2, so ["a","b"], while a list holding only "PARAM_1" sends none.
                    if (CommonUtils.isNotEmptyCollection(picList) && picList.size() > 1) {
                        reqData.pics = picList.subList(0, Math.min(picList.contains("PARAM_1")
                                ? picList.size() - 1 : picList.size(), maxPicCount));
                    }
                    DramaRepository.getInstance().addFeedBack2(this, disposables, this, true, reqData);
                }
                break;
        }
    }
}
