/*
 * Shows a fixed two-tab bar over a pager, with a search bar above it that opens video search.
 * initData sets the hard-coded codes and labels, then setupTabs builds one VideoTabFragment per
 * code, sets the adapter, styles the labels and trims tab widths after layout. Selecting a page
 * records its code with ChannelManager and releases the shared player. A selection listener keeps
 * the label styles in step, with the selected label larger, bold and colored.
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
import com.melvifen.video.activity.VideoSearchActivity;
import com.melvifen.video.adapter.base.BasePagerAdapter;
import com.melvifen.video.widget.CustomViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import unnamed.ChannelManager;
import unnamed.DensityUtils;
import unnamed.PlaybackController;
import unnamed.ThemeManager;

/**
 * Tab栏Fragment
 */
public class MainTabFragment extends Fragment {

    private TabLayout tabLayout;        // 标签栏
    private CustomViewPager viewPager;  // ViewPager
    private RelativeLayout searchBar;   // 搜索栏
    private BasePagerAdapter pagerAdapter;
    /**
     * Static and shared by every instance; initData sets it to 2.
     */
    private static int tabCount;

    private List<Fragment> fragments = new ArrayList<Fragment>();
    private String[] tabCodes;             // 分类码数组
    private String[] tabNames;         // 文字名称数组
    private TextView tabTextView;       // 文字

    /**
     * Fragment创建方法
     */
    public static MainTabFragment newInstance() {
        // Needs no arguments, as the tabs are fixed in initData.
        return new MainTabFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_tab, container, false);
        // Views first, because setupTabs, reached through initData, uses the tab bar and pager
        // found there.
        initViews(view);
        initData();
        return view;
    }

    private void initData() {
        // Codes and labels are index-aligned; the code at an index is what onChannelSelected
        // records for that page.
        tabCount = 2;
        tabCodes = new String[tabCount];
        tabNames = new String[tabCount];
        tabCodes[0] = "11";
        tabNames[0] = "解说";
        tabCodes[1] = "12";
        tabNames[1] = "片段";

        setupTabs();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Theme color applied again each time the fragment resumes.
        tabLayout.setBackgroundColor(ThemeManager.getInstance().getThemeColor());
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
                // Reports the event before opening the search screen through VideoSearchActivity's
                // static start.
                ChannelManager.getInstance().reportEvent("07");
                VideoSearchActivity.start();
            }
        });

        tabLayout = view.findViewById(R.id.tab_layout_video);
        viewPager = view.findViewById(R.id.view_pager_video);
        tabLayout.setupWithViewPager(viewPager);
        // Fixed mode shows both tabs at once across the bar instead of letting them scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Runs before initData sets tabCount, so on first creation it reads zero, which ViewPager
        // raises to its minimum of one; later instances read 2.
        viewPager.setOffscreenPageLimit(tabCount);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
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
        // Pages of an earlier view are dropped first, so each call to initData leaves two pages.
        fragments.clear();
        for (int i = 0; i < tabCodes.length; i++) {
            // Each page is given only its tab code.
            VideoTabFragment videoTabFragment = VideoTabFragment.newInstance(tabCodes[i]);
            fragments.add(videoTabFragment);
        }

        pagerAdapter = new BasePagerAdapter(getChildFragmentManager(), fragments, tabNames);
        // Setting the adapter rebuilds the linked tabs from it, so they are decorated only after
        // this call.
        viewPager.setAdapter(pagerAdapter);

        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.item_textview);
            // The first tab is styled at size 20 by hand, since the listener added after this loop
            // never sees the initial selection.
            if (i == 0) {
                tab.getCustomView().findViewById(R.id.tv_tab).setSelected(true);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setTextSize(20);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setTextColor(Color.parseColor("#f75100"));
            }
            ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setText(tabNames[i]);
        }
        addTabListener();
        adjustTabPadding(tabLayout);
    }

    /**
     * 动态设置视图间距
     */
    public void adjustTabPadding(TabLayout tabLayout) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LinearLayout slidingTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    int interval = DensityUtils.dpToPx(tabLayout.getContext(), 10);
                    for (int i = 0; i < slidingTabStrip.getChildCount(); i++) {
                        View tabView = slidingTabStrip.getChildAt(i);
                        //通过反射将Field的值变为可访问
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true); //制动释放Java的访问检查
                        int width = 0;
                        TextView mTextView = (TextView) mTextViewField.get(tabView);
                        tabView.setPadding(0, 0, 0, 0);
                        width = mTextView.getWidth();
                        // Zero width means the label is not laid out yet, so measuring with
                        // unspecified specs gives its natural width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // For example, at 2.0 density interval is 20px, so an 80px label gets a 120px
                        // width and 10px on each side.
                        params.width = width + interval * 2;
                        // Half the interval on each side, rounded down when the pixel count is
                        // odd.
                        params.leftMargin = (interval / 2);
                        params.rightMargin = (interval / 2);
                        tabView.setLayoutParams(params);
                        tabView.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    // A missing field ends the loop; tabs already adjusted keep their new size and
                    // the rest keep their defaults.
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
        // Position indexes tabCodes, 0 for the first label and 1 for the second; the source and
        // event codes are passed as given.
        ChannelManager.getInstance().setChannel(tabCodes[position]);
        ChannelManager.getInstance().setSource("01");
        ChannelManager.getInstance().reportEvent("09");
    }

    /**
     * 更新Tab选项卡样式
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean selected) {
        // Looked up in the custom view that every tab received in setupTabs.
        tabTextView = tab.getCustomView().findViewById(R.id.tv_tab);
        if (selected) {
            tabTextView.setSelected(true);
            // Selected labels grow to 20 and unselected ones drop to 16, while the tab widths set
            // by adjustTabPadding stay as computed.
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

    public void refresh() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
