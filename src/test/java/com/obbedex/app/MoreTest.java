/*
 * Robolectric tests that first set up server state through Backend calls, made both as the user
 * and as the provider, then open the app's screens and check what they show and what the server
 * holds afterwards. setUp starts Backend before every test, and most tests then sign in. Job state
 * is built by chaining helpers: acceptedJob posts and accepts a job, and finishedJob extends it
 * with two picture statuses, a payment and a rating. Screen content is read through row, tap,
 * Screens and Backend.waitFor, and the activity is built only after its server state exists.
 */
package com.obbedex.app;

import static com.obbedex.app.Screens.click;
import static com.obbedex.app.Screens.next;
import static com.obbedex.app.Screens.started;
import static com.obbedex.app.Screens.text;
import static com.obbedex.app.Screens.type;
import static com.obbedex.app.Screens.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obbedex.app.models.JobRequest;
import com.obbedex.app.repositories.UserDataSource;
import com.obbedex.app.services.MessagingService;
import com.obbedex.app.ui.activities.ChatActivity;
import com.obbedex.app.ui.activities.FavProviders;
import com.obbedex.app.ui.activities.JobDetailActivity;
import com.obbedex.app.ui.activities.JobMapActivity;
import com.obbedex.app.ui.activities.JobNewPostActivity;
import com.obbedex.app.ui.activities.MainActivity;
import com.obbedex.app.ui.activities.NotificationsActivity;
import com.obbedex.app.ui.activities.ProviderGalleryActivity;
import com.obbedex.app.ui.activities.ReferralActivity;
import com.obbedex.app.ui.activities.SignInActivity;
import com.obbedex.app.ui.activities.SplashActivity;
import com.obbedex.app.ui.fragments.JobInfoFragment;
import com.obbedex.app.ui.fragments.ProviderInfoFragment;
import com.obbedex.app.ui.fragments.SettingsFragment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** History, favourites, notifications, settings, referrals, push messages and forced sign-out. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    /**
     * Provider id used by every /provider/... call and by pictureStep. Its name is what the
     * history, favourite and notification rows show.
     */
    private static final String PROVIDER = "1";

    /**
     * Only Backend is started here, and each test signs in for itself. The push-message test runs
     * without signing in.
     */
    @Before
    public void setUp() {
        Backend.start();
    }

    /** Posts a now-request of the signed-in user and lets the provider accept it; returns its id. */
    private static String acceptedJob(String title) {
        // The arguments are alternating key/value pairs: cash payment, job_type "1", sub-category
        // 1, a fixed address with coordinates and a user price of 20.
        return Backend.acceptedJob("cod", "job_type", "1", "sub_category_id", "1", "name", title,
                "s_address", "1 Main Street", "s_latitude", "40.7", "s_longitude", "-74.0", "user_price", "20");
    }

    /** A job finished (before and after pictures), paid with a coupon and rated, its provider kept as favourite. */
    private static String finishedJob(String title) {
        // Runs the provider's picture statuses 5 and then 6 before the payment and the rating,
        // matching the before-and-after order in the javadoc.
        String requestId = acceptedJob(title);
        pictureStep(requestId, "5");
        pictureStep(requestId, "6");
        // The FLAT5 coupon is what the history test's "- $5.00" discount line on the job sheet
        // checks.
        Backend.asUser("/api/user/paynow", "request_id", requestId, "payment_mode", "cod", "is_paid", "1",
                "coupon_code", "FLAT5");
        // is_fav_provider "1" is what puts the provider in the favourites that the two favourite
        // tests list and try to remove.
        Backend.asUser("/api/user/request_rating", "request_id", requestId, "rating", "5", "comment", "Good",
                "is_abuse", "0", "is_fav_provider", "1");
        return requestId;
    }

    /** The provider moves the job to a status with a picture attached, as a multipart POST. */
    private static void pictureStep(String requestId, String status) {
        try {
            // The connection is opened directly on the server URL held in the system property
            // named by App.SERVER_PROPERTY, so the body can carry a file part as
            // multipart/form-data.
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty(App.SERVER_PROPERTY) + "/provider/status").openConnection();
            connection.setDoOutput(true);
            // The boundary declared here must match every "--XyZ" delimiter written into the body,
            // and the closing "--XyZ--" ends the body.
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
            StringBuilder body = new StringBuilder();
            String[] fields = {"provider_id", PROVIDER, "request_id", requestId, "provider_status", status};
            // The array holds name/value pairs, read two at a time. An odd length would throw
            // ArrayIndexOutOfBoundsException on fields[i + 1].
            for (int i = 0; i < fields.length; i += 2) {
                body.append("--XyZ\r\nContent-Disposition: form-data; name=\"").append(fields[i]).append("\"\r\n\r\n")
                        .append(fields[i + 1]).append("\r\n");
            }
            // The file part is named "picture", declares image/jpeg and carries the literal text
            // jpeg as its content.
            body.append("--XyZ\r\nContent-Disposition: form-data; name=\"picture\"; filename=\"picture.jpg\"\r\n")
                    .append("Content-Type: image/jpeg\r\n\r\njpeg\r\n--XyZ--\r\n");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // HttpURLConnection.getInputStream throws IOException on an error status of 400 or
            // above, and that becomes the IllegalStateException below. A successful reply without
            // "success":"true" fails the assertion instead.
            assertTrue(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"success\":\"true\""));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition stays null until the adapter has the row and it is laid
        // out, which is why the look-up is repeated after the wait.
        Backend.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static void tap(View view) {
        // DOWN and UP share one time stamp and the point (1,1), so listeners acting on either
        // event see a complete tap. Screens.idle is then called before returning.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        Screens.idle();
    }

    @Test
    public void aFinishedJobIsInTheHistoryAndOpensItsInfoAndProvider() {
        Backend.signIn();
        finishedJob("Kitchen clean");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        click(activity, R.id.lyt_history);
        RecyclerView list = activity.findViewById(R.id.list);
        View card = row(list, 0).itemView;
        // The title field of a history card holds the provider's name. The job's own title appears
        // only in the info sheet opened below.
        assertEquals("Alice Martin", text(card, R.id.input_task_title));
        assertEquals("House cleaning", text(card, R.id.input_task_category));
        // The card shows $22.00. Less the $5.00 coupon, that gives the sheet's total of $17.0,
        // printed there with one decimal.
        assertEquals("$22.00", text(card, R.id.input_task_price));

        tap(card);
        // Tapping the card puts a JobInfoFragment under the tag "SUB". The provider sheet opened
        // later is looked up under the same tag.
        JobInfoFragment info = (JobInfoFragment) activity.getSupportFragmentManager().findFragmentByTag("SUB");
        View sheet = info.getView();
        Backend.waitFor(() -> sheet.findViewById(R.id.jobInfoLayout).getVisibility() == View.VISIBLE);
        assertEquals("Kitchen clean", text(sheet, R.id.input_task_title));
        assertEquals("- $5.00", text(sheet, R.id.couponDiscount));
        assertEquals("$17.0", text(sheet, R.id.totalPriceApplied));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.ongoingPriceLayout).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.mediaLayout).getVisibility());

        // on a device without the pinned maps app, the place opens in an app that takes the link
        shadowOf(activity.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("http");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, links);
        // The sheet's picture opens the job's place, but only after yes() confirms the dialog it
        // raises.
        click(sheet.findViewById(R.id.picture));
        yes();
        // The started intent carries an http maps link, and only the test's browser filter
        // (ACTION_VIEW, DEFAULT, http) resolves it.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("http://maps.google.com/"));
        // The sheet is dismissed and idled away, so that the later findFragmentByTag("SUB") finds
        // the provider sheet rather than this one.
        info.dismissAllowingStateLoss();
        Screens.idle();

        // The picture on the history card, unlike the card body, opens the provider's sheet. The
        // provider's name loads into that sheet after it is shown.
        click(card.findViewById(R.id.picture));
        ProviderInfoFragment provider = (ProviderInfoFragment) activity.getSupportFragmentManager().findFragmentByTag("SUB");
        TextView name = provider.getView().findViewById(R.id.providerName);
        Backend.waitFor(() -> name.getText().toString().equals("Alice Martin"));
    }

    @Test
    public void aFavouriteIsListedAndRemoved() {
        Backend.signIn();
        finishedJob("Window clean");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main.findViewById(R.id.navigation_drawer).findViewById(R.id.fav_providers));
        FavProviders activity = next(main, FavProviders.class);
        RecyclerView list = activity.findViewById(R.id.favRecycler);
        View item = row(list, 0).itemView;
        assertEquals("Alice Martin", text(item, R.id.providerName));
        click(item.findViewById(R.id.favOrNot));
        yes();
        // The removal is checked twice: on screen by the empty adapter and the noFavPros view, and
        // on the server by an empty data array.
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noFavPros).getVisibility());
        assertTrue(Backend.asUser("/api/user/fav_providers").contains("\"data\":[]"));
    }

    @Test
    public void aJobNotificationIsCountedListedOpensItsJobAndIsDeleted() {
        Backend.signIn();
        String requestId = acceptedJob("Fence repair");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // Once the provider's acceptance is counted, the notifications menu title ends with "(1)".
        // Waiting on the title keeps the count from being read before the reply arrives.
        Backend.waitFor(() -> toolbar.getMenu().findItem(R.id.action_notifications).getTitle().toString().endsWith("(1)"));
        shadowOf(main).clickMenuItem(R.id.action_notifications);
        NotificationsActivity activity = next(main, NotificationsActivity.class);
        RecyclerView list = activity.findViewById(R.id.list);
        View item = row(list, 0).itemView;
        assertEquals("Alice Martin accepted your request Fence repair", text(item, R.id.title));
        click(item);
        Intent detail = started(activity, JobDetailActivity.class);
        // The detail receives the whole JobRequest as a Serializable under "request_meta_id", with
        // "type" 0. The default of -1 makes a missing extra fail the check.
        JobRequest job = (JobRequest) detail.getSerializableExtra("request_meta_id");
        assertEquals(requestId, job.getRequestId());
        assertEquals("Fence repair", job.getTitle());
        assertEquals(0, detail.getIntExtra("type", -1));

        // Deleting also reaches the server: the notifications endpoint then reports a total of 0.
        click(item.findViewById(R.id.delete));
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(Backend.asUser("/api/user/notifications").contains("\"total\":0"));
    }

    @Test
    public void openingTheListMarksNotificationsRead() {
        Backend.signIn();
        acceptedJob("Roof check");
        Robolectric.setupActivity(NotificationsActivity.class);
        // The server's new-notification count reaches 0 only after the list screen has loaded. The
        // main screen built after that shows the plain notifications title, with no count suffix.
        Backend.waitFor(() -> Backend.asUser("/api/user/count_new_notifications").contains("\"count\":0"));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        Backend.waitFor(() -> toolbar.getMenu().findItem(R.id.action_notifications) != null);
        assertEquals(main.getString(R.string.notifications), toolbar.getMenu().findItem(R.id.action_notifications).getTitle().toString());
    }

    @Test
    public void aChatNotificationOpensTheChat() {
        Backend.signIn();
        // unique_id is the user id and the provider id joined by a dot. The chat row shows this
        // message's text and opens ChatActivity.
        Backend.post("/provider/message", "provider_id", PROVIDER, "user_id", UserDataSource.getDataInstance().getID(),
                "message", "On my way", "unique_id", UserDataSource.getDataInstance().getID() + "." + PROVIDER);
        NotificationsActivity activity = Robolectric.setupActivity(NotificationsActivity.class);
        View item = row(activity.findViewById(R.id.list), 0).itemView;
        assertEquals("On my way", text(item, R.id.message));
        click(item);
        started(activity, ChatActivity.class);
    }

    @Test
    public void thePushToggleIsSavedAsTheServerAnswers() {
        Backend.signIn();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main, R.id.lyt_settings);
        // findFragmentById returns whatever fragment the settings tile placed in the container. It
        // is checked to be a SettingsFragment before its views are used.
        Fragment settings = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(settings instanceof SettingsFragment);
        SwitchCompat push = settings.getView().findViewById(R.id.pushswitch);
        assertTrue(push.isChecked());
        // Tapping the notifications row turns push off. After the toast appears, the switch, the
        // locally stored push status and the server's push_notification_status must all read off.
        click(settings.getView().findViewById(R.id.notifications));
        Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Push notifications off", ShadowToast.getTextOfLatestToast());
        assertFalse(push.isChecked());
        assertFalse(UserDataSource.getDataInstance().getPushStatus());
        assertTrue(Backend.asUser("/api/user/settings").contains("\"push_notification_status\":0"));
    }

    @Test
    public void settingsSendsASignedOutUserToSignInForCards() {
        Backend.signIn();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main, R.id.lyt_settings);
        View settings = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // putFirstTimeLogin(false) after sign-in marks the user as signed out, so the cards row
        // leads to SignInActivity while the referral row still opens ReferralActivity.
        UserDataSource.getDataInstance().putFirstTimeLogin(false);
        click(settings.findViewById(R.id.cards));
        started(main, SignInActivity.class);
        click(settings.findViewById(R.id.referralLayout));
        started(main, ReferralActivity.class);
    }

    @Test
    public void theReferralCodeShowsAndIsShared() {
        Backend.signIn();
        // The code is "OBX" followed by the user id padded to four digits, so id 42 gives
        // "OBX0042". parseInt throws if the id is not numeric.
        String code = String.format("OBX%04d", Integer.parseInt(UserDataSource.getDataInstance().getID()));
        // Two friends register with this code, and System.nanoTime keeps their e-mails distinct
        // across runs. The referral screen then reports $10.00 earned for these two sign-ups.
        for (int i = 0; i < 2; i++) {
            Backend.post("/api/user/register", "email", "friend" + i + "." + System.nanoTime() + "@example.com", "name", "Friend",
                    "login_by", "manual", "password", "secret1", "mobile", "5551234", "referral_code", code);
        }
        ReferralActivity activity = Robolectric.setupActivity(ReferralActivity.class);
        TextView shown = activity.findViewById(R.id.referralCode);
        Backend.waitFor(() -> shown.getText().toString().equals(code));
        assertEquals(activity.getString(R.string.yourEarning) + " $10.00", text(activity, R.id.earnings));
        click(activity, R.id.inviteText);
        // The share goes out as a chooser, and the real share intent, whose text contains the
        // code, sits in the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(code));
    }

    @Test
    public void aPushMessageShowsANotificationThatOpensHomeAndANewTokenIsKept() {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // Each intent carries a Firebase messaging action and is handed to a freshly created
        // MessagingService through startCommand. The token intent must leave device-123 in
        // UserDataSource.
        Intent token = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "device-123");
        Robolectric.buildService(MessagingService.class, token).create().startCommand(0, 1);
        assertEquals("device-123", UserDataSource.getDataInstance().getDeviceToken());
        // A data-only message shows nothing and does not crash the service.
        Intent dataOnly = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("request_id", "7");
        Robolectric.buildService(MessagingService.class, dataOnly).create().startCommand(0, 2);

        // The gcm.notification. keys give this message a title and a body, unlike the data-only
        // intent above, which only has request_id.
        Bundle message = new Bundle();
        message.putString("gcm.notification.title", "Job finished");
        message.putString("gcm.notification.body", "Please rate your provider");
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtras(message);
        Robolectric.buildService(MessagingService.class, push).create().startCommand(0, 2);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) takes the first notification posted. The data-only message is expected to post
        // none, so this one comes from the push.
        android.app.Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Job finished", shadowOf(shown).getContentTitle().toString());
        assertEquals("Please rate your provider", shadowOf(shown).getContentText().toString());
        // Where a tap on the notification leads is checked through the component of the
        // PendingIntent's saved intent, which must be MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aRefusedSessionSignsTheUserOutOfTheJobMapAndTheUserSignsInAgain() {
        String email = Backend.signIn();
        String requestId = acceptedJob("Tap repair");
        // This settings change is made while signed in, and the final getPushStatus check reads it
        // back after the fresh sign-in.
        Backend.asUser("/api/user/settings", "status", "0");
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        JobMapActivity activity = Robolectric.buildActivity(JobMapActivity.class,
                new Intent(app, JobMapActivity.class).putExtra("request_id", requestId)).setup().get();
        // The server logout happens after the map screen is up. Polling, started only after the
        // logout, meets the refused session, finishes the screen and starts SplashActivity.
        Backend.asUser("/api/user/logout");
        Screens.startPolling();
        Backend.waitFor(activity::isFinishing);
        started(activity, SplashActivity.class);
        // getFirstTimeLogin reads false once signed out, and signing in with the same e-mail and
        // "secret1" turns it back to true.
        assertFalse(UserDataSource.getDataInstance().getFirstTimeLogin());

        SignInActivity signIn = Robolectric.setupActivity(SignInActivity.class);
        type(signIn, R.id.et_email, email);
        type(signIn, R.id.et_password, "secret1");
        click(signIn, R.id.button_signin);
        Backend.waitFor(signIn::isFinishing);
        assertTrue(UserDataSource.getDataInstance().getFirstTimeLogin());
        assertFalse(UserDataSource.getDataInstance().getPushStatus());
    }

    @Test
    public void anUnfinishedJobIsNotInTheHistory() {
        Backend.signIn();
        String requestId = acceptedJob("Half done");
        // Status 6 alone, without finishedJob's status 5, payment and rating, leaves the job out
        // of the history.
        Backend.post("/provider/status", "provider_id", PROVIDER, "request_id", requestId, "provider_status", "6");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        click(activity, R.id.lyt_history);
        View history = activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // The progress bar going to GONE marks the reply as handled, which happens before the
        // empty-state view and the zero item count are checked.
        Backend.waitFor(() -> history.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, history.findViewById(R.id.nodata).getVisibility());
        assertEquals(0, ((RecyclerView) history.findViewById(R.id.list)).getAdapter().getItemCount());
    }

    @Test
    public void aRefusedRemovalKeepsTheFavourite() {
        Backend.signIn();
        finishedJob("Sink clean");
        FavProviders activity = Robolectric.setupActivity(FavProviders.class);
        RecyclerView list = activity.findViewById(R.id.favRecycler);
        View item = row(list, 0).itemView;
        // The regex keeps only the digits of user_fav_provider_id. The greedy .* means the last id
        // wins if several are listed, and with no match replaceAll returns the whole reply.
        String favourite = Backend.asUser("/api/user/fav_providers").replaceAll(".*\"user_fav_provider_id\":\"(\\d+)\".*", "$1");
        // The favourite is removed on the server first, so the app's own removal is refused. The
        // row stays and a something_went_wrong toast appears.
        Backend.asUser("/api/user/fav_providers/remove", "user_fav_provider_id", favourite);
        click(item.findViewById(R.id.favOrNot));
        yes();
        Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aRefusedSessionSignsTheUserOutOfTheNewJobScreen() {
        Backend.signIn();
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        JobNewPostActivity activity = Robolectric.buildActivity(JobNewPostActivity.class, new Intent(app, JobNewPostActivity.class)
                .putExtra("category_id", "1").putExtra("sub_category_id", "1")).setup().get();
        Backend.asUser("/api/user/logout");
        Screens.startPolling();
        Backend.waitFor(activity::isFinishing);
        started(activity, SplashActivity.class);
        assertFalse(UserDataSource.getDataInstance().getFirstTimeLogin());
    }

    @Test
    public void aGalleryReplyWithoutPicturesShowsTheEmptyView() {
        Backend.signIn();
        // With the token set to "expired", the gallery gets a reply without pictures. The screen
        // must still hide loadingImages and show noImages.
        UserDataSource.getDataInstance().setToken("expired");
        ProviderGalleryActivity gallery = Robolectric.setupActivity(ProviderGalleryActivity.class);
        Backend.waitFor(() -> gallery.findViewById(R.id.loadingImages).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.noImages).getVisibility());
    }
}
