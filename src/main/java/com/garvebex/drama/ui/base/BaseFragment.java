/*
 * Base for fragments: it inflates getLayoutId() without attaching to the container, binds
 * ButterKnife to that view, then calls initViews and initData once the view exists. It keeps the
 * attach context and an RxJava disposable container, clearing both and unbinding views in
 * onDestroy.
 */
package com.garvebex.drama.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import callback.ResultCallback;

import io.reactivex.internal.disposables.ListCompositeDisposable;

import java.util.Map;

public abstract class BaseFragment extends Fragment implements ResultCallback {

    public String tag = "dramano." + getClass().getSimpleName();

    public Context context;
    public Unbinder unbinder;

    public ListCompositeDisposable disposables;

    /**
     *  清除disposables列表
     */
    public void clearDisposables() {
        // clear
        if (!getDisposables().isDisposed())
            getDisposables().clear();
    }

    /**
     * 获取disposables列表
     * @return
     */
    public ListCompositeDisposable getDisposables() {
        if (disposables == null)
            disposables = new ListCompositeDisposable();

        return disposables;
    }


    @Override
    public void onAttach(@NonNull Context context){
        super.onAttach(context);
        // context is non-null only between onAttach and onDestroy, and openActivity builds its
        // Intent from it.
        this.context = context;
    }

    public abstract int getLayoutId();

    /**
     * 界面组件初始化
     */
    public abstract void initViews();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        //butterKnife
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Clears without disposing, so the container could still accept new subscriptions.
        clearDisposables();
        context = null;
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Records whether the fragment is hidden under the key state_save_is_hidden.
        outState.putBoolean("state_save_is_hidden",  isHidden());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Creates the disposable container before initViews and initData so both can add
        // subscriptions to it.
        getDisposables();

        initViews();

        initData();
    }

    /**
     * 界面数据初始化
     */
    public abstract void initData();

    public void openActivity(Class newClass)
    {
        Intent intent = new Intent(this.context, newClass);
        startActivity(intent);
    }

    @Override
    public void onFailure(String type, int sourceFlag, int errorCode, Map params)
    {

    }
}
