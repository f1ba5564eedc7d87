/*
 * Follows an accepted "now" job on JobMapActivity under Robolectric, with jobs created and moved
 * along through Backend calls made as provider 1. Robolectric starts no services by itself, so
 * runServices creates, starts and destroys them from the application's recorded start and stop
 * intents. It keeps the live ones in the services map, which tearDown destroys. poll repeats
 * running services and advancing the main looper one second at a time until a condition holds with
 * no request in flight. Tests cover the status stepper and route, cancelling with a reason,
 * coupons, paying, rating, the receipt and a request that no longer exists.
 */
package com.obbedex.app;

import static com.obbedex.app.Screens.click;
import static com.obbedex.app.Screens.giveReason;
import static com.obbedex.app.Screens.next;
import static com.obbedex.app.Screens.started;
import static com.obbedex.app.Screens.text;
import static com.obbedex.app.Screens.type;
import static com.obbedex.app.Screens.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.aurelhubert.simpleratingbar.SimpleRatingBar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.obbedex.app.models.JobRequest;
import com.obbedex.app.repositories.Repository;
import com.obbedex.app.repositories.UserDataSource;
import com.obbedex.app.services.IncomingRequestService;
import com.obbedex.app.ui.activities.ChatActivity;
import com.obbedex.app.ui.activities.JobMapActivity;
import com.obbedex.app.ui.activities.JobResultActivity;
import com.obbedex.app.ui.activities.MainActivity;
import com.obbedex.app.ui.activities.SubCategoryActivity;
import com.obbedex.app.ui.fragments.ProviderInfoFragment;
import com.rakshakhegde.stepperindicator.StepperIndicator;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Following a job on the map: status steps, route, cancel, coupon, pay, rate and the receipt. */
@RunWith(RobolectricTestRunner.class)
public class TrackTest {

    @Rule
    public final Screens screens = new Screens();
    /**
     * Live service controllers keyed by class name, so a repeated start reaches the running
     * service as it would on a device, instead of creating a second one.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Live count of requests still in flight, which poll and the last payment test wait to reach
     * zero.
     */
    private AtomicInteger inFlight;
    /**
     * Increased before every start command, so each start gets its own id.
     */
    private int startId;

    @Before
    public void setUp() {
        // A new process starts with no polling of a "now" request.
        JobMapActivity.service_ongoing = false;
        Backend.start();
        Backend.signIn();
        inFlight = Backend.requestsInFlight();
    }

    @After
    public void tearDown() {
        // Services the app never stopped are destroyed here, so none outlives its test.
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
    }

    /** Posts a "now" job for the signed-in user and lets provider 1 accept it; returns its id. */
    private static String acceptedJob(String paymentMode) {
        // The job's coordinates are where its marker sits and where the drawn route begins in the
        // stepper test.
        return Backend.acceptedJob(paymentMode, "job_type", "1", "sub_category_id", "1", "s_address", "1 High Street",
                "s_latitude", "51.52", "s_longitude", "-0.1", "name", "Fix the sink", "user_price", "40", "base_hours", "1",
                "price_type", "FIXED");
    }

    private static void provider(String requestId, String status) {
        // Sets the status that provider 1 reports; the stepper test shows status n as step n-1.
        Backend.post("/provider/status", "provider_id", "1", "request_id", requestId, "provider_status", status);
    }

    /** An accepted job that provider 1 took to its end (on the way, arrived, started, finished). */
    private static String finishedJob(String paymentMode) {
        String requestId = acceptedJob(paymentMode);
        // Statuses are sent one at a time so the server passes through each state instead of
        // jumping to the last.
        for (int step = 3; step <= 6; step++) {
            provider(requestId, String.valueOf(step));
        }
        return requestId;
    }

    /** Opens the map as the ongoing tab does. */
    private JobMapActivity open(String requestId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobMapActivity.class);
        intent.putExtra("request_id", requestId);
        return screens.open(JobMapActivity.class, intent).get();
    }

    /** Runs the services the app started (and ends those it stopped), as the system would. */
    @SuppressWarnings("unchecked")
    private void runServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        // Stops are handled before starts, so a service stopped and started in the same round is
        // created afresh instead of reusing the destroyed controller.
        while ((intent = app.getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
        while ((intent = app.getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                try {
                    // The class is loaded from the intent's name, so any service the app starts is
                    // built, not only IncomingRequestService; an unknown name fails the test.
                    service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(name, service);
            }
            // Each start, including a repeat to a running service, gets the intent it was sent
            // with and a new start id.
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /**
     * Lets the polling run, a second of the app's clock at a time, until the condition holds with
     * no reply on its way (an older reply arriving later would show an older state).
     */
    private void poll(BooleanSupplier condition) {
        // Services run first on each round so that starts and stops from the last reply take
        // effect; while a reply is in flight the condition is not checked and the clock stays put,
        // so no newer poll fires before it lands.
        Backend.waitFor(() -> {
            runServices();
            if (inFlight.get() > 0) {
                return false;
            }
            if (condition.getAsBoolean()) {
                return true;
            }
            // Advancing the clock by one second lets the timed polls posted to the main looper
            // run, which fetches the next state.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return false;
        });
    }

    /** The map the screen's own map view shows. */
    private static GoogleMap shownMap(JobMapActivity activity) {
        // The one-slot array carries the map out of the callback, which getMapAsync may call
        // later, and waitFor spins until it is set.
        GoogleMap[] shown = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.jobMapView)).getMapAsync(map -> shown[0] = map);
        Backend.waitFor(() -> shown[0] != null);
        return shown[0];
    }

    private static JSONObject job(String requestId) throws Exception {
        return new JSONObject(Backend.asUser("/api/user/single_request", "request_id", requestId)).getJSONObject("data");
    }

    @Test
    public void theProvidersStepsShowOnTheStepperWithTheRoute() throws Exception {
        String requestId = acceptedJob("cod");
        JobMapActivity activity = open(requestId);
        StepperIndicator stepper = activity.findViewById(R.id.stepper);
        // The first reply fills jobRequest, and an accepted job then shows step 1.
        poll(() -> activity.jobRequest != null);
        assertEquals(1, stepper.getCurrentStep());
        assertEquals("Alice Martin", text(activity, R.id.providerName));
        assertEquals("$40", text(activity, R.id.price));
        // The bar must show the provider rating the server returns, parsed as an integer.
        assertEquals(Integer.parseInt(job(requestId).getString("provider_rating")),
                ((SimpleRatingBar) activity.findViewById(R.id.rating)).getRating());
        runServices();
        // Set equality fails if any service other than IncomingRequestService was started.
        assertEquals(Collections.singleton(IncomingRequestService.class.getName()), services.keySet());

        GoogleMap map = shownMap(activity);
        // The route arrives in its own reply, so poll waits for a polyline; the second marker and
        // the route's first point are the job's address, and the route ends at the first marker.
        poll(() -> map.getPolylines().size() > 0);
        assertEquals(2, map.getMarkers().size());
        assertEquals(new LatLng(51.5074, -0.1278), map.getMarkers().get(0).getPosition());
        assertEquals(new LatLng(51.52, -0.1), map.getMarkers().get(1).getPosition());
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        assertEquals(new LatLng(51.52, -0.1), route.get(0));
        assertEquals(new LatLng(51.5074, -0.1278), route.get(route.size() - 1));

        for (int step = 2; step <= 5; step++) {
            // Status step+1 is sent and step is expected: status 3 shows step 2, through status 6
            // showing step 5; expected is a copy because the lambda needs an effectively final
            // value.
            provider(requestId, String.valueOf(step + 1));
            int expected = step;
            poll(() -> stepper.getCurrentStep() == expected);
            // From step 3 on, cancelling is no longer offered: the button is disabled and reads
            // Waiting.
            if (step == 3) {
                assertFalse(activity.findViewById(R.id.button_cancel).isEnabled());
                assertEquals("Waiting", text(activity, R.id.button_cancel));
            }
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnPayLayout).getVisibility());
        // After the last status the pay layout shows a $44.00 total over the $40.00 base price and
        // the COD mode the job was posted with.
        assertEquals("$44.00", text(activity, R.id.total_price));
        assertEquals("$40.00", text(activity, R.id.base_price));
        assertEquals("Pay via - COD", text(activity, R.id.payment_mode));
    }

    @Test
    public void cancelAsksAReasonAndCancelsTheJob() throws Exception {
        String requestId = acceptedJob("cod");
        JobMapActivity activity = open(requestId);
        poll(() -> activity.jobRequest != null);
        // Cancel first asks yes or no, then shows the reason sheet; row 1, the second reason, is
        // stored with its number prefix.
        click(activity, R.id.button_cancel);
        yes();
        giveReason(activity, 1);
        Backend.waitFor(activity::isFinishing);
        assertEquals("Request cancelled.", ShadowToast.getTextOfLatestToast());
        JSONObject job = job(requestId);
        assertEquals("9", job.getString("status"));
        assertEquals("2. I had to cancel the plan", job.getString("cancelled_reason"));
    }

    @Test
    public void aCouponLowersTheAmountToPay() throws Exception {
        String requestId = finishedJob("cod");
        JobMapActivity activity = open(requestId);
        poll(() -> activity.findViewById(R.id.btnPayLayout).getVisibility() == View.VISIBLE);
        // WELCOME10 takes $4.40 off the $44.00 total, which leaves $39.60; the button turns into
        // Remove once the server accepts the code.
        type(activity, R.id.couponCodeEditText, "WELCOME10");
        click(activity, R.id.btnCouponApply);
        Backend.waitFor(() -> text(activity, R.id.btnCouponApply).equals("Remove"));
        assertEquals("$4.40", text(activity, R.id.couponDiscountAmt));
        assertEquals("$39.60", text(activity, R.id.price_to_pay));
        click(activity, R.id.button_pay);
        Backend.waitFor(() -> activity.findViewById(R.id.ratingLayout).getVisibility() == View.VISIBLE);
        // The invoice stores the code only once payment goes through with the coupon still
        // applied.
        assertEquals("WELCOME10", job(requestId).getJSONArray("invoice").getJSONObject(0).getString("coupon_code"));
    }

    @Test
    public void payThenRateOpensTheReceiptWithTheDefaultCard() throws Exception {
        // The card saved before the job is the one the receipt later names by its last four
        // digits.
        Backend.asUser("/api/user/card_add", "card_token", "tok_visa", "last_four", "4242");
        String requestId = finishedJob("card");
        JobMapActivity activity = open(requestId);
        poll(() -> activity.findViewById(R.id.btnPayLayout).getVisibility() == View.VISIBLE);
        assertEquals("Pay via - CARD", text(activity, R.id.payment_mode));
        click(activity, R.id.button_pay);
        Backend.waitFor(() -> activity.findViewById(R.id.ratingLayout).getVisibility() == View.VISIBLE);

        ((SimpleRatingBar) activity.findViewById(R.id.rating_give)).setRating(4);
        type(activity, R.id.et_feedback, "Quick and tidy");
        ((CheckBox) activity.findViewById(R.id.markFavorite)).setChecked(true);
        click(activity, R.id.button_submit);
        Backend.waitFor(activity::isFinishing);
        // Finishing after the rating resets the saved current request to NO_REQUEST.
        assertEquals(String.valueOf(Repository.NO_REQUEST), UserDataSource.getDataInstance().getRequestId());
        // next builds the receipt from the intent the map screen started, as the system would.
        JobResultActivity result = next(activity, JobResultActivity.class);
        Backend.waitFor(() -> text(result, R.id.cardnumber).endsWith("4242"));
        assertEquals("$44.00", text(result, R.id.total_price));
        assertEquals("Quick and tidy", text(result, R.id.et_feedback));
        assertEquals(View.GONE, result.findViewById(R.id.toPayLayout).getVisibility());
        assertEquals("8", job(requestId).getString("status"));
        assertEquals("1", job(requestId).getString("is_fav_provider"));

        // The toast count is taken before another screen opens and polling runs, so an unchanged
        // count after every request ends shows that neither step showed a toast.
        int toasts = ShadowToast.shownToastCount();
        screens.open(SubCategoryActivity.class, new Intent(result, SubCategoryActivity.class).putExtra("categoryId", "2"));
        Screens.startPolling();
        Backend.waitFor(() -> inFlight.get() == 0);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void theReceiptWithTheCashModeAsDefaultShowsIt() {
        // The job is built in memory, not fetched, and although its payment type is card, the
        // receipt's card line must end in Cash.
        JobRequest job = new JobRequest();
        job.setTitle("Fix the sink");
        job.setProviderRating("4");
        job.setPaymentType("card");
        JobResultActivity result = screens.open(JobResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), JobResultActivity.class).putExtra("job", job)).get();
        Backend.waitFor(() -> text(result, R.id.cardnumber).endsWith("Cash"));
    }

    @Test
    public void anEmptyCommentIsRefused() throws Exception {
        String requestId = finishedJob("cod");
        // Paying directly on the server makes the map open at the rating step instead of the pay
        // step.
        Backend.asUser("/api/user/paynow", "request_id", requestId, "payment_mode", "cod", "is_paid", "1");
        JobMapActivity activity = open(requestId);
        poll(() -> activity.findViewById(R.id.ratingLayout).getVisibility() == View.VISIBLE);
        ((SimpleRatingBar) activity.findViewById(R.id.rating_give)).setRating(5);
        click(activity, R.id.button_submit);
        // A rating without feedback is refused on the device; the status stays 6, so nothing was
        // sent.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.feedbackError).getVisibility());
        assertEquals("Please write your feedback.", text(activity, R.id.feedbackError));
        assertFalse(activity.isFinishing());
        assertEquals("6", job(requestId).getString("status"));
    }

    @Test
    public void callChatAndThePictureReachTheProvider() throws Exception {
        JobMapActivity activity = open(acceptedJob("cod"));
        poll(() -> activity.jobRequest != null);
        click(activity, R.id.callLayout);
        // Call dials the provider's number without placing a call, and chat starts with the
        // provider id taken from the loaded job.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:5550201", call.getDataString());
        click(activity, R.id.chatLayout);
        Intent chat = started(activity, ChatActivity.class);
        assertEquals("1", ((JobRequest.Rating) chat.getParcelableExtra("rating")).getProviderId());
        click(activity, R.id.providerPicture);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("SUB") instanceof ProviderInfoFragment);
    }

    @Test
    public void aRequestThatIsGoneReturnsHomeAndStopsPolling() throws Exception {
        String requestId = acceptedJob("cod");
        // Cancelling with an empty reason before the map opens makes the first poll find the
        // request gone.
        Backend.asUser("/api/user/cancel_request", "request_id", requestId, "cancelled_reason", "");
        JobMapActivity activity = open(requestId);
        poll(activity::isFinishing);
        started(activity, MainActivity.class);
        assertEquals("This request is no longer available.", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(Repository.NO_REQUEST), UserDataSource.getDataInstance().getRequestId());
        // One more round ends the services the finishing screen stopped; none may remain, and the
        // ongoing flag must be reset.
        runServices();
        assertFalse(JobMapActivity.service_ongoing);
        assertTrue(services.isEmpty());
    }

    @Test
    public void anExpiredCouponIsRefusedAndARemovedOneIsNotPaid() throws Exception {
        String requestId = finishedJob("cod");
        JobMapActivity activity = open(requestId);
        poll(() -> activity.findViewById(R.id.btnPayLayout).getVisibility() == View.VISIBLE);
        EditText code = activity.findViewById(R.id.couponCodeEditText);
        // OLD20 is refused by the server, and its expiry message is shown under the field instead
        // of a toast.
        code.setText("OLD20");
        click(activity, R.id.btnCouponApply);
        Backend.waitFor(() -> activity.findViewById(R.id.couponApplyError).getVisibility() == View.VISIBLE);
        assertEquals("This coupon has expired.", text(activity, R.id.couponApplyError));

        // FLAT5 takes $5.00 off $44.00, which leaves $39.00; clicking the button again, now
        // reading Remove, drops it with no wait before the check.
        code.setText("FLAT5");
        click(activity, R.id.btnCouponApply);
        Backend.waitFor(() -> text(activity, R.id.btnCouponApply).equals("Remove"));
        assertEquals("$39.00", text(activity, R.id.price_to_pay));
        click(activity, R.id.btnCouponApply);
        assertEquals(View.GONE, activity.findViewById(R.id.toPayLayout).getVisibility());
        assertEquals("$44.00", text(activity, R.id.total_price));
        click(activity, R.id.button_pay);
        Backend.waitFor(() -> activity.findViewById(R.id.ratingLayout).getVisibility() == View.VISIBLE);
        // A value of 0 shows that the removed coupon was not sent with the payment.
        assertEquals("0", job(requestId).getJSONArray("invoice").getJSONObject(0).getString("is_coupon_applied"));
    }
}
