/*
 * An AppCompatActivity that implements ActivityView and adds no behaviour of its own.
 */
package com.melvifen.video.download.baseimpl;

import android.support.v7.app.AppCompatActivity;

import unnamed.ActivityView;

public class AC_Base_Impl extends AppCompatActivity implements ActivityView {
}
