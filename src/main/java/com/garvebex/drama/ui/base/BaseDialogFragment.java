/*
 * Base for dialog fragments: it builds a styled dialog, stretches its window to full width over a
 * transparent background, and runs loadData once the view exists and the fragment counts as
 * visible. A fragment recreated from saved state dismisses itself instead of showing. On destroy
 * it clears its disposables and publishes DISMISS_EVENT on dismissSubject so observers learn the
 * dialog closed.
 */
package com.garvebex.drama.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import analytics.ImageLoader;

import com.garvebex.drama.R;

import io.reactivex.internal.disposables.ListCompositeDisposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class BaseDialogFragment extends DialogFragment {
    public Context activity;
    public boolean viewCreated;
    /**
     * Starts true, unlike BaseLazyFragment, so loadData runs when onActivityCreated fires unless
     * the visible hint was first set to false.
     */
    public boolean userVisible = true;

    public boolean loaded; // 是否已经加载
    public boolean restored = false;
    /**
     * A PublishSubject, so only observers subscribed before onDestroy receive the event.
     */
    public Subject dismissSubject = PublishSubject.create();
    public static int DISMISS_EVENT = 9; // DialogFragment关闭事件

    public ListCompositeDisposable disposables;

    /**
     * All three conditions must hold, and loaded is never reset, so loadData runs at most once per
     * instance.
     */
    private void loadIfReady() {
        if (viewCreated && userVisible && !loaded) {
            loadData();
            loaded = true;
        }
    }

    public void loadData() {

    }

    /**
     * 获取disposables列表
     * @return
     */
    public ListCompositeDisposable  getDisposables() {
        if (disposables == null)
            disposables = new ListCompositeDisposable();

        return disposables;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewCreated = true;
        loadIfReady();
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new Dialog(getActivity(), R.style.dialog_style_fragment);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        getParentFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            restored = true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (restored) {
            // A restored dialog dismisses itself and returns no view, so it is not shown again.
            dismissAllowingStateLoss();
            return null;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only clears, without disposing; the null check avoids creating a container just to empty
        // it.
        if (disposables != null) {
            disposables.clear();
        }
        if(this.dismissSubject != null) {
            this.dismissSubject.onNext(DISMISS_EVENT);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ImageLoader.clearMemory2(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() != null && !getActivity().isFinishing()) {
            final Dialog dialog = getDialog();
            if (dialog != null) {
                final Window window = dialog.getWindow();
                if (window != null) {
                    // Transparent background, width MATCH_PARENT (-1) and height WRAP_CONTENT
                    // (-2); skipped while the activity is finishing.
                    window.setBackgroundDrawable(new ColorDrawable(0));
                    window.setLayout(-1, -2);

                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            userVisible = true;
            loadIfReady();
        } else {
            userVisible = false;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Reached through super.onAttach(Context) when the host is an activity, and kept as a
        // plain Context.
        this.activity = activity;
    }

}
