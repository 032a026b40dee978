/*
 * Takes an UpgradeInfo from the intent extra "UpgradeInfo", shows its version name and message,
 * and drives one progress button that starts, pauses, resumes and finally installs a downloaded
 * APK. Button taps on the UI thread move mDownloadState, and DownloadTask reads it on a background
 * thread while appending bytes to upgrade.apk.tmp with an HTTP Range request that starts at
 * mDownloadedLength. When the read loop reaches end of stream while still downloading, the temp
 * file's MD5 is checked. A match renames it to upgrade.apk and installs it, and a mismatch or any
 * exception deletes it and marks the download failed. Once upgrade.apk exists, a tap installs it
 * directly.
 */
package com.ixnorix.banban.android.upgrade;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnorix.banban.android.R;
import com.ixnorix.banban.android.utils.FileUtils;
import com.ixnorix.banban.android.utils.IOUtils;
import com.ixnorix.banban.android.utils.NetworkUtil;
import com.ixnorix.banban.android.utils.PackageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class UpgradeActivity extends Activity implements View.OnClickListener {

  private static final int STATE_DOWNLOADING = 1;

  private static final int STATE_PAUSE = 2;

  private static final int STATE_FINISH = 3;

  private static final int STATE_FAILED = 4;

  private static final int STATE_INIT = 5;

  private UpgradeInfo mUpgradeInfo;

  private UpgradeProgressButton mUpgradeButton;

  /**
   * Last percentage published, so progress is only pushed to the button when it rises.
   */
  private int mDownloadProgress;

  /**
   * Total APK size, taken from Content-Length of a request made at offset zero, and used as the
   * denominator for progress.
   */
  private long mApkLength = 0;

  /**
   * Bytes already appended to the temp file, which is also the start offset of the next Range
   * request when a paused download resumes.
   */
  private long mDownloadedLength = 0;

  /**
   * Volatile because the UI thread writes it on a pause tap while the background loop reads it
   * after every buffer.
   */
  private volatile int mDownloadState = STATE_INIT;

  private File mTmpFile = null;

  private File mApkFile = null;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A missing extra finishes the activity before any view or file field is set up.
    this.mUpgradeInfo = (UpgradeInfo) this.getIntent().getSerializableExtra("UpgradeInfo");
    if (this.mUpgradeInfo == null) {
      this.finish();
    } else {
      this.setContentView(R.layout.upgrade);
      this.initViews();
      // Both files live in the "upgrade" directory returned by FileUtils, so a finished APK is
      // found again on the next tap.
      final File root = FileUtils.getExternalFilesDir(this, "upgrade");
      this.mApkFile = new File(root, "upgrade.apk");
      this.mTmpFile = new File(root, "upgrade.apk.tmp");
    }
  }

  private void initViews() {
    this.findViewById(R.id.back).setOnClickListener(this);
    ((TextView) this.findViewById(R.id.title)).setText(mUpgradeInfo.versionName);
    ((TextView) this.findViewById(R.id.message)).setText(this.mUpgradeInfo.message);
    this.mUpgradeButton = this.findViewById(R.id.upgradeButton);
    this.mUpgradeButton.setOnClickListener(this);
    this.mUpgradeButton.setText(R.string.upgrade_now);
  }

  @Override
  public void onClick(final View v) {
    switch (v.getId()) {
      case R.id.back:
        this.finish();
        break;
      case R.id.upgradeButton:
        this.clickUpgradeButton();
        break;
    }
  }

  private void clickUpgradeButton() {
    if (this.mApkFile.exists() && this.mApkFile.isFile()) {
      PackageUtils.installApk(this, this.mApkFile);
    } else {
      // Pausing only flips the state, and the running task stops at its next loop check. Paused
      // counters are kept so the next task resumes from that offset.
      switch (this.mDownloadState) {
        case STATE_DOWNLOADING:
          this.mDownloadState = STATE_PAUSE;
          this.mUpgradeButton.setText(getString(R.string.download_pause, mDownloadProgress));
          break;

        case STATE_FINISH:
        case STATE_PAUSE:
        case STATE_INIT:
          if (!NetworkUtil.isNetWorkConnected(this)) {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
          } else {
            mDownloadState = STATE_DOWNLOADING;
            new DownloadTask().execute();
          }
          break;

        // A failed download has already deleted its temp file, so the counters are reset and the
        // next request starts at byte 0.
        case STATE_FAILED:
          this.mDownloadedLength = 0;
          mDownloadProgress = 0;
          if (!NetworkUtil.isNetWorkConnected(this)) {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
          } else {
            mDownloadState = STATE_DOWNLOADING;
            new DownloadTask().execute();
          }
          break;
      }
    }
  }

  /**
   * Takes no input and returns nothing useful, and publishes whole percentages from 0 upward to
   * the UI thread.
   */
  private final class DownloadTask extends AsyncTask<Object, Integer, Object> {

    @Override
    protected Object doInBackground(final Object... params) {
      final byte[] buffer = new byte[8192];
      OutputStream os = null;
      InputStream is = null;
      try {
        final URL url = new URL(mUpgradeInfo.url);
        final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // After 3,000,000 bytes the header is "bytes=3000000-", asking the server only for the
        // rest of the file.
        conn.setRequestProperty("Range", "bytes=" + mDownloadedLength + "-");
        is = conn.getInputStream();
        final String contentRange = conn.getHeaderField("Content-Range");
        final int contentLength = conn.getContentLength();
        // A resumed response's Content-Length covers only the remaining bytes, so the total is
        // recorded only from a request starting at zero.
        if (contentLength > 0 && mDownloadedLength == 0) {
          mApkLength = contentLength;
        }
        // With no Content-Range the server sent the whole file rather than a part, so old temp
        // data and counters are discarded to avoid appending a full copy after a partial one.
        if (TextUtils.isEmpty(contentRange)) {
          mDownloadedLength = 0;
          mDownloadProgress = 0;
          this.publishProgress(0);
          if (mTmpFile.exists() && mTmpFile.isFile()) {
            mTmpFile.delete();
          }
        }
        // Opened in append mode so resumed bytes follow those already on disk.
        os = new FileOutputStream(mTmpFile, true);
        int byteread;
        // With an unknown length a 20 MiB total is assumed, so 5 MiB downloaded shows as 25%.
        long total = mApkLength > 0 ? mApkLength : 20L * 1024 * 1024;
        int progress;
        // The state is tested after each read, and a buffer read just after a pause is neither
        // written nor counted, so mDownloadedLength keeps matching the file.
        while ((byteread = is.read(buffer)) != -1 && (mDownloadState == STATE_DOWNLOADING)) {
          os.write(buffer, 0, byteread);
          mDownloadedLength += byteread;
          // With a total of 10,000,000 and 2,500,000 downloaded, 100 * 2,500,000 / 10,000,000
          // gives 25.
          progress = (int) (100 * mDownloadedLength / total);
          if (progress > mDownloadProgress) {
            this.publishProgress(progress);
            mDownloadProgress = progress;
          }
        }
        os.flush();
        // A paused task skips verification and leaves the partial file in place for resuming.
        if (mDownloadState == STATE_DOWNLOADING) {
          final String fileMd5 = FileUtils.getFileMD5(mTmpFile);
          // The hex digest is compared without regard to case against the md5 value from the
          // server data.
          if (mUpgradeInfo.md5.equalsIgnoreCase(fileMd5)) {
            mDownloadState = STATE_FINISH;
            mTmpFile.renameTo(mApkFile);
          } else {
            mTmpFile.delete();
            mDownloadState = STATE_FAILED;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
        if (mTmpFile.exists()) {
          mTmpFile.delete();
        }
        mDownloadState = STATE_FAILED;
      } finally {
        // The streams are handed to IOUtils.closeStream on success, pause and failure alike.
        IOUtils.closeStream(is, os);
      }
      return null;
    }

    @Override
    protected void onProgressUpdate(final Integer... values) {
      int progress = values[0];
      switch (mDownloadState) {
        case STATE_DOWNLOADING:
          mUpgradeButton.setProgress(progress);
          mUpgradeButton.setText(getString(R.string.downloading, progress));
          break;

        case STATE_PAUSE:
          mUpgradeButton.setProgress(progress);
          mUpgradeButton.setText(getString(R.string.download_pause, progress));
          break;

        case STATE_INIT:
          mUpgradeButton.setProgress(100);
          mUpgradeButton.setText(R.string.upgrade_now);
          break;
      }
    }

    @Override
    protected void onPostExecute(final Object result) {
      switch (mDownloadState) {
        case STATE_FINISH:
          PackageUtils.installApk(UpgradeActivity.this, mApkFile);
          mUpgradeButton.setText(R.string.upgrade_now);
          break;

        case STATE_FAILED:
          mUpgradeButton.setProgress(100);
          mUpgradeButton.setText(R.string.download_failed);
          break;

        case STATE_INIT:
          mUpgradeButton.setProgress(100);
          mUpgradeButton.setText(R.string.upgrade_now);
          break;
      }
    }
  }
}
