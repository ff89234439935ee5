/*
 * Base activity whose onCreate sets the layout from getLayoutId, builds the presenter, binds views
 * with ButterKnife, then runs initData and initView in that order. onDestroy detaches the
 * presenter from its view and releases the ButterKnife bindings.
 */
package com.melvifen.video.download.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import unnamed.BasePresenter;
import unnamed.BaseView;

public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements BaseView {

    protected P presenter;

    protected Unbinder unbinder;

    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The layout has to be set before ButterKnife.bind, because binding looks up views in the
        // inflated content.
        setContentView(getLayoutId());
        this.presenter = createPresenter();
        unbinder = ButterKnife.bind(this);
        // Views are already bound when both hooks run, so subclasses can use them in either one.
        initData();
        initView();
    }

    public void initView(){

    }

    public void initData(){

    }

    protected abstract P createPresenter();

    protected abstract int getLayoutId();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is null if createPresenter returned null.
        if (presenter != null) {
            presenter.detachView();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
