/*
 * Shows the details page for one movie whose id arrives in the launching intent. onCreate finds
 * the views, asks the server for the movie, and wires the click handlers. When the reply arrives,
 * bindMovie fills the views and calls loadSource and loadRecommend. loadSource fetches the episode
 * list for the chosen source, and setupAnthology lays it out. movieBean, playMovieBean,
 * selectPosition and playMovieList are shared state: the history restore, the source dialog and
 * the episode strip all write them, and playMovie reads them to pick what to start and to record
 * it in history.
 */
package com.melvifen.video.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.melvifen.video.InitApp;
import com.melvifen.video.R;
import com.melvifen.video.adapter.MovieRecyclerViewAdapter;
import com.melvifen.video.adapter.RecyclerViewAdapter;
import com.melvifen.video.adapter.SourceRecyclerViewAdapter;
import com.melvifen.video.bean.MovieBean;
import com.melvifen.video.bean.PlayMovieBean;
import com.melvifen.video.util.BottomDialog;
import com.melvifen.video.widget.ExpandableTextView;

import java.util.List;

import unnamed.MovieApi;
import unnamed.ChannelManager;
import unnamed.VideoSourceRouter;
import unnamed.HistoryManager;
import unnamed.ImageLoader;
import unnamed.CollectManager;
import unnamed.ApiClient;
import unnamed.ToastUtils;
import unnamed.UserSession;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import unnamed.ErrorHandler;

public class MovieActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Id read from the intent in loadMovie; it is sent with every request and every click report.
     */
    private String movieId;
    public Context context;
    public List<PlayMovieBean> playMovieList;
    private RecyclerView tvAnthologyList;
    private RecyclerViewAdapter recommendAdapter;
    private MovieRecyclerViewAdapter anthologyAdapter;
    private BottomDialog sourceDialog;
    /**
     * Index into movieBean.playSource of the source whose episodes are shown; it is restored from
     * history and changed by the source dialog.
     */
    private int selectPosition = 0;
    /**
     * Episode to resume or play. It is restored from history, cleared when the source changes, and
     * falls back to the first episode in playMovie.
     */
    private PlayMovieBean playMovieBean;
    private MovieBean movieBean;

    /**
     * Tells setupAnthology which layout to build next; it flips after every call.
     */
    private boolean anthologyExpanded = false;

    private Button btnBack;
    private TextView tvCategory,tvSource,textHeadTitle,tvDirector,tvRegion,ivVip,tvPerformers,tvDuration;
    private ExpandableTextView tvDescription;

    private ImageView ivVideoImage, ivCollect;
    private TextView tvName, tvTime, btnPlay;

    private TextView tvAnthologyAll;
    private RelativeLayout tvAnthologyLayout;
    private RecyclerView recommendWatchList;
    private View ivEmpty;
    private LinearLayout llCollect;

    public static void start(String movieId) {
        // The launch goes through the application context rather than an Activity, so
        // FLAG_ACTIVITY_NEW_TASK is required for the start to be accepted.
        InitApp.appContext.startActivity(new Intent(InitApp.appContext, MovieActivity.class)
                .putExtra("movieId", movieId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie);
        context = MovieActivity.this;
        // Views must be looked up before loadMovie, because its reply writes into them. Click
        // handlers are bound right after, before that reply arrives, so each handler has to
        // tolerate data that is not loaded yet.
        initViews();
        loadMovie();
        bindClicks();
    }

    private void initViews() {
        btnBack = findViewById(R.id.btnBack);
        tvCategory = findViewById(R.id.tv_category);
        tvSource = findViewById(R.id.tv_source);
        textHeadTitle = findViewById(R.id.textHeadTitle);
        tvDirector = findViewById(R.id.tv_director);
        tvRegion = findViewById(R.id.tv_region);
        ivVip = findViewById(R.id.iv_vip);
        tvPerformers = findViewById(R.id.tv_performers);
        tvDuration = findViewById(R.id.tv_duration);
        tvDescription = findViewById(R.id.tv_description);

        ivVideoImage = findViewById(R.id.iv_video_image);
        tvName = findViewById(R.id.tv_name);
        tvTime = findViewById(R.id.tv_time);
        btnPlay = findViewById(R.id.btn_play);

        tvAnthologyAll = findViewById(R.id.tv_anthology_all);
        tvAnthologyList = findViewById(R.id.tv_anthology_list);
        tvAnthologyLayout = findViewById(R.id.tv_anthology_layout);
        recommendWatchList = findViewById(R.id.recommend_watch_list);
        ivCollect = findViewById(R.id.iv_collect);
        llCollect = findViewById(R.id.ll_collect);

        ivEmpty = findViewById(R.id.iv_empty);
    }

    public void reportClick(String code) {
        ChannelManager.getInstance().reportEvent("06", code, "0", movieId, "2");
    }

    private void loadMovie() {
        movieId = getIntent().getStringExtra("movieId");
        // A user who is not logged in is sent as an empty id rather than null.
        String userId = UserSession.getInstance().getUser() != null ? UserSession.getInstance().getUser().id : "";

        ApiClient.getRetrofit().create(MovieApi.class).getMovieInfo(movieId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    // A reply with a non-zero code leaves the page as laid out, and no source or
                    // recommendation request follows.
                    if (resp.code == 0) {
                        movieBean = resp.obj;
                        bindMovie();
                    }
                }, e -> ErrorHandler.handle(e));
    }

    private void loadRecommend() {
        String userId = UserSession.getInstance().getUser() != null ? UserSession.getInstance().getUser().id : "";
        ApiClient.getRetrofit().create(MovieApi.class).getRecommendList(movieId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    if (resp.code == 0) {
                        List<MovieBean> recommendMovies = resp.obj;
                        // The grid is built only when at least one recommendation comes back;
                        // otherwise the list keeps no adapter and shows nothing.
                        if (recommendMovies != null && recommendMovies.size() > 0) {
                            GridLayoutManager layout = new GridLayoutManager(context, 3);
                            recommendWatchList.setLayoutManager(layout);
                            recommendAdapter = new RecyclerViewAdapter(context, getLayoutInflater(), recommendMovies,1);
                            recommendWatchList.setAdapter(recommendAdapter);
                        }
                    }
                }, e -> ErrorHandler.handle(e));
    }

    private void bindMovie() {
        // A saved history entry supplies the source index and episode last played. This must run
        // before loadSource, which reads selectPosition to choose which source's episodes to
        // fetch.
        MovieBean savedMovie = HistoryManager.getInstance().find(movieBean);
        if (savedMovie != null){
            selectPosition = savedMovie.selectPostion;
            playMovieBean = savedMovie.playMovieBean;
        }

        String staticPicUrl = movieBean.iconUrl;
        if (!TextUtils.isEmpty(staticPicUrl)) {
            ImageLoader.load(context, staticPicUrl, ivVideoImage);
        }
        tvName.setText(movieBean.name);
        textHeadTitle.setText(movieBean.name);
        tvCategory.setText(movieBean.type);
        if (!TextUtils.isEmpty(movieBean.actor))
        {
            tvPerformers.setText("主演: "+movieBean.actor);
        }
        tvRegion.setText("地区: "+movieBean.country);
        tvTime.setText("首映: "+movieBean.releaseTime);
        tvDuration.setText(movieBean.duration);
        tvDescription.setText(movieBean.profile);
        if (movieBean.isfee) {
            ivVip.setVisibility(View.VISIBLE);
        } else {
            ivVip.setVisibility(View.GONE);
        }

        // This chain decides the badge text: paid wins over VIP. A movie with both isfee and isvip
        // shows the paid label; one with neither hides the badge.
        if (movieBean.isfee){
            ivVip.setVisibility(View.VISIBLE);
            ivVip.setText("付费");

        }else if(movieBean.isvip){
            ivVip.setText("VIP");
            ivVip.setVisibility(View.VISIBLE);

        }else {
            ivVip.setVisibility(View.GONE);
        }

        if (movieBean.favorite) {
            ivCollect.setSelected(true);
        }
        loadSource();
        loadRecommend();
    }

    private void loadSource() {
        // A movie with no sources fetches no episode list, so the strip stays as laid out and Play
        // finds playMovieList null and does nothing.
        if (movieBean.playSource.size() > 0) {
            tvSource.setText("视频来源:" + movieBean.playSource.get(selectPosition).sourceName+"▼");

            ApiClient.getRetrofit().create(MovieApi.class).getPlayList(movieId, movieBean.playSource.get(selectPosition).source)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(resp -> {
                        if (resp.code ==0){

                            playMovieList = resp.obj;
                            // A single episode hides the strip; at least two are needed to show
                            // it.
                            if (playMovieList != null && playMovieList.size() > 1){
                                tvAnthologyLayout.setVisibility(View.VISIBLE);
                                // playMovie reads movieBean.playMovieBean back as the tapped
                                // episode. Copying the restored episode here keeps Play on that
                                // episode until another is tapped.
                                movieBean.playMovieBean = playMovieBean;
                                movieBean.selectPostion = selectPosition;
                                // A restored episode past number 7 opens the list as a 7-column
                                // grid instead of the single row; any other opens the row. For
                                // example, episode 9 starts in the grid.
                                anthologyExpanded = null != playMovieBean && playMovieBean.num > 7;
                                setupAnthology();
                            }else {
                                tvAnthologyLayout.setVisibility(View.GONE);
                            }
                        }
                    }, e -> ErrorHandler.handle(e));
        }
    }

    /**
     * Each call builds a fresh adapter in the current layout and then flips the flag, so
     * successive taps alternate. For example, the first call after loadSource with the flag false
     * gives the row and sets it true, and the next tap gives the 7-column grid and sets it false.
     */
    private void setupAnthology() {
        if (anthologyExpanded) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 7);
            tvAnthologyList.setLayoutManager(gridLayoutManager);
            anthologyAdapter = new MovieRecyclerViewAdapter(context, getLayoutInflater(),movieBean,playMovieList,movieId,ivEmpty);
            tvAnthologyList.setAdapter(anthologyAdapter);
            anthologyExpanded = false;
        } else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            tvAnthologyList.setLayoutManager(linearLayoutManager);
            anthologyAdapter = new MovieRecyclerViewAdapter(context, getLayoutInflater(),movieBean,playMovieList,movieId,ivEmpty);
            tvAnthologyList.setAdapter(anthologyAdapter);
            anthologyExpanded = true;
        }
    }

    private void bindClicks() {
        btnBack.setOnClickListener(this);
        btnPlay.setOnClickListener(this);
        tvAnthologyAll.setOnClickListener(this);
        llCollect.setOnClickListener(this);
        tvSource.setOnClickListener(this);
    }

    /**
     * With no episode list loaded, Play does nothing.
     */
    private void playMovie() {
        if (playMovieList != null && playMovieList.size() > 0) {
            // An episode tapped in the strip is the one Play starts.
            if (playMovieList.contains(movieBean.playMovieBean))
                playMovieBean = movieBean.playMovieBean;
            // Nothing restored and nothing tapped: the first episode is played.
            if (playMovieBean == null)
                playMovieBean = playMovieList.get(0);
            // A direct stream URL is preferred over the web page URL. An episode with neither
            // starts nothing and is not written to history. History is saved before playback
            // starts, so reopening the movie restores this source and episode.
            if (!TextUtils.isEmpty(playMovieBean.playUrl)) {
                movieBean.playMovieBean = playMovieBean;
                movieBean.selectPostion = selectPosition;
                HistoryManager.getInstance().save(movieBean);
                VideoSourceRouter.getInstance().playUrl(this,ivEmpty, playMovieBean.playUrl);
            } else if (!TextUtils.isEmpty(playMovieBean.playH5Url)){
                movieBean.playMovieBean = playMovieBean;
                movieBean.selectPostion = selectPosition;
                HistoryManager.getInstance().save(movieBean);
                WebVideoActivity.start(playMovieBean.name, playMovieBean.playH5Url, movieId, playMovieBean.playid);
            }


        }
    }

    private void showSourceDialog() {
        // The dialog needs the movie reply to have arrived and at least one source; otherwise a
        // short toast is shown instead.
        if (movieBean != null && movieBean.playSource.size() > 0) {
            sourceDialog = BottomDialog.create(getSupportFragmentManager())
                    .setLayoutRes(R.layout.popupwindow_souce_select)
                    .setViewBindCallback(v -> {
                        setupSourceDialog(v);
                    })
                    .setDimAmount(0.6f)
                    .setCancelOutside(true)
                    .setTag("sourceSelect")
                    .show();
        }else {
            ToastUtils.showToast("暂无来源");
        }
    }

    private void setupSourceDialog(View v) {
        RecyclerView recycler_view = v.findViewById(R.id.recycler_view);
        Button btn_pop_cancel = v.findViewById(R.id.btn_pop_cancel);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(linearLayoutManager);
        SourceRecyclerViewAdapter sourceRecyclerViewAdapter = new SourceRecyclerViewAdapter(context, getLayoutInflater(), movieBean.playSource, selectPosition);
        recycler_view.setAdapter(sourceRecyclerViewAdapter);

        sourceRecyclerViewAdapter.setOnItemClickListener(new SourceRecyclerViewAdapter.SourceItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // Each row's view carries its own list position as its tag, and that position
                // becomes the new selectPosition.
                int position = (int) view.getTag();
                selectPosition = position;
                // The old episode belongs to the previous source, so it is dropped. loadSource
                // then fetches the new source's list, and Play falls back to its first episode.
                playMovieBean = null;
                // The handlers run only after show() has returned, so sourceDialog is assigned by
                // the time they call dismiss.
                sourceDialog.dismiss();
                loadSource();
            }
        });
        btn_pop_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sourceDialog.dismiss();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any player started from this page when the activity leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // When the player consumes the back press, the activity stays open and only ivEmpty, the
        // view handed to the player router, is hidden.
        if (JZVideoPlayer.backPress()) {
            ivEmpty.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                reportClick("12");
                finish();
                break;
            case R.id.btn_play:
                reportClick("06");
                playMovie();
                break;

            case R.id.ll_collect:
                reportClick("02");
                // Saving a favourite needs a logged-in user; without one the login screen opens
                // and nothing changes.
                if (UserSession.getInstance().getUser() == null){
                    LoginActivity.start();
                }else {
                    // The icon's selected state stands for whether the movie is a favourite. Each
                    // tap updates the store and flips the icon to match.
                    if (ivCollect.isSelected()) {  //取消收藏
                        CollectManager.getInstance().removeCollect(context, movieBean);
                        ivCollect.setSelected(false);
                    } else {  //收藏
                        CollectManager.getInstance().addCollect(context, movieBean);
                        ivCollect.setSelected(true);
                    }
                }
                break;
            case R.id.tv_anthology_all:
                reportClick("08");
                // Toggles the episode list between the row and the grid.
                setupAnthology();
                break;

            case R.id.tv_source://选择来源
                reportClick("20");
                showSourceDialog();
                break;
        }
    }
}
