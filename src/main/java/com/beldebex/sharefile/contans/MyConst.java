/*
 * Shared constants: a hotspot password, a folder name and a hidden subfolder name, a fixed IPv4
 * address and port, a name prefix, and two string keys.
 */
package com.beldebex.sharefile.contans;

public class MyConst {
    public static final String PASS_HOTSPOT = "HOTSPOT_PASSWORD_PLACEHOLDER";
    public static final String FOLDER_NAME = "Share file";
    public static final String FOLDER_ZIP = ".data";
    public static final String ADDRESS = "192.168.43.1";
    public static final int PORT = 1119;
    public static final String NAME_PREFIX = "SF_HN";

    public static final String KEY_ARR_FILE = "key_arr_file";
    public static final String KEY_SSID = "key_ssid";
}
