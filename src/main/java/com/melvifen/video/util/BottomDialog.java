/*
 * Builds a dialog through chained setters on an instance from create, and show then adds it to the
 * stored FragmentManager under the tag. onCreateView inflates layoutRes and hands the root view to
 * the callback, so the caller can wire up its views. onStart then reshapes the window: transparent
 * background, full width, pinned to the bottom, with the chosen dim. The settings are plain fields
 * read at those moments, so set them before calling show.
 */
package com.melvifen.video.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog that rises from the bottom of the screen showing a given layout; the caller binds the
 * layout's views in its ViewBindCallback.
 */
public class BottomDialog extends DialogFragment {

    private FragmentManager fragmentManager;
    private int layoutRes;
    private ViewBindCallback viewBindCallback;
    /**
     * Dim of the content behind the dialog, from 0 (none) to 1 (fully dark).
     */
    private float dimAmount = 0.2f;
    private boolean cancelOutside = true;
    /**
     * The fragment tag that show uses, and the name under which the manager can find this dialog
     * later.
     */
    private String tag = "BottomDialog";

    /**
     * Only stores the manager. Nothing is shown until show is called.
     */
    public static BottomDialog create(FragmentManager manager) {
        BottomDialog dialog = new BottomDialog();
        dialog.fragmentManager = manager;
        return dialog;
    }

    public BottomDialog setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public BottomDialog setViewBindCallback(ViewBindCallback callback) {
        this.viewBindCallback = callback;
        return this;
    }

    public BottomDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public BottomDialog setCancelOutside(boolean cancelOutside) {
        this.cancelOutside = cancelOutside;
        return this;
    }

    public BottomDialog setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public BottomDialog show() {
        show(fragmentManager, tag);
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature must be dropped before the dialog gets its content, and DialogFragment
        // sets that content only after onCreateView. Without this, a title bar would take space
        // above the layout.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(cancelOutside);
        // layoutRes must be set beforehand, because the default 0 is not a layout id and inflating
        // it fails.
        View view = inflater.inflate(layoutRes, container, false);
        if (viewBindCallback != null) {
            // The callback gets the view before it is attached, so it can find children and set
            // listeners but cannot rely on their measured sizes yet.
            viewBindCallback.bindView(view);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart, after the content is in place, so these attributes are the last ones
        // applied before the dialog appears.
        Window window = getDialog().getWindow();
        // A transparent background removes the default dialog frame and its inset, so the layout
        // can reach the screen edges.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        // With the 0.2 default, the screen behind the dialog is darkened only lightly.
        params.dimAmount = dimAmount;
        window.setAttributes(params);
    }

    public interface ViewBindCallback {
        void bindView(View view);
    }
}
