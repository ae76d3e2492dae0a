/*
 * Static helpers for the connectivity check, the paid flag stored under paidStatus in the
 * Home.filename preferences, and copying an asset into the cache so it can be opened by path.
 */
package com.peldabex.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class Utilities {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isUserPaid(Context context) {
        SharedPreferences SP = context.getSharedPreferences(Home.filename, 0);
        // Only the exact string PAID counts; a missing key reads as FREE, so a fresh install is
        // unpaid.
        return "PAID".equals(SP.getString("paidStatus", "FREE"));
    }

    public static void savePaidDetails(Context context, String status) {
        context.getSharedPreferences(Home.filename, 0).edit().putString("paidStatus", status).apply();
    }

    // Copies a file from the assets to the cache folder and returns its path, for code that reads files
    public static String copyAsset(Context context, String assetPath) {
        // The cache file keeps only the asset's last path segment, so assets with the same file
        // name in different folders overwrite each other.
        File file = new File(context.getCacheDir(), assetPath.substring(assetPath.lastIndexOf('/') + 1));
        try (InputStream in = context.getAssets().open(assetPath)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned even when the copy failed, and the file may then be absent or hold
        // an earlier copy.
        return file.getPath();
    }
}
