/*
 * Checks where a launch leads. SplashActivity is started with the package's launch intent and must
 * finish at once. It opens sign-in when no login is saved, and Home once a user has signed in.
 */
package com.peldabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.peldabex.home.Home;
import com.peldabex.home.LoginActivity;
import com.peldabex.home.SplashActivity;

import org.junit.Test;

public class StartTest extends AppTestBase {

    private Intent launch() {
        // Returns the intent that the finished splash screen started.
        Intent intent = context().getPackageManager().getLaunchIntentForPackage("com.lannora.golfguide");
        SplashActivity splash = start(SplashActivity.class, intent);
        assertTrue(splash.isFinishing());
        return next(splash);
    }

    @Test
    public void startLeadsToSignInWithoutSavedLoginAndHomeWithIt() {
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
        signIn("ann@example.com", "1");
        assertEquals(Home.class.getName(), launch().getComponent().getClassName());
    }
}
