/*
 * Collects an application to become an uploader, either as a person (type 1) or as a company (type
 * 2), and each type has its own form panel and photo slot. Tapping a photo slot opens the system
 * picker. The chosen image is shown at once and uploaded as base64, and the server's returned
 * reference is stored in persionImage or companyImage. commit checks only the fields of the
 * current type, in a fixed order, and sends them with the session user's id. A success code closes
 * the screen. The photo upload must have answered before commit passes, because commit reads the
 * stored reference and not the image view.
 */
package com.melvifen.video.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvifen.video.InitApp;
import com.melvifen.video.R;
import com.melvifen.video.bean.User;

import java.io.IOException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import unnamed.ApiClient;
import unnamed.ApiService;
import unnamed.ErrorHandler;
import unnamed.UserSession;

/**
 * 申请认证: a person or a company applies to become an uploader, with an ID / licence photo.
 */
public class AuthorCommitActivity extends BaseActivity {
    @BindView(R.id.btnBack)
    Button btnGoBack;
    @BindView(R.id.btn_select_perple)
    RelativeLayout btn_select_perple;
    @BindView(R.id.btn_select_com)
    RelativeLayout btn_select_com;
    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.et_num)
    EditText et_num;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_email)
    EditText et_email;
    @BindView(R.id.et_name_c)
    EditText et_name_c;
    @BindView(R.id.et_num_c)
    EditText et_num_c;
    @BindView(R.id.et_name_c_p)
    EditText et_name_c_p;
    @BindView(R.id.et_phone_c)
    EditText et_phone_c;
    @BindView(R.id.et_email_c)
    EditText et_email_c;
    @BindView(R.id.btn_commit)
    Button btn_commit;
    @BindView(R.id.rl_persion)
    RelativeLayout rl_persion;
    @BindView(R.id.rl_company)
    RelativeLayout rl_company;
    @BindView(R.id.ll_company)
    LinearLayout ll_company;
    @BindView(R.id.ll_persion)
    LinearLayout ll_persion;
    @BindView(R.id.iv_1)
    ImageView iv_1;
    @BindView(R.id.iv_2)
    ImageView iv_2;
    @BindView(R.id.iv_persion)
    ImageView iv_persion;
    @BindView(R.id.iv_company)
    ImageView iv_company;
    @BindView(R.id.user_agreement_btn)
    TextView user_agreement_btn;
    @BindView(R.id.pb_progress)
    ContentLoadingProgressBar progressBar;

    // 1 个人 2 企业
    private int type = 1;
    /**
     * Holds the server reference of the ID photo. It is set only when an upload answers with code
     * 0, and it stays null until then, which commit rejects.
     */
    private String persionImage;
    /**
     * Holds the licence photo reference, under the same rule as persionImage.
     */
    private String companyImage;
    /**
     * Read once in onCreate from the session; commit sends its id with the application.
     */
    private User user;

    public static void start(String authorId) {
        InitApp.appContext.startActivity(new Intent(InitApp.appContext, AuthorCommitActivity.class).putExtra("authorId", authorId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author_commit);
        ButterKnife.bind(this);
        user = UserSession.getInstance().getUser();
        // The screen opens on the person form, so exactly one panel is visible from the start.
        selectType(1);
    }

    /**
     * Switching type only changes views. Text typed into the hidden panel and the other type's
     * uploaded photo are kept, so switching back restores them.
     */
    private void selectType(int type) {
        this.type = type;
        iv_1.setSelected(type == 1);
        iv_2.setSelected(type == 2);
        ll_persion.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        ll_company.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.btnBack, R.id.btn_select_perple, R.id.btn_select_com, R.id.btn_commit, R.id.rl_persion, R.id.rl_company, R.id.user_agreement_btn})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btn_select_perple:
                selectType(1);
                break;
            case R.id.btn_select_com:
                selectType(2);
                break;
            // The request code also names the photo kind (1 for the ID photo, 2 for the licence
            // photo), so onActivityResult knows which slot and which field the result belongs to.
            case R.id.rl_persion:
                pickImage(1);
                break;
            case R.id.rl_company:
                pickImage(2);
                break;
            case R.id.user_agreement_btn:
                WebActivity.start("用户协议", ApiClient.baseUrl + "share/protocolPage.html");
                break;
            case R.id.btn_commit:
                commit();
                break;
        }
    }

    private void pickImage(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no URI, changes nothing: an earlier preview and its stored
        // reference stay as they were.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            // The image is decoded at full size on the main thread. An unreadable URI ends in the
            // toast below, and then nothing is previewed or uploaded.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
            (requestCode == 1 ? iv_persion : iv_company).setImageBitmap(bitmap);
            // The preview is set before the upload answers, so a visible photo does not prove that
            // a reference was stored.
            uploadImage(requestCode, bitmap);
        } catch (IOException e) {
            Toast.makeText(this, "图片获取失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void uploadImage(int requestCode, Bitmap bitmap) {
        // The request runs on the io scheduler and answers on the main thread. bindToLifecycle
        // drops the subscription when the screen is destroyed, so a late answer cannot touch views
        // that are gone.
        ApiClient.getRetrofit().create(ApiService.class).uploadImage("3", VideoUpdateActivity.toBase64(bitmap), "jpg")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindToLifecycle())
                .subscribe(response -> {
                    // Only code 0 stores obj as the reference. Any other code shows the server
                    // message and leaves the earlier reference in place, even though the preview
                    // already shows the new image.
                    if (response.code == 0) {
                        if (requestCode == 1) {
                            persionImage = response.obj;
                        } else {
                            companyImage = response.obj;
                        }
                    } else {
                        Toast.makeText(this, response.msg, Toast.LENGTH_SHORT).show();
                    }
                }, e -> ErrorHandler.handle(e));
    }

    /**
     * Checks the form of the chosen type (1 a person, 2 a company) and sends the application.
     */
    private void commit() {
        // Every value is read from the panel of the current type. A person sends an empty contact,
        // because that field exists only on the company form.
        boolean persion = type == 1;
        String name = (persion ? et_name : et_name_c).getText().toString();
        String num = (persion ? et_num : et_num_c).getText().toString();
        String contact = persion ? "" : et_name_c_p.getText().toString();
        String phone = (persion ? et_phone : et_phone_c).getText().toString();
        String email = (persion ? et_email : et_email_c).getText().toString();
        String image = persion ? persionImage : companyImage;
        // The checks run in this order and the first failure wins: name, number, contact (company
        // only), phone present, phone length, email, photo. The phone must be exactly 11
        // characters long, and only its length is checked. For example, a company form that has
        // every field filled, a 10-digit phone and no photo shows 手机号格式错误, not the photo message.
        String error = TextUtils.isEmpty(name) ? (persion ? "请输入姓名" : "请输入公司名称")
                : TextUtils.isEmpty(num) ? (persion ? "请输入身份证号" : "请输入营业执照号")
                : !persion && TextUtils.isEmpty(contact) ? "请输入联系人"
                : TextUtils.isEmpty(phone) ? "请输入手机号"
                : phone.length() != 11 ? "手机号格式错误"
                : TextUtils.isEmpty(email) ? "请输入邮箱"
                : TextUtils.isEmpty(image) ? (persion ? "请上传身份证照片" : "请上传营业执照照片") : null;
        if (error != null) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
            return;
        }
        // The bar is hidden again on both the success path and the error path below.
        progressBar.show();
        // type is sent as the string "1" or "2".
        ApiClient.getRetrofit().create(ApiService.class).applyAuthor(user.id, type + "", name, num, contact, phone, email, image)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindToLifecycle())
                .subscribe(response -> {
                    progressBar.hide();
                    // The server message is shown for every code. Only code 0 closes the screen,
                    // so a rejected application keeps the form filled for another try.
                    Toast.makeText(this, response.msg, Toast.LENGTH_SHORT).show();
                    if (response.code == 0) {
                        finish();
                    }
                }, e -> {
                    progressBar.hide();
                    ErrorHandler.handle(e);
                });
    }
}
