/*
 * Forwards straight to MainActivity on creation and finishes itself, so this screen never stays on
 * the back stack.
 */
package com.melvifen.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {


  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    startActivity(new Intent(this, MainActivity.class));
    finish();
  }
}
