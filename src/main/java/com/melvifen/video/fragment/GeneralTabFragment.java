/*
 * Shows a scrollable tab bar over a pager of category pages for one content type passed in through
 * newInstance. onCreateView links the tab bar to the pager, then loadCategories fetches that
 * type's category list off the main thread. On the main thread it fills index-aligned code and
 * name arrays and calls setupTabs. setupTabs builds one VideoArticleViewFragment per code, sets
 * the adapter, styles each tab label and trims tab widths after layout. Page changes record the
 * chosen category code with ChannelManager and release the shared player, and refreshCurrentPage
 * lets a caller reload whichever page is showing.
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
import android.widget.TextView;

import com.melvifen.video.R;
import com.melvifen.video.adapter.base.BasePagerAdapter;
import com.melvifen.video.bean.VideoCategoryBean;
import com.melvifen.video.module.base.BaseListFragment;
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
import unnamed.PlaybackController;
import unnamed.ThemeManager;
import unnamed.VideoCategoryService;
import io.reactivex.schedulers.Schedulers;
import android.arch.lifecycle.Lifecycle;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;

/**
 * Tab栏Fragment
 */
public class GeneralTabFragment extends Fragment {

    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private BasePagerAdapter pagerAdapter;
    /**
     * Static, so the value is shared by every instance and outlives any one of them; it is written
     * only when a non-empty category list arrives.
     */
    private static int categoryCount;

    /**
     * One child page per category, in the same order as categoryCodes and categoryNames. Filled by
     * the first load only, so refreshCurrentPage finds the pages the pager shows.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Codes as text, index-aligned with categoryNames and with the pages; null until the first
     * non-empty load.
     */
    private String[] categoryCodes;             // 分类码数组
    private String[] categoryNames;         // 文字名称数组
    /**
     * Content type read from the arguments; sent with the category request and handed to every
     * page.
     */
    private String tabType;
    /**
     * Label most recently looked up by updateTabStyle; it is only used within that call.
     */
    private TextView tabTextView;       // 文字

    /**
     * Fragment创建方法
     */
    public static GeneralTabFragment newInstance(String type) {
        // Stores the type under the class's simple name, the same key onCreateView reads it back
        // with.
        Bundle bundle = new Bundle();
        bundle.putString(GeneralTabFragment.class.getSimpleName(), type);
        GeneralTabFragment fragment = new GeneralTabFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_tab, container, false);
        initViews(view);
        // Needs the bundle made by newInstance, since a fragment created without arguments gets
        // null here and this line throws. It must run before loadCategories, whose request sends
        // tabType.
        tabType = getArguments().getString(GeneralTabFragment.class.getSimpleName());
        loadCategories();
        return view;
    }

    /**
     * 加载Video的分类
     */
    private void loadCategories() {
        // The request runs on the io scheduler and its result is handled on the main thread, where
        // views may be touched. The lifecycle binder disposes it at ON_DESTROY, so a late reply
        // never reaches a destroyed fragment. Failures go to ErrorHandler and leave the tab bar
        // empty.
        ApiClient.getInstance().create(VideoCategoryService.class)
                .getCategories(tabType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(this.<VideoCategoryBean>lifecycleBinder())
                .subscribe(bean -> {
                    List<VideoCategoryBean.VideoCategory> categoryBeans = bean.getObj();
                    // A null or empty list returns early: no adapter is set, and arrays from an
                    // earlier load, if any, stay as they were.
                    if (categoryBeans == null || categoryBeans.size() == 0) return;
                    categoryCount = categoryBeans.size();
                    categoryCodes = new String[categoryCount];
                    categoryNames = new String[categoryCount];
                    for (int i = 0; i < categoryBeans.size(); i++) {
                        // Concatenating with an empty string turns the code into text whatever its
                        // type.
                        categoryCodes[i] = "" + categoryBeans.get(i).getCode();
                        categoryNames[i] = categoryBeans.get(i).getName();
                    }

                    setupTabs();
                }, (e) -> ErrorHandler.handle(e));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reapplied on every resume, so a theme color changed while the fragment was hidden shows
        // on return.
        tabLayout.setBackgroundColor(ThemeManager.getInstance().getThemeColor());
    }

    /**
     * 初始化视图
     *
     * @param view 父视图
     */
    private void initViews(View view) {
        tabLayout = view.findViewById(R.id.tab_layout_video);
        viewPager = view.findViewById(R.id.view_pager_video);
        // Linked before any adapter exists; once setupTabs sets one, the tab bar builds one tab
        // per page from it.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Runs before loadCategories sets categoryCount, so the limit is whatever count an earlier
        // load of any instance left. On first use that is zero, which ViewPager raises to its
        // minimum of one.
        viewPager.setOffscreenPageLimit(categoryCount);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position indexes categoryCodes directly, which holds because the pages were
                // built in the same order as the codes.
                onChannelSelected(position);
                PlaybackController.getInstance().releasePlayer();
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
        // Only the first run adds the pages. A view made again runs it again, and the pager then
        // takes the pages it already holds back from the child fragment manager.
        if (fragments.isEmpty()) {
            for (int i = 0; i < categoryCodes.length; i++) {
                VideoArticleViewFragment videoArticleViewFragment = VideoArticleViewFragment.newInstance(categoryCodes[i], tabType);
                fragments.add(videoArticleViewFragment);
            }
        }

        pagerAdapter = new BasePagerAdapter(getChildFragmentManager(), fragments, categoryNames);
        // Setting the adapter makes the linked tab bar rebuild its tabs, so the custom views below
        // can only be attached after this call.
        viewPager.setAdapter(pagerAdapter);

        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Each tab gets the item_textview label in place of its default view; its text comes
            // from categoryNames at the same index.
            tab.setCustomView(R.layout.item_textview);
            // The first tab is styled as selected by hand because the selection listener is added
            // only after this loop, so the initial selection never reaches updateTabStyle.
            if (i == 0) {
                tab.getCustomView().findViewById(R.id.tv_tab).setSelected(true);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setTextSize(16);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setTextColor(Color.parseColor("#f75100"));
            }
            ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setText(categoryNames[i]);
        }
        // Added after styling, so the listener only sees later selection changes.
        addTabListener();
        // Runs last so it covers every tab created above.
        adjustTabPadding(tabLayout);
    }

    /**
     * 动态设置视图间距
     */
    public void adjustTabPadding(TabLayout tabLayout) {
        // Posted to the tab bar's queue, so it runs after the tabs just created have been measured
        // and laid out and their label widths are known.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The tab bar's first child is taken to be the strip that holds one view per
                    // tab.
                    LinearLayout slidingTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    // interval is whatever DensityUtils returns for 10; it sets both the extra
                    // width and the side margins of every tab.
                    int interval = DensityUtils.dpToPx(tabLayout.getContext(), 10);
                    for (int i = 0; i < slidingTabStrip.getChildCount(); i++) {
                        View tabView = slidingTabStrip.getChildAt(i);
                        //通过反射将Field的值变为可访问
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true); //制动释放Java的访问检查
                        int width = 0;
                        TextView mTextView = (TextView) mTextViewField.get(tabView);
                        // Padding is zeroed so the width set below is the whole width of the tab.
                        tabView.setPadding(0, 0, 0, 0);
                        width = mTextView.getWidth();
                        // A label that has not been laid out yet reports zero, so it is measured
                        // with unspecified size specs to get its natural width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // Width is the text plus twice interval on top, with half of interval as margin
                        // on each side. For example, at 3.0 density interval is 30px, so a 90px label
                        // gets a 150px width and 15px side margins.
                        params.width = width + interval * 2;
                        // Integer division: an odd interval loses its half pixel, so 25 gives 12
                        // on each side.
                        params.leftMargin = (interval / 2);
                        params.rightMargin = (interval / 2);
                        tabView.setLayoutParams(params);
                        tabView.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    // Failures are only printed; tabs handled before the failure keep their new
                    // size and the rest keep their defaults.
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

    private void onChannelSelected(int position) {
        // Records the code at the selected index as the current channel, then sets the source and
        // reports the event with the fixed codes as given.
        ChannelManager.getInstance().setChannel(categoryCodes[position]);
        ChannelManager.getInstance().setSource("01");
        ChannelManager.getInstance().reportEvent("09");
    }

    /**
     * 更新Tab选项卡样式
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean selected) {
        // Found again on each call in the custom view that setupTabs gave every tab.
        tabTextView = tab.getCustomView().findViewById(R.id.tv_tab);
        if (selected) {
            tabTextView.setSelected(true);
            // Selected and unselected labels are both size 16 here, so only weight and color mark
            // the selection.
            tabTextView.setTextSize(16);
            tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tabTextView.setTextColor(Color.parseColor("#f75100"));
        } else {
            tabTextView.setSelected(false);
            tabTextView.setTextSize(16);
            tabTextView.setTextColor(Color.WHITE);
            tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    /**
     * 刷新当前页面
     */
    public void refreshCurrentPage() {
        if (fragments != null && fragments.size() > 0) {
            // The pager's current index matches the list index because the adapter was built from
            // this same list.
            int index = viewPager.getCurrentItem();
            // The cast throws ClassCastException if the page at that index is not a
            // BaseListFragment.
            BaseListFragment baseListFragment = (BaseListFragment) fragments.get(index);
            baseListFragment.onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public <X> AutoDisposeConverter<X> lifecycleBinder() {
        // Ties a subscription to this fragment's own lifecycle, ending it at ON_DESTROY rather
        // than when the view goes; loadCategories uses it through as().
        return AutoDispose.autoDisposable(
                AndroidLifecycleScopeProvider.from(
                        this,
                        Lifecycle.Event.ON_DESTROY
                )
        );
    }
}
