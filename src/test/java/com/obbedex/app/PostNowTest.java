package com.obbedex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obbedex.app.repositories.UserDataSource;
import com.obbedex.app.services.IncomingRequestService;
import com.obbedex.app.ui.activities.JobMapActivity;
import com.obbedex.app.ui.activities.JobNewPostActivity;
import com.obbedex.app.ui.activities.JobsActivity;
import com.obbedex.app.ui.activities.MainActivity;
import com.obbedex.app.ui.activities.SplashActivity;
import com.obbedex.app.ui.activities.SubCategoryActivity;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Posting a job now: form, location, photo, cash, request, waiting, a provider accepting, cancel. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = KnownPlaces.class)
public class PostNowTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();
    private final String title = "Fix the sink " + System.nanoTime();

    @Before
    public void setUp() {
        Backend.start();
        Backend.signIn();
    }

    /** Activities stay registered on the shared EventBus until they stop. */
    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView list, int index) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return list.getChildAt(index);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The job form for "Leak repair", opened from the Plumbing sub-categories as the app does. */
    private JobNewPostActivity openForm() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubCategoryActivity.class)
                .putExtra("type", "SubCategory").putExtra("categoryId", "2").putExtra("title", "Plumbing");
        SubCategoryActivity subCategories = open(SubCategoryActivity.class, intent);
        RecyclerView list = subCategories.findViewById(R.id.categories);
        Backend.waitFor(() -> list.getAdapter().getItemCount() > 0);
        click(row(list, 0).findViewById(R.id.cv_front));
        JobNewPostActivity form = open(JobNewPostActivity.class, shadowOf(subCategories).getNextStartedActivity());
        opened.get(opened.size() - 2).pause().stop();
        return form;
    }

    /** Everything but the location: title, description, note, price, base hours. */
    private static void fill(JobNewPostActivity form, String title) {
        type(form, R.id.input_task_title, title);
        type(form, R.id.input_task_desc, "The kitchen sink drips");
        type(form, R.id.input_task_note, "Ring twice");
        type(form, R.id.input_price, "40");
        type(form, R.id.input_base_hours, "2");
    }

    /** The location dialog's "current location", through GpsTracker and the geocoder. */
    private static void useCurrentLocation(JobNewPostActivity form) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.2);
        here.setLongitude(16.37);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        click(form.findViewById(R.id.input_task_location));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.current_location));
        assertEquals("12 Main Street, Springfield", ((TextView) form.findViewById(R.id.input_task_location)).getText().toString());
    }

    /** Request, then cash confirmed in the payment sheet; returns once the app starts polling. */
    private static Intent requestWithCash(JobNewPostActivity form) {
        click(form.findViewById(R.id.bn_request));
        Fragment sheet = form.getSupportFragmentManager().findFragmentByTag("SUB");
        assertNotNull("payment sheet", sheet);
        click(sheet.getView().findViewById(R.id.cod));
        click(sheet.getView().findViewById(R.id.confirm));
        assertTrue(JobNewPostActivity.waitingDialog.isShowing());
        Backend.waitFor(() -> pollingStart() != null);
        Intent service = pollingStart();
        assertEquals(IncomingRequestService.ACTION_START, service.getAction());
        return service;
    }

    /** The intent that started IncomingRequestService, if any (other libraries start services too). */
    private static Intent pollingStart() {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(IncomingRequestService.class.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** The provider's view of this user's waiting request with the given title, or null. */
    private static JSONObject waitingRequest(String title) throws JSONException {
        JSONArray waiting = new JSONObject(Backend.post("/provider/requests", "provider_id", "2"))
                .getJSONObject("data").getJSONArray("waiting_now");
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

        click(form.findViewById(R.id.input_task_location));
        Dialog places = ShadowDialog.getLatestDialog();
        ((EditText) places.findViewById(R.id.auto_search)).setText("baker");
        RecyclerView suggestions = places.findViewById(R.id.location_search);
        Backend.waitFor(() -> suggestions.getAdapter().getItemCount() > 0);
        click(row(suggestions, 0));
        assertFalse(places.isShowing());
        assertEquals("221B Baker Street, London, UK", ((TextView) form.findViewById(R.id.input_task_location)).getText().toString());

        pickPhoto(form);

        Intent polling = requestWithCash(form);
        JSONObject job = waitingRequest(title);
        assertEquals("cod", job.getString("payment_mode"));
        assertEquals("221B Baker Street, London, UK", job.getString("s_address"));
        assertEquals(51.5237, job.getDouble("s_latitude"), 1e-6);
        assertEquals("3", job.getString("sub_category_id"));
        assertFalse(job.getString("service_picture").isEmpty());

        Robolectric.buildService(IncomingRequestService.class, polling).create().startCommand(0, 1);
        Backend.post("/provider/accept", "provider_id", "2", "request_id", job.getString("request_id"));
        Backend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(form).peekNextStartedActivity() != null;
        });
        Intent map = shadowOf(form).getNextStartedActivity();
        assertEquals(JobMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(job.getString("request_id"), map.getStringExtra("request_id"));
        assertFalse(JobNewPostActivity.waitingDialog.isShowing());
        assertEquals(job.getString("request_id"), UserDataSource.getDataInstance().getRequestId());
    }

    /** The photo: the chooser answers with a picture, then the test plays uCrop and writes the crop. */
    private static void pickPhoto(JobNewPostActivity form) throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(form.findViewById(R.id.preview_photo));
        ShadowActivity.IntentForResult chooser = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        File picked = writePicture(new File(form.getCacheDir(), "picked.jpg"));
        shadowOf(form).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(picked), crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri cropped = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        writePicture(new File(cropped.getPath()));
        shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        shadowOf(form).clearNextStartedActivities();
    }

    private static File writePicture(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9});
        }
        return file;
    }

    @Test
    public void fromTheJobsListTheCategoryAndSubCategoryPickedInTheFormGoWithTheRequest() throws Exception {
        JobsActivity jobs = open(JobsActivity.class, new Intent(RuntimeEnvironment.getApplication(), JobsActivity.class));
        click(jobs.findViewById(R.id.post));
        Intent toForm = shadowOf(jobs).getNextStartedActivity();
        JobNewPostActivity form = open(JobNewPostActivity.class, toForm);
        Backend.waitFor(() -> form.findViewById(R.id.input_layout_category).getVisibility() == View.VISIBLE);
        click(form.findViewById(R.id.input_task_category));
        click(row(ShadowDialog.getLatestDialog().findViewById(R.id.list), 1));
        Backend.waitFor(() -> form.findViewById(R.id.input_layout_subcategory).getVisibility() == View.VISIBLE);
        click(form.findViewById(R.id.input_task_subcategory));
        click(row(ShadowDialog.getLatestDialog().findViewById(R.id.list), 1));
        assertEquals("Pipe installation", ((TextView) form.findViewById(R.id.input_task_subcategory)).getText().toString());

        useCurrentLocation(form);
        fill(form, title);
        requestWithCash(form);
        JSONObject job = waitingRequest(title);
        assertEquals("2", job.getString("category_id"));
        assertEquals("4", job.getString("sub_category_id"));
    }

    @Test
    public void aMissingTitleIsRefusedWithTheFormsMessage() {
        JobNewPostActivity form = openForm();
        useCurrentLocation(form);
        fill(form, "");
        click(form.findViewById(R.id.bn_request));
        assertEquals(form.getString(R.string.enter_title), ShadowToast.getTextOfLatestToast());
        assertNull(form.getSupportFragmentManager().findFragmentByTag("SUB"));
    }

    @Test
    public void cancellingWhileWaitingReturnsHome() throws Exception {
        JobNewPostActivity form = openForm();
        useCurrentLocation(form);
        fill(form, title);
        requestWithCash(form);
        assertNotNull(waitingRequest(title));

        click(JobNewPostActivity.waitingDialog.findViewById(R.id.button_cancel));
        Backend.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent home = shadowOf(form).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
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
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

        JobNewPostActivity second = openForm();
        useCurrentLocation(second);
        fill(second, "Another job");
        click(second.findViewById(R.id.bn_request));
        Fragment sheet = second.getSupportFragmentManager().findFragmentByTag("SUB");
        click(sheet.getView().findViewById(R.id.cod));
        click(sheet.getView().findViewById(R.id.confirm));
        Backend.waitFor(() -> !JobNewPostActivity.waitingDialog.isShowing());
        assertEquals("You already have an ongoing request.", ShadowToast.getTextOfLatestToast());
        assertNull(pollingStart());
    }

    @Test
    public void aRefusedSessionWhilePollingSignsOut() {
        JobNewPostActivity form = openForm();
        UserDataSource.getDataInstance().setToken("expired-token");
        Intent start = new Intent(form, IncomingRequestService.class).setAction(IncomingRequestService.ACTION_START);
        Robolectric.buildService(IncomingRequestService.class, start).create().startCommand(0, 1);
        Backend.waitFor(form::isFinishing);
        assertEquals(SplashActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Session expired", ShadowToast.getTextOfLatestToast());
        assertFalse(UserDataSource.getDataInstance().getFirstTimeLogin());
    }
}
