/*
 * Activity base that sets the layout, creates the presenter and then calls initView before
 * initData, with no view binding. On destroy it detaches a non-null presenter.
 */
package com.melvifen.video.download.baseimpl;

import android.content.Context;
import android.os.Bundle;

import unnamed.BasePresenter;

public abstract class AC_Base<P extends BasePresenter> extends AC_Base_Impl {
    protected P presenter;

    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The content view is set before createPresenter and initView so that subclass view
        // lookups find the layout.
        setContentView(getLayoutId());
        this.presenter = createPresenter();
        initView();
        initData();
    }

    protected abstract P createPresenter();

    protected abstract int getLayoutId();

    protected abstract void initView();
    protected abstract void initData();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
