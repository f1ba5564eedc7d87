/*
 * Shows a chat screen for one job request. It loads the message history through JobViewModel,
 * keeps a Socket.IO connection open for live messages, and lets the user send text or open a
 * bottom sheet to submit a final bid. onCreate reads the JobRequest.Rating from the intent, binds
 * the views and opens the socket. onResume, which pull to refresh also calls, clears the shared
 * chats list and refills it from the server reply. Socket listeners post their work to the UI
 * thread because they change chats, the adapter and the RecyclerView, which the send path and the
 * history loader also use. The static priceType is set in onCreate and read by the nested
 * BiddingFragment when it builds its view.
 */
package com.obbedex.app.ui.activities;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obbedex.app.R;
import com.obbedex.app.models.ChatMessage;
import com.obbedex.app.models.JobRequest;
import com.obbedex.app.models.Response;
import com.obbedex.app.repositories.UserDataSource;
import com.obbedex.app.ui.adapters.ChatAdapter;
import com.obbedex.app.ui.fragments.ProviderInfoFragment;
import com.obbedex.app.utils.ConfigParser;
import com.obbedex.app.utils.DecimalDigitsInputFilter;
import com.obbedex.app.utils.Util;
import com.obbedex.app.viewmodels.JobViewModel;
import com.muddzdev.styleabletoast.StyleableToast;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ChatActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.swipe)
    SwipeRefreshLayout swipe;
    @BindView(R.id.chatlist)
    RecyclerView chatList;
    @BindView(R.id.picture)
    CircleImageView picture;
    @BindView(R.id.toolbar_title)
    TextView toolbar_title;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_message)
    EditText et_message;
    @BindView(R.id.send)
    ImageButton send;
    @BindView(R.id.back)
    ImageButton back;
    @BindView(R.id.confirm)
    ImageButton confirm;
    @BindView(R.id.waiting)
    TextView waiting;
    /**
     * Conversation context from the launching intent. Its provider, request and unique ids tag
     * each outgoing message and filter incoming ones.
     */
    JobRequest.Rating rating;
    JobViewModel viewModel;
    /**
     * Static so that BiddingFragment, a static nested class, can read it. It holds whatever the
     * last onCreate stored, and getStringExtra leaves it null when the extra is absent.
     */
    public static String priceType = "";
    private Socket socket;
    /**
     * Starts true. onDisconnect sets it false, and the next onConnect sets it true again.
     */
    private boolean isConnected = true;
    /**
     * Every add or clear on this list is followed by notifyDataSetChanged on the adapter so the
     * RecyclerView redraws.
     */
    private List<ChatMessage> chats = new ArrayList<>();
    private com.obbedex.app.ui.adapters.ChatAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Precondition: the intent carries a "rating" parcelable. Its fields drive the title, the
        // avatar, the socket and both buttons below.
        rating = getIntent().getParcelableExtra("rating");
        priceType = getIntent().getStringExtra("priceType");
        toolbar_title.setText(rating.getUserName());
        Glide.with(this).load(rating.getUserPicture()).apply(new RequestOptions().placeholder(R.drawable.default_user).circleCrop()).into(picture);
        viewModel = ViewModelProviders.of(this).get(JobViewModel.class);
        if (rating != null) {
            initiateSocket();
        }

        // The bid sheet sends a request meta id, so the confirm button is hidden when that id is
        // null or empty.
        if (rating.getRequestMetaId() == null || rating.getRequestMetaId().equals("")) {
            confirm.setVisibility(View.GONE);
        }
        // Status "3" shows the waiting banner: the final-bid-waiting text, a space, then the price
        // per hour. onConfirmClicked checks the same value and shows a toast instead of the sheet.
        if (rating.getBidStatus() != null && !rating.getBidStatus().equals("") && rating.getBidStatus().equals("3")) {
            waiting.setVisibility(View.VISIBLE);
            waiting.setText(String.format("%s %s", getString(R.string.final_bid_waiting), rating.getPricePerHour()));
        }
        swipe.setOnRefreshListener(this);
        // The spinner stays on until the first history reply reaches the observer in onResume,
        // which turns it off.
        swipe.setRefreshing(true);
        chatList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // stackFromEnd fills the list from the bottom, so a short conversation sits next to the
        // input box like the newest messages.
        linearLayoutManager.setStackFromEnd(true);
        chatList.setLayoutManager(linearLayoutManager);
        chatList.setItemAnimator(new DefaultItemAnimator());
        adapter = new ChatAdapter(this, chats);
        chatList.setAdapter(adapter);
        // Touching the list hides the keyboard. Returning false leaves the touch to the
        // RecyclerView so scrolling still works.
        chatList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (et_message.hasFocus()) {
                    dismissKeyboard();
                }
                return false;
            }
        });
        et_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or whitespace-only text is rejected with a toast. Otherwise the trimmed
                // text is sent and the box is cleared, but only while the socket is connected, so
                // text typed offline stays in the box.
                if (et_message.getText().toString().trim().length() == 0) {
                    StyleableToast.makeText(ChatActivity.this, getString(R.string.empty_message_error), R.style.AppTheme_Toast).show();
                    et_message.requestFocus();
                } else {
                    if (socket.connected()) {
                        attemptSend(et_message.getText().toString().trim());
                        et_message.setText("");
                    }
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each load appends the whole history, so the list is emptied first to avoid duplicates.
        // The adapter is told right away so it never holds a stale count.
        chats.clear();
        adapter.notifyDataSetChanged();
        // Each call starts a new load tied to this activity's lifecycle. Messages are appended in
        // the order of the reply's data array.
        viewModel.getMessages(rating.getProviderId(), rating.getRequestId(), rating.getUniqueId()).observe(this, new Observer<com.obbedex.app.models.Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                // Any reply, even an error or null, ends the refresh spinner.
                if (swipe.isRefreshing()) {
                    swipe.setRefreshing(false);
                }
                if (response != null && !response.isError()) {
                    try {
                        JSONObject object = new JSONObject(response.getResponseString());
                        // Only a body whose success field reads "true" is used. Any other reply,
                        // or a missing or empty data array, leaves the list empty.
                        if (object.optString("success").equals("true")) {
                            JSONArray array = object.optJSONArray("data");
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject messageObject = array.optJSONObject(i);
                                    ChatMessage chatMessage = new ChatMessage();
                                    chatMessage.setMessage(messageObject.optString("message"));
                                    // Type "up" marks a message from this user and shows it as
                                    // sent. Any other value, including a missing one that
                                    // optString reads as empty, shows it as received.
                                    chatMessage.setType(messageObject.optString("type").equals("up") ? "sent" : "receive");
                                    // The user, request and provider ids come from the local
                                    // session and the rating, not from the message JSON.
                                    chatMessage.setUserId(UserDataSource.getDataInstance().getUserId());
                                    chatMessage.setRequestId(rating.getRequestId());
                                    chatMessage.setProviderId(rating.getProviderId());
                                    chats.add(chatMessage);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed body is only logged, and the list stays as cleared.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @OnClick(R.id.picture)
    public void onPictureCalled() {
        showProviderInfo();
    }

    @OnClick(R.id.toolbar_title)
    public void onToolbarTitle() {
        showProviderInfo();
    }

    public void dismissKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_message.getWindowToken(), 0);
    }

    /**
     * Builds a JobRequest holding only this chat's request and provider ids, with an empty temp
     * id, and shows ProviderInfoFragment for it.
     */
    public void showProviderInfo() {
        JobRequest jobRequest = new JobRequest();
        jobRequest.setRequestId(rating.getRequestId());
        jobRequest.setProviderId(rating.getProviderId());
        jobRequest.setTempId("");
        ProviderInfoFragment.newInstance(null, jobRequest)
                .show(getSupportFragmentManager(), "SUB");
    }

    private void initiateSocket() {
        try {
            // A configured socket URL is used when it is non-empty. An empty one falls back to a
            // fixed default passed through App.rewriteUrl.
            String socketUrl = ConfigParser.getConfig(null).getUrls().getSocketUrl();
            socketUrl = socketUrl.equals("") ? com.obbedex.app.App.rewriteUrl("https://socket.example:3001") : socketUrl;
            socket = IO.socket(socketUrl);
            // The three listeners are registered before connect so they are in place when
            // connection events arrive. onDestroy removes the same three.
            socket.on(Socket.EVENT_CONNECT, onConnect);
            socket.on(Socket.EVENT_DISCONNECT, onDisconnect);
            socket.on("message", onNewMessage);
            socket.connect();
        } catch (URISyntaxException e) {
            // A malformed URL is only logged, and socket stays null.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The catch covers any failure here, including a socket that was never created because the
        // rating or the URL was missing.
        try {
            socket.disconnect();
            socket.off(Socket.EVENT_CONNECT, onConnect);
            socket.off(Socket.EVENT_DISCONNECT, onDisconnect);
            socket.off("message", onNewMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * On each connect, registers this user with the server through "update sender". It sends myid
     * as "up" plus the user id (user 42 gives "up42"), together with the conversation's unique id
     * and request id. isConnected ends up true.
     */
    private Emitter.Listener onConnect = new Emitter.Listener() {

        @Override
        public void call(final Object... args) {
            // Socket.IO calls listeners off the main thread, so the work is posted to the UI
            // thread. The other two listeners do the same.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (!isConnected) {
                        try {
                            JSONObject update = new JSONObject();
                            update.put("myid", "up" + UserDataSource.getDataInstance().getUserId());
                            update.put("unique_id", rating.getUniqueId());
                            update.put("reqid", rating.getRequestId());
                            Log.e("update_object", update + "");
                            socket.emit("update sender", update);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        isConnected = true;


                    } else {
                        try {
                            JSONObject update = new JSONObject();
                            update.put("myid", "up" + UserDataSource.getDataInstance().getUserId());
                            update.put("unique_id", rating.getUniqueId());
                            update.put("reqid", rating.getRequestId());
                            Log.e("update_object", update + "");
                            socket.emit("update sender", update);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }
            });

        }

    };
    /**
     * On losing the connection, marks isConnected false and emits "update push" with the user,
     * provider and request ids and type "up".
     */
    private Emitter.Listener onDisconnect = new Emitter.Listener() {

        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    isConnected = false;
                    JSONObject push = new JSONObject();
                    try {
                        push.put("user_id", UserDataSource.getDataInstance().getUserId());
                        push.put("provider_id", rating.getProviderId());
                        push.put("type", "up");
                        push.put("reqid", rating.getRequestId());
                        Log.e("chat_socket", "message socket in chat" + push.toString());
                        socket.emit("update push", push);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

        }

    };
    /**
     * Handles a pushed message. args[0] must be a JSONObject; reqid and unique_id are matched
     * against this chat, and type, message and provider_id are read from it.
     */
    private Emitter.Listener onNewMessage = new Emitter.Listener() {

        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    JSONObject data = (JSONObject) args[0];
                    try {
                        // Each id filter applies only when the local id is non-empty. For example,
                        // a local reqid of "17" drops a message whose reqid is "18", while an
                        // empty local reqid lets any reqid through.
                        String requestId = rating.getRequestId();
                        String uniqueId = rating.getUniqueId();
                        // Ignore messages that belong to another request or conversation
                        if (requestId != null && requestId.length() != 0 && !requestId
                                .equals(data.optString("reqid"))) {
                            return;
                        }
                        if (uniqueId != null && uniqueId.length() != 0 && !uniqueId
                                .equals(data.optString("unique_id"))) {
                            return;
                        }


                        // type and message are read before showChat, so a message missing either
                        // is dropped. A missing provider_id throws only after the message is
                        // shown, which skips just saveChat.
                        String messageType = data.getString("type");
                        String message = data.getString("message");
                        showChat("receive", message);
                        Log.d("chat_socket", "new message recive" + message);
                        viewModel.saveChat(data.getString("provider_id"), messageType, rating.getRequestId());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }

    };

    /**
     * Emits one text message and then echoes it locally as sent. The early return means nothing is
     * emitted or shown while disconnected. The payload's type "up" is what onResume later maps
     * back to "sent" when it reloads the history.
     */
    private void attemptSend(String message) {
        if (!socket.connected()) {
            return;
        }
        // perform the sending message attempt.
        JSONObject sendText = new JSONObject();
        try {
            sendText.put("message", message);
            sendText.put("user_id", UserDataSource.getDataInstance().getUserId());
            sendText.put("provider_id", rating.getProviderId());
            sendText.put("type", "up");
            sendText.put("data_type", "TEXT");
            sendText.put("status", "sent");
            sendText.put("reqid", rating.getRequestId());
            sendText.put("unique_id", rating.getUniqueId());
            socket.emit("send message", sendText);
            showChat("sent", message);
            chatList.scrollToPosition(chats.size() - 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one message with this chat's ids, redraws and scrolls to the last index,
     * chats.size() - 1 (4 after the fifth message). Both the send path ("sent") and the socket
     * listener ("receive") use it. Any exception is logged, and the message may not appear.
     */
    private void showChat(String type, String message) {
        try {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setMessage(message);
            chatMessage.setProviderId(rating.getProviderId());
            chatMessage.setRequestId(rating.getRequestId());
            chatMessage.setUserId(UserDataSource.getDataInstance().getUserId());
            chatMessage.setType(type);
            chats.add(chatMessage);
            adapter.notifyDataSetChanged();
            chatList.scrollToPosition(chats.size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing or empty status, or any value other than "3", opens the bid sheet. The rating's
     * comment is passed in as the bid amount to display.
     */
    @OnClick(R.id.confirm)
    public void onConfirmClicked() {
        if (rating.getBidStatus() == null || rating.getBidStatus().equals("") || !rating.getBidStatus().equals("3")) {
            BiddingFragment.newInstance(rating.getRequestId(), rating.getRequestMetaId(), rating.getComment()).show(getSupportFragmentManager(), "SUB");
        } else {
            StyleableToast.makeText(ChatActivity.this, getString(R.string.waiting_for_approval), R.style.AppTheme_Toast).show();
        }
    }

    /**
     * Pull to refresh reruns onResume. That clears the list and fetches the history again, and the
     * spinner stops when the reply arrives.
     */
    @Override
    public void onRefresh() {
        onResume();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // From API 29 (Q) on, fonts are applied through ViewPump; older versions use Calligraphy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        } else {
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        }
    }

    /**
     * Bottom sheet for entering a final bid amount. It takes its ids from the arguments bundle and
     * the price type from the activity's static priceType.
     */
    @SuppressLint("ValidFragment")
    public static class BiddingFragment extends BottomSheetDialogFragment {
        @BindView(R.id.hint)
        TextView hint;
        @BindView(R.id.bidamount)
        TextView bidamount;
        @BindView(R.id.priceError)
        TextView priceError;
        @BindView(R.id.et_price)
        EditText price;
        /**
         * Set in onCreate from the arguments. They stay null when the fragment was built without
         * arguments.
         */
        private String requestId, requestMetaId, bidAmount;
        JobViewModel viewModel;

        /**
         * Packs both ids and the displayed amount into arguments, which the fragment system keeps
         * when it re-creates the fragment.
         */
        public static BiddingFragment newInstance(String requestId, String requestMetaId, String bidAmount) {
            BiddingFragment myFragment = new BiddingFragment();

            Bundle args = new Bundle();
            args.putString("request_meta_id", requestMetaId);
            args.putString("request_id", requestId);
            args.putString("bid_amount", bidAmount);
            myFragment.setArguments(args);

            return myFragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                requestId = getArguments().getString("request_id");
                requestMetaId = getArguments().getString("request_meta_id");
                bidAmount = getArguments().getString("bid_amount");
            }
            // Scoped to this fragment, so this is a separate JobViewModel instance from
            // ChatActivity's.
            viewModel = ViewModelProviders.of(this).get(JobViewModel.class);
        }

        @OnClick(R.id.confirm)
        public void onConfirmButtonClicked() {
            // Blank input shows the error background and message and sends nothing. Otherwise a
            // progress dialog stays up until the reply arrives.
            if (price.getText().toString().trim().length() == 0) {
                price.setBackground(ContextCompat.getDrawable(price.getContext(), R.drawable.edittext_error));
                priceError.setVisibility(View.VISIBLE);
                priceError.setText(R.string.enter_bid_amount);
            } else {
                Util.showDialog(getActivity());
                // Sends the trimmed amount with the request and meta ids. The observer is tied to
                // this fragment's lifecycle.
                viewModel.confirmBidAmount(price.getText().toString().trim(), requestId, requestMetaId).observe(this, new Observer<Response>() {
                    @Override
                    public void onChanged(@Nullable Response response) {
                        // The dialog is removed for every reply. A null or error reply then leaves
                        // the sheet open and shows no message.
                        Util.removeDialog();
                        if (response != null && !response.isError()) {
                            try {
                                JSONObject object = new JSONObject(response.getResponseString());
                                if (object.optString("success").equals("true")) {
                                    // getActivity is null once the fragment is detached; the toast
                                    // and navigation are then skipped.
                                    if (getActivity() != null) {
                                        StyleableToast.makeText(getActivity(), object.optString("message"), R.style.AppTheme_Toast).show();
                                        Intent intent = new Intent(getActivity(), JobsActivity.class);
                                        // NEW_TASK with CLEAR_TASK makes JobsActivity the only
                                        // activity in a fresh task, so back does not return to
                                        // this chat.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    }
                                } else {
                                    if (getActivity() != null) {
                                        StyleableToast.makeText(getActivity(), object.optString("error"), R.style.AppTheme_Toast).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

            }
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.dialog_choose_bid, container, false);
            // The layout's price type chooser is hidden, and the activity's priceType is shown as
            // text instead. A null priceType displays as "null".
            v.findViewById(R.id.choosePriceTypeView).setVisibility(View.GONE);
            ((TextView)v.findViewById(R.id.displayPriceTypeView)).setText("Price type: " + priceType);
            // Binding must come before setFilters, which uses the bound price field.
            ButterKnife.bind(this, v);
            price.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(12, 2)});
            return v;

        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Runs after onCreateView has bound the views, so hint and bidamount are set here.
            hint.setText(R.string.final_bid_enter);
            bidamount.setText(bidAmount);

        }

    }
}
