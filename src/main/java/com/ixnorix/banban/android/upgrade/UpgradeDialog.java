/*
 * Shows a splash-screen upgrade prompt with the version name and message from UpgradeInfo, whose
 * force flag changes every path. When forced, Back is ignored, the confirm button leaves the
 * dialog open, and the other button opens an app store or a web page instead of continuing. When
 * not forced, cancelling or dismissing continues to the main screen through
 * SplashActivity.gotoMain. Confirming goes to an app store page when a package name is given, and
 * otherwise to UpgradeActivity for an in-app download.
 */
package com.ixnorix.banban.android.upgrade;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixnorix.banban.android.R;
import com.ixnorix.banban.android.SplashActivity;

public final class UpgradeDialog extends Dialog implements View.OnClickListener, DialogInterface.OnCancelListener {

  private final SplashActivity mSplashActivity;

  private final UpgradeInfo mUpgradeInfo;

  public UpgradeDialog(final SplashActivity context, final int theme, final UpgradeInfo info) {
    super(context, theme);
    this.mSplashActivity = context;
    this.mUpgradeInfo = info;
    this.setContentView(R.layout.dialog_upgrade);
    this.setOnCancelListener(this);

    ((TextView) this.findViewById(R.id.title)).setText("版本更新" + info.versionName);
    ((TextView) this.findViewById(R.id.message)).setText(info.message);

    final Button cancelBtn = this.findViewById(R.id.cancel);
    cancelBtn.setOnClickListener(this);
    final Button okBtn = this.findViewById(R.id.ok);
    okBtn.setOnClickListener(this);

    if (info.force) {
      cancelBtn.setText(R.string.goto_official_website);
    } else {
      cancelBtn.setText(R.string.cancel);
    }
    okBtn.setText(R.string.upgrade_now);
  }

  @Override
  public void onClick(final View v) {
    switch (v.getId()) {
      case R.id.cancel: {
        if (this.mUpgradeInfo.force) {
          if (mUpgradeInfo.packageName != null && !mUpgradeInfo.packageName.isEmpty()) {
            this.launchAppDetail(mUpgradeInfo.packageName, mUpgradeInfo.marketPackage);
          } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://www.app.example/xs"));
            mSplashActivity.startActivity(intent);
          }
        } else {
          // dismiss does not fire onCancel, so gotoMain is called here explicitly.
          this.dismiss();
          this.mSplashActivity.gotoMain();
        }
        break;
      }
      case R.id.ok: {
        // A forced dialog stays open, so the user cannot reach the main screen by confirming.
        if (!this.mUpgradeInfo.force) {
          this.dismiss();
        }
        if (mUpgradeInfo.packageName != null && !mUpgradeInfo.packageName.isEmpty()) {
          this.launchAppDetail(mUpgradeInfo.packageName, mUpgradeInfo.marketPackage);
        } else {
          Intent upgradeIntent = new Intent(this.mSplashActivity, UpgradeActivity.class);
          upgradeIntent.putExtra("UpgradeInfo", this.mUpgradeInfo);
          this.mSplashActivity.startActivity(upgradeIntent);
        }
        break;
      }
    }
  }

  @Override
  public void onBackPressed() {
    // In the forced case Back is swallowed. Otherwise the default handling cancels the dialog,
    // which reaches onCancel and then the main screen.
    if (this.mUpgradeInfo.force) {
      return;
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void onCancel(final DialogInterface dialog) {
    this.mSplashActivity.gotoMain();
  }

  private void launchAppDetail(String appPkg, String marketPkg) {
    try {
      if (appPkg != null && !appPkg.isEmpty()) {
        Uri uri = Uri.parse("market://details?id=" + appPkg);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (marketPkg != null && !marketPkg.isEmpty()) {
          intent.setPackage(marketPkg);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mSplashActivity.startActivity(intent);
      }
    } catch (Exception anfe) {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse("https://www.app.example/xs"));
      mSplashActivity.startActivity(intent);
    }
  }
}
