/*
 * Connects VideoUpdateActivity's view fields to the views in an inflated layout and later clears
 * them. The constructor finds each id under the source view and casts it to the field's type; the
 * description string names the field when a view is missing or has the wrong type. unbind sets
 * every field and the stored target to null, so the fields are usable only between construction
 * and unbind, and a second unbind throws.
 */
package com.melvifen.video.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melvifen.video.R;

import butterknife.internal.Utils;

public class VideoUpdateActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null on unbind, which marks the bindings as cleared.
   */
  private VideoUpdateActivity target;

  @UiThread
  public VideoUpdateActivity_ViewBinding(VideoUpdateActivity target, View source) {
    this.target = target;

    // The quoted field name appears in the exception if this id is not found or is the wrong type.
    target.btnGoBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnGoBack'", Button.class);
    target.id_editor_detail = Utils.findRequiredViewAsType(source, R.id.id_editor_detail, "field 'id_editor_detail'", EditText.class);
    target.id_editor_detail_font_count = Utils.findRequiredViewAsType(source, R.id.id_editor_detail_font_count, "field 'id_editor_detail_font_count'", TextView.class);
    target.rl_video_update = Utils.findRequiredViewAsType(source, R.id.rl_video_update, "field 'rl_video_update'", RelativeLayout.class);
    target.rl_video_pic_update = Utils.findRequiredViewAsType(source, R.id.rl_video_pic_update, "field 'rl_video_pic_update'", RelativeLayout.class);
    target.pb_progress = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'pb_progress'", ProgressBar.class);
    target.tv_change_pic = Utils.findRequiredViewAsType(source, R.id.tv_change_pic, "field 'tv_change_pic'", TextView.class);
    target.id_editor_detail_titel = Utils.findRequiredViewAsType(source, R.id.id_editor_detail_titel, "field 'id_editor_detail_titel'", TextView.class);
    target.iv_3 = Utils.findRequiredViewAsType(source, R.id.iv_3, "field 'iv_3'", ImageView.class);
    target.iv_video_pic = Utils.findRequiredViewAsType(source, R.id.iv_video_pic, "field 'iv_video_pic'", ImageView.class);
    target.rb_jieshuo = Utils.findRequiredViewAsType(source, R.id.rb_jieshuo, "field 'rb_jieshuo'", RadioButton.class);
    target.rb_pianduan = Utils.findRequiredViewAsType(source, R.id.rb_pianduan, "field 'rb_pianduan'", RadioButton.class);
    target.btn_commit = Utils.findRequiredViewAsType(source, R.id.btn_commit, "field 'btn_commit'", Button.class);
    target.rg_type = Utils.findRequiredViewAsType(source, R.id.rg_type, "field 'rg_type'", RadioGroup.class);
    // This field is a plain View, so no cast is needed and the untyped lookup is used.
    target.view_play = Utils.findRequiredView(source, R.id.view_play, "field 'view_play'");
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
  }

  /**
   * CallSuper requires any override to call this method, so that these fields are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    VideoUpdateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeat call fails at the check above instead
    // of clearing them twice.
    this.target = null;

    target.btnGoBack = null;
    target.id_editor_detail = null;
    target.id_editor_detail_font_count = null;
    target.rl_video_update = null;
    target.rl_video_pic_update = null;
    target.pb_progress = null;
    target.tv_change_pic = null;
    target.id_editor_detail_titel = null;
    target.iv_3 = null;
    target.iv_video_pic = null;
    target.rb_jieshuo = null;
    target.rb_pianduan = null;
    target.btn_commit = null;
    target.rg_type = null;
    target.view_play = null;
    target.recycler_view = null;
  }
}
