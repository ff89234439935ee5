/*
 * Shows HistoryViewFragment pages as swipeable tabs: a fixed video tab first, then one tab per
 * category fetched from VideoCategoryService. onCreate binds the views and calls loadCategories.
 * Only a non-empty result builds the titles and calls setupPager, which creates the fragments and
 * wires page tracking and the back button. Tab index i above 0 maps to categories.get(i - 1), and
 * that one-place offset is shared by titles, fragments and the page-change report.
 */
package com.melvifen.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.melvifen.video.InitApp;
import com.melvifen.video.R;
import com.melvifen.video.adapter.base.BasePagerAdapter;
import com.melvifen.video.bean.VideoCategoryBean;
import com.melvifen.video.fragment.HistoryViewFragment;
import com.melvifen.video.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import unnamed.VideoCategoryService;
import unnamed.ChannelManager;
import unnamed.ApiClient;
import unnamed.ThemeManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import unnamed.ErrorHandler;

public class HistoryActivity extends BaseActivity {

    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private BasePagerAdapter pagerAdapter;
    /**
     * One fragment per tab, kept in the same order as tabTitles.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabTitles;
    private List<VideoCategoryBean.VideoCategory> categories;

    public static void start() {
        Intent intent = new Intent(InitApp.appContext, HistoryActivity.class);
        InitApp.appContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header title is left as the layout defines it; nothing here changes it.
        setContentView(R.layout.activity_history);
        initViews();
        loadCategories();
    }

    private void loadCategories() {
        ApiClient.getInstance()
                .create(VideoCategoryService.class)
                .getCategories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindToLifecycle())
                .subscribe(bean -> {
                    categories = bean.getObj();
                    // A null or empty category list leaves the pager unbuilt, so no tabs appear
                    // and the back button gets no listener.
                    if (categories != null && categories.size() != 0) {
                        tabTitles = new ArrayList<>();
                        // Index 0 is the fixed video tab and category names follow, so title i + 1
                        // belongs to categories.get(i).
                        tabTitles.add("视频");
                        for (int i = 0; i < categories.size(); i++) {
                            tabTitles.add(categories.get(i).getName());
                        }
                        setupPager();
                    }
                }, error -> ErrorHandler.handle(error));
    }

    private void setupPager() {
        // The limit equals the tab count, so every page stays loaded; with four categories it is
        // 5.
        viewPager.setOffscreenPageLimit(tabTitles.size());
        for (int i = 0; i < tabTitles.size(); i++) {
            HistoryViewFragment typeFragment = null;
            if (i == 0) {
                typeFragment = HistoryViewFragment.newInstance("video");
            } else {
                // Each category's code becomes the fragment's string argument; for example, tab 3
                // uses categories.get(2).
                typeFragment = HistoryViewFragment.newInstance("" + categories.get(i - 1).getCode());
            }
            fragments.add(typeFragment);
        }
        pagerAdapter = new BasePagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The video tab reports "0" and category tabs report their own code, using the
                // same offset as the titles.
                if (position == 0) {
                    trackCategory("0");
                } else {
                    trackCategory("" + categories.get(position - 1).getCode());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                trackPageEvent("24", "12");
                finish();
            }
        });
    }

    private void trackCategory(String catgoryCode) {
        // Reports a tab switch with the given category code under this screen's fixed first code;
        // the other arguments are fixed.
        ChannelManager.getInstance().reportEvent("24", "09", catgoryCode, "0", "0");
    }

    private void initViews() {
        tabLayout = findViewById(R.id.tab_layout_video);
        viewPager = findViewById(R.id.view_pager_video);
        // Links tabs to the pager so titles come from the adapter once setupPager sets it;
        // scrollable mode fits any number of categories.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setBackgroundColor(ThemeManager.getInstance().getThemeColor());
    }
}
