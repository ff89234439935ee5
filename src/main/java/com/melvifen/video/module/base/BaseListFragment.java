/*
 * Gives list screens a shared frame. onCreateView inflates the layout and then calls setPresenter,
 * initView and initData in that order, and onViewCreated calls onLoadData afterwards. initView
 * finds the RecyclerView and the SwipeRefreshLayout, so a subclass that overrides it must call
 * super before using them. A pull runs onRefreshStart and then onLoadData, so one load method
 * serves both the first page and reloads. The presenter drives the spinner through onShowLoading
 * and onHideLoading, and bindUntilDestroy ends its subscriptions when the fragment is destroyed.
 */
package com.melvifen.video.module.base;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvifen.video.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import unnamed.ThemeManager;

/**
 * List page with a RecyclerView inside a SwipeRefreshLayout. The view is built as
 * setPresenter -> initView -> initData, and onLoadData runs once the view is ready.
 */
public abstract class BaseListFragment<T extends IBasePresenter> extends Fragment
        implements IBaseListView<T>, SwipeRefreshLayout.OnRefreshListener {

    /**
     * onCreateView passes this field's current value to setPresenter, which is null unless a
     * subclass assigned it earlier.
     */
    protected T presenter;
    /**
     * Set in onAttach, so it is available from then until the fragment detaches.
     */
    protected Context context;
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected MultiTypeAdapter adapter;
    protected Items oldItems = new Items();
    /**
     * Starts false, and onShowNoMore sets it back to false. Nothing in this class sets it true.
     */
    protected boolean canLoadMore = false;

    protected int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // setPresenter runs before initView, so initView and initData can already use a presenter
        // that setPresenter assigned.
        setPresenter(presenter);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView has returned, so the views and anything initData prepared
        // exist when the first load starts.
        onLoadData();
    }

    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        // Tells the RecyclerView that item changes do not change its own size, which spares it a
        // full relayout on each change.
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = view.findViewById(R.id.refresh_layout);
        // The theme colour is read once, when the view is built.
        swipeRefreshLayout.setColorSchemeColors(ThemeManager.getInstance().getThemeColor());
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    protected void initData() {
    }

    /**
     * Loads the first page; subclasses with a presenter start their request here.
     */
    public void onLoadData() {
    }

    @Override
    public void onShowLoading() {
        // post runs the change on the UI thread after pending layout, whatever thread the
        // presenter calls from. onHideLoading does the same.
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(true));
    }

    @Override
    public void onHideLoading() {
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(false));
    }

    /**
     * Answers the pull gesture: the indicator goes away while the list reloads itself.
     */
    public void onRefreshStart() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // The pull indicator is cleared first. A presenter that calls onShowLoading during
        // onLoadData shows it again through a posted change.
        onRefreshStart();
        onLoadData();
    }

    @Override
    public void onShowNoMore() {
        canLoadMore = false;
    }

    @Override
    public <X> AutoDisposeConverter<X> bindUntilDestroy() {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }
}
