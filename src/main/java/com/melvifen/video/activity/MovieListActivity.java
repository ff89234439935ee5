/*
 * Lists the movies of one type as a paged 3-column grid, with filter rows for category, country
 * and year. The intent carries a type, a title and an optional "key=value&..." string, which
 * parseParams turns into the params map. loadCategories fetches the filter options. bindCategories
 * places a label entry at index 0 of each filter list and preselects the entries named in params,
 * and then the first page loads. The static filterListener is called with a filter type (1
 * category, 2 country, 3 year) and a position. It moves the selection, rewrites params, resets
 * paging and reloads. page, hasMore and movies hold the paging state shared by loadMovies, the
 * scroll listener and the filter callback.
 */
package com.melvifen.video.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvifen.video.InitApp;
import com.melvifen.video.R;
import com.melvifen.video.bean.Category;
import com.melvifen.video.bean.MovieBean;
import com.melvifen.video.bean.MovieCategory;
import com.melvifen.video.bean.ParamerResponse;
import com.melvifen.video.util.DiffCallback;
import com.melvifen.video.util.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import me.drakeet.multitype.MultiTypeAdapter;

import unnamed.MovieApi;
import unnamed.ChannelManager;
import unnamed.IntPairListener;
import unnamed.ApiClient;
import unnamed.ThemeManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.Items;
import unnamed.ErrorHandler;
import unnamed.AdapterUtils;

public class MovieListActivity extends BaseActivity {

    protected MultiTypeAdapter movieAdapter, categoryAdapter;
    /**
     * Gates the next page request. The scroll listener clears it while a request is in flight, a
     * non-empty page or a failure sets it again, and showEmpty clears it.
     */
    protected boolean hasMore = true;

    private RecyclerView recyclerView, categoryRecyclerView;
    private SwipeRefreshLayout refreshLayout;
    private Items movieItems = new Items();
    private Items categoryItems = new Items();
    private TextView tvEmpty;

    /**
     * One-based page number sent with each request; a failure rolls it back by one.
     */
    private int page = 1;
    private int pageSize = 12;
    /**
     * Every movie loaded so far across pages. showMovies and showEmpty render this full list, not
     * just the last page.
     */
    private List<MovieBean> movies = new ArrayList<>();

    private MovieCategory movieCategory;
    private String title, movieType, paramsString;
    private Map<String, String> params;

    /**
     * Codes preselected from params in bindCategories; only the first page request uses them.
     */
    private String selectedCategory, countryCode, yearCode; //分类ID,国家code,年代ID

    private Context context;
    private TextView textHeadTitle;
    /**
     * These indexes point into the lists built by bindCategories, where 0 is the label entry and
     * server entry i sits at i + 1.
     */
    private int countryIndex = 0;  //记录地区选中位置
    private int yearIndex = 0;     //记录年份选中位置
    private int categoryIndex = 0; //记录分类选中位置
    /**
     * Static, so code without a reference to this activity can report a filter choice. Each
     * onCreate replaces it, so it drives the most recently created list page.
     */
    public static IntPairListener filterListener;

    public static void start(String movieType, String title, String params) {
        InitApp.appContext.startActivity(new Intent(InitApp.appContext, MovieListActivity.class)
                .putExtra("movieType", movieType).putExtra("title", title).putExtra("params", params)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_list);
        context = this;
        initViews();
        readIntent();
        setupListeners();
        loadCategories();

        filterListener = (filterType, position) -> {
            if (filterType == 1) {

                // The old entry is deselected before the new one is selected, so exactly one entry
                // per row stays marked even when the position is unchanged.
                movieCategory.categoryid.get(categoryIndex).isSelected = false;
                movieCategory.categoryid.get(position).isSelected = true;
                categoryIndex = position;
                // The label entry shows the row's name while another entry is chosen, and reads as
                // the "all" choice when it is chosen itself.
                if (position != 0) {
                    movieCategory.categoryid.get(0).name = "分类";
                } else {
                    movieCategory.categoryid.get(0).name = "全部";
                }
                // An entry with an empty code means no filter, so the key is removed from params
                // and "0" is reported.
                if (TextUtils.isEmpty(movieCategory.categoryid.get(position).code)){
                    reportFilter("0");
                    params.remove("categoryid");
                } else {
                    reportFilter(movieCategory.categoryid.get(position).code);
                    params.put("categoryid", movieCategory.categoryid.get(position).code);
                }
            } else if (filterType == 2) {
                movieCategory.country.get(countryIndex).isSelected = false;
                movieCategory.country.get(position).isSelected = true;
                countryIndex = position;
                if (position != 0) {
                    movieCategory.country.get(0).name = "地区";
                } else {
                    movieCategory.country.get(0).name = "全部";
                }
                if (TextUtils.isEmpty(movieCategory.country.get(position).code)) {
                    params.remove("country");
                    reportFilter("0");
                } else {
                    reportFilter(movieCategory.country.get(position).code);
                    params.put("country", movieCategory.country.get(position).code);
                }
            } else if (filterType == 3) {
                movieCategory.year.get(yearIndex).isSelected = false;
                movieCategory.year.get(position).isSelected = true;
                yearIndex = position;
                if (position != 0) {
                    movieCategory.year.get(0).name = "年份";
                } else {
                    movieCategory.year.get(0).name = "全部";
                }
                if (TextUtils.isEmpty(movieCategory.year.get(position).code)) {
                    params.remove("year");
                    reportFilter("0");
                } else {
                    reportFilter(movieCategory.year.get(position).code);
                    params.put("year", movieCategory.year.get(position).code);
                }
            }
            // A new filter starts again from page 1 with an empty list; otherwise the new results
            // would be appended to the old ones.
            page = 1;
            hasMore = true;
            movies.clear();
            if (movieCategory != null)
                loadMovies(movieCategory.country.get(countryIndex).code, movieCategory.year.get(yearIndex).code, movieCategory.categoryid.get(categoryIndex).code);
            // The title joins the three chosen names with "·" and strips the label names. For
            // example, "地区·X·Y" becomes "X·Y", and "全部·X·Y" becomes "X·Y" too.
            String filterStr = movieCategory.country.get(countryIndex).name + "·" + movieCategory.year.get(yearIndex).name + "·" + movieCategory.categoryid.get(categoryIndex).name;
            filterStr = filterStr.replace("分类", "").replace("地区·", "").replace("年份·", "").replace("全部·", "");
            textHeadTitle.setText(filterStr);
        };
    }

    public void reportFilter(String code) {
        ChannelManager.getInstance().reportEvent("05", "09", code, "", "");
    }

    private void initViews() {
        textHeadTitle = findViewById(R.id.textHeadTitle);
        tvEmpty = findViewById(R.id.tv_empty);
        recyclerView = findViewById(R.id.recycler_view);
        categoryRecyclerView = findViewById(R.id.recycler_view_category);
        GridLayoutManager layout = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layout);
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The grid and the filter list each get their own item list, and each adapter holds the
        // list it was built with.
        movieAdapter = new MultiTypeAdapter(movieItems);
        categoryAdapter = new MultiTypeAdapter(categoryItems);
        AdapterUtils.registerMovieItem(movieAdapter);
        AdapterUtils.registerCategoryItem(categoryAdapter);
        recyclerView.setAdapter(movieAdapter);
        categoryRecyclerView.setAdapter(categoryAdapter);

        recyclerView.setNestedScrollingEnabled(false);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(ThemeManager.getInstance().getThemeColor());
        // Swipe-to-refresh is switched off, so the layout is used only as a loading spinner and
        // setupRefresh's listener does not fire from a swipe.
        refreshLayout.setEnabled(false);
        findViewById(R.id.btnBack).setOnClickListener(v -> {
            ChannelManager.getInstance().reportEvent("05", "12", "0", "0", "0");
            finish();
        });
    }

    private void readIntent() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        movieType = intent.getStringExtra("movieType");
        paramsString = intent.getStringExtra("params");
        textHeadTitle.setText(title);
        // A missing params extra is parsed as an empty string, so params is never null.
        params = parseParams(paramsString == null ? "" : paramsString);
    }

    private void loadCategories() {
        ApiClient.getRetrofit().create(MovieApi.class).getFilterParams(movieType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    refreshLayout.setRefreshing(false);
                    if (resp.code == 0) {
                        bindCategories(resp);
                        categoryItems.add(movieCategory);
                        categoryAdapter.setItems(categoryItems);
                        categoryAdapter.notifyDataSetChanged();


                    }
                    // The first page loads whether or not the filter options arrived. If they did
                    // not, the three codes are still null and the list is requested unfiltered.
                    loadMovies(countryCode, yearCode, selectedCategory);
                }, e -> ErrorHandler.handle(e));
    }

    /**
     * Each row is rebuilt as a label entry followed by the server's entries. A code given in
     * params deselects the label, renames it to the "all" text, and selects the matching entry by
     * case-insensitive code. A code with no match leaves nothing marked and the index at 0.
     */
    public void bindCategories(ParamerResponse resp) {
        movieCategory = new MovieCategory();
        movieCategory.categoryid = new ArrayList<>();
        Category category = new Category("分类", true);
        movieCategory.categoryid.add(category);
        movieCategory.categoryid.addAll(resp.obj.categoryid);

        movieCategory.country = new ArrayList<>();
        Category country = new Category("地区", true);
        movieCategory.country.add(country);
        movieCategory.country.addAll(resp.obj.country);

        movieCategory.year = new ArrayList<>();
        Category year = new Category("年份", true);
        movieCategory.year.add(year);
        movieCategory.year.addAll(resp.obj.year);

        selectedCategory = params.get("categoryid");
        countryCode = params.get("country");
        yearCode = params.get("year");

        if (!TextUtils.isEmpty(selectedCategory)) {
            movieCategory.categoryid.get(0).isSelected = false;
            movieCategory.categoryid.get(0).name = "全部";
            for (int i = 0; i < resp.obj.categoryid.size(); i++) {
                if (resp.obj.categoryid.get(i).code.equalsIgnoreCase(selectedCategory)) {
                    movieCategory.categoryid.get(i + 1).isSelected = true;
                    categoryIndex = i + 1;
                }
            }
        }
        if (!TextUtils.isEmpty(countryCode)) {
            movieCategory.country.get(0).isSelected = false;
            movieCategory.country.get(0).name = "全部";
            for (int i = 0; i < resp.obj.country.size(); i++) {
                if (resp.obj.country.get(i).code.equalsIgnoreCase(countryCode)) {
                    movieCategory.country.get(i + 1).isSelected = true;
                    countryIndex = i + 1;
                }
            }
        }
        if (!TextUtils.isEmpty(yearCode)) {
            movieCategory.year.get(0).isSelected = false;
            movieCategory.year.get(0).name = "全部";
            for (int i = 0; i < resp.obj.year.size(); i++) {
                if (resp.obj.year.get(i).code.equalsIgnoreCase(yearCode)) {
                    movieCategory.year.get(i + 1).isSelected = true;
                    yearIndex = i + 1;
                }
            }
        }
    }

    private void loadMovies(String country, String year, String type) {
        refreshLayout.setRefreshing(true);
        // Without a params string the plain list call is used; with one, the parsed map is sent
        // along with the same paging and filter arguments.
        if (TextUtils.isEmpty(paramsString)) {
            ApiClient.getRetrofit().create(MovieApi.class).getMovieList(movieType, page, pageSize, country, year, type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(resp -> {
                        refreshLayout.setRefreshing(false);
                        if (resp.code == 0) {
                            List<MovieBean> pageMovies = resp.obj;
                            if (pageMovies != null && pageMovies.size() > 0) {
                                // Pages accumulate; hasMore is set again so the next scroll can
                                // ask for the next page.
                                movies.addAll(pageMovies);
                                hasMore = true;
                                showMovies(movies);
                            } else {
                                // An empty page, or a non-zero reply code, ends paging through
                                // showEmpty.
                                showEmpty();
                            }
                        } else {
                            showEmpty();
                        }
                    }, e -> {
                        ErrorHandler.handle(e);
                        // The spinner stops, and the page that failed is asked for again at the
                        // next scroll.
                        refreshLayout.setRefreshing(false);
                        page--;
                        hasMore = true;
                    });
        } else {
            ApiClient.getRetrofit().create(MovieApi.class).getMovieListByParams(params, movieType, page, pageSize, country, year, type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(resp -> {
                        refreshLayout.setRefreshing(false);
                        if (resp.code == 0) {
                            List<MovieBean> pageMovies = resp.obj;
                            if (pageMovies != null && pageMovies.size() > 0) {
                                movies.addAll(pageMovies);
                                hasMore = true;
                                showMovies(movies);
                            } else {
                                showEmpty();
                            }
                        } else {
                            showEmpty();
                        }
                    }, e -> {
                        ErrorHandler.handle(e);
                        // The spinner stops, and the page that failed is asked for again at the
                        // next scroll.
                        refreshLayout.setRefreshing(false);
                        page--;
                        hasMore = true;
                    });
        }
    }

    /**
     * Splits on "&" and then on "=". A pair with no value maps its key to null, and only the part
     * between the first and second "=" is kept. For example, "country=us&year" gives {country=us,
     * year=null}, and an empty string gives an empty map.
     */
    public static Map parseParams(String url) {
        Map<String, String> map = new HashMap<String, String>();
        StringTokenizer st = new StringTokenizer(url, "&");
        while (st.hasMoreTokens()) {
            StringTokenizer st2 = new StringTokenizer(st.nextToken(), "=");
            String key = st2.nextToken(), value = null;
            if (st2.hasMoreTokens()) value = st2.nextToken();
            map.put(key, value);
        }
        return map;
    }

    private void setupListeners() {
        setupRefresh();
        setupLoadMore();
    }

    private void setupRefresh() {
        // Resets to page 1 and clears the list before reloading; it runs only while the layout is
        // enabled.
        refreshLayout.setOnRefreshListener(() -> refreshLayout.post(() -> {
            page = 1;
            movies.clear();
            if (movieCategory != null)
                loadMovies(movieCategory.country.get(countryIndex).code, movieCategory.year.get(yearIndex).code, movieCategory.categoryid.get(categoryIndex).code);
        }));
    }

    private void setupLoadMore() {
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Clearing hasMore before the request stops further scrolls from firing duplicate
                // page requests until this one answers.
                if (hasMore) {
                    hasMore = false;
                    page++;
                    if (movieCategory != null)
                        loadMovies(movieCategory.country.get(countryIndex).code, movieCategory.year.get(yearIndex).code, movieCategory.categoryid.get(categoryIndex).code);
                }
            }
        });
    }

    /**
     * The diff is computed against the old items before they are replaced, so the adapter gets
     * precise insert and change events instead of a full redraw. Scrolling is then stopped.
     */
    public void showMovies(final List<?> newDatas) {
        tvEmpty.setVisibility(View.GONE);
        Items newList = new Items();
        newList.addAll(newDatas);
        DiffCallback.dispatchUpdates(movieItems, newList, movieAdapter);
        movieItems.clear();
        movieItems.addAll(newList);
        recyclerView.stopScroll();
    }

    public void showEmpty() {
        // The list is re-rendered from movies, which still holds all earlier pages, so pages
        // already loaded stay on screen.
        runOnUiThread(() -> {
            Items newList = new Items();
            newList.addAll(movies);
            DiffCallback.dispatchUpdates(movieItems, newList, movieAdapter);
            movieItems.clear();
            movieItems.addAll(newList);
        });
        hasMore = false;
        // The empty message appears only when the first page has nothing; an empty later page just
        // means the end of the list.
        if (page == 1)
            tvEmpty.setVisibility(View.VISIBLE);
    }
}
