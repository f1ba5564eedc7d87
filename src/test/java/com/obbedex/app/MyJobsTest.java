package com.obbedex.app;

import static com.obbedex.app.KnownPlaces.BAKER_STREET;
import static com.obbedex.app.KnownPlaces.OXFORD_STREET;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.obbedex.app.repositories.UserDataSource;
import com.obbedex.app.ui.activities.JobDetailActivity;
import com.obbedex.app.ui.activities.JobEditPostActivity;
import com.obbedex.app.ui.activities.JobMapActivity;
import com.obbedex.app.ui.activities.JobsActivity;
import com.obbedex.app.ui.activities.MainActivity;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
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

    @Before
    public void setUp() {
        Backend.start();
        Backend.signIn();
    }

    // ---- driving the backend ----

    private static String user(String path, String... fields) {
        UserDataSource user = UserDataSource.getDataInstance();
        String[] all = new String[fields.length + 4];
        all[0] = "id";
        all[1] = user.getID();
        all[2] = "token";
        all[3] = user.getToken();
        System.arraycopy(fields, 0, all, 4, fields.length);
        return Backend.post(path, all);
    }

    private static JSONObject json(String body) {
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            throw new IllegalStateException(body, e);
        }
    }

    /** Posts the later job "Clean the flat" at Baker Street for the signed-in user; returns its request_id. */
    private static String postLaterJob() {
        String draft = user("/api/user/request_draft", "job_type", "2", "sub_category_id", "1", "name", "Clean the flat",
                "description", "Two rooms", "s_address", BAKER_STREET, "s_latitude", "51.5237", "s_longitude", "-0.1585",
                "user_price", "40", "price_type", "FIXED", "request_type", "0");
        String temp = json(draft).optJSONObject("data").optString("temp_request_id");
        String job = user("/api/user/request_later", "temp_request_id", temp, "request_date", "2099-05-01 10:30:00");
        return json(job).optJSONObject("data").optString("request_id");
    }

    private static JSONObject job(String requestId) {
        return json(user("/api/user/single_request", "request_id", requestId)).optJSONObject("data");
    }

    private static JSONArray list(String name) {
        return json(user("/api/user/" + name)).optJSONArray("data");
    }

    /** Provider 1 bids on the job; returns the bid's request_meta_id. */
    private static String providerBids(String requestId, String amount) {
        String bid = Backend.post("/provider/bid", "provider_id", "1", "request_id", requestId, "bid_amount", amount);
        return json(bid).optJSONObject("data").optString("request_meta_id");
    }

    // ---- driving the screens ----

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lays the list out so that its rows exist. */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    /** Shows a tab of JobsActivity and waits for its list reply; returns the tab's page. */
    private static View tab(JobsActivity activity, int tab) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(tab);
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
        Intent detail = shadowOf(jobs).getNextStartedActivity();
        assertEquals(JobDetailActivity.class.getName(), detail.getComponent().getClassName());
        ActivityController<JobDetailActivity> controller = Robolectric.buildActivity(JobDetailActivity.class, detail).setup();
        Backend.waitFor(() -> text(controller.get(), R.id.job_address).length() > 0);
        return controller;
    }

    private static void yes() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Picks a reason in the shown CancelJobFragment and confirms it. */
    private static void giveReason(android.support.v4.app.FragmentActivity activity, int row) {
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SUB");
        RecyclerView reasons = laidOut(sheet.getView().findViewById(R.id.reasonRecycler));
        click(reasons.getChildAt(row).findViewById(R.id.root));
        click(sheet.getView().findViewById(R.id.confirm));
    }

    /** The map the activity's SupportMapFragment hands out, once Play services has connected it. */
    private static GoogleMap map(android.support.v4.app.FragmentActivity activity) {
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
        click(detail.findViewById(R.id.btnEdit));
        Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(JobEditPostActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(JobEditPostActivity.class, intent).setup().get();
    }

    /** Hands the finished edit screen's result back to the detail. */
    private static void returnTo(JobDetailActivity detail, JobEditPostActivity edit) {
        assertTrue(edit.isFinishing());
        shadowOf(detail).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        idle();
    }

    // ---- the jobs of the issue ----

    @Test
    public void aPostedJobShowsInThePostedTabAndOpensItsDetailWithItsPlaceOnTheMap() {
        postLaterJob();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main.findViewById(R.id.lyt_jobs));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(JobsActivity.class.getName(), next.getComponent().getClassName());

        JobsActivity jobs = Robolectric.buildActivity(JobsActivity.class, next).setup().get();
        View posted = tab(jobs, JobsActivity.POSTED);
        View row = rows(posted).getChildAt(0);
        assertEquals("Clean the flat", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("House cleaning", ((TextView) row.findViewById(R.id.category)).getText().toString());
        assertEquals("$40 fixed", ((TextView) row.findViewById(R.id.price)).getText().toString());
        assertEquals("May 01", ((TextView) row.findViewById(R.id.status)).getText().toString());
        View confirmed = tab(jobs, JobsActivity.CONFIRMED);
        assertEquals(View.VISIBLE, confirmed.findViewById(R.id.nodata).getVisibility());

        tab(jobs, JobsActivity.POSTED);
        touch(rows(posted).getChildAt(0));
        Intent detailIntent = shadowOf(jobs).getNextStartedActivity();
        JobDetailActivity detail = Robolectric.buildActivity(JobDetailActivity.class, detailIntent).setup().get();
        detail.onConnected(null);  // Play services never connects under Robolectric: this is its call
        Backend.waitFor(() -> text(detail, R.id.job_address).equals(BAKER_STREET));
        assertEquals("Clean the flat", text(detail, R.id.input_task_title));
        assertEquals("Two rooms", text(detail, R.id.tv_job_Description));
        assertEquals("$40", text(detail, R.id.input_task_price));
        assertEquals(View.GONE, detail.findViewById(R.id.assignedlist).getVisibility());
        GoogleMap map = map(detail);
        assertEquals(1, map.getMarkers().size());
        assertEquals(51.5237, map.getMarkers().get(0).getPosition().latitude, 1e-6);
    }

    @Test
    public void anEditIsSavedAndShown() throws IOException {
        String requestId = postLaterJob();
        JobDetailActivity detail = openPostedJob().get();
        JobEditPostActivity edit = edit(detail);
        assertEquals("May 01, 2099", text(edit, R.id.input_task_date));

        // a new place, found by the place search
        click(edit.findViewById(R.id.input_task_location));
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.auto_search)).setText("oxford");
        RecyclerView places = search.findViewById(R.id.location_search);
        Backend.waitFor(() -> places.getAdapter().getItemCount() == 1);
        click(laidOut(places).getChildAt(0));
        assertEquals(OXFORD_STREET, text(edit, R.id.input_task_location));

        // a new time, description, note and photo
        click(edit.findViewById(R.id.input_task_time));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(15, 45);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        ((EditText) edit.findViewById(R.id.input_task_desc)).setText("Three rooms and the hall");
        ((EditText) edit.findViewById(R.id.input_task_note)).setText("Ring twice");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(edit.findViewById(R.id.preview_photo));
        Intent chooser = shadowOf(edit).getNextStartedActivityForResult().intent;
        File photo = File.createTempFile("photo", ".png");
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        Uri cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try (FileOutputStream out = new FileOutputStream(cropped.getPath())) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        }
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));

        click(edit.findViewById(R.id.btnSave));
        Backend.waitFor(edit::isFinishing);
        assertTrue(shadowOf(edit).getResultIntent().getBooleanExtra("needsUpdate", false));
        returnTo(detail, edit);
        Backend.waitFor(() -> text(detail, R.id.job_address).equals(OXFORD_STREET));
        assertEquals("Three rooms and the hall", text(detail, R.id.tv_job_Description));

        JSONObject saved = job(requestId);
        assertEquals("2099-05-01 15:45:00", saved.optString("request_date"));
        assertEquals("Ring twice", saved.optString("note"));
        assertEquals(51.5154, saved.optDouble("s_latitude"), 1e-6);
        assertTrue(saved.optString("service_picture").contains("/uploads/"));
    }

    @Test
    public void aPastTimeIsRefused() {
        String requestId = postLaterJob();
        JobEditPostActivity edit = edit(openPostedJob().get());
        click(edit.findViewById(R.id.input_task_date));
        android.app.DatePickerDialog datePicker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        datePicker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        click(datePicker.getButton(DialogInterface.BUTTON_POSITIVE));
        click(edit.findViewById(R.id.input_task_time));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The current minute is the latest time that is not in the future, at any hour of the day.
        picker.updateTime(today.get(Calendar.HOUR_OF_DAY), today.get(Calendar.MINUTE));
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(edit.getString(R.string.select_later_time), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(edit, R.id.input_task_time));

        ShadowToast.reset();
        click(edit.findViewById(R.id.btnSave));
        assertEquals(edit.getString(R.string.select_later_time), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals("2099-05-01 10:30:00", job(requestId).optString("request_date"));
    }

    @Test
    public void deleteFromTheEditScreenCancelsTheJobAndClosesTheDetail() {
        String requestId = postLaterJob();
        JobDetailActivity detail = openPostedJob().get();
        JobEditPostActivity edit = edit(detail);
        click(edit.findViewById(R.id.btnDelete));
        yes();
        giveReason(edit, 1);
        Backend.waitFor(edit::isFinishing);
        assertTrue(shadowOf(edit).getResultIntent().getBooleanExtra("cancelled", false));
        returnTo(detail, edit);
        assertTrue(detail.isFinishing());
        assertEquals("9", job(requestId).optString("status"));
        assertEquals(0, list("posted_requests").length());
    }

    @Test
    public void cancelFromTheDetailAsksAReasonAndGoesBack() {
        String requestId = postLaterJob();
        JobDetailActivity detail = openPostedJob().get();
        click(detail.findViewById(R.id.bn_cancel));
        yes();
        DialogFragment sheet = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("SUB");
        click(sheet.getView().findViewById(R.id.confirm));
        assertEquals("Please Select/Enter a reason", ShadowToast.getTextOfLatestToast());

        giveReason(detail, 1);
        Backend.waitFor(detail::isFinishing);
        assertEquals(detail.getString(R.string.request_cancel_success), ShadowToast.getTextOfLatestToast());
        assertEquals("9", job(requestId).optString("status"));
        assertEquals("2. I had to cancel the plan", job(requestId).optString("cancelled_reason"));
    }

    @Test
    public void aJobCanBeCancelledFromTheList() {
        postLaterJob();
        JobsActivity jobs = Robolectric.setupActivity(JobsActivity.class);
        RecyclerView list = rows(tab(jobs, JobsActivity.POSTED));
        SwipeRevealLayout row = (SwipeRevealLayout) list.getChildAt(0);
        row.open(true);
        click(row.findViewById(R.id.delete));
        yes();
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
        Backend.waitFor(() -> detail.findViewById(R.id.assignedlist).getVisibility() == View.VISIBLE);
        View bid = firstBid(detail);
        assertEquals("Alice Martin", ((TextView) bid.findViewById(R.id.providerName)).getText().toString());
        assertEquals("45.00", ((TextView) bid.findViewById(R.id.providerService)).getText().toString());

        click(bid.findViewById(R.id.confirmBid));
        yes();
        Backend.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(detail.getString(R.string.bid_confirm_success), ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(JobsActivity.class.getName(), next.getComponent().getClassName());

        JobsActivity jobs = Robolectric.buildActivity(JobsActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, tab(jobs, JobsActivity.POSTED).findViewById(R.id.nodata).getVisibility());
        View row = rows(tab(jobs, JobsActivity.CONFIRMED)).getChildAt(0);
        assertEquals("$45.00 fixed", ((TextView) row.findViewById(R.id.price)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgConfirmed).getVisibility());
        touch(row);
        JobDetailActivity confirmed = Robolectric.buildActivity(JobDetailActivity.class, shadowOf(jobs).getNextStartedActivity()).setup().get();
        Backend.waitFor(() -> confirmed.findViewById(R.id.imgConfirmed).getVisibility() == View.VISIBLE);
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
        assertEquals("45.00", ((TextView) sheet.getView().findViewById(R.id.bidamount)).getText().toString());
        click(sheet.getView().findViewById(R.id.confirm));
        assertEquals(View.VISIBLE, sheet.getView().findViewById(R.id.priceError).getVisibility());
        ((EditText) sheet.getView().findViewById(R.id.et_price)).setText("35");
        click(sheet.getView().findViewById(R.id.confirm));
        Backend.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(JobsActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        JSONObject seen = json(Backend.post("/provider/counter_bids", "provider_id", "1", "request_id", requestId))
                .optJSONArray("data").optJSONObject(0);
        assertEquals(bidId, seen.optString("request_meta_id"));
        assertEquals("3", seen.optString("bid_status"));
        assertEquals("35", seen.optString("counter_amount"));

        JobDetailActivity again = openPostedJob().get();
        Backend.waitFor(() -> again.findViewById(R.id.assignedlist).getVisibility() == View.VISIBLE);
        click(firstBid(again).findViewById(R.id.sendBidAmount));
        assertEquals(again.getString(R.string.waiting_for_approval), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStartedJobMovesToTheOngoingTabAndOpensTheMap() {
        String requestId = postLaterJob();
        String bidId = providerBids(requestId, "45");
        user("/api/user/confirm_bid", "request_id", requestId, "request_meta_id", bidId, "provider_id", "1");
        ActivityController<JobsActivity> controller = Robolectric.buildActivity(JobsActivity.class).setup();
        JobsActivity jobs = controller.get();
        View ongoing = tab(jobs, JobsActivity.ONGOING);
        assertEquals(View.VISIBLE, ongoing.findViewById(R.id.nodata).getVisibility());

        Backend.post("/provider/status", "provider_id", "1", "request_id", requestId, "provider_status", "3");
        controller.pause().resume();
        Backend.waitFor(() -> ongoing.findViewById(R.id.list).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, ongoing.findViewById(R.id.nodata).getVisibility());
        View row = rows(ongoing).getChildAt(0);
        assertEquals(jobs.getString(R.string.provider_started), ((TextView) row.findViewById(R.id.status)).getText().toString());
        touch(row);
        Intent map = shadowOf(jobs).getNextStartedActivity();
        assertEquals(JobMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(requestId, map.getStringExtra("request_id"));
    }

    @Test
    public void aConfirmTheServerRefusesShowsItsErrorAndStays() {
        String requestId = postLaterJob();
        providerBids(requestId, "45");
        JobDetailActivity detail = openPostedJob().get();
        Backend.waitFor(() -> detail.findViewById(R.id.assignedlist).getVisibility() == View.VISIBLE);
        user("/api/user/cancel_request", "request_id", requestId, "cancelled_reason", "");
        click(firstBid(detail).findViewById(R.id.confirmBid));
        yes();
        Backend.waitFor(() -> "This job is no longer open for bids.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
