/*
 * Robolectric tests drive the job form in its Later mode, the Later bidding screen's provider
 * pages, a provider's profile and the bid sheet, then check both the screens and what the Backend
 * helper reports from the server. Each test starts the backend in setUp and signs in first. The
 * in-flight request counter is read once per test and shared with settle, which each step that
 * sends requests must call before the next assertion reads the results. laterForm and laterBidding
 * build the two activities, and page, openProfile and allProvidersSheet find views inside them.
 * The server's own profile data, read back as a user, is the expected value for most profile
 * checks.
 */
package com.obbedex.app;

import static com.obbedex.app.Screens.click;
import static com.obbedex.app.Screens.next;
import static com.obbedex.app.Screens.started;
import static com.obbedex.app.Screens.text;
import static com.obbedex.app.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.aurelhubert.simpleratingbar.SimpleRatingBar;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.obbedex.app.models.JobRequest;
import com.obbedex.app.repositories.UserDataSource;
import com.obbedex.app.ui.activities.ChatActivity;
import com.obbedex.app.ui.activities.FullScreenImageActivity;
import com.obbedex.app.ui.activities.JobNewPostActivity;
import com.obbedex.app.ui.activities.LaterBiddingActivity;
import com.obbedex.app.ui.activities.MainActivity;
import com.obbedex.app.ui.fragments.LaterBiddingFragment;
import com.obbedex.app.ui.fragments.ProviderInfoFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/** Posting a job for later with a bid, and a provider's profile, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class PostLaterTest {

    /** Requests the app has queued and not yet answered. */
    private AtomicInteger pending;

    @Before
    public void setUp() {
        Backend.start();
        // Keeps the counter itself rather than a snapshot, so settle and
        // aBidWithoutAPriceIsNotSent always read the live number of unanswered requests.
        pending = Backend.requestsInFlight();
    }

    /** Runs the main looper until every request the app sent has been answered. */
    private void settle() {
        Backend.waitFor(() -> pending.get() == 0);
    }

    private static Calendar daysFromNow(int days) {
        // Starts from the current instant, so the time of day is kept and only the date moves;
        // passing 0 gives today.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        return day;
    }

    /** The job form for House cleaning, filled in and switched to Later. */
    private JobNewPostActivity laterForm(String title) {
        // The extras select the House cleaning category and sub-category with a commission fee of
        // 0.1, as the category screen would.
        Intent intent = new Intent(App.getInstance(), JobNewPostActivity.class)
                .putExtra("category_id", "1").putExtra("sub_category_id", "1")
                .putExtra("category_fragment", "House cleaning").putExtra("commission_fee", 0.1);
        JobNewPostActivity post = Robolectric.buildActivity(JobNewPostActivity.class, intent).setup().get();
        type(post, R.id.input_task_location, "221B Baker Street, London, UK");
        type(post, R.id.input_task_title, title);
        type(post, R.id.input_task_desc, "Whole flat");
        type(post, R.id.input_price, "40");
        type(post, R.id.input_base_hours, "3");
        // Switching to Later comes after the text fields, so the date and time fields it enables
        // are filled by the picker helpers that follow.
        click(post, R.id.is_later);
        return post;
    }

    private static void pickDate(JobNewPostActivity post, Calendar day) {
        click(post, R.id.input_task_date);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, as DatePicker's month argument is, so the value passes
        // through without adjustment.
        dialog.getDatePicker().updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        // Only the positive button applies the picked date to the form; cancelling would leave the
        // field unchanged.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static void pickTime(JobNewPostActivity post, int hour, int minute) {
        click(post, R.id.input_task_time);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        // Confirming runs the form's time check, which can refuse the time and empty the field, as
        // aPastTimeIsRefused shows.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** LaterBiddingActivity for a saved later draft of the sub-category, as the job form hands it on. */
    private LaterBiddingActivity laterBidding(String subCategoryId) throws JSONException {
        JobRequest job = new JobRequest();
        // The draft is saved on the server first, so the temp id handed to the activity names a
        // real stored request.
        job.setTempId(Backend.draft("job_type", "2", "sub_category_id", subCategoryId, "name", "Later job"));
        job.setSubCategoryId(subCategoryId);
        job.setTitle("Later job");
        job.setType("2");
        job.setPaymentType("card");
        // The hour is a literal in the pattern, so the job is always set for tomorrow at 10:00 and
        // lies in the future.
        job.setDateTime(new SimpleDateFormat("yyyy-MM-dd 10:00:00", Locale.ENGLISH).format(daysFromNow(1).getTime()));
        Intent intent = new Intent(App.getInstance(), LaterBiddingActivity.class).putExtra("request_meta_id", job);
        LaterBiddingActivity bidding = Robolectric.buildActivity(LaterBiddingActivity.class, intent).setup().get();
        // Waits for the provider lists the activity requests on start, so the pages have rows
        // before any test taps them.
        settle();
        return bidding;
    }

    private static Fragment page(LaterBiddingActivity bidding, int type) {
        for (Fragment fragment : bidding.getSupportFragmentManager().getFragments()) {
            // Pages are told apart by the type argument they were created with, not by their
            // position in the fragment list.
            if (fragment instanceof LaterBiddingFragment && fragment.getArguments().getInt("type") == type) {
                return fragment;
            }
        }
        // Fails the test with the missing type instead of returning null to a later lookup.
        throw new AssertionError("no page of type " + type);
    }

    /** Taps the first provider row of the "Providers" page and waits for the profile. */
    private ProviderInfoFragment openProfile(LaterBiddingActivity bidding) {
        RecyclerView providers = page(bidding, LaterBiddingActivity.CHOOSE_PROVIDER).getView().findViewById(R.id.list);
        // Taps row 0 only, so the profile shown is the first provider the server returns for this
        // draft's sub-category.
        click(providers.getChildAt(0).findViewById(R.id.providerCard));
        settle();
        // The profile is added to the activity's fragment manager under the tag SUB, so a cast
        // failure or null here means no profile opened.
        return (ProviderInfoFragment) bidding.getSupportFragmentManager().findFragmentByTag("SUB");
    }

    /** The bid sheet of the "All" page. */
    private static View allProvidersSheet(LaterBiddingActivity bidding) {
        Fragment all = page(bidding, LaterBiddingActivity.ALL_PROVIDERS);
        click(all.getView().findViewById(R.id.btn_bid));
        // The bid sheet is a child of the All page, not of the activity, so it is looked up in
        // that page's child fragment manager.
        return all.getChildFragmentManager().findFragmentByTag("SUB").getView();
    }

    private static JSONObject serverProfile(String providerId) throws JSONException {
        // Reads the profile as the signed-in user sees it, so assertions compare the screen with
        // the server's data rather than with literals.
        return new JSONObject(Backend.asUser("/api/user/provider/profile", "provider_id", providerId)).getJSONObject("data");
    }

    @Test
    public void aLaterJobWithABidReachesTheServerAsALaterRequestAndTheAppReturnsHome() throws Exception {
        Backend.signIn();
        // A token built from System.nanoTime differs on each run, so adding the card never
        // collides with one added before.
        Backend.asUser("/api/user/card_add", "card_token", "tok_" + System.nanoTime(), "last_four", "4242", "card_type", "Visa");
        // The unique title lets the later search over open_later pick out this run's job among
        // others already stored.
        String title = "Spring clean " + System.nanoTime();
        JobNewPostActivity post = laterForm(title);
        pickDate(post, daysFromNow(1));
        pickTime(post, 10, 30);
        settle();
        click(post, R.id.bn_request);
        // The first confirm sheet lives on the form's own fragment manager under SUB; confirming
        // it hands the job to LaterBiddingActivity.
        click(post.getSupportFragmentManager().findFragmentByTag("SUB").getView().findViewById(R.id.confirm));
        LaterBiddingActivity bidding = next(post, LaterBiddingActivity.class);
        ((TabLayout) bidding.findViewById(R.id.slider)).getTabAt(LaterBiddingActivity.CHOOSE_PROVIDER).select();
        settle();
        ProviderInfoFragment profile = openProfile(bidding);
        click(profile.getView().findViewById(R.id.confirm));
        View sheet = profile.getChildFragmentManager().findFragmentByTag("SUB").getView();
        // endsWith is used because the hint has leading text before the provider's name.
        assertTrue(text(sheet, R.id.hint).endsWith("Alice Martin"));
        ((EditText) sheet.findViewById(R.id.et_price)).setText("45");
        click(sheet.findViewById(R.id.fixedPrice));
        click(sheet.findViewById(R.id.confirm));
        // Finishing marks the end of the bid flow, so the toast and home intent can only be
        // checked after it.
        Backend.waitFor(bidding::isFinishing);

        assertEquals("Your job has been posted", ShadowToast.getTextOfLatestToast());
        Intent home = started(bidding, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK must be set so Back from home does not return into the posting
        // flow.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        JSONArray open = new JSONObject(Backend.post("/provider/requests", "provider_id", "1"))
                .getJSONObject("data").getJSONArray("open_later");
        JSONObject job = null;
        // Scans every open later request; if the title matched twice, the last match would win.
        for (int i = 0; i < open.length(); i++) {
            if (title.equals(open.getJSONObject(i).getString("name"))) {
                job = open.getJSONObject(i);
            }
        }
        assertNotNull("provider 1 sees the later request", job);
        assertEquals("2", job.getString("job_type"));
        assertEquals("3", job.getString("request_type"));
        assertEquals("45", job.getString("user_price"));
        assertEquals("FIXED", job.getString("price_type"));
        assertEquals("card", job.getString("payment_mode"));
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(daysFromNow(1).getTime());
        // The prefix check ignores any seconds the server adds, so tomorrow at 10:30 matches
        // whatever follows it.
        assertTrue(job.getString("request_date").startsWith(tomorrow + " 10:30"));
    }

    @Test
    public void aPastTimeIsRefused() {
        Backend.signIn();
        JobNewPostActivity post = laterForm("Too early");
        pickDate(post, daysFromNow(0));
        // Midnight of today has already passed, so the form refuses it, shows select_later_time
        // and empties the time field.
        pickTime(post, 0, 0);
        assertEquals(post.getString(R.string.select_later_time), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(post, R.id.input_task_time));

        click(post, R.id.bn_request);
        // With the time empty, the request is stopped at validation: no confirm sheet is added and
        // no activity is started.
        assertEquals(post.getString(R.string.enter_time), ShadowToast.getTextOfLatestToast());
        assertNull(post.getSupportFragmentManager().findFragmentByTag("SUB"));
        assertNull(shadowOf(post).getNextStartedActivity());
    }

    @Test
    public void changingTheDateAfterTheTimeAsksForTheTimeAgain() {
        Backend.signIn();
        JobNewPostActivity post = laterForm("Moved job");
        pickDate(post, daysFromNow(1));
        pickTime(post, 10, 30);
        // Changing the date clears the time, because a time checked against the old date may no
        // longer be valid.
        pickDate(post, daysFromNow(2));
        assertEquals("", text(post, R.id.input_task_time));
    }

    @Test
    public void aProvidersProfileShowsTheirDetailsReviewsAndYouTubeVideo() throws Exception {
        Backend.signIn();
        ProviderInfoFragment profile = openProfile(laterBidding("1"));
        View view = profile.getView();
        JSONObject server = serverProfile("1");
        assertEquals("Alice Martin", text(view, R.id.providerName));
        assertEquals(server.getString("skills"), text(view, R.id.providerSkills));
        assertEquals(server.getString("bio"), text(view, R.id.providerBio));
        assertEquals("alice.martin@example.com", text(view, R.id.providerEmail));
        assertEquals("5550201", text(view, R.id.providerPhone));
        assertEquals("House cleaning", text(view, R.id.providerService));
        // The rating bar is compared with the leading digit of the server's rating string; for
        // example "4.5" gives '4' - '0', which is 4.
        assertEquals(server.getString("rating").charAt(0) - '0', ((SimpleRatingBar) view.findViewById(R.id.rating)).getRating());

        RecyclerView reviews = view.findViewById(R.id.list);
        assertEquals(server.getJSONArray("ratings").length(), reviews.getAdapter().getItemCount());
        assertEquals("Nora P.", text(reviews.getChildAt(0), R.id.providerName));
        assertEquals("Spotless flat, very friendly.", text(reviews.getChildAt(0), R.id.providerService));
        assertEquals(View.GONE, view.findViewById(R.id.nodata).getVisibility());

        // The YouTube player is expected to be the profile's first child fragment.
        YouTubePlayerSupportFragment player = (YouTubePlayerSupportFragment) profile.getChildFragmentManager().getFragments().get(0);
        assertEquals("abcdefghijk", player.getCuedVideoId());
        assertEquals(View.VISIBLE, view.findViewById(R.id.youtube_player_view).getVisibility());

        // chat before confirming goes to the provider shown
        click(view.findViewById(R.id.btnChat));
        JobRequest.Rating chat = started(profile.getActivity(), ChatActivity.class).getParcelableExtra("rating");
        // The chat id joins the signed-in user's id and provider 1's id with a dot, so the chat is
        // tied to the provider shown.
        assertEquals(UserDataSource.getDataInstance().getID() + ".1", chat.getUniqueId());
    }

    @Test
    public void providersThatCannotBeLoadedSaySoAndStopTheProgress() throws Exception {
        Backend.signIn();
        System.setProperty(App.SERVER_PROPERTY, "http://127.0.0.1:1");  // nothing listens there
        LaterBiddingActivity bidding = laterBidding("1");
        View providers = page(bidding, LaterBiddingActivity.CHOOSE_PROVIDER).getView();
        // Progress must stop even though the request failed, and a toast must report the failure.
        assertEquals(View.GONE, providers.findViewById(R.id.progress_bar).getVisibility());
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aShortYouTubeLinkCuesTheWholeVideoId() throws Exception {
        Backend.signIn();
        ProviderInfoFragment profile = openProfile(laterBidding("5"));
        YouTubePlayerSupportFragment player = (YouTubePlayerSupportFragment) profile.getChildFragmentManager().getFragments().get(0);
        // The whole id is expected, so trimming the link must not cut characters from the id.
        assertEquals("Xy_9aBcD3eF", player.getCuedVideoId());
    }

    @Test
    public void aGalleryPictureOpensFullScreen() throws Exception {
        Backend.signIn();
        LaterBiddingActivity bidding = laterBidding("1");
        RecyclerView gallery = openProfile(bidding).getView().findViewById(R.id.galleryPics);
        // Row 1 is tapped, and the expected URL is read from index 1 of the server's gallery, so
        // the row order must follow the server's order.
        click(gallery.getChildAt(1).findViewById(R.id.image));

        Intent full = started(bidding, FullScreenImageActivity.class);
        JSONObject picture = serverProfile("1").getJSONArray("gallery").getJSONObject(1);
        assertEquals(picture.getString("picture"), full.getStringExtra(FullScreenImageActivity.URL));
        FullScreenImageActivity screen = Robolectric.buildActivity(FullScreenImageActivity.class, full).setup().get();
        // Tapping the image's root hides the toolbar.
        click(screen, R.id.root);
        assertEquals(View.GONE, screen.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void aWebPromoVideoPlaysInTheWebViewWithoutTheNoVideoText() throws Exception {
        Backend.signIn();
        View view = openProfile(laterBidding("3")).getView();
        assertEquals("Bob Keller", text(view, R.id.providerName));
        WebView web = view.findViewById(R.id.promoVidWebView);
        // The first provider for sub-category 3 is expected to be provider 2, whose promo_video
        // URL must be what the WebView loaded last.
        assertEquals(serverProfile("2").getString("promo_video"), shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, view.findViewById(R.id.promoVidPlayerView).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.noVideoAdded).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.youtube_player_view).getVisibility());
    }

    @Test
    public void aBidWithoutAPriceIsNotSent() throws Exception {
        Backend.signIn();
        LaterBiddingActivity bidding = laterBidding("1");
        View sheet = allProvidersSheet(bidding);
        ((EditText) sheet.findViewById(R.id.et_price)).setText("   ");
        click(sheet.findViewById(R.id.confirm));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.priceError).getVisibility());
        // A zero counter shows that no request was even queued, not just that one failed.
        assertEquals(0, pending.get());
        assertFalse(bidding.isFinishing());
    }

    @Test
    public void aRefusedLaterRequestShowsTheServersErrorAndStays() throws Exception {
        Backend.signIn();
        LaterBiddingActivity bidding = laterBidding("1");
        View sheet = allProvidersSheet(bidding);
        EditText price = sheet.findViewById(R.id.et_price);
        price.setText("30");
        // The field keeps at most two decimal places. Appending "05" to "30.5" would give three,
        // so the whole edit is dropped and "30.5" stays; appending "0" then gives "30.50".
        price.append(".5");
        price.append("05");
        assertEquals("30.5", price.getText().toString());
        price.append("0");
        assertEquals("30.50", price.getText().toString());
        click(sheet.findViewById(R.id.confirm));
        settle();
        // This test adds no card, while the draft pays by card, so the server refuses and its
        // message is shown as the toast.
        assertEquals("Add a card first or pay in cash.", ShadowToast.getTextOfLatestToast());
        assertFalse(bidding.isFinishing());
        // After a refusal the screen stays open and nothing is started.
        assertNull(shadowOf(bidding).getNextStartedActivity());
    }
}
