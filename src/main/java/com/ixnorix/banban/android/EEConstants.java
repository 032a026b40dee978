package com.ixnorix.banban.android;

public interface EEConstants {

    /**
     * Bundled JS version; the crash log falls back to it when no version is stored.
     */
    String JS_VERSION = "1.1.2.15";
    String KEY_JS_FILE_MD5 = "js_file_md5";
    String KEY_JS_VERSION = "js_version";
}
