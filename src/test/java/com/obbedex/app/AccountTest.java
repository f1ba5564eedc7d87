/*
 * Robolectric tests that drive the account screens as a user would: opening them from the home
 * screen, typing into fields, clicking and answering dialogs. Each test then checks both what the
 * screens show and what the backend reports through direct calls such as login and payment_modes,
 * so a screen cannot pass just by updating its own views. Most tests sign a user in first, and the
 * assertions rely on that account having the name "Test User", the mobile "5551234" and the
 * password "secret1". Replies arrive asynchronously, so the tests wait on a condition with
 * Backend.waitFor before asserting on toasts, finishing screens or stored user data.
 */
package com.obbedex.app;

import static com.obbedex.app.Screens.click;
import static com.obbedex.app.Screens.next;
import static com.obbedex.app.Screens.started;
import static com.obbedex.app.Screens.text;
import static com.obbedex.app.Screens.type;
import static com.obbedex.app.Screens.yes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.google.firebase.auth.PhoneAuthProvider;
import com.obbedex.app.repositories.UserDataSource;
import com.obbedex.app.ui.activities.AccountActivity;
import com.obbedex.app.ui.activities.CardActivityStripe;
import com.obbedex.app.ui.activities.EditProfileActivity;
import com.obbedex.app.ui.activities.HelpActivity;
import com.obbedex.app.ui.activities.MainActivity;
import com.obbedex.app.ui.activities.PrivacyActivity;
import com.obbedex.app.ui.activities.SignInActivity;
import com.obbedex.app.ui.activities.SplashActivity;
import com.obbedex.app.ui.activities.TermsActivity;
import com.obbedex.app.ui.activities.UpdatePassActivity;
import com.obbedex.app.ui.fragments.OTPVerificationFragment;
import com.obbedex.app.utils.JSONParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;

/** The account area, from the drawer of the home screen, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Runs before each test so that the backend is up before any screen sends its first request.
     */
    @Before
    public void setUp() {
        Backend.start();
    }

    /** Opens the account screen the way the user does: the drawer's profile item on the home screen. */
    private static AccountActivity openAccount() {
        // Goes through the lyt_profile click on MainActivity rather than launching AccountActivity
        // directly, so every test that uses this helper also checks that this click opens the
        // account screen.
        return follow(Robolectric.setupActivity(MainActivity.class), R.id.lyt_profile, AccountActivity.class);
    }

    /** Clicks a view of a screen and starts the activity it opened. */
    private static <T extends Activity> T follow(Activity from, int id, Class<T> type) {
        click(from, id);
        // The activity that the click started on from is brought up as type, and later steps drive
        // that instance.
        return next(from, type);
    }

    private static EditProfileActivity openEditProfile() {
        AccountActivity account = openAccount();
        // clickMenuItem reports whether the menu item was handled, so the assertion fails the test
        // if the edit action is missing from the account screen's menu.
        assertTrue(shadowOf(account).clickMenuItem(R.id.action_edit));
        return next(account, EditProfileActivity.class);
    }

    /**
     * Depth-first search of a view tree in child order that returns the first EditText it finds,
     * or null when there is none. It reaches the password field of the delete-account dialog
     * through the dialog's structure rather than through an id.
     */
    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String login(String email, String password) throws Exception {
        // Logs in directly against the backend without any screen and returns the "success" field
        // as text, so "true" or "false" tells whether that password is currently accepted.
        return new JSONObject(Backend.post("/api/user/login", "email", email, "password", password, "login_by", "manual"))
                .getString("success");
    }

    /** The user's cards as the payment sheet's call lists them, without its cash row. */
    private static JSONArray serverCards() throws Exception {
        JSONArray modes = new JSONObject(Backend.asUser("/api/user/payment_modes")).getJSONArray("card");
        JSONArray cards = new JSONArray();
        for (int i = 0; i < modes.length(); i++) {
            // Rows with an empty card_type are dropped. Every other row counts as a saved card,
            // which is what the card counts and the default check below compare against.
            if (!modes.getJSONObject(i).getString("card_type").isEmpty()) {
                cards.put(modes.getJSONObject(i));
            }
        }
        return cards;
    }

    @Test
    public void accountShowsTheStoredDetailsAndOpensItsScreens() {
        String email = Backend.signIn();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The img_profile click is checked separately from the drawer route, because both are ways
        // into the account screen.
        click(main, R.id.img_profile);
        started(main, AccountActivity.class);

        AccountActivity account = openAccount();
        // These values are the ones Backend.signIn leaves on the account, and the screen shows
        // them from the stored user.
        assertEquals("Test User", text(account, R.id.input_task_name));
        assertEquals(email, text(account, R.id.input_task_email));
        assertEquals("5551234", text(account, R.id.input_task_phone));
        // ids and screens are matched by position, so adding a row means adding to both arrays in
        // the same order.
        int[] ids = {R.id.input_layout_change_password, R.id.privacy, R.id.help, R.id.terms, R.id.card};
        Class<?>[] screens = {UpdatePassActivity.class, PrivacyActivity.class, HelpActivity.class, TermsActivity.class,
                CardActivityStripe.class};
        for (int i = 0; i < ids.length; i++) {
            click(account, ids[i]);
            started(account, screens[i]);
        }
    }

    @Test
    public void changePasswordRefusesAWrongOldPasswordThenChangesIt() throws Exception {
        String email = Backend.signIn();
        UpdatePassActivity screen = follow(openAccount(), R.id.input_layout_change_password, UpdatePassActivity.class);
        type(screen, R.id.et_opassword, "wrong-old");
        type(screen, R.id.et_npassword, "secret22");
        type(screen, R.id.et_cpassword, "secret22");
        click(screen, R.id.confirm);
        // A toast is the only sign of the refusal, so the test waits for one before checking that
        // the screen stayed open.
        Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The old password is wrong.", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // Only the old password is retyped. The new and confirm fields still hold "secret22" from
        // the first attempt.
        type(screen, R.id.et_opassword, "secret1");
        click(screen, R.id.confirm);
        // The screen finishing is taken as the sign that the change succeeded. The two logins then
        // prove that the new password works and the old one no longer does.
        Backend.waitFor(screen::isFinishing);
        assertEquals("true", login(email, "secret22"));
        assertEquals("false", login(email, "secret1"));
    }

    @Test
    public void changePasswordChecksTheFieldsBeforeSending() {
        Backend.signIn();
        // The screen is launched directly because only its local checks matter here. No wait is
        // used, since the error views must be set before any request is sent.
        UpdatePassActivity screen = Robolectric.setupActivity(UpdatePassActivity.class);
        type(screen, R.id.et_opassword, "");
        type(screen, R.id.et_npassword, "123");
        type(screen, R.id.et_cpassword, "secret22");
        click(screen, R.id.confirm);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.opasswordError).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.npasswordError).getVisibility());
        // The confirm field differs from the new password, yet its error stays hidden while the
        // new password is rejected; the test fixes that outcome.
        assertEquals(View.GONE, screen.findViewById(R.id.cpasswordError).getVisibility());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void deleteAccountShowsTheRefusalThenDeletesAndSignsOut() throws Exception {
        String email = Backend.signIn();
        AccountActivity account = openAccount();
        click(account, R.id.input_layout_delete_account);
        // The dialog's password field is reached through firstEditText, and yes() answers the
        // dialog with its positive button.
        firstEditText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("wrong-password");
        yes();
        Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The password is wrong.", ShadowToast.getTextOfLatestToast());
        assertFalse(account.isFinishing());

        // The dialog is opened again for the second attempt, because the refusal left the account
        // screen open.
        click(account, R.id.input_layout_delete_account);
        firstEditText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("secret1");
        yes();
        Backend.waitFor(account::isFinishing);
        started(account, SplashActivity.class);
        // A successful deletion sends the app back to the splash screen, empties the stored token
        // and makes the old password fail on login.
        assertTrue(UserDataSource.getDataInstance().getToken().isEmpty());
        assertEquals("false", login(email, "secret1"));
    }

    @Test
    public void editProfileSavesFieldsAndPhotoAfterThePhoneIsVerifiedByCode() throws Exception {
        Backend.signIn();
        EditProfileActivity edit = openEditProfile();
        // The bytes are compared byte for byte after the upload, so a short array is enough.
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9};
        // A chooser reply without a picture comes first, so the later pick shows that the screen
        // still accepts a photo after an empty answer.
        Screens.chooserAnswersWithoutAPicture(edit, R.id.imageBtn);
        Screens.pickPhoto(edit, R.id.imageBtn, photo);

        type(edit, R.id.et_name, "Renamed Person");
        type(edit, R.id.et_phone, "5559876");
        type(edit, R.id.et_bio, "Likes tidy gardens");
        type(edit, R.id.et_whyMe, "Always on time");
        click(edit, R.id.confirm);
        // Confirming with a changed phone opens the code fragment under the tag "SUB" instead of
        // saving. Until the code is verified, the stored mobile keeps the old number.
        OTPVerificationFragment otp = (OTPVerificationFragment) edit.getSupportFragmentManager().findFragmentByTag("SUB");
        assertNotNull(otp);
        assertEquals("5551234", UserDataSource.getDataInstance().getMobile());
        ((EditText) otp.getView().findViewById(R.id.textOTP)).setText(PhoneAuthProvider.getSentCode(otp.verificationId));
        // The code sent for the fragment's verificationId was typed in just above, as a user would
        // copy it from the message.
        click(otp.getView().findViewById(R.id.btnSubmit));

        // The stored mobile changing is the signal that the whole profile save finished. The other
        // fields and the uploaded picture are checked only after it.
        Backend.waitFor(() -> UserDataSource.getDataInstance().getMobile().equals("5559876"));
        UserDataSource user = UserDataSource.getDataInstance();
        assertEquals("Renamed Person", user.getName());
        assertEquals("Likes tidy gardens", user.getBio());
        assertEquals("Always on time", user.getWhyMe());
        // The stored picture URL must serve back exactly the bytes that were picked.
        try (InputStream in = new URL(user.getPicture()).openStream()) {
            assertArrayEquals(photo, in.readAllBytes());
        }
    }

    @Test
    public void aCodeTypedAfterARotationStillVerifiesThePhoneAndSaves() {
        Backend.signIn();
        ActivityController<EditProfileActivity> controller = Robolectric.buildActivity(EditProfileActivity.class).setup();
        type(controller.get(), R.id.et_name, "Turned Person");
        type(controller.get(), R.id.et_phone, "5559876");
        click(controller.get(), R.id.confirm);
        // The code is read before the recreate, so this test shows that a verification started
        // before the rotation still completes after it.
        String code = PhoneAuthProvider.getSentCode(((OTPVerificationFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("SUB")).verificationId);

        // recreate() destroys the activity and builds a new one. The fragment is looked up again
        // by its tag in the new activity's fragment manager.
        OTPVerificationFragment otp = (OTPVerificationFragment) controller.recreate().get().getSupportFragmentManager()
                .findFragmentByTag("SUB");
        ((EditText) otp.getView().findViewById(R.id.textOTP)).setText(code);
        click(otp.getView().findViewById(R.id.btnSubmit));
        // The name is the saved field checked here; it changes only once the code has been
        // accepted.
        Backend.waitFor(() -> UserDataSource.getDataInstance().getName().equals("Turned Person"));
    }

    @Test
    public void aWrongCodeKeepsTheOldPhoneNumber() {
        Backend.signIn();
        EditProfileActivity edit = openEditProfile();
        type(edit, R.id.et_phone, "5559876");
        click(edit, R.id.confirm);
        OTPVerificationFragment otp = (OTPVerificationFragment) edit.getSupportFragmentManager().findFragmentByTag("SUB");
        // The wrong code is built from the sent one so it can never match by chance: it is 000000,
        // or 111111 when 000000 was the code sent.
        String code = PhoneAuthProvider.getSentCode(otp.verificationId);
        ((EditText) otp.getView().findViewById(R.id.textOTP)).setText(code.equals("000000") ? "111111" : "000000");
        click(otp.getView().findViewById(R.id.btnSubmit));
        // A wrong code shows an error dialog, leaves the code fragment in place and keeps the old
        // mobile.
        assertEquals(edit.getString(R.string.error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(otp.isAdded());
        assertEquals("5551234", UserDataSource.getDataInstance().getMobile());
    }

    @Test
    public void unlinkingAGoogleLoginSetsAPassword() throws Exception {
        // The email and the social id are made unique with nanoTime, so repeated runs never meet
        // an account registered by an earlier run.
        String email = "social" + System.nanoTime() + "@example.com";
        String socialId = "g-" + System.nanoTime();
        Backend.post("/api/user/register", "email", email, "name", "Social User", "login_by", "google",
                "social_unique_id", socialId, "device_type", "android");
        // Storing the login reply through JSONParser.saveUser sets up the user the same way the
        // app does after a google login, with login_by "google".
        JSONParser.saveUser(Backend.post("/api/user/login", "email", email, "login_by", "google", "social_unique_id", socialId));
        UserDataSource.getDataInstance().putFirstTimeLogin(true);

        EditProfileActivity edit = openEditProfile();
        // The unlink button is shown only for this social login, and it is hidden again once the
        // unlink succeeds.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.unlinkSocial).getVisibility());
        click(edit, R.id.unlinkSocial);
        yes();
        // The password sheet is a DialogFragment under the same "SUB" tag that the code fragment
        // uses.
        DialogFragment sheet = (DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("SUB");
        ((EditText) sheet.getView().findViewById(R.id.password)).setText("newpass1");
        ((EditText) sheet.getView().findViewById(R.id.confirmPassword)).setText("newpass1");
        click(sheet.getView().findViewById(R.id.btnConfirm));

        // A login_by of "manual" marks the unlink as done. After it, the account must accept the
        // new password on an ordinary login.
        Backend.waitFor(() -> "manual".equals(UserDataSource.getDataInstance().getLoginBy()));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.viewSocialLinks).getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.unlinkSocial).getVisibility());
        assertEquals("true", login(email, "newpass1"));
    }

    private static RecyclerView cardList(CardActivityStripe screen, int rows) {
        RecyclerView list = screen.findViewById(R.id.cards);
        // getChildCount counts the row views attached to the list, so the wait ends once exactly
        // the expected number of rows is bound.
        Backend.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == rows);
        return list;
    }

    @Test
    public void cardsAreListedMadeDefaultAndDeleted() throws Exception {
        Backend.signIn();
        // Card tokens get a nanoTime suffix so each added card is distinct, and the cards are
        // added on the server before the screen loads them.
        Backend.asUser("/api/user/card_add", "card_token", "tok_visa_" + System.nanoTime(), "last_four", "4242");
        Backend.asUser("/api/user/card_add", "card_token", "tok_mastercard_" + System.nanoTime(), "last_four", "4444");
        CardActivityStripe screen = follow(openAccount(), R.id.card, CardActivityStripe.class);

        RecyclerView list = cardList(screen, 2);
        View second = list.getChildAt(1);
        assertTrue(text(list.getChildAt(0), R.id.cardnumber).endsWith("4242"));
        assertTrue(text(second, R.id.cardnumber).endsWith("4444"));
        click(second.findViewById(R.id.is_default));
        Backend.waitFor(() -> "Default card changed succesfully!".equals(ShadowToast.getTextOfLatestToast()));
        // The list is fetched again after the change, because the rows are bound anew and the
        // earlier row views may no longer be the ones shown.
        list = cardList(screen, 2);
        assertTrue(((RadioButton) list.getChildAt(1).findViewById(R.id.is_default)).isChecked());
        // The radio button alone could change locally, so the default is also read back from the
        // server.
        assertEquals("4444", serverDefault());

        ((SwipeRevealLayout) list.getChildAt(0).findViewById(R.id.swipereveal)).open(false);
        // The row's SwipeRevealLayout is opened without animation first, so its delete button is
        // exposed as a user's swipe would leave it.
        click(list.getChildAt(0).findViewById(R.id.delete));
        yes();
        cardList(screen, 1);
        assertEquals(screen.getString(R.string.card_delete_success), ShadowToast.getTextOfLatestToast());
        // One card left on the server confirms that the delete reached the backend and did not
        // only remove the row.
        assertEquals(1, serverCards().length());
    }

    /**
     * Returns last_four of the card whose is_default is 1, or "" when no card is the default. Any
     * failure is wrapped in IllegalStateException, so callers need not declare checked exceptions.
     */
    private static String serverDefault() {
        try {
            JSONArray cards = serverCards();
            for (int i = 0; i < cards.length(); i++) {
                if (cards.getJSONObject(i).optInt("is_default") == 1) {
                    return cards.getJSONObject(i).getString("last_four");
                }
            }
            return "";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the cards screen of a user without cards and adds the card number there, to be saved. */
    private static CardActivityStripe addCard(String number) {
        CardActivityStripe screen = Robolectric.setupActivity(CardActivityStripe.class);
        // The error layout is the empty-list state. Waiting for it requires a user without cards
        // and makes sure the first load is done before the add dialog opens.
        Backend.waitFor(() -> screen.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);
        click(screen, R.id.fab);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.cardnumber)).setText(number);
        ((EditText) dialog.findViewById(R.id.et_date)).setText("12/30");
        ((EditText) dialog.findViewById(R.id.et_cvc)).setText("123");
        ((EditText) dialog.findViewById(R.id.et_chname)).setText("Test User");
        // imgCheck is clicked before addCard, as a user would do before submitting the card form.
        click(dialog.findViewById(R.id.imgCheck));
        click(dialog.findViewById(R.id.addCard));
        return screen;
    }

    @Test
    public void aBadCardNumberIsRefusedBeforeAnyToken() throws Exception {
        Backend.signIn();
        // This number differs from the one used in the next test only in its last digit, and the
        // app's own check refuses it before any network call. That is why the progress bar is
        // already hidden and no card reaches the server.
        CardActivityStripe screen = addCard("4242424242424241");
        assertEquals("Invalid Card Data", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(0, serverCards().length());
    }

    /** Stripe can't be reached (its calls go through a closed local port): the busy bar stops and Stripe's error shows. */
    @Test
    public void aGoodCardThatStripeCannotTokenizeStopsTheProgressAndSaysWhy() throws Exception {
        Backend.signIn();
        // Binding port 0 picks a free port and closing the socket frees it again, so the proxy
        // points at a local port where connections are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        System.setProperty("https.proxyHost", "127.0.0.1");
        try {
            CardActivityStripe screen = addCard("4242424242424242");
            Backend.waitFor(() -> screen.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
            assertTrue(ShadowToast.getTextOfLatestToast().contains("IOException during API request to Stripe"));
            assertEquals(0, serverCards().length());
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    @Test
    public void aRefusedSessionOnTheCardsScreenSendsTheUserToSignIn() {
        Backend.signIn();
        // Any token the backend rejects works here; "expired" only makes the refusal happen on the
        // cards screen's first request.
        UserDataSource.getDataInstance().setToken("expired");
        CardActivityStripe screen = Robolectric.setupActivity(CardActivityStripe.class);
        Backend.waitFor(screen::isFinishing);
        started(screen, SignInActivity.class);
    }

    @Test
    public void theHelpPageIsShownFromTheAccountScreen() {
        Backend.signIn();
        HelpActivity help = follow(openAccount(), R.id.help, HelpActivity.class);
        WebView page = help.findViewById(R.id.help_webView);
        // The help page is loaded into the WebView with loadDataWithBaseURL, so the test waits for
        // that call and then checks its HTML together with the toolbar title.
        Backend.waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h1>Help</h1>"));
        assertEquals(help.getString(R.string.help), text(help, R.id.toolbar_profile));
    }
}
