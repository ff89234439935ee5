package com.melvifen.video.activity;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import unnamed.ChannelManager;

/**
 * Base of the app's screens: a converter that ends subscriptions when the screen is destroyed,
 * the page-event report, and the onPreload hook that runs before the screen is created.
 */
public class BaseActivity extends AppCompatActivity {

    protected Context activityContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        onPreload();
        super.onCreate(savedInstanceState);
        activityContext = this;
    }

    /**
     * Runs first in onCreate, before the window and content exist.
     */
    protected void onPreload() {
    }

    public <T> AutoDisposeConverter<T> bindToLifecycle() {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }

    /**
     * Reports an action on this page, with no category, content or content type.
     */
    public void trackPageEvent(String pageCode, String actionCode) {
        ChannelManager.getInstance().reportEvent(pageCode, actionCode, "0", "0", "0");
    }
}
