/*
 * Fragment base that defers loadData until its view exists and the host marks it visible through
 * setUserVisibleHint, then runs it once per created view. Views come from getLayoutId() and are
 * bound with ButterKnife; subscriptions collect in a lazily created disposable container that
 * onDestroy clears.
 */
package com.garvebex.drama.ui.base;

import android.content.Context;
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

// fragment 懒加载
public abstract class BaseLazyFragment extends Fragment implements ResultCallback {
    /**
     * Uses the bare class name, without the dramano. prefix of BaseActivity and BaseFragment.
     */
    public String tag = getClass().getSimpleName();//调试logcat的tag标签

    public Context context;
    public Unbinder unbinder;
    public boolean loaded;
    /**
     * Starts false, so loadData never runs unless a host calls setUserVisibleHint(true).
     */
    public boolean userVisible;
    public boolean viewCreated;

    public ListCompositeDisposable disposables;

    /**
     * 清除disposables列表
     */
    public void clearDisposables() {
        // clear
        if (!getDisposables().isDisposed())
            getDisposables().clear();
    }

    @Override
    public void onAttach(@NonNull Context context){
        super.onAttach(context);
        this.context = context;
    }

    public abstract int getLayoutId();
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
        clearDisposables();
        context = null;
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("state_save_is_hidden",  isHidden());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDisposables();

        initViews();

        viewCreated = true;

        // Resetting loaded lets a recreated view load again; onActivityCreated then calls
        // lazyLoad.
        loaded = false;
    }

    public abstract void loadData();

    /**
     * lazyLoad
     *
     */
    public final void lazyLoad() {
        // Either event may come first: if the visible hint precedes the view, onActivityCreated
        // triggers the load; if the view comes first, the later hint does. loaded blocks any
        // second call.
        if (!viewCreated || !userVisible || loaded)
            return;
        loadData();

        loaded = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            userVisible = true;
            lazyLoad();
        } else {
            // Hiding only clears the flag; loaded stays true, so showing again does not reload.
            userVisible = false;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewCreated = true;
        lazyLoad();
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
    public void onFailure(String type, int sourceFlag, int errorCode, Map params)
    {

    }

}
