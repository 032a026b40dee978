package com.special.AndroidSmartUpdates.helper;

import android.util.Log;

import java.io.File;

public class PatchHelper {

    /** True only when the patch applied and the new file was written. */
    public static boolean applyPatchTool(File oldFile, File newFile, File patchFile) {
        Log.d("test123", "applyPatchTool oldFile : " + oldFile);
        Log.d("test123", "applyPatchTool newFile : " + newFile);
        Log.d("test123", "applyPatchTool patchFile : " + patchFile);
        if (oldFile.exists() && patchFile.exists()) {
            if (newFile.exists()) {
                // Any earlier output is removed first, so the native patcher starts from no file
                // at that path.
                newFile.delete();
            }
            try {
                System.loadLibrary("Patcher");
                Log.d("test123", "applyPatchTool loadLibrary finish");
                PatchHelper patcher = new PatchHelper();
                // Runs only when both the old file and the patch exist; otherwise nothing is
                // written and false is returned.
                patcher.applyPatch(oldFile.getAbsolutePath(), newFile.getAbsolutePath(), patchFile.getAbsolutePath());
                Log.d("test123", "applyPatchTool applyPatch");
                // The native patcher writes the new file only when the whole patch applies.
                return newFile.exists();
            } catch (Throwable t) {
                t.printStackTrace();
                Log.d("test123", "applyPatchTool t : " + t);
            }

        }
        return false;
    }

    public native void applyPatch(String oldApkPath, String newApkPath, String patchPath);
}
