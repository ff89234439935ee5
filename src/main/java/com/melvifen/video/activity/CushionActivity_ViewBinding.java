/*
 * Binds the progress label and back image of a CushionActivity by id, failing if either is missing
 * from source, and clears both fields on unbind.
 */
package com.melvifen.video.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melvifen.video.R;

import butterknife.internal.Utils;

public class CushionActivity_ViewBinding implements Unbinder {
  private CushionActivity target;

  @UiThread
  public CushionActivity_ViewBinding(CushionActivity target, View source) {
    this.target = target;

    target.tv_seekbar = Utils.findRequiredViewAsType(source, R.id.tv_seekbar, "field 'tv_seekbar'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CushionActivity target = this.target;
    // unbind works only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_seekbar = null;
    target.back = null;
  }
}
