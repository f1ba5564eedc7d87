/*
 * Runs the start screens under Robolectric against Backend, which each test starts; only some
 * tests sign in or create a user first. Each test fills fields with setText and clicks. It then
 * waits with Backend.waitFor until the reply finishes the screen, starts another screen or shows a
 * toast, and checks what UserDataSource saved. No Screens rule is used, so activities are built
 * with Robolectric directly and are not closed after the test.
 */
package com.obbedex.app;

import static com.obbedex.app.Screens.click;
import static com.obbedex.app.Screens.started;
import static com.obbedex.app.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.obbedex.app.repositories.UserDataSource;
import com.obbedex.app.ui.activities.ForgotActivity;
import com.obbedex.app.ui.activities.MainActivity;
import com.obbedex.app.ui.activities.SignInActivity;
import com.obbedex.app.ui.activities.SignUpActivity;
import com.obbedex.app.ui.activities.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The start: launcher, sign up, sign in, forgot password and sign out, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // No user is signed in here; the tests that need one call Backend.signIn or
        // Backend.newUser themselves.
        Backend.start();
    }

    @Test
    public void launcherShowsButtonsWhenSignedOutAndOpensHomeWhenSignedIn() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // The launcher stays open while signed out; started consumes the recorded intent, so the
        // second check sees only the sign-up start.
        assertFalse(splash.isFinishing());
        click(splash, R.id.button_signin);
        started(splash, SignInActivity.class);
        click(splash, R.id.button_signup);
        started(splash, SignUpActivity.class);

        // After sign-in, a new launcher goes straight to home and finishes itself.
        Backend.signIn();
        SplashActivity again = Robolectric.setupActivity(SplashActivity.class);
        started(again, MainActivity.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void signUpRegistersAndOpensHome() {
        SignUpActivity activity = Robolectric.setupActivity(SignUpActivity.class);
        type(activity, R.id.et_name, "New Person");
        // The nanosecond suffix makes the address new on every run, so it cannot clash with an
        // account from an earlier run.
        type(activity, R.id.et_email, "new" + System.nanoTime() + "@example.com");
        type(activity, R.id.et_phone, "5550000");
        type(activity, R.id.et_password, "secret1");
        type(activity, R.id.et_dob, "1990-01-01");
        click(activity, R.id.img_check);
        click(activity, R.id.button_signup);
        // Any started activity ends the wait; the name and a non-empty token saved in
        // UserDataSource show that the sign-up went through.
        Backend.waitFor(() -> shadowOf(activity).getNextStartedActivity() != null);
        assertEquals("New Person", UserDataSource.getDataInstance().getName());
        assertFalse(UserDataSource.getDataInstance().getToken().isEmpty());
    }

    @Test
    public void signInOpensHomeAndAWrongPasswordShowsTheServersError() {
        // newUser returns the email of a new account whose password is the secret1 used below.
        String email = Backend.newUser();
        SignInActivity activity = Robolectric.setupActivity(SignInActivity.class);
        type(activity, R.id.et_email, email);
        type(activity, R.id.et_password, "wrong-password");
        click(activity, R.id.button_signin);
        // Only that some error text came back is checked, not its wording, and the screen must
        // stay open for a second attempt.
        Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        assertFalse(activity.isFinishing());

        type(activity, R.id.et_password, "secret1");
        click(activity, R.id.button_signin);
        Backend.waitFor(activity::isFinishing);
        started(activity, MainActivity.class);
        assertEquals(email, UserDataSource.getDataInstance().getEmail());
        assertTrue(UserDataSource.getDataInstance().getFirstTimeLogin());
    }

    @Test
    public void signInChecksTheFieldsBeforeSending() {
        SignInActivity activity = Robolectric.setupActivity(SignInActivity.class);
        // Both values are rejected on the device, so the field errors show without a reply and no
        // wait follows the click.
        type(activity, R.id.et_email, "not-an-email");
        type(activity, R.id.et_password, "123");
        click(activity, R.id.button_signin);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emailError).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.passwordError).getVisibility());
    }

    @Test
    public void forgotPasswordClosesOnSuccess() {
        String email = Backend.newUser();
        ForgotActivity activity = Robolectric.setupActivity(ForgotActivity.class);
        type(activity, R.id.et_email, email);
        click(activity, R.id.button_reset);
        Backend.waitFor(activity::isFinishing);
    }

    @Test
    public void signOutFromTheDrawerReturnsToTheLauncher() {
        Backend.signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Sign-out waits for the reply, after which the token must be empty and the
        // first-time-login flag cleared.
        click(activity, R.id.lyt_signout);
        Backend.waitFor(activity::isFinishing);
        started(activity, SplashActivity.class);
        assertFalse(UserDataSource.getDataInstance().getFirstTimeLogin());
        assertTrue(UserDataSource.getDataInstance().getToken().isEmpty());
    }
}
