package com.obbedex.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.RequestQueue;
import com.obbedex.app.repositories.UserDataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Test helper: starts the stand-in backend (stubs/server) once per test JVM, points the app at it
 * through the obbedex.server setting, and acts as the provider's side over plain HTTP.
 */
public final class Backend {

    private static String base;

    private Backend() {
    }

    /** Starts the server if needed and returns its base URL. */
    public static synchronized String start() {
        server();
        System.setProperty(App.SERVER_PROPERTY, base);
        resetUserData();
        return base;
    }

    private static synchronized String server() {
        if (base == null) {
            try {
                Process process = new ProcessBuilder("node", "server.js", "0")
                        .directory(new File("stubs/server"))
                        .redirectError(ProcessBuilder.Redirect.INHERIT)
                        .start();
                Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
                BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = out.readLine()) != null && !line.startsWith("listening ")) {
                    // skip anything printed before the server is ready
                }
                if (line == null) {
                    throw new IllegalStateException("stand-in backend did not start");
                }
                base = "http://127.0.0.1:" + line.substring("listening ".length()).trim();
                Thread drain = new Thread(() -> {
                    try {
                        while (out.readLine() != null) {
                            // keep the pipe empty
                        }
                    } catch (IOException ignored) {
                        // the server stopped
                    }
                });
                drain.setDaemon(true);
                drain.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return base;
    }

    /** UserDataSource keeps the first test's preferences: each test starts from its own app's. */
    private static void resetUserData() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        if (app == null) {
            return;
        }
        try {
            java.lang.reflect.Field source = UserDataSource.class.getDeclaredField("source");
            source.setAccessible(true);
            source.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        UserDataSource.initUserDataSource(app);
        // Static state of the libraries outlives a test in Robolectric's shared sandbox: ButterKnife's
        // click guard (re-armed by a post that an earlier test may never have run) and FileProvider's
        // cache of the earlier test's folders, and EventBus's subscribers from earlier tests' screens.
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** POSTs form fields (name, value, name, value...) to a path of the backend; returns the body. */
    public static String post(String path, String... fields) {
        StringBuilder body = new StringBuilder();
        try {
            for (int i = 0; i + 1 < fields.length; i += 2) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(fields[i], "UTF-8")).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(server() + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream stream = connection.getOutputStream()) {
                stream.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int users;

    /** Registers a new user on the backend and returns its e-mail (password "secret1"). */
    public static String newUser() {
        String email = "user" + (++users) + "." + System.nanoTime() + "@example.com";
        post("/api/user/register", "email", email, "name", "Test User", "login_by", "manual",
                "password", "secret1", "mobile", "5551234", "device_type", "android");
        return email;
    }

    /** Registers a new user and signs the app in as that user, as SignInActivity does. */
    public static String signIn() {
        String email = newUser();
        String body = post("/api/user/login", "email", email, "password", "secret1", "login_by", "manual");
        try {
            com.obbedex.app.utils.JSONParser.saveUser(body);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(body, e);
        }
        UserDataSource.getDataInstance().putFirstTimeLogin(true);
        return email;
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** POSTs to a path as the signed-in user: its id and token, then the fields. */
    public static String asUser(String path, String... fields) {
        UserDataSource user = UserDataSource.getDataInstance();
        String[] all = new String[fields.length + 4];
        all[0] = "id";
        all[1] = user.getID();
        all[2] = "token";
        all[3] = user.getToken();
        System.arraycopy(fields, 0, all, 4, fields.length);
        return post(path, all);
    }

    public static JSONObject json(String body) {
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            throw new IllegalStateException(body, e);
        }
    }

    /** Saves a job draft of the signed-in user with the fields; returns its temp_request_id. */
    public static String draft(String... fields) {
        try {
            return json(asUser("/api/user/request_draft", fields)).getJSONObject("data").getString("temp_request_id");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Posts a "now" job of the signed-in user from a draft of the fields and lets provider 1 accept it; returns its id. */
    public static String acceptedJob(String paymentMode, String... draft) {
        try {
            String requestId = json(asUser("/api/user/request_now", "temp_request_id", draft(draft), "payment_mode", paymentMode))
                    .getJSONObject("data").getString("request_id");
            post("/provider/accept", "provider_id", "1", "request_id", requestId);
            return requestId;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Counts, from now on, the app's requests that are queued and not yet answered. */
    public static AtomicInteger requestsInFlight() {
        AtomicInteger count = new AtomicInteger();
        App.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                count.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                count.decrementAndGet();
            }
        });
        return count;
    }
}
