/*
 * Caches the app's external files directory path, read once when the class loads.
 */
package com.peldabex.home;

import com.peldabex.application.MyApplication;

public class Const {
    static String GOLF_PATH=	MyApplication.getInstance().getExternalFilesDir(null).toString();
}
