package com.garvebex.drama.ui.user.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.garvebex.drama.R;
import com.garvebex.drama.adapter.user.UserMyMessageFragmentPagerAdapter;
import com.garvebex.drama.resources.user.UserMessageReadBean;
import com.garvebex.drama.ui.base.BaseActivity;

import java.util.Map;

import app.api.DramaRepository;

//消息中心
public class UserMyMessageActivity extends BaseActivity {


    @BindView(R.id.textView_message)
    TextView textViewMessage;
    @BindView(R.id.textView_notice)
    TextView textViewNotice;
    @BindView(R.id.viewPager_my_message)
    ViewPager viewPagerMyMessage;
    @BindView(R.id.imageView_msgPoint1)
    ImageView imageViewMsgPoint1;
    @BindView(R.id.imageView_msgPoint4)
    ImageView imageViewMsgPoint4;//系统消息图标
    @BindView(R.id.imageView_choose_area1)
    ImageView imageViewChooseArea1;//我的消息
    @BindView(R.id.imageView_choose_area4)
    ImageView imageViewChooseArea4;//系统通知

    /**
     * 0 is the my-messages page and 1 the notices page. It follows the pager through
     * onPageSelected.
     */
    public int tabIndex = 0;

    @Override
    public int getLayoutId() {
        return R.layout.user_my_message_activity;
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initViews() {



        if (getIntent() != null){
            // Callers choose the opening page with the "pos" extra. A missing extra opens page 0.
            tabIndex = getIntent().getIntExtra("pos", 0);
        }

        setupToolBar(R.drawable.ic_return, "", getString(R.string.my_message), 0, "");



        viewPagerMyMessage.setAdapter(new UserMyMessageFragmentPagerAdapter(getSupportFragmentManager()));
        // With two pages, a limit of 2 keeps both fragments alive while switching.
        viewPagerMyMessage.setOffscreenPageLimit(2);
        viewPagerMyMessage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabIndex = position;
                if (tabIndex == 0) {
                    showMessageTab();
                } else if (tabIndex == 1) {
                    showNoticeTab();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Setting the pager to the page it already shows fires no onPageSelected, so page 0 is
        // styled directly. Other pages are styled by the listener.
        if (tabIndex == 0) {
            showMessageTab();
        } else {
            viewPagerMyMessage.setCurrentItem(tabIndex);
        }


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // super writes into a throwaway Bundle, so outState stays empty and no view or fragment
        // state is restored after recreation.
        super.onSaveInstanceState(new Bundle());
    }

    @Override
    public void onSuccess(Object data, int eventType, Map opts) {

        // one message type was marked as read
        if (eventType == 5069){
            if (opts != null){
                // Unboxing means a missing "messageType" key throws here. Types other than 1 and 4
                // are ignored.
                int messageType = (int) opts.get("messageType");
                if (messageType == 1){

                    imageViewMsgPoint1.setVisibility(View.GONE);

                }else if (messageType == 4){

                    imageViewMsgPoint4.setVisibility(View.GONE);

                }
            }
        // unread status of each message type
        }else if (eventType == 5070){

            UserMessageReadBean result = (UserMessageReadBean) data;
            if (result != null){

                int messageStatus = result.message;
                // A value of 1 shows the dot. Any other value hides it.
                imageViewMsgPoint1.setVisibility(messageStatus == 1 ? View.VISIBLE : View.GONE);
                // One tick of one second, so the my-messages dot shows for about a second before
                // it is hidden and reported read.
                CountDownTimer messageTimer = new CountDownTimer(1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        hidePointAndReport(imageViewMsgPoint1);
                    }
                };
                messageTimer.start();


                int systemStatus = result.system;

                // This dot has no timer. It is cleared only when the notices page is shown.
                imageViewMsgPoint4.setVisibility(systemStatus == 1 ? View.VISIBLE : View.GONE);

            }

        }
    }




    @OnClick({R.id.textView_message, R.id.textView_notice})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.textView_message:
                // Only the pager is moved. Styling follows from onPageSelected.
                if (tabIndex != 0){

                    viewPagerMyMessage.setCurrentItem(0);

                }
                break;
            case R.id.textView_notice:
                if (tabIndex != 1){

                    viewPagerMyMessage.setCurrentItem(1);

                }
                break;
        }

    }

    /**
     * Hides a visible dot and reports it through DramaRepository. A dot that is already gone is
     * skipped, so repeated calls report only once.
     */
    public final void hidePointAndReport(ImageView msgPoint){

        if (msgPoint != null && msgPoint.getVisibility() == View.VISIBLE) {

            // reports the current tab's message type as read
            int messageType = (tabIndex + 1);

            DramaRepository.getInstance().changeMessageRead2(this, disposables, this, messageType);

            msgPoint.setVisibility(View.GONE);
        }

    }


    public final void showMessageTab(){

        imageViewChooseArea1.setVisibility(View.VISIBLE);
        imageViewChooseArea4.setVisibility(View.GONE);

        textViewMessage.setTextColor(getColor(R.color.color_main_f4));
        textViewNotice.setTextColor(getColor(R.color.color_text_d3));

    }


    public final void showNoticeTab(){

        // Entering the notices page counts as reading the system notices.
        hidePointAndReport(imageViewMsgPoint4);

        imageViewChooseArea1.setVisibility(View.GONE);
        imageViewChooseArea4.setVisibility(View.VISIBLE);

        textViewMessage.setTextColor(getColor(R.color.color_text_d3));
        textViewNotice.setTextColor(getColor(R.color.color_main_f4));

    }


}
