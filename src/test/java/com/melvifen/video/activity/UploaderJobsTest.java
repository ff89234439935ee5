/*
 * Drives the uploader screens end to end under Robolectric against a stub HTTP server: the
 * certification form, the list of a user's uploads, and the video upload screen. Each test logs in
 * through AppDriver, opens a screen, types and clicks, answers picker and permission requests
 * through the shadow activity, then checks toasts, started intents and what the stub server
 * recorded. setUp points the storage settings at the stub server and registers a fake media
 * provider, and mediaFile and photo put real files behind content URIs so picked items can be
 * read. Media.FILES is static and shared by every test in the JVM, and setUp clears
 * MyViewFragment.instance before each test.
 */
package com.melvifen.video.activity;

import static com.melvifen.video.AppDriver.text;
import static com.melvifen.video.AppDriver.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvifen.video.AppDriver;
import com.melvifen.video.MainActivity;
import com.melvifen.video.R;
import com.melvifen.video.bean.VideoContent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiClient;
import unnamed.StubServerRule;
import unnamed.UpdateApi;

/**
 * The uploader's jobs: apply for certification, my uploads, upload a video (to the OSS stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = {UploaderJobsTest.RealImagesMedia.class, UploaderJobsTest.LiteralAddresses.class,
        UploaderJobsTest.JdkClose.class})
public class UploaderJobsTest {
    // Runs the stub server for each test; url() builds addresses on it and server.records(name)
    // returns what one endpoint received, as a string that reads "[]" when nothing arrived.
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Only literal addresses count as numeric, as on a device (Robolectric's own resolves names, so the OSS SDK
     * would take the localhost endpoint for an IP address).
     */
    @Implements(className = "libcore.net.InetAddressUtils", minSdk = 29, isInAndroidSdk = false)
    public static class LiteralAddresses {
        @Implementation
        protected static InetAddress parseNumericAddressNoThrow(String address) {
            try {
                return address.matches("[0-9.]+|.*:.*") ? InetAddress.getByName(address) : null;
            } catch (UnknownHostException e) {
                // A string that passes the pattern but cannot be turned into an address still
                // yields null instead of an exception.
                return null;
            }
        }
    }

    /** Closes a file through the JDK (Robolectric's own needs --add-opens java.base/java.io on Java 17). */
    @Implements(className = "libcore.io.IoBridge", isInAndroidSdk = false)
    public static class JdkClose {
        /**
         * Wrapping the descriptor in a FileInputStream and closing that stream closes the
         * descriptor itself.
         */
        @Implementation
        protected static void closeAndSignalBlockedThreads(java.io.FileDescriptor fd) throws java.io.IOException {
            // A null or already closed descriptor is left alone, so a repeated close does nothing
            // instead of failing.
            if (fd != null && fd.valid()) {
                new java.io.FileInputStream(fd).close();
            }
        }
    }

    /** MediaStore.Images.Media.getBitmap as the platform does it (Robolectric's own gives a blank bitmap). */
    @Implements(MediaStore.Images.Media.class)
    public static class RealImagesMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
            // The reflector call runs the real MediaStore method body, bypassing this shadow, so
            // the bitmap is decoded from the resolver's input stream, which for picked test files
            // is the supplier registered in mediaFile.
            return reflector(Direct.class).getBitmap(resolver, uri);
        }

        @ForType(MediaStore.Images.Media.class)
        interface Direct {
            @Static
            @org.robolectric.util.reflector.Direct
            Bitmap getBitmap(ContentResolver resolver, Uri uri);
        }
    }

    /** The device's media store as pickers answer: content://media/external/.../N gives a file. */
    public static class Media extends ContentProvider {
        /**
         * Keyed by the last path segment of the uri, the id given to mediaFile; a reused id
         * replaces the earlier file.
         */
        static final Map<String, File> FILES = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            File file = FILES.get(uri.getLastPathSegment());  // an entry without a file has no _data column
            // With a file, the single column is _data holding its path, which a lookup of the file
            // path needs; without one, only a display name column exists, so no path can be read.
            // Example: id "0" in the last test is never stored and gives a row with "cover.jpg"
            // and no _data.
            MatrixCursor cursor = new MatrixCursor(new String[]{file == null ? "_display_name" : "_data"});
            cursor.addRow(new Object[]{file == null ? "cover.jpg" : file.getPath()});
            return cursor;
        }

        /**
         * The remaining operations answer null or zero, so the provider holds nothing beyond
         * FILES.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Points the security-token address, the storage endpoint and the download base at the
        // stub server; tearDown clears the same three properties.
        System.setProperty("oss.sts.url", stub.url("oss/sts"));
        System.setProperty("oss.endpoint", "http://localhost:" + stub.server.getPort() + "/");
        System.setProperty("oss.cdn.url", stub.url("files/upload/"));
        Robolectric.setupContentProvider(Media.class, "media");
        setStatic(com.melvifen.video.fragment.MyViewFragment.class, "instance", null);  // the 我的 tab of an earlier test's app
    }

    @After
    public void tearDown() {
        System.clearProperty("oss.sts.url");
        System.clearProperty("oss.endpoint");
        System.clearProperty("oss.cdn.url");
    }

    /** Launch, the 我的 tab, then its author entry. */
    private static <T extends Activity> T openAuthorEntry(Class<T> type) {
        // Idling after the tab switch lets the tab's fragment build its views before author_view
        // is looked up.
        MainActivity main = AppDriver.launchApp();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_my);
        AppDriver.idle();
        AppDriver.click(main.findViewById(R.id.author_view));
        // Returns the activity of the given type that the click started from main.
        return AppDriver.next(main, type);
    }

    /** A file the picker returns, as content://media/external/{kind}/media/{id}. */
    private static Uri mediaFile(String kind, String id, File file) {
        // The file is recorded before the uri is handed out, so the provider's query can find it.
        Media.FILES.put(id, file);
        Uri uri = Uri.parse("content://media/external/" + kind + "/media/" + id);
        // Each openInputStream on this uri gets a fresh stream over the file; a missing file fails
        // the test with an AssertionError.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new java.io.FileInputStream(file);
            } catch (java.io.FileNotFoundException e) {
                throw new AssertionError(e);
            }
        });
        return uri;
    }

    private static File photo(String name, int color) throws Exception {
        // A 640 by 360 solid-colour JPEG at quality 90 in the cache dir; as JPEG data starts with
        // the byte 0xFF, the upload test checks the cover's first byte against it.
        Bitmap bitmap = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Answers the activity's last startActivityForResult with this uri picked. */
    private static Intent pick(Activity activity, Uri uri) {
        // Takes the next pending start-for-result request and consumes it, so a second call sees
        // the following one.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no picker opened", request);
        // Delivers RESULT_OK with the uri as data against the same intent, so the activity gets
        // the request code it used.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
        AppDriver.idle();
        // The request's intent is returned so the caller can check its action or type.
        return request.intent;
    }

    /** Clicks after the screen's one-second click throttle has passed; the toast that follows. */
    private static String toastAfterClick(View view) throws InterruptedException {
        // 1100 ms clears the one-second throttle by 100 ms; without the wait the click would be
        // ignored.
        Thread.sleep(1100);
        AppDriver.click(view);
        // This is the latest toast shown, which could be an earlier one if the click showed none.
        return ShadowToast.getTextOfLatestToast();
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        // A null target makes the reflective set act on the static field.
        setField(type, null, name, value);
    }

    // The declaring class is passed explicitly, so fields declared on a superclass of the target
    // can be set.
    private static void setField(Class<?> type, Object target, String name, Object value) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            f.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Object field(Object target, String name) {
        try {
            // Looks only on the runtime class of the target, so a field declared on a superclass
            // is not found and ends in an AssertionError.
            java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // Requires that the activity has just requested a permission; granting first lets later
    // permission checks agree with the answer.
    private static void grantStorage(Activity activity, boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Consuming this entry keeps the next getNextStartedActivityForResult call pointed at the
        // picker instead of the dialog.
        shadowOf(activity).getNextStartedActivityForResult();  // the system's permission dialog
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        AppDriver.idle();
    }

    @Test
    public void applyForCertificationStoresTheApplication() throws Exception {
        AppDriver.logIn("13800000005");
        AuthorCommitActivity activity = openAuthorEntry(AuthorCommitActivity.class);
        type(activity, R.id.et_name, "普通观众");
        type(activity, R.id.et_num, "110101199001011234");
        type(activity, R.id.et_phone, "13800000005");
        type(activity, R.id.et_email, "viewer@example.com");
        AppDriver.click(activity.findViewById(R.id.rl_persion));
        // Image id 1 is backed by a generated blue photo; the picker must ask for any image type.
        Intent picker = pick(activity, mediaFile("images", "1", photo("id.jpg", Color.rgb(90, 140, 200))));
        assertEquals("image/*", picker.getType());
        // The preview is set as soon as the pick is delivered, while the uploaded image reference
        // is filled later, so the test polls for it.
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_persion)).getDrawable());
        StubServerRule.waitFor(() -> field(activity, "persionImage") != null);
        AppDriver.screenshot(activity, "author-commit");

        // Success sends one authorApply request; it must carry the user id 1005 for this login,
        // type "1", the ID number typed above and the photo's address under the files/upload/img
        // path on the stub server.
        assertEquals("提交成功，请等待审核", toastAfterClick(activity.findViewById(R.id.btn_commit)));
        String records = stub.server.records("authorApply");
        assertTrue(records, records.contains("\"userId\":\"1005\"") && records.contains("\"type\":\"1\"")
                && records.contains("110101199001011234") && records.contains("files/upload/img"));
        // The form closes itself after a successful submit.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void certificationFormChecksItsFields() throws Exception {
        AppDriver.logIn("13800000005");
        AuthorCommitActivity.start(null);
        AuthorCommitActivity activity = AppDriver.open(AuthorCommitActivity.class);
        View commit = activity.findViewById(R.id.btn_commit);
        // Checks run in field order: the name first, then the phone format, here failing on a
        // seven-digit number, then the ID photo.
        assertEquals("请输入姓名", toastAfterClick(commit));
        type(activity, R.id.et_name, "普通观众");
        type(activity, R.id.et_num, "110101199001011234");
        type(activity, R.id.et_phone, "1380000");
        assertEquals("手机号格式错误", toastAfterClick(commit));
        type(activity, R.id.et_phone, "13800000005");
        type(activity, R.id.et_email, "viewer@example.com");
        assertEquals("请上传身份证照片", toastAfterClick(commit));

        // Switching to company swaps the visible section and moves the first failing check to the
        // company name.
        AppDriver.click(activity.findViewById(R.id.btn_select_com));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_company).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_persion).getVisibility());
        assertEquals("请输入公司名称", toastAfterClick(commit));

        // The agreement link opens WebActivity with the stub server's protocol page address among
        // its extras.
        AppDriver.click(activity.findViewById(R.id.user_agreement_btn));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getExtras().toString(), web.getExtras().toString().contains(stub.url("share/protocolPage.html")));
        // None of the rejected submits reached the server.
        assertEquals("[]", stub.server.records("authorApply"));
    }

    @Test
    public void myUploadsListsCopiesDeletesAndOpens() throws Exception {
        AppDriver.logIn("13800000001");
        UpdateListActivity activity = openAuthorEntry(UpdateListActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycler_view_recomment);
        // The first page fills seven rows.
        StubServerRule.waitFor(() -> list.getAdapter().getItemCount() == 7);
        AppDriver.scrollThroughANetworkDrop(list, 3000);  // the next page fails; the next scroll asks again
        // The retried page adds one row, bringing the count to eight.
        StubServerRule.waitFor(() -> list.getAdapter().getItemCount() == 8);
        list.scrollToPosition(0);
        AppDriver.idle();
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("审核通过", text(first, R.id.tv_status));
        AppDriver.screenshot(activity, "my-uploads");

        // The dialog names an upload address, and its negative button copies that address to the
        // clipboard.
        AppDriver.click(activity.findViewById(R.id.textRight));
        android.support.v7.app.AlertDialog tip = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) tip.findViewById(android.R.id.message)).getText().toString().contains("http://videoup.videoapp.example"));
        AppDriver.click(tip.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://videoup.videoapp.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The title is read before deleting so the server's list can be checked for its absence.
        String title = text(first, R.id.tv_video_title);
        first.performLongClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        AppDriver.click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming the delete brings the list back to seven rows.
        StubServerRule.waitFor(() -> list.getAdapter().getItemCount() == 7);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Asks the server directly for page 1 of up to 15 uploads of user 1001; the deleted title
        // must be gone.
        List<VideoContent> left = ApiClient.getRetrofit().create(UpdateApi.class).getUploadedVideos("1001", 15, 1).blockingFirst().obj;
        assertEquals(6, left.size());
        for (VideoContent v : left) {
            assertTrue(!v.getTitle().equals(title));
        }

        AppDriver.idle();
        // The new first row opens VideoContentActivity with the id of the server's first remaining
        // video, passed as a string.
        AppDriver.click(list.findViewHolderForAdapterPosition(0).itemView);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(left.get(0).getId() + "", open.getStringExtra("id"));
    }

    @Test
    public void uploadAVideoThroughOssAndItShowsInMyUploads() throws Exception {
        AppDriver.logIn("13800000001");
        UpdateListActivity list = openAuthorEntry(UpdateListActivity.class);
        AppDriver.click(list.findViewById(R.id.fab));
        // The fab starts the upload screen for a result; the test builds that activity from the
        // same intent so the result can be handed back to the list later.
        ShadowActivity.IntentForResult start = shadowOf(list).getNextStartedActivityForResult();
        VideoUpdateActivity activity = Robolectric.buildActivity(VideoUpdateActivity.class, start.intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // Waits for both the category grid adapter and the loaded segment categories before
        // typing.
        StubServerRule.waitFor(() -> grid.getAdapter() != null && field(activity, "pianduanCategories") != null);
        View commit = activity.findViewById(R.id.btn_commit);
        type(activity, R.id.id_editor_detail, "我的第一支解说");
        type(activity, R.id.id_editor_detail_titel, "流浪星球");
        // With title and film name filled, the first missing item reported is the video.
        assertEquals("请上传视频", toastAfterClick(commit));

        AppDriver.click(activity.findViewById(R.id.rl_video_update));
        // Storage permission is asked before the video picker appears, so it is granted here.
        grantStorage(activity, true);
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // Copies the stub server's clip into the cache dir so the picked uri streams a real video
        // file.
        Files.copy(new File("stubs/server/files/clip1.mp4").toPath(), clip.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        Intent chooser = pick(activity, mediaFile("video", "8", clip));
        // The video picker is wrapped in a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The label switches once the video upload has finished.
        StubServerRule.waitFor(() -> text(activity, R.id.tv_change_pic).equals("上传成功"));
        assertEquals("请上传图片", toastAfterClick(commit));

        // Waits out the click throttle, since the previous click was only a moment ago.
        Thread.sleep(1100);
        AppDriver.click(activity.findViewById(R.id.rl_video_pic_update));
        Intent picker = pick(activity, mediaFile("images", "9", photo("cover.jpg", Color.rgb(230, 120, 60))));
        // The cover picker asks for content directly, not through a chooser.
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        StubServerRule.waitFor(() -> field(activity, "coverUrl") != null);
        // The checks run in order: video, then cover, then category.
        assertEquals("请选择分类", toastAfterClick(commit));

        AppDriver.click(activity.findViewById(R.id.rb_pianduan));
        // The second cell of the segment grid is picked; the server later reports category 12 for
        // the upload.
        AppDriver.click(grid.findViewHolderForAdapterPosition(1).itemView);
        activity.findViewById(R.id.rb_jieshuo).jumpDrawablesToCurrentState();  // the radios' check animations end
        activity.findViewById(R.id.rb_pianduan).jumpDrawablesToCurrentState();
        AppDriver.screenshot(activity, "video-update");
        assertEquals("上传成功", toastAfterClick(commit));
        assertTrue(activity.isFinishing());
        // A successful submit finishes with result code 2, which the next step hands back to the
        // list.
        assertEquals(2, shadowOf(activity).getResultCode());

        // The returned result makes the list reload, giving eight rows with the new upload on top
        // and its status pending review.
        shadowOf(list).receiveResult(start.intent, 2, shadowOf(activity).getResultIntent());
        RecyclerView rows = list.findViewById(R.id.recycler_view_recomment);
        StubServerRule.waitFor(() -> rows.getAdapter().getItemCount() == 8 && rows.findViewHolderForAdapterPosition(0) != null);
        View top = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("我的第一支解说", text(top, R.id.tv_video_title));
        assertEquals("审核中", text(top, R.id.tv_status));
        AppDriver.screenshot(list, "my-uploads-after-upload");

        VideoContent mine = ApiClient.getRetrofit().create(UpdateApi.class).getUploadedVideos("1001", 15, 1).blockingFirst().obj.get(0);
        assertEquals("12", mine.getCategoryId());
        // The play address lies under the download base's uservideo/ path, and the bytes served
        // there must equal the picked clip.
        assertTrue(mine.getPlayUrl(), mine.getPlayUrl().startsWith(stub.url("files/upload/uservideo/")));
        try (InputStream in = new URL(mine.getPlayUrl()).openStream()) {
            assertArrayEquals(Files.readAllBytes(clip.toPath()), in.readAllBytes());
        }
        try (InputStream in = new URL(mine.getIconUrl()).openStream()) {
            // The cover served back starts with 0xFF, as JPEG data does.
            assertEquals((byte) 0xFF, in.readAllBytes()[0]);
        }
    }

    @Test
    public void uploadScreenChecksInOrderAndTheCoverPermissionOpensTheImagePicker() throws Exception {
        AppDriver.logIn("13800000001");
        VideoUpdateActivity[] opened = new VideoUpdateActivity[1];
        // Creating the screen with the network down leaves it without categories.
        AppDriver.withNetworkDown(() -> opened[0] = Robolectric.buildActivity(VideoUpdateActivity.class).setup().get());
        VideoUpdateActivity activity = opened[0];  // with no categories
        View commit = activity.findViewById(R.id.btn_commit);
        // The title is checked first, then the film name.
        assertEquals("请填写标题", toastAfterClick(commit));
        type(activity, R.id.id_editor_detail, "标题");
        assertEquals("请填写电影名", toastAfterClick(commit));

        AppDriver.click(activity.findViewById(R.id.rl_video_pic_update));
        // Denying storage shows a toast and opens no picker.
        grantStorage(activity, false);
        assertEquals("你需要许可", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
        Thread.sleep(1100);
        AppDriver.click(activity.findViewById(R.id.rl_video_pic_update));
        grantStorage(activity, true);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        // The cover picker asks for images with request code 1.
        assertEquals(1, picker.requestCode);

        // A picked entry without a file path, or a file that is no image, gives no cover.
        for (Uri notAnImage : new Uri[]{Uri.parse("content://media/external/images/media/0"), mediaFile("images", "10", new File("pom.xml"))}) {
            // Resetting first keeps an earlier toast from satisfying the check.
            ShadowToast.reset();
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(notAnImage));
            assertEquals("图片获取失败", ShadowToast.getTextOfLatestToast());
        }
        // Both files uploaded, but no categories came: submit asks for one.
        type(activity, R.id.id_editor_detail_titel, "流浪星球");
        // Sets both uploaded addresses directly so submit gets past the video and cover checks
        // without uploading.
        setField(VideoUpdateActivity.class, activity, "videoUrl", "uservideo/1A.mp4");
        setField(VideoUpdateActivity.class, activity, "coverUrl", "img/1.jpg");
        assertEquals("请选择分类", toastAfterClick(commit));
    }
}
