/*
 * Robolectric tests of the user's job screens, with KnownPlaces answering Geocoder calls. setUp
 * starts Backend and signs in. Each test creates server state through postLaterJob, providerBids
 * or direct Backend calls, then drives JobsActivity, JobDetailActivity and JobEditPostActivity.
 * tab selects a pager page and waits for its progress bar, and touch sends ACTION_UP to a row's
 * card. edit and returnTo carry the edit screen's result back to the detail by hand, since
 * Robolectric does not pass results between activities itself. job and list read the server
 * afterwards to confirm what the screens saved.
 */
package com.obbedex.app;

import static com.obbedex.app.KnownPlaces.BAKER_STREET;
import static com.obbedex.app.KnownPlaces.OXFORD_STREET;
import static com.obbedex.app.Screens.click;
import static com.obbedex.app.Screens.giveReason;
import static com.obbedex.app.Screens.idle;
import static com.obbedex.app.Screens.laidOut;
import static com.obbedex.app.Screens.next;
import static com.obbedex.app.Screens.started;
import static com.obbedex.app.Screens.text;
import static com.obbedex.app.Screens.type;
import static com.obbedex.app.Screens.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.obbedex.app.models.JobRequest;
import com.obbedex.app.ui.activities.JobDetailActivity;
import com.obbedex.app.ui.activities.JobEditPostActivity;
import com.obbedex.app.ui.activities.JobMapActivity;
import com.obbedex.app.ui.activities.JobsActivity;
import com.obbedex.app.ui.activities.MainActivity;
import com.obbedex.app.ui.fragments.JobsFragment;

import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My jobs: the three lists, a job's detail, edit, delete, cancel and bids, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = KnownPlaces.class)
public class MyJobsTest {

    /**
     * Every test starts from a fresh Backend with a signed-in user, and all the helpers below act
     * for that user.
     */
    @Before
    public void setUp() {
        Backend.start();
        Backend.signIn();
    }

    // ---- driving the backend ----

    /** Posts the later job "Clean the flat" at Baker Street for the signed-in user; returns its request_id. */
    private static String postLaterJob() {
        // Backend.draft turns the fields into a temporary id. request_later then books the job for
        // 2099-05-01 10:30, which stays in the future. The coordinates are KnownPlaces' Baker
        // Street entry, so reverse look-ups resolve to that address.
        String temp = Backend.draft("job_type", "2", "sub_category_id", "1", "name", "Clean the flat",
                "description", "Two rooms", "s_address", BAKER_STREET, "s_latitude", "51.5237", "s_longitude", "-0.1585",
                "user_price", "40", "price_type", "FIXED", "request_type", "0");
        String job = Backend.asUser("/api/user/request_later", "temp_request_id", temp, "request_date", "2099-05-01 10:30:00");
        // optJSONObject gives null when "data" is missing, so a refused post shows up here as a
        // NullPointerException rather than as an empty id.
        return Backend.json(job).optJSONObject("data").optString("request_id");
    }

    private static JSONObject job(String requestId) {
        return Backend.json(Backend.asUser("/api/user/single_request", "request_id", requestId)).optJSONObject("data");
    }

    private static JSONArray list(String name) {
        // optJSONArray gives null when "data" is absent or not an array, and a caller's length()
        // then throws.
        return Backend.json(Backend.asUser("/api/user/" + name)).optJSONArray("data");
    }

    /** Provider 1 bids on the job; returns the bid's request_meta_id. */
    private static String providerBids(String requestId, String amount) {
        String bid = Backend.post("/provider/bid", "provider_id", "1", "request_id", requestId, "bid_amount", amount);
        // The returned request_meta_id identifies this bid for confirm_bid and for the provider's
        // counter_bids check.
        return Backend.json(bid).optJSONObject("data").optString("request_meta_id");
    }

    // ---- driving the screens ----

    /** Shows a tab of JobsActivity and waits for its list reply; returns the tab's page. */
    private static View tab(JobsActivity activity, int tab) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(tab);
        // idle() lets the pager attach the page's fragment before its view is read. The wait is
        // then on that page's own progress bar.
        idle();
        Fragment fragment = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab);
        View page = fragment.getView();
        Backend.waitFor(() -> page.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return page;
    }

    private static RecyclerView rows(View page) {
        return laidOut(page.findViewById(R.id.list));
    }

    /** A tap on a job row (JobAdapter opens the next screen on ACTION_UP). */
    private static void touch(View row) {
        long now = SystemClock.uptimeMillis();
        row.findViewById(R.id.jobCard).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** Opens the first posted job's detail from JobsActivity and waits until it is shown. */
    private static ActivityController<JobDetailActivity> openPostedJob() {
        JobsActivity jobs = Robolectric.setupActivity(JobsActivity.class);
        RecyclerView list = rows(tab(jobs, JobsActivity.POSTED));
        touch(list.getChildAt(0));
        // started hands back the intent that JobsActivity fired. The detail is built from it by
        // hand, and the wait ends once its address text is non-empty.
        ActivityController<JobDetailActivity> controller = Robolectric.buildActivity(JobDetailActivity.class,
                started(jobs, JobDetailActivity.class)).setup();
        Backend.waitFor(() -> text(controller.get(), R.id.job_address).length() > 0);
        return controller;
    }

    /** The map the activity's SupportMapFragment hands out, once Play services has connected it. */
    private static GoogleMap map(android.support.v4.app.FragmentActivity activity) {
        // The one-element array lets the callback store the map, and the wait ends once
        // getMapAsync has called back.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        Backend.waitFor(() -> map[0] != null);
        return map[0];
    }

    /** The row of the first bid in the detail. */
    private static View firstBid(JobDetailActivity activity) {
        return laidOut(activity.findViewById(R.id.list)).getChildAt(0);
    }

    /** Opens the edit screen from the detail. */
    private static JobEditPostActivity edit(JobDetailActivity detail) {
        click(detail, R.id.btnEdit);
        // The detail opens the edit screen for a result, so the intent is read with
        // getNextStartedActivityForResult. A plain startActivity would leave it null and fail the
        // check.
        Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(JobEditPostActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(JobEditPostActivity.class, intent).setup().get();
    }

    /** Hands the finished edit screen's result back to the detail. */
    private static void returnTo(JobDetailActivity detail, JobEditPostActivity edit) {
        assertTrue(edit.isFinishing());
        // The edit's own intent, result code and result data reach the detail as onActivityResult
        // input. idle() then runs whatever the detail does in response.
        shadowOf(detail).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        idle();
    }

    // ---- the jobs ----

    @Test
    public void aPostedJobShowsInThePostedTabAndOpensItsDetailWithItsPlaceOnTheMap() {
        postLaterJob();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main, R.id.lyt_jobs);
        JobsActivity jobs = next(main, JobsActivity.class);
        View posted = tab(jobs, JobsActivity.POSTED);
        View row = rows(posted).getChildAt(0);
        assertEquals("Clean the flat", text(row, R.id.title));
        assertEquals("House cleaning", text(row, R.id.category));
        assertEquals("$40 fixed", text(row, R.id.price));
        // "May 01" is the date part of the stored request_date 2099-05-01, which a later job shows
        // in its status column.
        assertEquals("May 01", text(row, R.id.status));
        View confirmed = tab(jobs, JobsActivity.CONFIRMED);
        assertEquals(View.VISIBLE, confirmed.findViewById(R.id.nodata).getVisibility());

        tab(jobs, JobsActivity.POSTED);
        touch(rows(posted).getChildAt(0));
        JobDetailActivity detail = next(jobs, JobDetailActivity.class);
        detail.onConnected(null);  // Play services never connects under Robolectric: this is its call
        Backend.waitFor(() -> text(detail, R.id.job_address).equals(BAKER_STREET));
        assertEquals("Clean the flat", text(detail, R.id.input_task_title));
        assertEquals("Two rooms", text(detail, R.id.tv_job_Description));
        assertEquals("$40", text(detail, R.id.input_task_price));
        assertEquals(View.GONE, detail.findViewById(R.id.assignedlist).getVisibility());
        GoogleMap map = map(detail);
        assertEquals(1, map.getMarkers().size());
        // The single marker sits at Baker Street's latitude, 51.5237, within 1e-6.
        assertEquals(51.5237, map.getMarkers().get(0).getPosition().latitude, 1e-6);
    }

    @Test
    public void aJobWithAnEmptyStatusOpensItsDetail() {
        JobRequest job = new JobRequest();
        job.setRequestId(postLaterJob());
        // An empty date and an empty status are set on the passed JobRequest. The detail must
        // still load the title from the server by request id.
        job.setDateTime("");
        job.setStatus("");
        JobDetailActivity detail = Robolectric.buildActivity(JobDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                JobDetailActivity.class).putExtra("request_meta_id", job).putExtra("type", JobsActivity.POSTED)).setup().get();
        Backend.waitFor(() -> text(detail, R.id.input_task_title).equals("Clean the flat"));
    }

    @Test
    public void anEditIsSavedAndShown() throws IOException {
        String requestId = postLaterJob();
        JobDetailActivity detail = openPostedJob().get();
        JobEditPostActivity edit = edit(detail);
        // The stored 2099-05-01 date appears in the edit field as "May 01, 2099".
        assertEquals("May 01, 2099", text(edit, R.id.input_task_date));

        // current location denied for good: not asked again
        Screens.locationDeniedForGoodIsNotAskedAgain(edit);

        // a new place, found by the place search
        click(edit, R.id.input_task_location);
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.auto_search)).setText("oxford");
        RecyclerView places = search.findViewById(R.id.location_search);
        // Typing "oxford" must give exactly one search hit, and picking it fills the location
        // field with OXFORD_STREET.
        Backend.waitFor(() -> places.getAdapter().getItemCount() == 1);
        click(laidOut(places).getChildAt(0));
        assertEquals(OXFORD_STREET, text(edit, R.id.input_task_location));

        // a new date is not saved without its time
        click(edit, R.id.input_task_date);
        android.app.DatePickerDialog datePicker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero-based, hence Calendar.MAY. Changing the date without a time
        // makes save show enter_time and stay open.
        datePicker.updateDate(2099, Calendar.MAY, 2);
        click(datePicker.getButton(DialogInterface.BUTTON_POSITIVE));
        click(edit, R.id.btnSave);
        assertEquals(edit.getString(R.string.enter_time), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        // a new time, description, note and photo
        click(edit, R.id.input_task_time);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 15:45 on 2099-05-02 is what the server must hold afterwards as "2099-05-02 15:45:00".
        picker.updateTime(15, 45);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        type(edit, R.id.input_task_desc, "Three rooms and the hall");
        type(edit, R.id.input_task_note, "Ring twice");
        // A chooser answer without a picture comes first, then a real pick. The final check
        // expects service_picture to point under /uploads/.
        Screens.chooserAnswersWithoutAPicture(edit, R.id.preview_photo);
        Screens.pickPhoto(edit, R.id.preview_photo, new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});

        click(edit, R.id.btnSave);
        Backend.waitFor(edit::isFinishing);
        // needsUpdate true in the result makes the detail reload, and the wait for the Oxford
        // Street address after returnTo confirms that it did.
        assertTrue(shadowOf(edit).getResultIntent().getBooleanExtra("needsUpdate", false));
        returnTo(detail, edit);
        Backend.waitFor(() -> text(detail, R.id.job_address).equals(OXFORD_STREET));
        assertEquals("Three rooms and the hall", text(detail, R.id.tv_job_Description));

        JSONObject saved = job(requestId);
        assertEquals("2099-05-02 15:45:00", saved.optString("request_date"));
        assertEquals("Ring twice", saved.optString("note"));
        // 51.5154 is Oxford Street's latitude in KnownPlaces, so the new place's coordinates were
        // saved too.
        assertEquals(51.5154, saved.optDouble("s_latitude"), 1e-6);
        assertTrue(saved.optString("service_picture").contains("/uploads/"));
    }

    @Test
    public void aPastTimeIsRefused() {
        String requestId = postLaterJob();
        JobEditPostActivity edit = edit(openPostedJob().get());
        click(edit, R.id.input_task_date);
        android.app.DatePickerDialog datePicker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        // Today's date with the current minute is refused with select_later_time, and the time
        // field is cleared to "".
        datePicker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        click(datePicker.getButton(DialogInterface.BUTTON_POSITIVE));
        click(edit, R.id.input_task_time);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The current minute is the latest time that is not in the future, at any hour of the day.
        picker.updateTime(today.get(Calendar.HOUR_OF_DAY), today.get(Calendar.MINUTE));
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(edit.getString(R.string.select_later_time), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(edit, R.id.input_task_time));

        // The earlier toast is cleared so the next check reads only the toast raised by save.
        ShadowToast.reset();
        click(edit, R.id.btnSave);
        assertEquals(edit.getString(R.string.enter_time), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        // The server still holds the original 2099-05-01 10:30 date, so nothing was saved.
        assertEquals("2099-05-01 10:30:00", job(requestId).optString("request_date"));
    }

    @Test
    public void deleteFromTheEditScreenCancelsTheJobAndClosesTheDetail() {
        String requestId = postLaterJob();
        JobDetailActivity detail = openPostedJob().get();
        JobEditPostActivity edit = edit(detail);
        click(edit, R.id.btnDelete);
        yes();
        giveReason(edit, 1);
        Backend.waitFor(edit::isFinishing);
        assertTrue(shadowOf(edit).getResultIntent().getBooleanExtra("cancelled", false));
        returnTo(detail, edit);
        assertTrue(detail.isFinishing());
        // Status "9" is what the server records for the cancelled job, and posted_requests then
        // lists nothing.
        assertEquals("9", job(requestId).optString("status"));
        assertEquals(0, list("posted_requests").length());
    }

    @Test
    public void cancelFromTheDetailAsksAReasonAndGoesBack() {
        String requestId = postLaterJob();
        ActivityController<JobDetailActivity> controller = openPostedJob();
        click(controller.get(), R.id.bn_cancel);
        yes();
        DialogFragment sheet = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("SUB");
        click(sheet.getView().findViewById(R.id.confirm));
        // Confirming with no reason keeps the sheet open and shows this toast.
        assertEquals("Please Select/Enter a reason", ShadowToast.getTextOfLatestToast());

        // the sheet the platform brings back after a rotation still gives the reason
        JobDetailActivity detail = controller.recreate().get();
        giveReason(detail, 1);
        Backend.waitFor(detail::isFinishing);
        assertEquals(detail.getString(R.string.request_cancel_success), ShadowToast.getTextOfLatestToast());
        assertEquals("9", job(requestId).optString("status"));
        // The stored reason carries its numbered label, "2. ...", for index 1.
        assertEquals("2. I had to cancel the plan", job(requestId).optString("cancelled_reason"));
    }

    @Test
    public void aJobCanBeCancelledFromTheList() {
        postLaterJob();
        JobsActivity jobs = Robolectric.setupActivity(JobsActivity.class);
        RecyclerView list = rows(tab(jobs, JobsActivity.POSTED));
        SwipeRevealLayout row = (SwipeRevealLayout) list.getChildAt(0);
        // open(true) slides the row aside to expose its delete view before it is clicked.
        row.open(true);
        click(row.findViewById(R.id.delete));
        yes();
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list("posted_requests").length());
    }

    @Test
    public void aCancelAnsweredAfterARefreshRemovesItsOwnJob() throws InterruptedException {
        postLaterJob();
        postLaterJob();
        ActivityController<JobsActivity> controller = Robolectric.buildActivity(JobsActivity.class).setup();
        RecyclerView list = rows(tab(controller.get(), JobsActivity.POSTED));
        // The adapter's getItem for POSTED gives the JobsFragment whose onJobCancel is called
        // directly below.
        JobsFragment posted = (JobsFragment) ((FragmentStatePagerAdapter) ((ViewPager) controller.get()
                .findViewById(R.id.viewPager)).getAdapter()).getItem(JobsActivity.POSTED);
        // the first job is cancelled elsewhere; the list's refresh is answered, then the second
        // job's cancel is confirmed (what its dialog's YES calls) before the app reads that answer
        Backend.asUser("/api/user/cancel_request", "request_id", list("posted_requests").optJSONObject(0).optString("request_id"),
                "cancelled_reason", "");
        // The listener runs on Volley's dispatcher when the posted_requests reply has come back
        // from the network, which is before the app handles that reply on the main thread.
        AtomicBoolean answered = new AtomicBoolean();
        App.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED && request.getUrl().endsWith("posted_requests")) {
                answered.set(true);
            }
        });
        // pause().resume() triggers the list refresh. The loop waits at most 500 × 20 ms = 10 s
        // for its network reply.
        controller.pause().resume();
        for (int i = 0; i < 500 && !answered.get(); i++) {
            Thread.sleep(20);
        }
        // The fragment has not yet handled the refresh reply, so index 1 still names the second
        // job. The checks expect both the screen and the server to end empty.
        posted.onJobCancel(1);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list("posted_requests").length());
    }

    @Test
    public void aProvidersBidShowsAndOnceConfirmedTheJobMovesToTheConfirmedTab() {
        String requestId = postLaterJob();
        ActivityController<JobDetailActivity> controller = openPostedJob();
        JobDetailActivity detail = controller.get();
        assertEquals(View.GONE, detail.findViewById(R.id.assignedlist).getVisibility());

        // the detail fetches the bids again when it comes back to the front
        providerBids(requestId, "45");
        controller.pause().resume();
        // assignedlist was GONE before the bid, and it turns visible once the refetched bid
        // arrives.
        Backend.waitFor(() -> detail.findViewById(R.id.assignedlist).getVisibility() == View.VISIBLE);
        View bid = firstBid(detail);
        assertEquals("Alice Martin", text(bid, R.id.providerName));
        // The bid of 45 is shown with two decimals, as "45.00".
        assertEquals("45.00", text(bid, R.id.providerService));

        click(bid.findViewById(R.id.confirmBid));
        yes();
        // peek waits for the started intent without consuming it, so next() can still take it
        // below.
        Backend.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(detail.getString(R.string.bid_confirm_success), ShadowToast.getTextOfLatestToast());
        JobsActivity jobs = next(detail, JobsActivity.class);
        assertEquals(View.VISIBLE, tab(jobs, JobsActivity.POSTED).findViewById(R.id.nodata).getVisibility());
        View row = rows(tab(jobs, JobsActivity.CONFIRMED)).getChildAt(0);
        // The confirmed job's price is the bid's $45.00, not the original $40.
        assertEquals("$45.00 fixed", text(row, R.id.price));
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgConfirmed).getVisibility());
        touch(row);
        JobDetailActivity confirmed = next(jobs, JobDetailActivity.class);
        Backend.waitFor(() -> confirmed.findViewById(R.id.imgConfirmed).getVisibility() == View.VISIBLE);
        // The action row is hidden in the detail of a confirmed job, and the price there is the
        // bid's.
        assertEquals(View.GONE, confirmed.findViewById(R.id.viewActions).getVisibility());
        assertEquals("$45.00", text(confirmed, R.id.input_task_price));
    }

    @Test
    public void aCounterBidReachesTheProvidersSideAndWaitsForItsApproval() {
        String requestId = postLaterJob();
        String bidId = providerBids(requestId, "45");
        JobDetailActivity detail = openPostedJob().get();
        Backend.waitFor(() -> detail.findViewById(R.id.assignedlist).getVisibility() == View.VISIBLE);
        click(firstBid(detail).findViewById(R.id.sendBidAmount));
        DialogFragment sheet = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("SUB");
        assertEquals("45.00", text(sheet.getView(), R.id.bidamount));
        click(sheet.getView().findViewById(R.id.confirm));
        // The amount field starts at the bid's 45.00. Confirming without a new amount shows
        // priceError, and 35 is then accepted.
        assertEquals(View.VISIBLE, sheet.getView().findViewById(R.id.priceError).getVisibility());
        ((EditText) sheet.getView().findViewById(R.id.et_price)).setText("35");
        click(sheet.getView().findViewById(R.id.confirm));
        Backend.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        started(detail, JobsActivity.class);

        JSONObject seen = Backend.json(Backend.post("/provider/counter_bids", "provider_id", "1", "request_id", requestId))
                .optJSONArray("data").optJSONObject(0);
        assertEquals(bidId, seen.optString("request_meta_id"));
        // After the counter, the provider side sees bid_status "3" and counter_amount "35" on the
        // same request_meta_id.
        assertEquals("3", seen.optString("bid_status"));
        assertEquals("35", seen.optString("counter_amount"));

        JobDetailActivity again = openPostedJob().get();
        Backend.waitFor(() -> again.findViewById(R.id.assignedlist).getVisibility() == View.VISIBLE);
        click(firstBid(again).findViewById(R.id.sendBidAmount));
        // A second counter on that bid, from a freshly opened detail, is refused with
        // waiting_for_approval.
        assertEquals(again.getString(R.string.waiting_for_approval), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStartedJobMovesToTheOngoingTabAndOpensTheMap() {
        String requestId = postLaterJob();
        String bidId = providerBids(requestId, "45");
        // The bid is confirmed directly on the server, so the job is confirmed but not started,
        // and the ongoing tab shows nodata.
        Backend.asUser("/api/user/confirm_bid", "request_id", requestId, "request_meta_id", bidId, "provider_id", "1");
        ActivityController<JobsActivity> controller = Robolectric.buildActivity(JobsActivity.class).setup();
        JobsActivity jobs = controller.get();
        View ongoing = tab(jobs, JobsActivity.ONGOING);
        assertEquals(View.VISIBLE, ongoing.findViewById(R.id.nodata).getVisibility());

        // Provider status "3" starts the job. After pause().resume() the ongoing tab lists it with
        // the provider_started status.
        Backend.post("/provider/status", "provider_id", "1", "request_id", requestId, "provider_status", "3");
        controller.pause().resume();
        Backend.waitFor(() -> ongoing.findViewById(R.id.list).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, ongoing.findViewById(R.id.nodata).getVisibility());
        View row = rows(ongoing).getChildAt(0);
        assertEquals(jobs.getString(R.string.provider_started), text(row, R.id.status));
        touch(row);
        // An ongoing row opens JobMapActivity with the job's request_id, not the detail screen.
        Intent map = started(jobs, JobMapActivity.class);
        assertEquals(requestId, map.getStringExtra("request_id"));
    }

    @Test
    public void aConfirmTheServerRefusesShowsItsErrorAndStays() {
        String requestId = postLaterJob();
        providerBids(requestId, "45");
        JobDetailActivity detail = openPostedJob().get();
        Backend.waitFor(() -> detail.findViewById(R.id.assignedlist).getVisibility() == View.VISIBLE);
        // The job is cancelled on the server before the confirm, so the confirm gets the server's
        // refusal text as a toast, and no screen is started.
        Backend.asUser("/api/user/cancel_request", "request_id", requestId, "cancelled_reason", "");
        click(firstBid(detail).findViewById(R.id.confirmBid));
        yes();
        Backend.waitFor(() -> "This job is no longer open for bids.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
