/*
 * Runs the screen for publishing a video: the user picks a video file and a cover image, enters a
 * title and a movie name, chooses categories, then submits. The video goes directly to object
 * storage through the OSS client, and on success videoUrl becomes a base URL from a system
 * property plus the object key. The cover is decoded, shrunk, rotated by its EXIF tag,
 * Base64-encoded and posted to the API, whose reply sets coverUrl. Two category lists load at
 * startup, one for each radio type, and the grid shows whichever list the radio group selects.
 * Permission requests and pickers share request codes: 1 for the image and 2 for the video.
 */
package com.melvifen.video.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.melvifen.video.R;
import com.melvifen.video.adapter.VideoUpdateRecyclerViewAdapter;
import com.melvifen.video.bean.User;
import com.melvifen.video.bean.VideoCategoryBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.ApiService;
import unnamed.VideoCategoryService;
import unnamed.Base64Encoder;
import unnamed.ApiClient;
import unnamed.ToastUtils;
import unnamed.FilePathResolver;
import unnamed.UserSession;
import unnamed.UploadProgressView;
import unnamed.OssUploader;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.jakewharton.rxbinding2.view.RxView;
import unnamed.ErrorHandler;

/**
 * 上传视频
 */
public class VideoUpdateActivity extends BaseActivity {
    /**
     * view
     */
    @BindView(R.id.rl_video_update)
    RelativeLayout rl_video_update;
    /**
     * Tapping this starts the storage-permission check and then the cover image picker.
     */
    @BindView(R.id.rl_video_pic_update)
    RelativeLayout rl_video_pic_update;

    /**
     * Runs validateAndSubmit; nothing reaches the API until every check there passes.
     */
    @BindView(R.id.btn_commit)
    Button btn_commit;

    @BindView(R.id.id_editor_detail)
    EditText id_editor_detail;
    @BindView(R.id.btnBack)
    Button btnGoBack;

    @BindView(R.id.id_editor_detail_font_count)
    //输入框字数
    TextView id_editor_detail_font_count;
    /**
     * Read as the movie name; validation rejects it when empty.
     */
    @BindView(R.id.id_editor_detail_titel)
    //电影名
    TextView id_editor_detail_titel;
    /**
     * Stays as laid out until applyExifRotation makes it visible and puts the cover in it.
     */
    @BindView(R.id.iv_video_pic)
    ImageView iv_video_pic;
    /**
     * This view, iv_3, pb_progress and view_play are only handed to UploadProgressView, which
     * draws the video upload state.
     */
    @BindView(R.id.tv_change_pic)
    TextView tv_change_pic;
    @BindView(R.id.iv_3)
    ImageView iv_3;
    @BindView(R.id.pb_progress)
    ProgressBar pb_progress;
    /**
     * The radio group listener maps this button to categoryType 0 and any other checked button to
     * 1.
     */
    @BindView(R.id.rb_jieshuo)
    RadioButton rb_jieshuo;
    @BindView(R.id.rb_pianduan)
    RadioButton rb_pianduan;
    @BindView(R.id.rg_type)
    RadioGroup rg_type;

    @BindView(R.id.view_play)
    View view_play;


    /**
     * setupRecyclerView gives it a five-column grid once the type-11 categories arrive.
     */
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    /**
     * Null until the first category request returns, which is why the radio listener checks it
     * before use.
     */
    private VideoUpdateRecyclerViewAdapter categoryAdapter;
    /**
     * Set only by the upload success callback; while it is empty, submitting shows a toast
     * instead.
     */
    private String videoUrl;
    /**
     * Set only when the cover upload replies with code 0; a later failed upload leaves the earlier
     * value.
     */
    private String coverUrl;
    private Context context;

    /**
     * Empty until its category request returns, so validating before then finds no category
     * chosen.
     */
    private List<VideoCategoryBean.VideoCategory>  jieshuoCategories = new ArrayList<>();
    /**
     * Replaced when the type-12 request returns; the adapter shows it only after the radio
     * switches to type 1.
     */
    private List<VideoCategoryBean.VideoCategory>  pianduanCategories = new ArrayList<>();

    ///当前分类 0 解说 1 片段
    private int categoryType=0;

    /**
     * 文件上传
     */
    private OSS ossClient;
    /**
     * Supplies the bucket and callback URL that uploadVideo puts on each request.
     */
    private OssUploader ossUploader;
    private UploadProgressView uploadProgressView;
    /**
     * Holds the compressed and then rotated cover; uploadCover encodes this field, not the decoded
     * original.
     */
    private Bitmap coverBitmap;

    /**
     * Taken from the session in initData; submitVideo reads its id, avatar and nickname, so it
     * must be set before submitting.
     */
    public User user;


    /**
     * ButterKnife.bind has to run before initData and initUploader, because the category callback
     * and the progress view both use bound views; context is set first for the same reason.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_update);
        context = this;
        ButterKnife.bind(this);
        initData();
        initUploader();
        setListeners();
    }

    /**
     * throttleFirst passes the first tap and drops any others within one second, so a double tap
     * opens one picker or sends one submit.
     */
    public void setListeners() {
        RxView.clicks(rl_video_update)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(click -> {
                    checkVideoPermission();
                });
        RxView.clicks(rl_video_pic_update)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(click -> {
                    checkImagePermission();
                });
        RxView.clicks(btn_commit)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(click -> {
                    validateAndSubmit();
                });
        RxView.clicks(btnGoBack)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(click -> {
                    finish();
                });
        // Switching type swaps the adapter's list but keeps both lists, so the flags set on items
        // of either list persist across switches.
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (group.getCheckedRadioButtonId() == rb_jieshuo.getId()) {
                    categoryType=0;
                    if(categoryAdapter!=null){
                        categoryAdapter.setCategories(jieshuoCategories);
                    }
                } else {
                    categoryType=1;
                    if(categoryAdapter!=null){
                        categoryAdapter.setCategories(pianduanCategories);
                    }

                }
            }
        });
    }

    /*************************校验数据****************************************/
    public void validateAndSubmit() {
        // Checks run in a fixed order: title, movie name, video, cover, category; the first
        // failure shows a toast and returns.
        String content = id_editor_detail.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast("请填写标题");
            return;
        }
        String movieName = id_editor_detail_titel.getText().toString();
        if (TextUtils.isEmpty(movieName)) {
            ToastUtils.showToast("请填写电影名");
            return;
        }
        if (TextUtils.isEmpty(videoUrl)) {
            ToastUtils.showToast("请上传视频");
            return;
        }
        if (TextUtils.isEmpty(coverUrl)) {
            ToastUtils.showToast("请上传图片");
            return;
        }
        // Builds a comma-joined list of the selected codes, e.g. codes a and c selected gives
        // "a,c," here and "a,c" after trimming.
        String type = "";
        boolean isSel=false;
        // Only the list for the current type is read, so selections left in the other list are not
        // sent.
        if(categoryType==0){
            for(int i=0;i<jieshuoCategories.size();i++){
                if(jieshuoCategories.get(i).isSelected){
                    type+=jieshuoCategories.get(i).getCode()+",";
                    isSel=true;
                }
            }
        }else{
            for(int i=0;i<pianduanCategories.size();i++){
                if(pianduanCategories.get(i).isSelected){
                    type+=pianduanCategories.get(i).getCode()+",";
                    isSel=true;
                }
            }
        }
        if(!isSel){
            ToastUtils.showToast("请选择分类");
            return;
        }
        // Removes the trailing comma; isSel guarantees at least one code, so the string is never
        // empty here.
        type=type.substring(0, type.length() - 1);
        submitVideo(content,movieName,type);
    }

    /*************************提交视频****************************************/
    public void submitVideo(String content,String movieName,String type) {
        // Sends 11 + categoryType, i.e. "11" or "12", the same type ids loadCategories requests.
        // Only a reply with code 0 sets result code 2 and closes the screen; any other code leaves
        // the user on the form.
        ApiClient.getRetrofit().create(ApiService.class)
                .addVideo(user.id + "",
                        user.avatar,
                        user.nickname,
                        videoUrl,
                        content,
                        coverUrl,
                        movieName,
                        "0",
                        (11 + categoryType) + "",
                        "",type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindToLifecycle())
                .subscribe(response -> {
                    if (response.code == 0) {
                            ToastUtils.showToast("上传成功");
                             setResult(2,new Intent());
                            finish();
                    }
                }, throwable -> {
                    ErrorHandler.handle(throwable);
                });
    }

    /*************************上传封面图****************************************/
    public void uploadCover() {
        // Posts the cover as a Base64 JPEG with type "3"; the reply's obj becomes coverUrl, and
        // the reply's msg is shown otherwise.
        ApiClient.getRetrofit().create(ApiService.class).uploadImage("3", VideoUpdateActivity.toBase64(coverBitmap), "jpg")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindToLifecycle())
                .subscribe(response -> {
                    if (response.code == 0) {
                        coverUrl = response.obj;
                    } else {
                        Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    ErrorHandler.handle(throwable);
                });
    }

    //响应点击上传视频事件
    private void pickVideo() {
        // Build.BRAND is compared exactly, case included, against two specific brand strings;
        // every path starts the picker with request code 2, which onActivityResult treats as a
        // video.
        if (android.os.Build.BRAND.equals("Huawei")) {//如果是华为手机，则调用系统的图片管理器
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), 2);
        } else if (android.os.Build.BRAND.equals("Xiaomi")) {//如果是小米手机，则调用系统的图片管理器
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "video/*");
            startActivityForResult(Intent.createChooser(intent, "选择要导入的视频"), 2);
        } else {//其他手机
            Intent intent = new Intent();
            // Below KitKat a plain GET_CONTENT picker is used; from KitKat on, OPEN_DOCUMENT
            // restricted to openable items.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("video/*");
            } else {
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("video/*");
            }
            startActivityForResult(Intent.createChooser(intent, "选择要导入的视频"), 2);
        }
    }

    /*************************检测图片权限****************************************/
    public void checkImagePermission() {
        // Uses request code 1; once the user grants it, onRequestPermissionsResult calls this
        // again, which then passes and opens the picker.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            openImagePicker();
        }
    }

    private void openImagePicker() {
        // Request code 1 routes the result to the cover branch of onActivityResult.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 1);//后面的1和2是标识
    }

    /*************************检测视频权限****************************************/
    public void checkVideoPermission() {
        // Same flow as the image check but with request code 2, which leads to pickVideo.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        } else {
            pickVideo();
        }
    }

    /**
     * Loads the session user, then starts the category requests.
     */
    private void initData() {
        user= UserSession.getInstance().getUser();
        loadCategories();
    }
    /*************************获取分类****************************************/
    private void loadCategories() {
        // Sends two independent requests; each drops the first item of its list before storing it.
        // Only the type-11 reply builds the grid, so the adapter always starts on that list,
        // matching the default categoryType 0.
        ApiClient.getRetrofit().create(VideoCategoryService.class).getCategories("11")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindToLifecycle())
                .subscribe(bean -> {
                  jieshuoCategories = bean.getObj();
                  jieshuoCategories.remove(0);
                    setupRecyclerView();
                }, throwable -> {
                    ErrorHandler.handle(throwable);
                });
        ApiClient.getRetrofit().create(VideoCategoryService.class).getCategories("12")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindToLifecycle())
                .subscribe(bean -> {
                    pianduanCategories = bean.getObj();
                    pianduanCategories.remove(0);
                }, throwable -> {
                    ErrorHandler.handle(throwable);
                });
    }

    private void setupRecyclerView() {
        // Five columns per row; the adapter is given the type-0 list directly.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
        recycler_view.setLayoutManager(layoutManager);
        categoryAdapter = new VideoUpdateRecyclerViewAdapter(
                context,
                getLayoutInflater(),
                jieshuoCategories);
        recycler_view.setAdapter(categoryAdapter);
    }

    public void initUploader() {
        // The progress view owns the upload widgets; the callbacks in uploadVideo report to it.
        uploadProgressView = new UploadProgressView(iv_3, pb_progress, tv_change_pic, this,view_play);
        //用来生成sts凭证，要与服务器保持对应
        String stsServer = System.getProperty("oss.sts.url", "https://osssdk.app.example/");
        // Credentials come from an STS server whose address comes from a system property, with a
        // built-in default.
        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(stsServer);
        // Each connection and socket waits up to 15 s, at most 5 requests run at once, and a
        // failed request is retried up to 2 times.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        final String endpoint = System.getProperty("oss.endpoint", "https://oss-cn-beijing.aliyuncs.com/");
        ossClient = new OSSClient(context, endpoint, credentialProvider, conf);
        OSSLog.enableLog();
        // The uploader is created once here and read by every later uploadVideo call.
        ossUploader = new OssUploader(ossClient, "videokey", uploadProgressView);
        // set callback url
        ossUploader.setCallbackUrl("http://oss.app.example/");
    }

    /*************************视频选择****************************************/
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked, since each request asks for a single permission.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkImagePermission();
                } else {
                    Toast.makeText(this, "你需要许可", Toast.LENGTH_LONG).show();
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkVideoPermission();
                } else {
                    Toast.makeText(this, "你需要许可", Toast.LENGTH_LONG).show();
                }
                break;
            default:

        }
    }

    /*************************视频上传****************************************/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK or carry no data are ignored; code 2 is the video and
        // code 1 the cover.
        if (resultCode == RESULT_OK && data != null && requestCode == 2) {
            Uri uri = data.getData();
            String path = FilePathResolver.resolvePath(context, uri);
            if (!TextUtils.isEmpty(path)) {
                // Keys look like "uservideo/<current millis>A.mp4"; when no path resolves, nothing
                // is uploaded and no message is shown.
                String objUrl = "uservideo/" + System.currentTimeMillis() + "A.mp4";
                uploadVideo(objUrl, path);
            }
        } else if (resultCode == RESULT_OK && data != null && requestCode == 1) {
            // Both branch helpers read a cover image. Above SDK 19, document URIs are unpacked;
            // otherwise the URI is queried directly.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                handleImageDocumentResult(data);
            } else {
                handleImageResult(data);
            }
        }
    }

    /**
     * Returns silently on an empty key or a missing file; otherwise starts an asynchronous put
     * whose callbacks update the progress view and videoUrl.
     */
    public void uploadVideo(String objKey, String uploadFilePath) {
        final long requestTime = System.currentTimeMillis();
        if (objKey.equals("")) {
            return;
        }
        File file = new File(uploadFilePath);
        if (!file.exists()) {
            return;
        }
        // CRC64 checking makes the server verify the uploaded bytes.
        PutObjectRequest put = new PutObjectRequest(ossUploader.bucket, objKey, uploadFilePath);
        // 设置crc，会在服务端校验上传数据
        put.setCRC64(OSSRequest.CRC64Config.YES);
        // initUploader always sets a callback URL, so the callback parameters are attached each
        // time.
        if (ossUploader.callbackUrl != null) {
            // 设置callback需要 的参数，这里根据需要设置，或者不设置
            HashMap<String, String> params = new HashMap<>();
            params.put("callbackUrl", ossUploader.callbackUrl);
            // callbackBody可以自定义传入的信息
            params.put("callbackBody", "filename=${object}");
            put.setCallbackParam(params);
        }
        put.setProgressCallback(new OSSProgressCallback() {
            @Override
            public void onProgress(Object request, long currentSize, long totalSize) {
                updateProgress((PutObjectRequest) request, currentSize, totalSize);
            }

            public void updateProgress(PutObjectRequest req, long currentSize,
                                       long totalSize) {
                // Multiplying before dividing keeps the percent exact in integers, e.g. 512 of
                // 2048 bytes gives 51200 / 2048 = 25.
                int progress = (int) (100 * currentSize / totalSize);
                uploadProgressView.setProgress(progress);
                uploadProgressView.setMessage("上传进度: " + String.valueOf(progress) + "%");
            }
        });

        OSSCompletedCallback callback = new OSSCompletedCallback() {
            @Override
            public void onSuccess(OSSRequest request, OSSResult result) {
                handleSuccess((PutObjectRequest) request, (PutObjectResult) result);
            }

            @Override
            public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                handleFailure((PutObjectRequest) request, clientException, serviceException);
            }

            public void handleSuccess(PutObjectRequest request, PutObjectResult result) {
                // Logs the elapsed seconds since requestTime, which was captured before the
                // request was built.
                OSSLog.logDebug("upload cost: " + (System.currentTimeMillis() - requestTime) / 1000.0f);
                uploadProgressView.showSuccess();
                uploadProgressView.setMessage("上传成功");
                // The stored URL is the property's base URL followed by the object key, e.g. base
                // + "uservideo/…A.mp4".
                videoUrl = System.getProperty("oss.cdn.url", "http://osscdn.app.example/") + request.getObjectKey();
            }

            public void handleFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                String info = "";
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                    info = "请求异常";
                }
                // When both exceptions are present, the service text wins because it is assigned
                // last.
                if (serviceException != null) {
                    // 服务异常
                    info = "服务异常";
                }
                uploadProgressView.showError(info);
                uploadProgressView.setMessage("上传失败：" + info);
            }
        };

        // Returns at once; the outcome arrives only through the callbacks above.
        ossClient.asyncPutObject(put, callback);
    }

    /*************************图片选择****************************************/
    /**
     * 根据返回码data 读取data中图片
     **/
    private void handleImageResult(Intent data) {
        // Used on KitKat and below, where the returned URI is queried directly.
        Uri uri = data.getData();
        String imagePath = queryFilePath(uri, null);
        setCoverFromPath(imagePath);
    }

    /**
     * Resolves three URI forms to a file path: a media document, a downloads document, or a plain
     * content URI; anything else leaves the path null, which ends in a toast.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT) //图片uri转换成文件路径
    private void handleImageDocumentResult(Intent data) {
        String imagePath = null;
        Uri uri = data.getData();
        if (DocumentsContract.isDocumentUri(this, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // A media document id has the form "type:number", e.g. "image:42" gives the
                // selection "_id=42".
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = queryFilePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // Only a plain-number download id can be looked up; any other leaves no path.
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    imagePath = queryFilePath(contentUri, null);
                } catch (NumberFormatException e) { }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Content URIs that are not document URIs are queried directly; other schemes leave no
            // path.
            imagePath = queryFilePath(uri, null);
        }
        setCoverFromPath(imagePath);
    }

    /**
     * An empty path skips decoding; a failed decode shows a toast. On success, compression sets
     * coverBitmap before applyExifRotation rotates and uploads that field.
     */
    private void setCoverFromPath(String imagePath) {
        Bitmap bitmap = TextUtils.isEmpty(imagePath) ? null : BitmapFactory.decodeFile(imagePath);
        if (bitmap != null) {
            coverBitmap = compressBitmap(bitmap);
            applyExifRotation(imagePath);
        } else {
            Toast.makeText(this, "图片获取失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * First re-encodes as JPEG at quality 100, and at quality 50 when that exceeds 1024 KB. It
     * then reads only the size and decodes again with a sample factor that brings the longer side
     * toward 480 wide or 800 high.
     */
    private Bitmap compressBitmap(Bitmap bitmap) {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        if (bos.toByteArray().length / 1024 > 1024) { //判断压缩后图片是否大于1M,大于则再压缩
            bos.reset();//重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
        }
        ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();//此处解码，可以解析出实际图片的尺寸
        newOpts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this fills only outWidth and outHeight and consumes the
        // stream, which is why a fresh stream is made before the real decode.
        BitmapFactory.decodeStream(bis, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;
        float ww = 480f;
        //缩放比。由于是固定比例缩放，只用高或者宽其中一个就行
        float be = 1;
        // Worked cases: 1920x1080 gives (int)(1920/480) = 4; 1080x1920 gives (int)(1920/800) = 2;
        // a square image matches neither branch and keeps 1.
        if (w > h && w > ww) {//如果宽大的说宽为准
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {//如果高大的说，以高为准
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0) be = 1;
        newOpts.inSampleSize = (int) be;//设置缩放比例
        // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha.
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;//降低图片从ARGB888到RGB565
        //重新读入图片，注意此时已经把opts.inJustDecodeBounds 设回false了
        bis = new ByteArrayInputStream(bos.toByteArray());
        bitmap = BitmapFactory.decodeStream(bis, null, newOpts);
        return bitmap;
    }

    /**
     * The orientation is read from the original file, because the re-encoded bitmap carries no
     * EXIF data. Only 90, 180 and 270 rotate; other tags leave the image as is. An IOException
     * here skips the upload and the preview alike.
     */
    private void applyExifRotation(String path) {
        int defaultRotation = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            if (exif != null) {
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        defaultRotation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        defaultRotation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        defaultRotation = 270;
                        break;
                }
            }
            if (defaultRotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(defaultRotation);
                // Rotates the whole bitmap with filtering; at 90 or 270, width and height swap.
                coverBitmap = Bitmap.createBitmap(coverBitmap, 0, 0, coverBitmap.getWidth(), coverBitmap.getHeight(), matrix, true);
            }
            // The cover upload starts only here, after any rotation, so the server receives the
            // same image the preview shows.
            if (coverBitmap != null) {
                uploadCover();
            }
            iv_video_pic.setVisibility(View.VISIBLE);
            iv_video_pic.setImageBitmap(coverBitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the path from the first matching row, or null when the query yields no cursor or no
     * rows; the cursor is always closed.
     */
    private String queryFilePath(Uri uri, String selection) {
        String path = null;
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Reads the legacy DATA column as a file path. This is null when the provider
                // exposes no file path or no such column, and that ends in the "图片获取失败" toast.
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                path = column < 0 ? null : cursor.getString(column);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Returns null for a null bitmap. Otherwise it re-encodes the image as JPEG at quality 100
     * before encoding; closing a ByteArrayOutputStream has no effect, so toByteArray still works
     * afterwards.
     */
    public static String toBase64(Bitmap image) {
        ByteArrayOutputStream baos = null;
        if (image != null) {
            try {
                //压缩图片格式
                baos = new ByteArrayOutputStream();
                image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                byte[] imageBytes = baos.toByteArray();
                //进行Base64编码处理
                return Base64Encoder.encode(imageBytes);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (baos != null) {
                    try {
                        baos.flush();
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }
}
