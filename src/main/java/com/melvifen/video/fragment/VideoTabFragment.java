/*
 * Hosts a scrollable tab strip over a pager of article lists for one top-level category.
 * onCreateView binds the tabs and pager, reads the category id and requests its sub-categories. On
 * a non-empty reply, the codes and names fill two parallel arrays, and setupTabs builds one
 * VideoArticleViewFragment per entry, styles each tab's custom view and adjusts tab widths after
 * layout. Selecting a tab restyles its text, while selecting a page reports the new channel and
 * calls releasePlayer on the shared PlaybackController. The tab bar takes the theme color on each
 * resume.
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
import com.melvifen.video.widget.CustomViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import unnamed.VideoCategoryService;
import unnamed.ChannelManager;
import unnamed.DensityUtils;
import unnamed.PlaybackController;
import unnamed.ApiClient;
import unnamed.ThemeManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import android.arch.lifecycle.Lifecycle;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import unnamed.ErrorHandler;

public class VideoTabFragment extends Fragment {
    private CustomViewPager viewPager;
    private TabLayout tabLayout;
    private BasePagerAdapter pagerAdapter;
    private String categoryId;
    private String[] tabNames;
    private String[] tabCodes;
    /**
     * Static and shared by all instances. It holds the count from the most recent non-empty
     * response, and initView reads it as the offscreen page limit when the view is built.
     */
    private static int tabCount;
    private TextView selectedTabText;

    /**
     * One child per tab, rebuilt by setupTabs. Index i matches tabCodes[i] and tabNames[i].
     */
    private List<Fragment> fragments = new ArrayList<>();

    public static VideoTabFragment newInstance(String categoryId) {
        Bundle bundle = new Bundle();
        bundle.putString("VideoTabFragment",categoryId);  //一级分类
        VideoTabFragment fragment = new VideoTabFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_tab, container,false);
        initView(view);
        categoryId = getArguments().getString("VideoTabFragment");
        loadCategories();
        return view;
    }

    // 根据一级标志获取二级标签
    private void loadCategories() {
        ApiClient.getRetrofit()
                .create(VideoCategoryService.class)
                .getCategories(categoryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindUntilDestroy())
                .subscribe(objBean -> {
                    // A null or empty list leaves the pager without an adapter and the arrays
                    // unchanged. Codes pass through + "" so that whatever type getCode returns
                    // becomes a String.
                    List<VideoCategoryBean.VideoCategory> objList = objBean.getObj();
                    if(objList != null &&objList.size() != 0) {
                        tabCount = objList.size();
                        tabCodes = new String[tabCount];
                        tabNames = new String[tabCount];
                        for(int i = 0;i < objList.size(); i++) {
                            tabCodes[i] = objList.get(i).getCode() + "";
                            tabNames[i] = objList.get(i).getName();
                        }
                        setupTabs();
                    }

                }, e -> ErrorHandler.handle(e));
    }

    @Override
    public void onResume() {
        super.onResume();
        tabLayout.setBackgroundColor(ThemeManager.getInstance().getThemeColor());
    }

    private void initView(View view) {
        tabLayout = view.findViewById(R.id.tab_layout_video);
        viewPager = view.findViewById(R.id.view_pager_video);
        // setupWithViewPager follows adapter changes, so the tabs are created when setupTabs later
        // sets the adapter, which is why getTabAt returns a tab there.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        viewPager.setOffscreenPageLimit(tabCount);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each page change first reports the code at that position, then releases the
                // player.
                reportPageSelected(position);
                PlaybackController.getInstance().releasePlayer();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @SuppressLint("ResourceAsColor")
    private void setupTabs() {
        fragments.clear();
        for (int i = 0; i < tabCodes.length; i++) {
            // Each child receives the tab code as its category and this fragment's categoryId as
            // its tag, in the argument order of VideoArticleViewFragment.newInstance.
            VideoArticleViewFragment fragment = VideoArticleViewFragment.newInstance(tabCodes[i],categoryId);
            fragments.add(fragment);
        }
        pagerAdapter = new BasePagerAdapter(getChildFragmentManager(), fragments, tabNames);
        viewPager.setAdapter(pagerAdapter);

        // There is one tab per page, as created by setupWithViewPager. Tab 0 gets the selected
        // style here because setTabListener is added afterwards, so the initial selection never
        // reaches updateTabStyle.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.item_textview);
            if (i == 0){
                tab.getCustomView().findViewById(R.id.tv_tab).setSelected(true);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setTextSize(20);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setTextColor(Color.parseColor("#f75100"));
            }
            ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setText(tabNames[i]);
        }
        setTabListener();
        // Runs after the custom views have their text, because the widths it measures depend on
        // it.
        applyTabPadding(tabLayout);
    }

    public void applyTabPadding(final TabLayout tabs) {
        // Posted so the work runs after the tab strip has been through layout and widths may be
        // known.
        tabs.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabs.getChildAt(0);
                    //设置标签之间的间隔
                    int dp10 = DensityUtils.dpToPx(tabs.getContext(), 10);
                    //得到child的个数
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        //拿到tabView的mTextView属性,tab的字数不固定一定用反射取mTextView
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        // Reflection reads the private mTextView of each tab view. A missing field
                        // or denied access throws, the exception is caught and printed, and the
                        // remaining tabs keep their earlier layout.
                        mTextViewField.setAccessible(true);
                        //得到tab的字数
                        TextView mTextView = (TextView) mTextViewField.get(tabView);
                        //清除内边距，字数不固定一定要在setText之后
                        tabView.setPadding(0, 0, 0, 0);
                        // getWidth is 0 before layout. measure(0, 0) passes UNSPECIFIED specs, so
                        // the text reports its natural width.
                        int width = mTextView.getWidth();
                        //控件的宽度没有提前获取到
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            //宽度为包裹内容
                            width = mTextView.getMeasuredWidth();
                        }
                        //设置tab的外边距
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // The width is the text plus 10dp on each side, with 5dp margins. For
                        // example, with dp10 at 30px, an 80px label becomes 140px wide with 15px
                        // margins.
                        params.width = width + (dp10 * 2);
                        params.leftMargin = dp10 / 2;
                        params.rightMargin = dp10 / 2;
                        tabView.setLayoutParams(params);
                        tabView.invalidate();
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
                updateTabStyle(tab, true);// 选中
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);// 未选中
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * position indexes tabCodes directly, which relies on setupTabs building exactly one page per
     * code.
     */
    private void reportPageSelected(int position) {
        ChannelManager.getInstance().setChannel(tabCodes[position]);
        ChannelManager.getInstance().setSource("01");
        ChannelManager.getInstance().reportEvent("09");
    }

    /**
     * Selected gives 20sp bold text in the highlight color; unselected gives 16sp normal text in
     * white. Both branches set the same four attributes, so a tab fully returns to its other look.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        selectedTabText = tab.getCustomView().findViewById(R.id.tv_tab);
        if (isSelected) {// 选中
            selectedTabText.setSelected(true);
            selectedTabText.setTextSize(20);
            selectedTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            selectedTabText.setTextColor(Color.parseColor("#f75100"));
        } else {// 未选中
            selectedTabText.setSelected(false);
            selectedTabText.setTextSize(16);
            selectedTabText.setTextColor(Color.WHITE);
            selectedTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Same lifecycle binding as in the profile page: the request in loadCategories is disposed at
     * ON_DESTROY.
     */
    public <X> AutoDisposeConverter<X> bindUntilDestroy() {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }
}
