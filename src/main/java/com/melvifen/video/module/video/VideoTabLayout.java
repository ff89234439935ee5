/*
 * Fetches the video categories for a tag id and shows them as a scrollable tab strip over a custom
 * pager, with one VideoArticleView page per category. onCreateView wires the views, reads the tag
 * id from the arguments and starts the request. A successful result fills the parallel id and name
 * arrays, and initData then attaches the adapter. Changing pages releases player views held by the
 * YoukuCurPlayView singleton. An orientation change hides or shows the tabs, resizes the current
 * player's container and locks or unlocks paging.
 */
package com.melvifen.video.module.video;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.youku.cloud.utils.SdkApplication;
import com.melvifen.video.ErrorAction;
import com.melvifen.video.R;
import com.melvifen.video.adapter.base.BasePagerAdapter;
import com.melvifen.video.api.IVideoCategoryApi;
import com.melvifen.video.bean.VideoCategoryBean;
import com.melvifen.video.module.base.BaseListFragment;
import com.melvifen.video.module.video.article.VideoArticleView;
import com.melvifen.video.util.RetrofitFactory;
import com.melvifen.video.util.SettingUtil;
import com.melvifen.video.util.YoukuCurPlayView;
import com.melvifen.video.widget.CustomViewPager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class VideoTabLayout extends Fragment {

    private static final String TAG = "VideoTabLayout";
    /**
     * Filled together in initCategory, so index i gives page i's category id here and its tab
     * title in categoryName.
     */
    private String[] categoryId;
    private String[] categoryName;
    private String tagid;
    /**
     * Static, so every instance shares it; it holds the category count from the latest successful
     * load, and 0 before any.
     */
    private static int pageSize;
    /**
     * Lives as long as the fragment rather than its view, so pages built once survive a view
     * rebuild and are not added twice.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private BasePagerAdapter adapter;
    /**
     * 获取屏幕真实高度
     */
    private int getRealHeight() {
        // Returns the shorter screen side whatever the orientation: a 1080x1920 display gives 1080
        // in both portrait and landscape. API 17+ reads the full real size, older levels use
        // getSize or the display metrics.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) SdkApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            manager.getDefaultDisplay().getRealSize(point);
            return point.x > point.y ? point.y : point.x;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            manager.getDefaultDisplay().getSize(point);
            return point.x > point.y ? point.y : point.x;
        } else {
            manager.getDefaultDisplay().getMetrics(dm);
            return dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels;
        }
    }

    /**
     * 获取屏幕真实宽度
     */
    private int getRealWidth() {
        // Mirror of getRealHeight that returns the longer side, so a 1080x1920 display gives 1920.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) SdkApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            manager.getDefaultDisplay().getRealSize(point);
            return point.x < point.y ? point.y : point.x;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            manager.getDefaultDisplay().getSize(point);
            return point.x < point.y ? point.y : point.x;
        } else {
            manager.getDefaultDisplay().getMetrics(dm);
            return dm.widthPixels < dm.heightPixels ? dm.heightPixels : dm.widthPixels;
        }
    }


    private void initCategory() {
        // The call runs on an IO thread and delivers on the main thread because the handler
        // touches the pager; the AutoDispose binding drops it at ON_DESTROY.
        RetrofitFactory.getRetrofit().create(IVideoCategoryApi.class)
                .getCategory(tagid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindAutoDispose())
                .subscribe(result -> {
                            List<VideoCategoryBean.VideoCategory> dataList = result.getObj();
                            // A null or empty list leaves both arrays null and sets no adapter, so
                            // the pager stays empty.
                            if (dataList == null || dataList.size() == 0) {
                                return;
                            }
                            // One slot per category, e.g. 5 categories give arrays of length 5.
                            pageSize = dataList.size();

                            categoryId = new String[pageSize];
                            categoryName = new String[pageSize];

                            for (int i = 0; i < dataList.size(); i++) {
                                // String concatenation turns the id into text, as
                                // VideoArticleView.newInstance takes a string.
                                categoryId[i] = dataList.get(i).getId() + "";
                                categoryName[i] = dataList.get(i).getName();

                            }
                            // Must run only after both arrays are filled, since initData reads
                            // their lengths and entries.
                            initData();
                        },
                        onError -> {
                            ErrorAction.print(onError);
                        });
    }


    /**
     * Builds one page per entry in categoryId, so page count follows the array length. Titles come
     * from categoryName at the same index. Only the first load adds the pages: a view made again
     * gets the pages it already has back from the child fragment manager, which onDoubleClick reads.
     */
    private void initData() {
        if (fragmentList.isEmpty()) {
            for (int i = 0; i < categoryId.length; i++) {
                VideoArticleView fragment = VideoArticleView.newInstance(categoryId[i], tagid);
                fragmentList.add(fragment);
            }
        }

        // A new adapter is made on every call, even when the pages are reused, with categoryName
        // as the tab titles.
        adapter = new BasePagerAdapter(getChildFragmentManager(), fragmentList, categoryName);
        viewPager.setAdapter(adapter);
    }

    private void initView(View rootView) {
        tabLayout = rootView.findViewById(R.id.tab_layout_video);
        viewPager = rootView.findViewById(R.id.view_pager_video);
        // Linked before any adapter exists; the tabs fill from the adapter's titles once initData
        // sets one.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setBackgroundColor(SettingUtil.getInstance().getColor());
        // Uses the static count, so on a first creation this is whatever an earlier load left, or
        // 0.
        viewPager.setOffscreenPageLimit(pageSize);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On each page switch, player views held by the shared singleton are released, so
                // none from the page just left stays attached.
                YoukuCurPlayView.getInstance().releaseAllView();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public static VideoTabLayout newInstance(String id) {
        Bundle args = new Bundle();
        // TAG is the bundle key; onCreateView reads the tag id back under the same key.
        args.putString(TAG, id);
        VideoTabLayout fragment = new VideoTabLayout();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 绑定生命周期
     */
    public <X> AutoDisposeConverter<X> bindAutoDispose() {
        // Used through .as() in initCategory, so the subscription ends when this fragment reaches
        // ON_DESTROY.
        return AutoDispose.autoDisposable(
                AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)
        );
    }

    /**
     * 横竖屏切换时调用
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape hides the tabs whether or not a player exists. If one does, its parent is
        // stretched to full width, and its height is set to the shorter screen side, which is the
        // full height in landscape. Swiping between pages is turned off.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            tabLayout.setVisibility(View.GONE);
            if (YoukuCurPlayView.getInstance().getYoukuPlayerView() != null) {
                ViewGroup viewPaterent = (ViewGroup) YoukuCurPlayView.getInstance().getYoukuPlayerView().yk_video.getParent();
                viewPaterent.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                viewPaterent.getLayoutParams().height = getRealHeight();
                viewPaterent.setLayoutParams(viewPaterent.getLayoutParams());
                viewPager.setScanScroll(false);


            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait undoes the landscape steps: tabs shown, player parent back to wrap-content
            // height, paging re-enabled.
            tabLayout.setVisibility(View.VISIBLE);
            if (YoukuCurPlayView.getInstance().getYoukuPlayerView() != null) {
                ViewGroup viewParent = (ViewGroup) YoukuCurPlayView.getInstance().getYoukuPlayerView().yk_video.getParent();
                viewParent.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                viewParent.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                viewParent.setLayoutParams(viewParent.getLayoutParams());
                viewPager.setScanScroll(true);


            }
        }
        super.onConfigurationChanged(newConfig);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video_tab, container, false);
        initView(rootView);
        // Read after initView but before initCategory, which sends it with the request;
        // getArguments is set only when the fragment is made through newInstance.
        tagid = getArguments().getString(TAG);
        initCategory();
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onDoubleClick() {
        // Refreshes only the visible page; the cast needs every page to be a BaseListFragment.
        if (fragmentList != null && fragmentList.size() > 0) {
            int i = viewPager.getCurrentItem();
            BaseListFragment fragment = (BaseListFragment) fragmentList.get(i);
            fragment.onRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on each resume, so a colour changed in settings shows when the user returns.
        tabLayout.setBackgroundColor(SettingUtil.getInstance().getColor());
    }

}
