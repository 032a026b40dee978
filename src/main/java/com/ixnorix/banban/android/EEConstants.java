package com.ixnorix.banban.android;

public interface EEConstants {

    /**
     * Bundled JS version; the crash log falls back to it when no version is stored.
     */
    String JS_VERSION = "1.1.2.15";
    String KEY_JS_FILE_MD5 = "js_file_md5";
    String KEY_JS_VERSION = "js_version";
    /**
     * Stored upgrade check URL; replaces the default string resource upgrade_url.
     */
    String KEY_UPGRADE_URL = "upgrade_url";
}
