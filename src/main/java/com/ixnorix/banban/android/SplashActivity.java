package com.ixnorix.banban.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Launcher screen: goes on to {@link MainActivity}.
 */
public final class SplashActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    gotoMain();
  }

  public void gotoMain() {
    startActivity(new Intent(this, MainActivity.class));
    finish();
  }
}
