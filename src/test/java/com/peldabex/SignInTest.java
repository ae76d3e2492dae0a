/*
 * Robolectric tests of account creation, sign-in, password reset and the policy and terms links.
 * Each screen is driven by typing into its fields and clicking its buttons. The tests then check
 * the toast, whether the screen finished and which screen it opened next. register and signInWith
 * return the screen, so a test can wait on isFinishing when the outcome depends on a server reply.
 */
package com.peldabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lannora.golfguide.R;
import com.peldabex.home.CreateUser;
import com.peldabex.home.ForgotPassword;
import com.peldabex.home.Home;
import com.peldabex.home.LoginActivity;
import com.peldabex.home.SplashActivity;
import com.peldabex.home.WebActivity;
import com.peldabex.utils.BASEURL;

import org.junit.Test;

public class SignInTest extends AppTestBase {

    /**
     * Fills all four inputs in one call, so each validation case below changes only one value. The
     * screen is returned so the caller can check whether it finished.
     */
    private CreateUser register(String email, String password, String confirm, boolean agree) {
        CreateUser screen = start(CreateUser.class, null);
        type(screen, R.id.email, email);
        type(screen, R.id.password, password);
        type(screen, R.id.conPassword, confirm);
        ((CheckBox) screen.findViewById(R.id.termsConditions)).setChecked(agree);
        click(screen, R.id.create);
        return screen;
    }

    private LoginActivity signInWith(String email, String password) {
        LoginActivity screen = start(LoginActivity.class, null);
        type(screen, R.id.email, email);
        type(screen, R.id.password, password);
        click(screen, R.id.login);
        return screen;
    }

    @Test
    public void createAccountRegistersOnceThenOpensSignIn() {
        CreateUser screen = register("new@example.com", "pw", "pw", true);
        // The screen finishes only once the reply arrives, so the toast and the next screen are
        // checked after that.
        waitFor(screen::isFinishing);
        assertEquals("Successfully Registered..!", toast());
        assertEquals(LoginActivity.class.getName(), nextScreen(screen));
        // The same email a second time gets the duplicate message, and the screen stays open.
        CreateUser again = register("new@example.com", "pw", "pw", true);
        waitFor(() -> "Email already registered".equals(toast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void policyAndTermsLinksShowTheirPages() {
        CreateUser screen = start(CreateUser.class, null);
        TextView terms = screen.findViewById(R.id.terms_text);
        // The terms text holds clickable spans. The loop needs at least two: the first opens the
        // privacy policy and the second the terms of use.
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        for (int i = 0; i < 2; i++) {
            links[i].onClick(terms);
            Intent intent = next(screen);
            // Each link passes its index, 0 or 1, as the type extra. A WebActivity started with
            // that intent must load the matching BASEURL page.
            assertEquals(i, intent.getIntExtra("type", -1));
            WebActivity page = start(WebActivity.class, intent);
            assertEquals(i == 0 ? BASEURL.PRIVACY_POLICY : BASEURL.TERMS_OF_USE, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }

    @Test
    public void signInSavesTheUserAndOpensHome() {
        // Registration must finish before sign-in is tried, so the test waits for the create
        // screen to close.
        waitFor(register("sam@example.com", "pw1", "pw1", true)::isFinishing);
        LoginActivity screen = signInWith("sam@example.com", "pw1");
        waitFor(screen::isFinishing);
        assertEquals(Home.class.getName(), nextScreen(screen));
        // The sign-in is saved under Home.filename. key1 holds the email, UserID holds a non-empty
        // id, and the auto-login flag is true.
        SharedPreferences saved = context().getSharedPreferences(Home.filename, 0);
        assertEquals("sam@example.com", saved.getString("key1", ""));
        assertFalse(saved.getString("UserID", "").isEmpty());
        assertTrue(saved.getBoolean(SplashActivity.autoLogin, false));
        // No URI sent to the server may contain pwd, which checks that the password never appears
        // in a request path or query.
        for (String uri : server.requestUris()) {
            assertFalse(uri, uri.contains("pwd"));
        }
    }

    @Test
    public void resetPasswordClosesForAKnownEmailOnly() {
        waitFor(register("rita@example.com", "pw1", "pw1", true)::isFinishing);
        ForgotPassword screen = start(ForgotPassword.class, null);
        // An unknown email gets the not-registered toast and the screen stays open. The same
        // screen then accepts a registered email and finishes.
        type(screen, R.id.forgotpass_et, "nobody@example.com");
        click(screen, R.id.submit);
        waitFor(() -> "Email not registered".equals(toast()));
        assertFalse(screen.isFinishing());
        type(screen, R.id.forgotpass_et, "rita@example.com");
        click(screen, R.id.submit);
        waitFor(screen::isFinishing);
    }

    @Test
    public void mistakesAreRefusedWithAMessage() {
        // Each call starts a fresh create screen. An empty email, a bad email format, a mismatched
        // confirmation and unticked terms each get their own toast. These are checked without
        // waiting, because no reply is involved.
        register("", "pw", "pw", true);
        assertEquals("Please enter all fields to create user.", toast());
        register("not-an-email", "pw", "pw", true);
        assertEquals("Enter valid Email", toast());
        register("pat@example.com", "pw", "other", true);
        assertEquals("Password and Confirm Password are not same.", toast());
        register("pat@example.com", "pw", "pw", false);
        assertEquals("Please agree Terms and Conditions to create user.", toast());

        signInWith("pat@example.com", "");
        assertEquals("Please enter Email and Password.", toast());
        signInWith("pat", "pw");
        assertEquals("Enter valid Email", toast());
        // The wrong password is refused by the server reply, so the test waits for the toast
        // before checking that the screen stayed open.
        LoginActivity wrong = signInWith("pat@example.com", "wrong");
        waitFor(() -> "Invalid email or password".equals(toast()));
        assertFalse(wrong.isFinishing());
        // With no active network, sign-in stays on its screen and shows the no-connection toast.
        shadowOf((ConnectivityManager) context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(signInWith("pat@example.com", "pw").isFinishing());
        assertEquals("No Internet Connection", toast());
    }
}
