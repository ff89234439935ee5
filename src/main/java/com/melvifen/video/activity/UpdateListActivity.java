/*
 * Lists the videos the logged-in user has uploaded, 15 per page, and lets the user open an upload
 * screen or copy the upload address shown in a dialog. onCreate reads the user id and loads page
 * 1, and the scroll listener loads the next page while canLoadMore is true. loadVideos flattens
 * each response's list, collects it, appends it to videos and has updateList redraw items, the
 * list the adapter was built on, from the whole accumulated list. When the upload screen returns
 * result code 2, paging restarts from page 1.
 */
package com.melvifen.video.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melvifen.video.InitApp;
import com.melvifen.video.R;
import com.melvifen.video.bean.LoadingEndBean;
import com.melvifen.video.bean.VideoContent;
import com.melvifen.video.util.DiffCallback;
import com.melvifen.video.util.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.MultiTypeAdapter;

import unnamed.UpdateApi;
import unnamed.ApiClient;
import unnamed.ThemeManager;
import unnamed.ToastUtils;
import unnamed.UserSession;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.Items;
import com.jakewharton.rxbinding2.view.RxView;
import unnamed.ErrorHandler;
import unnamed.AdapterUtils;

/********************************************************************************
 * @文件描述：更新列表
 *********************************************************************************/

public class UpdateListActivity extends BaseActivity {
    private Context context;
    private TextView rightButton;
    private RecyclerView recyclerView;
    protected MultiTypeAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private String userId;
    /**
     * Starts true; the scroll handler clears it before each request, and the response sets it back
     * to true or, on an empty page, to false.
     */
    protected boolean canLoadMore = true;
    /**
     * The clipboard objects are kept as fields and filled only when the copy button in the dialog
     * is pressed.
     */
    ClipboardManager clipboardManager;
    ClipData clipData;
    private Items items = new Items();
    private int pageSize = 15;
    private int page = 1;
    /**
     * All videos fetched since the last restart, in page order; onActivityResult clears it before
     * reloading page 1.
     */
    private List<VideoContent> videos = new ArrayList<>();
    private FloatingActionButton fab;

    public static void start() {
        InitApp.appContext.startActivity(new Intent(InitApp.appContext, UpdateListActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_list);
        context = this;
        // Reads the user id straight from the session, so a user must be logged in before this
        // screen is started.
        userId = UserSession.getInstance().getUser().id;
        initViews();
        loadVideos();
    }

    private void initViews() {
        rightButton = findViewById(R.id.textRight);
        recyclerView = findViewById(R.id.recycler_view_recomment);
        recyclerView.setLayoutManager(new LinearLayoutManager(UpdateListActivity.this));
        adapter = new MultiTypeAdapter(items);
        AdapterUtils.registerUpdateListTypes(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        refreshLayout = findViewById(R.id.refresh_layout);
        fab = findViewById(R.id.fab);
        refreshLayout.setColorSchemeColors(ThemeManager.getInstance().getThemeColor());
        refreshLayout.setEnabled(false);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCopyDialog();
            }
        });
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (canLoadMore) {
                    canLoadMore = false;
                    page++;
                    loadVideos();
                }
            }
        });
        // throttleFirst passes the first tap and drops any others in the next second, so a double
        // tap opens the upload screen once. Request code 1 is the one onActivityResult checks.
        RxView.clicks(fab)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(o -> {
                    startActivityForResult(new Intent(InitApp.appContext, VideoUpdateActivity.class), 1);
                });
    }

    /**
     * Upload hint dialog with an option to copy the address
     */
    public void showCopyDialog() {
        // The positive button only dismisses the dialog; the negative button copies the address
        // shown in the message to the clipboard as plain text and shows a toast.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("温馨提示");
        dialog.setMessage("视频制作和上传请前往PC端操作，地址：http://videoup.videoapp.example");
        dialog.setPositiveButton("确定", (di, i) -> {
            di.dismiss();
        });
        dialog.setNegativeButton("复制", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipData = ClipData.newPlainText("text", "http://videoup.videoapp.example");
                clipboardManager.setPrimaryClip(clipData);
                ToastUtils.showToast("复制成功");
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this pair triggers a reload: request 1 from the fab and result code 2. page and
        // videos are reset, but items keeps its rows until updateList replaces them with the new
        // first page.
        if (resultCode == 2 && requestCode == 1) {
            page = 1;
            videos.clear();
            loadVideos();
        }
    }

    private void loadVideos() {
        ApiClient.getRetrofit().create(UpdateApi.class).getUploadedVideos(userId, pageSize, page)
                .subscribeOn(Schedulers.io())
                .switchMap(bean -> {
                    List<VideoContent> list = new ArrayList<>();
                    for (VideoContent item : bean.getObj()) {
                        list.add(item);
                    }
                    return Observable.fromIterable(list);
                }).toList().observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // An empty page sets canLoadMore to false and appends the end marker, so
                    // scrolling stops requesting more.
                    if (list != null && list.size() > 0) {
                        canLoadMore = true;
                        videos.addAll(list);
                        updateList(videos);
                    } else {
                        canLoadMore = false;
                        showLoadEnd();
                    }
                }, e -> {
                    ErrorHandler.handle(e);
                    // The page that failed is asked for again at the next scroll.
                    page--;
                    // For example, a failed reload of page 1 leaves page at 0, and the next
                    // scroll's page++ asks for page 1 again.
                    canLoadMore = true;
                });
    }

    public void updateList(List<?> list) {
        Items newItems = new Items(list);
        // Passes the old and new lists to DiffCallback, then refills items in place, so the
        // adapter, built on this same instance, shows every video fetched so far.
        DiffCallback.dispatchUpdates(items, newItems, adapter);
        items.clear();
        items.addAll(newItems);
        canLoadMore = true;
        adapter.notifyDataSetChanged();
        // Halts any scroll still in motion after the redraw.
        recyclerView.stopScroll();
    }

    public void showLoadEnd() {
        // Appends one LoadingEndBean row through runOnUiThread; the subscriber that calls this is
        // already on the main thread, so the row is added at once.
        runOnUiThread(() -> {
            items.add(new LoadingEndBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        });
    }
}
