package com.ixnorix.banban.android.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public final class FileUtils {

  /**
   * Lower-case hex MD5 of the file's bytes, or null when it can't be read.
   */
  public static String getFileMD5(File file) {
    // Null input, a missing file or a folder gives null without opening anything.
    if (file == null || !file.isFile()) {
      return null;
    }
    InputStream in = null;
    try {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      in = new FileInputStream(file);
      byte[] buffer = new byte[8192];
      int len;
      while ((len = in.read(buffer)) != -1) {
        digest.update(buffer, 0, len);
      }
      StringBuilder sb = new StringBuilder();
      for (byte b : digest.digest()) {
        // Two digits per byte, so 0x0f gives "0f" and -1 gives "ff", and the 16-byte digest is
        // always 32 characters.
        sb.append(String.format("%02x", b));
      }
      return sb.toString();
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    } finally {
      IOUtils.closeStream(in);
    }
  }

  /**
   * The app's external files folder of the given type, created if needed; the internal files
   * folder stands in when no external storage is mounted.
   */
  public static File getExternalFilesDir(Context context, String type) {
    File dir = context.getExternalFilesDir(type);
    if (dir == null) {
      // With no external storage, type becomes a subfolder of the internal files folder, so it
      // must not be null here.
      dir = new File(context.getFilesDir(), type);
    }
    if (!dir.exists()) {
      dir.mkdirs();
    }
    return dir;
  }
}
