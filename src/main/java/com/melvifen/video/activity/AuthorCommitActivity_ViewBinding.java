/*
 * Connects the layout's views to the fields of an AuthorCommitActivity, routes its clicks to the
 * activity, and undoes both on unbind. The constructor looks up each view by id in source, casts
 * it to the field's type and assigns it. Seven of these views also get a click listener that
 * forwards to target.onClick, so that method must tell them apart by view id. Those seven views
 * are also kept in this class so unbind can detach their listeners. The constructor runs before
 * the activity reads any bound field, and unbind may run only once after it.
 */
package com.melvifen.video.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melvifen.video.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Implements Unbinder so the owner can release every reference this binding set with a single
 * call.
 */
public class AuthorCommitActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, and that null is how a second unbind is
   * detected.
   */
  private AuthorCommitActivity target;

  /**
   * Holds the back button a second time, apart from the activity field, so unbind can still clear
   * its listener after nulling that field.
   */
  private View viewBtnBack;

  private View viewSelectPerple;

  private View viewSelectCom;

  private View viewCommit;

  private View viewPersion;

  private View viewCompany;

  private View viewUserAgreement;

  @UiThread
  public AuthorCommitActivity_ViewBinding(final AuthorCommitActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws instead of returning null when the id is absent from source; the
    // message string names the field and method for that error.
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnGoBack' and method 'onClick'");
    // castView checks that the found view is a Button and reports the field name if it is not.
    target.btnGoBack = Utils.castView(view, R.id.btnBack, "field 'btnGoBack'", Button.class);
    viewBtnBack = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before it re-enables itself on the
    // main thread, so a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_select_perple, "field 'btn_select_perple' and method 'onClick'");
    target.btn_select_perple = Utils.castView(view, R.id.btn_select_perple, "field 'btn_select_perple'", RelativeLayout.class);
    viewSelectPerple = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_select_com, "field 'btn_select_com' and method 'onClick'");
    target.btn_select_com = Utils.castView(view, R.id.btn_select_com, "field 'btn_select_com'", RelativeLayout.class);
    viewSelectCom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views without click handling use findRequiredViewAsType, which does the lookup and the cast
    // in one step; no copy is kept here because unbind only nulls them on the target.
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
    target.et_num = Utils.findRequiredViewAsType(source, R.id.et_num, "field 'et_num'", EditText.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.et_email = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'et_email'", EditText.class);
    target.et_name_c = Utils.findRequiredViewAsType(source, R.id.et_name_c, "field 'et_name_c'", EditText.class);
    target.et_num_c = Utils.findRequiredViewAsType(source, R.id.et_num_c, "field 'et_num_c'", EditText.class);
    target.et_name_c_p = Utils.findRequiredViewAsType(source, R.id.et_name_c_p, "field 'et_name_c_p'", EditText.class);
    target.et_phone_c = Utils.findRequiredViewAsType(source, R.id.et_phone_c, "field 'et_phone_c'", EditText.class);
    target.et_email_c = Utils.findRequiredViewAsType(source, R.id.et_email_c, "field 'et_email_c'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_commit, "field 'btn_commit' and method 'onClick'");
    target.btn_commit = Utils.castView(view, R.id.btn_commit, "field 'btn_commit'", Button.class);
    viewCommit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_persion, "field 'rl_persion' and method 'onClick'");
    target.rl_persion = Utils.castView(view, R.id.rl_persion, "field 'rl_persion'", RelativeLayout.class);
    viewPersion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_company, "field 'rl_company' and method 'onClick'");
    target.rl_company = Utils.castView(view, R.id.rl_company, "field 'rl_company'", RelativeLayout.class);
    viewCompany = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ll_company = Utils.findRequiredViewAsType(source, R.id.ll_company, "field 'll_company'", LinearLayout.class);
    target.ll_persion = Utils.findRequiredViewAsType(source, R.id.ll_persion, "field 'll_persion'", LinearLayout.class);
    target.iv_1 = Utils.findRequiredViewAsType(source, R.id.iv_1, "field 'iv_1'", ImageView.class);
    target.iv_2 = Utils.findRequiredViewAsType(source, R.id.iv_2, "field 'iv_2'", ImageView.class);
    target.iv_persion = Utils.findRequiredViewAsType(source, R.id.iv_persion, "field 'iv_persion'", ImageView.class);
    target.iv_company = Utils.findRequiredViewAsType(source, R.id.iv_company, "field 'iv_company'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.user_agreement_btn, "field 'user_agreement_btn' and method 'onClick'");
    target.user_agreement_btn = Utils.castView(view, R.id.user_agreement_btn, "field 'user_agreement_btn'", TextView.class);
    viewUserAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The field name progressBar differs from its layout id, pb_progress.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'progressBar'", ContentLoadingProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthorCommitActivity target = this.target;
    // A second unbind call throws here instead of touching the already cleared activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding's own reference to the activity is dropped first; from here on only the local
    // copy reaches it.
    this.target = null;

    target.btnGoBack = null;
    target.btn_select_perple = null;
    target.btn_select_com = null;
    target.et_name = null;
    target.et_num = null;
    target.et_phone = null;
    target.et_email = null;
    target.et_name_c = null;
    target.et_num_c = null;
    target.et_name_c_p = null;
    target.et_phone_c = null;
    target.et_email_c = null;
    target.btn_commit = null;
    target.rl_persion = null;
    target.rl_company = null;
    target.ll_company = null;
    target.ll_persion = null;
    target.iv_1 = null;
    target.iv_2 = null;
    target.iv_persion = null;
    target.iv_company = null;
    target.user_agreement_btn = null;
    target.progressBar = null;

    // Listeners are removed through the stored views because the activity fields above are already
    // null, and each anonymous listener holds the activity.
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewSelectPerple.setOnClickListener(null);
    viewSelectPerple = null;
    viewSelectCom.setOnClickListener(null);
    viewSelectCom = null;
    viewCommit.setOnClickListener(null);
    viewCommit = null;
    viewPersion.setOnClickListener(null);
    viewPersion = null;
    viewCompany.setOnClickListener(null);
    viewCompany = null;
    viewUserAgreement.setOnClickListener(null);
    viewUserAgreement = null;
  }
}
