/*
 * Two-tab page: the first tab shows a DubbingViewFragment and the second a
 * DubbingSouceViewFragment, both inside a ViewPager linked to a TabLayout. Each tab uses a custom
 * text view that is restyled on selection. Each page change reports channel events and releases
 * the shared player. After layout, each tab's width is set to its text width plus spacing.
 * onCreateView must run initViews before initTabs, because setupPager uses the pager and tab
 * layout that initViews looks up.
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

public class DubbingTabFragment extends Fragment {

    private String[] tabIds;
    private String[] tabTitles;
    /**
     * Static, so the count is shared by every instance of this fragment; initTabs sets it to 2.
     */
    private static int tabCount;
    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private RelativeLayout searchLayout;
    private BasePagerAdapter pagerAdapter;

    /**
     * Holds the text view of whichever tab was styled last and is reassigned on each
     * updateTabStyle call.
     */
    private TextView tabTextView;

    /**
     * Rebuilt from tabIds on every setupPager call.
     */
    private List<Fragment> fragments = new ArrayList<>();

    public static DubbingTabFragment newInstance() {
        return new DubbingTabFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_tab, container, false);
        initViews(view);
        initTabs();
        return view;
    }

    private void initTabs() {
        // setupPager picks each tab's fragment by these ids, so "11" and "12" must stay in step
        // with the check there.
        tabCount = 2;
        tabIds = new String[tabCount];
        tabTitles = new String[tabCount];
        tabIds[0] = "11";
        tabTitles[0] = "互动区";
        tabIds[1] = "12";
        tabTitles[1] = "制作室";

        setupPager();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The theme colour is read again on every resume, so a change made elsewhere shows when
        // the user comes back.
        tabLayout.setBackgroundColor(ThemeManager.getInstance().getThemeColor());
    }

    private void initViews(View view) {
        searchLayout = view.findViewById(R.id.rl_seacher);
        // The search bar is hidden but still gets its click handler.
        searchLayout.setVisibility(View.GONE);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChannelManager.getInstance().reportEvent("07");
                VideoSearchActivity.start();
            }
        });
        tabLayout = view.findViewById(R.id.tab_layout_video);
        viewPager = view.findViewById(R.id.view_pager_video);

        // With setupWithViewPager, the TabLayout fills its tabs from the pager adapter when
        // setupPager sets it later, so getTabAt finds the tabs there.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager.setOffscreenPageLimit(tabCount);
        // setOnPageChangeListener holds one listener separate from those added through
        // addOnPageChangeListener, so the TabLayout's own pager listener is kept.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                trackPage(position);
                // Releasing the player on every page switch stops playback started on the page
                // being left.
                PlaybackController.getInstance().releasePlayer();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @SuppressLint("ResourceAsColor")
    private void setupPager() {
        fragments.clear();
        for (int i = 0; i < tabIds.length; i++) {
            // Tab "11" gets a DubbingViewFragment with content "14" and tag "120"; any other id
            // gets the source grid.
            if (tabIds[i].equals("11")) {
                Fragment fragment = DubbingViewFragment.newInstance("14", "120");
                fragments.add(fragment);
            } else {
                Fragment fragment = DubbingSouceViewFragment.newInstance();
                fragments.add(fragment);
            }
        }
        // Child fragment manager ties the page fragments to this fragment's lifecycle.
        pagerAdapter = new BasePagerAdapter(getChildFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // getTabAt would return null if the adapter had not already produced a tab for this
            // index.
            tab.setCustomView(R.layout.item_textview);
            // The first tab gets the selected style by hand, matching updateTabStyle(tab, true),
            // because the selection listener is only added afterwards.
            if (i == 0) {
                tab.getCustomView().findViewById(R.id.tv_tab).setSelected(true);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setTextSize(20);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setTextColor(Color.parseColor("#f75100"));
            }
            ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setText(tabTitles[i]);
        }
        setTabListener();
        // Width adjustment runs last, once every tab has its custom view and title.
        adjustTabPadding(tabLayout);
    }

    // Sizes each tab to its text width plus spacing, reading the tab's text view by reflection.
    public void adjustTabPadding(TabLayout tabLayout) {
        // Posting delays the work until after layout, so the text views usually already have a
        // measured width.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {

                    // Relies on the TabLayout's first child being the strip that holds the tab
                    // views.
                    LinearLayout mTabs = (LinearLayout) tabLayout.getChildAt(0);

                    // A 10dp spacing unit, converted to pixels for this screen.
                    int interval = DensityUtils.dpToPx(tabLayout.getContext(), 10);

                    for (int i = 0; i < mTabs.getChildCount(); i++) {
                        View tabview = mTabs.getChildAt(i);
                        // getDeclaredField searches only the tab view's runtime class; if
                        // mTextView is missing, the exception ends the loop and the remaining tabs
                        // keep their size.
                        Field mTextViewField = tabview.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabview);
                        tabview.setPadding(0, 0, 0, 0);

                        int width = mTextView.getWidth();
                        if (width == 0) {
                            // measure(0, 0) passes UNSPECIFIED specs in both directions, which
                            // gives the text's natural width when no layout has happened yet.
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }


                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabview.getLayoutParams();
                        // For example, at density 3 the interval is 30px, so a 60px-wide title
                        // gives a 120px tab with 15px margins on each side.
                        params.width = width + interval * 2;
                        params.leftMargin = interval / 2;
                        params.rightMargin = interval / 2;
                        tabview.setLayoutParams(params);
                        tabview.invalidate();

                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    private void setTabListener() {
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


    /**
     * Reports the selected page: its tab id becomes the channel, then the source and event codes
     * are sent.
     */
    private void trackPage(int position) {
        // tabIds[position] assumes position is a valid index into the two tabs.
        ChannelManager.getInstance().setChannel(tabIds[position]);
        ChannelManager.getInstance().setSource("01");
        ChannelManager.getInstance().reportEvent("09");
    }

    /**
     * Selected tabs are 20sp, bold and in the accent colour; unselected tabs are 16sp, normal
     * weight and white.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean isSelect) {
        tabTextView = tab.getCustomView().findViewById(R.id.tv_tab);
        if (isSelect) {
            tabTextView.setSelected(true);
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
}
