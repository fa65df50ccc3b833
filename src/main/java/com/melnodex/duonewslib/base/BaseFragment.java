/*
 * Abstract fragment that inflates a subclass layout and then calls the subclass's initData once,
 * lazily, only after the view exists and the fragment is visible. onCreateView inflates the
 * layout, calls initView and sets prepared. setUserVisibleHint updates visible and calls
 * onVisibleLoad or onInvisible. Both onActivityCreated and the visible path end in lazyLoad, whose
 * guard keeps initData to one run per instance.
 */
package com.melnodex.duonewslib.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.log.LogUtil;

public abstract class BaseFragment extends Fragment {


    /**
     * Fragment当前状态是否可见
     */
    protected boolean visible;
    protected Activity activity;
    /**
     * 标志位
     */
    public boolean prepared;
    /**
     * Set just before initData runs; nothing here resets it, so a second load needs a caller or
     * subclass to clear it.
     */
    public boolean hasLoadedOnce;
    /**
     * Log tag that defaults to the runtime subclass's simple name; withTag overwrites it.
     */
    protected String tag = getClass().getSimpleName();
    protected int position;
    /**
     * When true, the next visible hint is treated as invisible; setUserVisibleHint clears it
     * whenever the fragment becomes visible.
     */
    protected boolean hidden;

    protected View rootView;


    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();


    protected void onInvisible() {
    }


    protected void lazyLoad() {
        LogUtil.log(tag, "lazyLoad:, isPrepared:" + prepared + " , isVisible:" + visible + " , mHasLoadedOnce:" + hasLoadedOnce);
        // Example: a visible hint that arrives before onCreateView finds prepared false and
        // returns here; onActivityCreated retries later with both flags true and loads.
        if (!prepared || !visible || hasLoadedOnce) {
            return;
        }
        hasLoadedOnce = true;
        initData();
    }

    protected void onVisibleLoad() {
        lazyLoad();
    }

    public BaseFragment withTag(int pos, String tag) {
        this.position = pos;
        this.tag = tag;
        return this;
    }

    public void setPosition(int position) {
        this.position = position;
    }


    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers the case where the visible hint was set before the view existed.
        lazyLoad();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Precondition: the host context must be an Activity, or this cast throws
        // ClassCastException.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.log(tag, "onCreateView");
        rootView = inflater.inflate(getLayoutId(), null);
        if (rootView != null) {
            initView();
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeAllViewsInLayout();
            prepared = true;
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Trace: with hidden true, a true hint sets visible false and calls onInvisible; hidden is
        // then reset below, so the next true hint loads.
        if (getUserVisibleHint()) {
            if (hidden) {
                visible = false;
                onInvisible();
            } else {
                visible = true;
                onVisibleLoad();
            }
        } else {
            visible = false;
            onInvisible();
        }
        if (isVisibleToUser) {
            hidden = false;
        }
    }

    protected <T extends View> T findView(@IdRes int resId) {
        // Valid only after onCreateView has set rootView; an earlier call throws
        // NullPointerException.
        return rootView.findViewById(resId);
    }

    public int getPosition() {
        return position;
    }
}
