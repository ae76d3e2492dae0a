/*
 * Launch screen that reads the saved auto-login flag and opens Home when it is true, otherwise the
 * login screen, then finishes so Back never returns here.
 */
package com.peldabex.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SplashActivity extends Activity {
    public static String autoLogin = "autoLogin";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean loggedIn = getSharedPreferences(Home.filename, MODE_PRIVATE).getBoolean(autoLogin, false);
        startActivity(new Intent(SplashActivity.this, loggedIn ? Home.class : LoginActivity.class));
        finish();
    }
}
