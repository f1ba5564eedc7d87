/*
 * Drives job posting under Robolectric, from the form to a provider accepting, with Backend
 * started and a user signed in before each test. The private helpers form a path that the tests
 * share. openForm reaches the form through the sub-category list, and useCurrentLocation and fill
 * supply the fields. requestWithCash confirms cash in the payment sheet and returns once
 * IncomingRequestService has been started, and waitingRequest reads the provider's waiting list
 * from Backend to check what the server stored. Each test varies one step: acceptance, category
 * choice from the jobs list, a rebound card row, an unreachable server, an empty title,
 * cancelling, a duplicate request or a refused session.
 */
package com.obbedex.app;

import static com.obbedex.app.Screens.click;
import static com.obbedex.app.Screens.laidOut;
import static com.obbedex.app.Screens.started;
import static com.obbedex.app.Screens.text;
import static com.obbedex.app.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.obbedex.app.repositories.UserDataSource;
import com.obbedex.app.services.IncomingRequestService;
import com.obbedex.app.ui.activities.JobMapActivity;
import com.obbedex.app.ui.activities.JobNewPostActivity;
import com.obbedex.app.ui.activities.JobsActivity;
import com.obbedex.app.ui.activities.MainActivity;
import com.obbedex.app.ui.activities.SplashActivity;
import com.obbedex.app.ui.activities.SubCategoryActivity;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Posting a job now: form, location, photo, cash, request, waiting, a provider accepting, cancel. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = KnownPlaces.class)
public class PostNowTest {

    /**
     * After each test, the rule destroys every activity opened through screens.open, so none stays
     * registered on the EventBus into the next test.
     */
    @Rule
    public final Screens screens = new Screens();
    /**
     * The nanosecond suffix gives each test instance its own title, so waitingRequest, which
     * matches names exactly, finds this test's request and not one posted with an equal name by
     * another test.
     */
    private final String title = "Fix the sink " + System.nanoTime();

    @Before
    public void setUp() {
        // Every test runs as the user signed in here; tests that open a second form or poll reuse
        // the same session.
        Backend.start();
        Backend.signIn();
    }

    /** The job form for "Leak repair", opened from the Plumbing sub-categories as the app does. */
    private JobNewPostActivity openForm() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubCategoryActivity.class)
                .putExtra("type", "SubCategory").putExtra("categoryId", "2").putExtra("title", "Plumbing");
        ActivityController<SubCategoryActivity> subCategories = screens.open(SubCategoryActivity.class, intent);
        RecyclerView list = subCategories.get().findViewById(R.id.categories);
        // The list fills from a network reply, so rows exist only once the count is above zero;
        // laidOut then creates the row views so that getChildAt(0) is not null.
        Backend.waitFor(() -> list.getAdapter().getItemCount() > 0);
        click(laidOut(list).getChildAt(0).findViewById(R.id.cv_front));
        // The click only records the start of JobNewPostActivity, so the test opens the form
        // itself from that intent and the extras set by the list reach the form.
        Intent toForm = shadowOf(subCategories.get()).getNextStartedActivity();
        JobNewPostActivity form = screens.open(JobNewPostActivity.class, toForm).get();
        // The list screen is paused and stopped as it would be behind the form; the rule still
        // destroys it after the test.
        subCategories.pause().stop();
        return form;
    }

    /** Everything but the location: title, description, note, price, base hours. */
    private static void fill(JobNewPostActivity form, String title) {
        // The title is a parameter so that a test can pass an empty one and see the form refuse
        // it; the other fields are the same in every test.
        type(form, R.id.input_task_title, title);
        type(form, R.id.input_task_desc, "The kitchen sink drips");
        type(form, R.id.input_task_note, "Ring twice");
        type(form, R.id.input_price, "40");
        type(form, R.id.input_base_hours, "2");
    }

    /** The location dialog's "current location", through GpsTracker and the geocoder. */
    private static void useCurrentLocation(JobNewPostActivity form) {
        Application app = RuntimeEnvironment.getApplication();
        // Granting the permission up front lets the current-location button go straight to the
        // lookup instead of asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.2);
        here.setLongitude(16.37);
        // The GPS provider must be enabled as well as holding a last known location; the address
        // asserted below comes from geocoding these coordinates.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        click(form, R.id.input_task_location);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.current_location));
        assertEquals("12 Main Street, Springfield", text(form, R.id.input_task_location));
    }

    /** Request, then cash confirmed in the payment sheet; returns once the app starts polling. */
    private static void requestWithCash(JobNewPostActivity form) {
        // Request validates the form and, only when it passes, shows the payment sheet as a
        // fragment tagged SUB, so a null lookup means the form was refused.
        click(form, R.id.bn_request);
        Fragment sheet = form.getSupportFragmentManager().findFragmentByTag("SUB");
        assertNotNull("payment sheet", sheet);
        // Cash has to be chosen before confirm; confirming sends the request and shows the static
        // waitingDialog at once, before any reply.
        click(sheet.getView().findViewById(R.id.cod));
        click(sheet.getView().findViewById(R.id.confirm));
        assertTrue(JobNewPostActivity.waitingDialog.isShowing());
        // The service is started only after a successful reply, as the failure tests show with a
        // null pollingStart, so the test waits instead of checking right after the click.
        Backend.waitFor(() -> pollingStart() != null);
        assertEquals(IncomingRequestService.ACTION_START, pollingStart().getAction());
    }

    /** The intent that started IncomingRequestService, if any (other libraries start services too). */
    private static Intent pollingStart() {
        // getAllStartedServices keeps every start since the test began, and the loop returns the
        // first one aimed at IncomingRequestService; intents without a component are skipped so
        // the class-name comparison cannot throw.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(IncomingRequestService.class.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** The provider's view of this user's waiting request with the given title, or null. */
    private static JSONObject waitingRequest(String title) throws JSONException {
        // The list is read from Backend as provider 2, not through the app, so the check sees what
        // the server stored; only the waiting_now array is searched.
        JSONArray waiting = new JSONObject(Backend.post("/provider/requests", "provider_id", "2"))
                .getJSONObject("data").getJSONArray("waiting_now");
        // With no match, including an empty array, the result is null, which the cancel test uses
        // to show that the request is gone.
        for (int i = 0; i < waiting.length(); i++) {
            if (title.equals(waiting.getJSONObject(i).getString("name"))) {
                return waiting.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void aJobPostedNowWithCashAndAcceptedByAProviderOpensItsMap() throws Exception {
        JobNewPostActivity form = openForm();
        fill(form, title);

        // current location denied for good: not asked again
        Screens.locationDeniedForGoodIsNotAskedAgain(form);

        // Typing into the search field is enough to start the suggestion search; the results
        // arrive asynchronously, so the wait comes before the list is laid out and its first row
        // is clicked.
        click(form, R.id.input_task_location);
        Dialog places = ShadowDialog.getLatestDialog();
        ((EditText) places.findViewById(R.id.auto_search)).setText("baker");
        RecyclerView suggestions = places.findViewById(R.id.location_search);
        Backend.waitFor(() -> suggestions.getAdapter().getItemCount() > 0);
        click(laidOut(suggestions).getChildAt(0));
        assertFalse(places.isShowing());
        assertEquals("221B Baker Street, London, UK", text(form, R.id.input_task_location));

        // The chooser is first cancelled and then answered without a picture before a real pick
        // goes through the crop; pickPhoto writes the same bytes as the picked file and as the
        // crop output.
        Screens.chooserAnswersWithoutAPicture(form, R.id.preview_photo);
        Screens.pickPhoto(form, R.id.preview_photo,
                new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9});

        requestWithCash(form);
        // The picture read for the upload is closed again.
        String pictures = form.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getCanonicalPath();
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertFalse("picture file left open", fd.getCanonicalPath().startsWith(pictures));
        }
        // The server's copy is checked: the chosen payment mode, the searched address and its
        // latitude, the sub-category of the row that openForm clicked, and a non-empty picture
        // reference.
        JSONObject job = waitingRequest(title);
        assertEquals("cod", job.getString("payment_mode"));
        assertEquals("221B Baker Street, London, UK", job.getString("s_address"));
        assertEquals(51.5237, job.getDouble("s_latitude"), 1e-6);
        assertEquals("3", job.getString("sub_category_id"));
        assertFalse(job.getString("service_picture").isEmpty());

        // Robolectric runs no started service by itself, so polling is run by hand before provider
        // 2 accepts the request.
        Screens.startPolling();
        Backend.post("/provider/accept", "provider_id", "2", "request_id", job.getString("request_id"));
        // Each check moves the main looper's clock on by one second so that the timed polls fire;
        // the loop ends once the form has started another activity.
        Backend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(form).peekNextStartedActivity() != null;
        });
        Intent map = started(form, JobMapActivity.class);
        assertEquals(job.getString("request_id"), map.getStringExtra("request_id"));
        assertFalse(JobNewPostActivity.waitingDialog.isShowing());
        assertEquals(job.getString("request_id"), UserDataSource.getDataInstance().getRequestId());
    }

    @Test
    public void fromTheJobsListTheCategoryAndSubCategoryPickedInTheFormGoWithTheRequest() throws Exception {
        // The form opened from the jobs list has no category yet, so it shows its own category and
        // sub-category pickers once their lists load.
        Intent toJobs = new Intent(RuntimeEnvironment.getApplication(), JobsActivity.class);
        JobsActivity jobs = screens.open(JobsActivity.class, toJobs).get();
        click(jobs, R.id.post);
        JobNewPostActivity form = screens.open(JobNewPostActivity.class, shadowOf(jobs).getNextStartedActivity()).get();
        // Each picker field becomes visible only after its data arrives; each picker is a dialog
        // whose list must be laid out before its second row can be clicked.
        Backend.waitFor(() -> form.findViewById(R.id.input_layout_category).getVisibility() == View.VISIBLE);
        click(form, R.id.input_task_category);
        click(laidOut(ShadowDialog.getLatestDialog().findViewById(R.id.list)).getChildAt(1));
        Backend.waitFor(() -> form.findViewById(R.id.input_layout_subcategory).getVisibility() == View.VISIBLE);
        click(form, R.id.input_task_subcategory);
        click(laidOut(ShadowDialog.getLatestDialog().findViewById(R.id.list)).getChildAt(1));
        assertEquals("Pipe installation", text(form, R.id.input_task_subcategory));

        useCurrentLocation(form);
        fill(form, title);
        requestWithCash(form);
        JSONObject job = waitingRequest(title);
        // The ids come from the rows picked in the dialogs rather than from an intent, as they do
        // in openForm; the fee is the value the server stored with the request.
        assertEquals("2", job.getString("category_id"));
        assertEquals("4", job.getString("sub_category_id"));
        assertEquals(0.12, job.getDouble("commission_fee"), 1e-9);
    }

    @Test
    public void cashPickedOverTheDefaultCardStaysCashWhenTheCardRowIsBoundAgain() throws Exception {
        // The in-flight counter is taken before the card is added, so the later wait covers the
        // card call and the form's own loading.
        AtomicInteger pending = Backend.requestsInFlight();
        // A saved card gives the payment sheet a default card that cash has to override; the
        // nanosecond suffix keeps the token unique across runs.
        Backend.asUser("/api/user/card_add", "card_token", "tok_" + System.nanoTime(), "last_four", "4242", "card_type", "Visa");
        JobNewPostActivity form = openForm();
        useCurrentLocation(form);
        fill(form, title);
        // No request may be in flight before Request, so the card list has loaded and the sheet
        // binds the card row.
        Backend.waitFor(() -> pending.get() == 0);
        click(form, R.id.bn_request);
        View sheet = form.getSupportFragmentManager().findFragmentByTag("SUB").getView();
        click(sheet.findViewById(R.id.cod));
        // After cash is picked, notifyDataSetChanged and a second layout bind the card row again;
        // the confirmed mode must still be cash.
        RecyclerView cards = laidOut(sheet.findViewById(R.id.cardList));
        cards.getAdapter().notifyDataSetChanged();
        laidOut(cards);
        click(sheet.findViewById(R.id.confirm));
        Backend.waitFor(() -> pollingStart() != null);
        assertEquals("cod", waitingRequest(title).getString("payment_mode"));
    }

    @Test
    public void aRequestThatMeetsNoServerClosesTheWaitingDialog() {
        JobNewPostActivity form = openForm();
        useCurrentLocation(form);
        fill(form, title);
        // The address is kept so that the finally block can put it back for the tests that follow.
        String server = System.getProperty(App.SERVER_PROPERTY);
        // The property is switched only when the request_now call is queued, so the calls before
        // it still reach Backend and only this request meets no server.
        App.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().endsWith("/request_now")) {
                System.setProperty(App.SERVER_PROPERTY, "http://127.0.0.1:1");
            }
        });
        // The assertNotSame below compares against this dialog, proving that confirming created a
        // new waiting dialog instead of reusing the earlier one.
        Dialog earlier = JobNewPostActivity.waitingDialog;
        click(form, R.id.bn_request);
        Fragment sheet = form.getSupportFragmentManager().findFragmentByTag("SUB");
        click(sheet.getView().findViewById(R.id.cod));
        click(sheet.getView().findViewById(R.id.confirm));
        assertNotSame(earlier, JobNewPostActivity.waitingDialog);
        // The property is restored even if the dialog never closes and waitFor fails, so later
        // tests do not inherit the unreachable server.
        try {
            Backend.waitFor(() -> !JobNewPostActivity.waitingDialog.isShowing());
        } finally {
            System.setProperty(App.SERVER_PROPERTY, server);
        }
        assertNull(pollingStart());
    }

    @Test
    public void aMissingTitleIsRefusedWithTheFormsMessage() {
        JobNewPostActivity form = openForm();
        useCurrentLocation(form);
        // Only the title is empty; the location and every other field are valid, so the refusal
        // comes from the title check alone.
        fill(form, "");
        click(form, R.id.bn_request);
        assertEquals(form.getString(R.string.enter_title), ShadowToast.getTextOfLatestToast());
        assertNull(form.getSupportFragmentManager().findFragmentByTag("SUB"));
    }

    @Test
    public void cancellingWhileWaitingReturnsHome() throws Exception {
        JobNewPostActivity form = openForm();
        useCurrentLocation(form);
        fill(form, title);
        requestWithCash(form);
        // The request is shown waiting on the server first, so its absence at the end shows that
        // the cancel reached the server.
        assertNotNull(waitingRequest(title));

        click(JobNewPostActivity.waitingDialog.findViewById(R.id.button_cancel));
        // Cancel acts on a server reply, so the test waits for the started activity before
        // checking.
        Backend.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent home = started(form, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK must be set, so home replaces the form and every screen beneath
        // it.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(JobNewPostActivity.waitingDialog.isShowing());
        assertEquals(IncomingRequestService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertNull(waitingRequest(title));
    }

    @Test
    public void aSecondRequestWhileOneIsWaitingShowsTheServersRefusal() throws Exception {
        JobNewPostActivity first = openForm();
        useCurrentLocation(first);
        fill(first, title);
        requestWithCash(first);
        // Clearing the recorded starts means pollingStart below sees only what the second request
        // causes, not the first request's start.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

        JobNewPostActivity second = openForm();
        useCurrentLocation(second);
        fill(second, "Another job");
        click(second, R.id.bn_request);
        Fragment sheet = second.getSupportFragmentManager().findFragmentByTag("SUB");
        // Confirming with card but no card chosen is refused on the device with a toast, and cash
        // is then picked in the same sheet.
        click(sheet.getView().findViewById(R.id.card));
        click(sheet.getView().findViewById(R.id.confirm));
        assertEquals("Please select your payment", ShadowToast.getTextOfLatestToast());
        click(sheet.getView().findViewById(R.id.cod));
        click(sheet.getView().findViewById(R.id.confirm));
        // The server refuses the duplicate; the app closes the waiting dialog, shows the server's
        // message and starts no polling.
        Backend.waitFor(() -> !JobNewPostActivity.waitingDialog.isShowing());
        assertEquals("You already have an ongoing request.", ShadowToast.getTextOfLatestToast());
        assertNull(pollingStart());
    }

    @Test
    public void aRefusedSessionWhilePollingSignsOut() {
        JobNewPostActivity form = openForm();
        // The server refuses this token on the first poll; the app finishes the screen, opens the
        // launcher with a toast and clears the first-time-login flag.
        UserDataSource.getDataInstance().setToken("expired-token");
        Screens.startPolling();
        Backend.waitFor(form::isFinishing);
        started(form, SplashActivity.class);
        assertEquals("Session expired", ShadowToast.getTextOfLatestToast());
        assertFalse(UserDataSource.getDataInstance().getFirstTimeLogin());
    }
}
