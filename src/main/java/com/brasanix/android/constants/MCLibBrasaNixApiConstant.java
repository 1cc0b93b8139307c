package com.brasanix.android.constants;

import java.io.File;

/**
 * The community server's address and the library's local folders.
 */
public interface MCLibBrasaNixApiConstant {

    /**
     * Every library path is appended to this and has no leading slash, so it ends with one:
     * BASE_URL + "user/login.do".
     */
    public static final String BASE_URL = "http://api.brasanix.example/";

    /** The folder downloaded apps are saved in, under the base local location. */
    public static final String LOCAL_POSITION_DIR = File.separator + "brasanix"
            + File.separator + "apps";
}
