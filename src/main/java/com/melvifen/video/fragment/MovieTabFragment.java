/*
 * Shows a scrollable tab bar of movie categories over a pager, with a search bar above it that
 * opens movie search. onCreateView sets up the views, then loadCategories fetches the category
 * list off the main thread. On the main thread it fills index-aligned code and name arrays and
 * calls setupTabs. setupTabs builds one MovieViewFragment per code, sets the adapter, styles the
 * labels and trims tab widths after layout. Selecting a page records its code with ChannelManager
 * under its own source code and does not touch the player.
 */
package com.melvifen.video.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvifen.video.R;
import com.melvifen.video.activity.MovieSearchActivity;
import com.melvifen.video.adapter.base.BasePagerAdapter;
import com.melvifen.video.bean.VideoCategoryBean;
import com.melvifen.video.widget.CustomViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import unnamed.ChannelManager;
import unnamed.DensityUtils;
import unnamed.ErrorHandler;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.ThemeManager;
import unnamed.VideoCategoryService;
import io.reactivex.schedulers.Schedulers;
import android.arch.lifecycle.Lifecycle;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;

/**
 * Tab栏Fragment
 */
public class MovieTabFragment extends Fragment {

    private TabLayout tabLayout;        // 标签栏
    private CustomViewPager viewPager;  // ViewPager
    private RelativeLayout searchBar;   // 搜索栏
    private BasePagerAdapter pagerAdapter;
    /**
     * Static and shared by every instance; written only when a non-empty list arrives.
     */
    private static int categoryCount;

    private List<Fragment> fragments = new ArrayList<Fragment>();
    private String[] categoryCodes;             // 分类码数组
    private String[] categoryNames;         // 文字名称数组
    private TextView tabTextView;       // 文字

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Needs no arguments, since the category request here sends no type.
        View view = inflater.inflate(R.layout.fragment_movie_tab, container, false);
        initViews(view);
        loadCategories();
        return view;
    }

    /**
     * 加载影片的分类
     */
    private void loadCategories() {
        // The request runs on the io scheduler and its result is handled on the main thread.
        // lifecycleBinder disposes it at ON_DESTROY, and errors go to ErrorHandler.
        ApiClient.getInstance().create(VideoCategoryService.class)
                .getCategories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(this.<VideoCategoryBean>lifecycleBinder())
                .subscribe(bean -> {
                    List<VideoCategoryBean.VideoCategory> categoryBeans = bean.getObj();
                    // A null or empty list leaves the pager without an adapter and the tab bar
                    // empty.
                    if (categoryBeans == null || categoryBeans.size() == 0) return;
                    categoryCount = categoryBeans.size();
                    categoryCodes = new String[categoryCount];
                    categoryNames = new String[categoryCount];
                    for (int i = 0; i < categoryBeans.size(); i++) {
                        // Concatenation turns the code into text whatever its type.
                        categoryCodes[i] = "" + categoryBeans.get(i).getCode();
                        categoryNames[i] = categoryBeans.get(i).getName();
                    }

                    setupTabs();
                }, (e) -> ErrorHandler.handle(e));
    }

    /**
     * 初始化视图
     *
     * @param view 父视图
     */
    private void initViews(View view) {
        searchBar = view.findViewById(R.id.rl_seacher);
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChannelManager.getInstance().reportEvent("07");
                // Reports the event, then opens the search screen through MovieSearchActivity's
                // static start.
                MovieSearchActivity.start();
            }
        });

        tabLayout = view.findViewById(R.id.tab_layout_video);
        viewPager = view.findViewById(R.id.view_pager_video);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The theme color is applied once here when the view is built; with no onResume override
        // it is not reapplied on return.
        tabLayout.setBackgroundColor(ThemeManager.getInstance().getThemeColor());
        // Read before the load sets categoryCount, so it holds an earlier load's count, or zero at
        // first, which ViewPager raises to one.
        viewPager.setOffscreenPageLimit(categoryCount);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only records the channel; page changes here leave the player alone.
                onChannelSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 添加tabs
     */
    @SuppressLint("ResourceAsColor")
    private void setupTabs() {
        // Clears first, so a second load does not duplicate the pages.
        fragments.clear();
        for (int i = 0; i < categoryCodes.length; i++) {
            // Each page is given only its category code.
            MovieViewFragment movieViewFragment = MovieViewFragment.newInstance(categoryCodes[i]);
            fragments.add(movieViewFragment);
        }

        pagerAdapter = new BasePagerAdapter(getChildFragmentManager(), fragments, categoryNames);
        // Setting the adapter rebuilds the linked tabs, which is why the styling loop follows it.
        viewPager.setAdapter(pagerAdapter);

        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.item_textview);
            // The first tab is styled as selected by hand, because the listener added after this
            // loop misses the initial selection.
            if (i == 0) {
                tab.getCustomView().findViewById(R.id.tv_tab).setSelected(true);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setTextSize(20);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setTextColor(Color.parseColor("#f75100"));
            }
            ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setText(categoryNames[i]);
        }
        addTabListener();
        adjustTabPadding(tabLayout);
    }

    /**
     * 切换频道选择
     */
    private void onChannelSelected(int position) {
        ChannelManager.getInstance().setChannel(categoryCodes[position]);
        // The source code differs from the video tab fragments; all codes are passed as given.
        ChannelManager.getInstance().setSource("04");
        ChannelManager.getInstance().reportEvent("09");
    }

    /**
     * 动态设置视图间距
     */
    public void adjustTabPadding(TabLayout tabLayout) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The tab bar's first child is taken to be the strip of tab views.
                    LinearLayout slidingTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    int interval = DensityUtils.dpToPx(tabLayout.getContext(), 10);
                    for (int i = 0; i < slidingTabStrip.getChildCount(); i++) {
                        View tabView = slidingTabStrip.getChildAt(i);
                        //通过反射将Field的值变为可访问
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true); //制动释放Java的访问检查
                        int width = 0;
                        // Reflection reads each tab view's private label; a missing field ends the
                        // loop with NoSuchFieldException.
                        TextView mTextView = (TextView) mTextViewField.get(tabView);
                        tabView.setPadding(0, 0, 0, 0);
                        width = mTextView.getWidth();
                        // Zero means the label is not laid out yet, so measure(0, 0) asks for its
                        // natural width with unspecified specs.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // The text width plus twice interval, with interval split as margins. For
                        // example, at 3.0 density a 60px label becomes 120px wide with 15px on
                        // each side.
                        params.width = width + interval * 2;
                        // interval / 2 drops the remainder when interval is odd.
                        params.leftMargin = (interval / 2);
                        params.rightMargin = (interval / 2);
                        tabView.setLayoutParams(params);
                        tabView.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    // Errors are only printed; tabs adjusted before the failure keep their new
                    // size.
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void addTabListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Called for the newly selected tab, while the unselect callback below restores
                // the tab that was left.
                updateTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 更新Tab选项卡样式
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean selected) {
        tabTextView = tab.getCustomView().findViewById(R.id.tv_tab);
        if (selected) {
            tabTextView.setSelected(true);
            // Size 20 when selected and 16 otherwise; the tab widths set earlier do not change
            // with it.
            tabTextView.setTextSize(20);
            tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tabTextView.setTextColor(Color.parseColor("#f75100"));
        } else {
            tabTextView.setSelected(false);
            tabTextView.setTextSize(16);
            tabTextView.setTextColor(Color.WHITE);
            tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public <X> AutoDisposeConverter<X> lifecycleBinder() {
        // Ends the subscription at the fragment's own ON_DESTROY, not when its view is destroyed.
        return AutoDispose.autoDisposable(
                AndroidLifecycleScopeProvider.from(
                        this,
                        Lifecycle.Event.ON_DESTROY
                )
        );
    }
}
