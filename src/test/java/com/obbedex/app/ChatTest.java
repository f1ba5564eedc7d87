package com.obbedex.app;

import static com.obbedex.app.Screens.click;
import static com.obbedex.app.Screens.text;
import static com.obbedex.app.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.obbedex.app.models.JobRequest;
import com.obbedex.app.repositories.UserDataSource;
import com.obbedex.app.ui.activities.ChatActivity;
import com.obbedex.app.ui.activities.SplashActivity;
import com.obbedex.app.ui.fragments.ProviderInfoFragment;
import com.obbedex.app.utils.ConfigParser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The chat with a provider: history, live messages both ways over socket.io, refresh, counter-bid and profile. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Provider id used both in the chat's Rating and in every provider endpoint call, so both
     * sides address the same conversation.
     */
    private static final String PROVIDER = "1";
    private String userId;
    @Rule
    public final Screens screens = new Screens();

    @Before
    public void setUp() {
        // start must come first: it points the app at the backend and resets UserDataSource, and
        // signIn then saves the new user into that fresh instance.
        Backend.start();
        Backend.signIn();
        // Read only after signIn has saved the user; providerSide, stored and providerSays all
        // send this id as user_id.
        userId = UserDataSource.getDataInstance().getID();
    }

    /**
     * Opens the chat as a provider profile does: provider 1, unique id "user.provider", no request.
     * Closed after the test, which disconnects its socket.
     */
    private ChatActivity openChat(String metaId, String bidStatus) {
        JobRequest.Rating rating = new JobRequest.Rating();
        rating.setProviderId(PROVIDER);
        // For user id 42 this gives "42.1".
        rating.setUniqueId(userId + "." + PROVIDER);
        rating.setUserName("Alice Martin");
        rating.setRequestMetaId(metaId);
        rating.setBidStatus(bidStatus);
        // confirmOpensTheCounterBidSheet expects this value to prefill the sheet's bid amount.
        rating.setComment("25");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("rating", rating);
        ChatActivity activity = screens.open(ChatActivity.class, intent).get();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe);
        // Returns only after the swipe indicator stops, so callers see the loaded history instead
        // of a list that is still empty.
        Backend.waitFor(() -> !swipe.isRefreshing());
        return activity;
    }

    /** The shown rows, each "sent: text" or "received: text". */
    private static List<String> rows(ChatActivity activity) {
        RecyclerView list = Screens.laidOut(activity.findViewById(R.id.chatlist));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row counts as sent when its right-hand bubble is visible, and its text is then
            // read from rmessage; otherwise it is read from lmessage.
            boolean sent = row.findViewById(R.id.right).getVisibility() == View.VISIBLE;
            rows.add((sent ? "sent: " : "received: ") + text(row, sent ? R.id.rmessage : R.id.lmessage));
        }
        return rows;
    }

    /** Sends a message with the chat's send button; taps again until the socket is connected and takes it. */
    private static void send(ChatActivity activity, String text) {
        EditText field = activity.findViewById(R.id.et_message);
        field.setText(text);
        // The click repeats on every poll, and a cleared field is taken as the sign that the
        // message was accepted. If the field is never cleared, waitFor fails after ten seconds.
        Backend.waitFor(() -> {
            activity.findViewById(R.id.send).performClick();
            return field.getText().length() == 0;
        });
    }

    /** The provider's view of the conversation with this user. */
    private JSONObject providerSide() {
        return Backend.json(Backend.post("/provider/messages", "provider_id", PROVIDER, "user_id", userId));
    }

    /** The stored messages of the conversation, as "type: text". */
    private List<String> stored() {
        // Each entry becomes its type and message; for example, a message from the user is stored
        // as "up: Is Monday fine?".
        JSONArray data = providerSide().optJSONArray("data");
        List<String> list = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            list.add(data.optJSONObject(i).optString("type") + ": " + data.optJSONObject(i).optString("message"));
        }
        return list;
    }

    private void providerSays(String text) {
        Backend.post("/provider/message", "provider_id", PROVIDER, "user_id", userId, "message", text);
    }

    @Test
    public void historyShowsStoredMessages() {
        providerSays("Hello, I can come on Monday");
        ChatActivity activity = openChat(null, null);
        assertEquals(List.of("received: Hello, I can come on Monday"), rows(activity));
    }

    @Test
    public void aMessageSentByTheUserReachesTheProviderAndIsStored() {
        // The splash screen runs first so the configuration is loaded, and the wait makes sure a
        // socket URL is present before the chat connects.
        Robolectric.setupActivity(SplashActivity.class);
        Backend.waitFor(() -> !ConfigParser.getConfig(null).getUrls().getSocketUrl().isEmpty());
        ChatActivity activity = openChat(null, null);

        send(activity, "  Is Monday fine?  ");
        // The shown row has no surrounding spaces, unlike the text that was typed.
        assertEquals(List.of("sent: Is Monday fine?"), rows(activity));
        Backend.waitFor(() -> stored().contains("up: Is Monday fine?"));
    }

    @Test
    public void aMessageSentByTheProviderShowsInTheChatAndIsMarkedRead() {
        ChatActivity activity = openChat(null, null);
        // Waits until the backend reports the user online, so the provider's message is sent while
        // the chat is connected.
        Backend.waitFor(() -> providerSide().optBoolean("online"));

        providerSays("On my way");
        Backend.waitFor(() -> rows(activity).contains("received: On my way"));
        // The chat must mark the provider's message as read on the backend once it has received
        // it.
        Backend.waitFor(() -> providerSide().optJSONArray("data").optJSONObject(0).optInt("is_read") == 1);
    }

    @Test
    public void pullToRefreshReloadsTheHistory() {
        // Two open windows of the same chat: a message sent from the first is stored, but the
        // second shows it only after a refresh.
        ChatActivity first = openChat(null, null);
        ChatActivity second = openChat(null, null);
        send(first, "Written in the other window");
        Backend.waitFor(() -> stored().size() == 1);
        assertEquals(List.of(), rows(second));

        second.onRefresh();
        Backend.waitFor(() -> rows(second).equals(List.of("sent: Written in the other window")));

        UserDataSource.getDataInstance().setToken("expired");
        // The listener is registered before the refresh so that its queued event is counted;
        // otherwise the finish event alone would leave the count at -1, and the wait would never
        // end.
        AtomicInteger pending = Backend.requestsInFlight();
        second.onRefresh();
        Backend.waitFor(() -> pending.get() == 0);
        // After the refused refresh the list is expected to be empty, not still showing the row
        // loaded earlier.
        assertEquals(List.of(), rows(second));
    }

    @Test
    public void confirmOpensTheCounterBidSheet() {
        // Meta id "7" with bid status "1" makes confirm open the counter-bid sheet, which is
        // tagged "SUB".
        ChatActivity activity = openChat("7", "1");
        click(activity, R.id.confirm);
        ChatActivity.BiddingFragment sheet = (ChatActivity.BiddingFragment) activity.getSupportFragmentManager().findFragmentByTag("SUB");
        assertEquals("25", text(sheet.getView(), R.id.bidamount));

        // A missing bid status still opens the sheet.
        ChatActivity noStatus = openChat("7", null);
        click(noStatus, R.id.confirm);
        assertTrue(noStatus.getSupportFragmentManager().findFragmentByTag("SUB") instanceof ChatActivity.BiddingFragment);
    }

    @Test
    public void aBidWaitingForApprovalShowsTheBannerAndNoSheet() {
        // Status "3" shows the waiting banner, and confirm only shows a toast.
        ChatActivity activity = openChat("7", "3");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.waiting).getVisibility());
        click(activity, R.id.confirm);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("SUB"));
        assertEquals(activity.getString(R.string.waiting_for_approval), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutABidTheConfirmButtonIsHidden() {
        // An empty meta id means there is no bid, so the confirm button is hidden.
        ChatActivity activity = openChat("", null);
        assertEquals(View.GONE, activity.findViewById(R.id.confirm).getVisibility());
    }

    @Test
    public void theProvidersPictureOpensTheProviderSheet() {
        ChatActivity activity = openChat(null, null);
        click(activity, R.id.picture);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("SUB") instanceof ProviderInfoFragment);
    }

    @Test
    public void anEmptyConfiguredSocketUrlFallsBackToTheBackend() {
        // Loads a configuration whose socket_url is empty before the chat opens; the message must
        // still reach the backend.
        ConfigParser.getConfig("{\"success\":\"true\",\"data\":{\"urls\":{\"socket_url\":\"\"}}}");
        ChatActivity activity = openChat(null, null);
        send(activity, "Through the fallback");
        Backend.waitFor(() -> stored().contains("up: Through the fallback"));
    }

    @Test
    public void aBlankMessageIsNotSent() {
        ChatActivity activity = openChat(null, null);
        // A message made only of spaces produces the error toast and adds no row.
        type(activity, R.id.et_message, "   ");
        click(activity, R.id.send);
        assertEquals(activity.getString(R.string.empty_message_error), ShadowToast.getTextOfLatestToast());
        assertTrue(rows(activity).isEmpty());
    }
}
