package com.obbedex.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obbedex.app.App;

import org.json.JSONObject;

/**
 * Keeps the app configuration of the project/configuration reply
 * ({"data":{"urls":{"socket_url":...}}}). The reply body is also kept in a preferences file of
 * its own, so a restarted process still knows the last configuration.
 */
public class ConfigParser {

    private static final String PREF_NAME = "configuration";
    private static final String PREF_KEY = "reply";

    private static Config config;

    private ConfigParser() {
    }

    /**
     * With a reply body: parses and stores it, and returns the result (a reply without
     * {@code urls}, such as an error, changes nothing). With null: returns the stored
     * configuration. Never null; an unknown socket URL is "".
     */
    public static synchronized Config getConfig(String body) {
        if (body != null) {
            Config parsed = parse(body);
            if (parsed != null) {
                config = parsed;
                save(body);
                return config;
            }
        }
        if (config == null) {
            String saved = load();
            config = saved != null ? parse(saved) : null;
            if (config == null) {
                config = new Config(new Urls(""));
            }
        }
        return config;
    }

    /**
     * The configuration of a reply, or null when it has no {@code urls} object.
     */
    private static Config parse(String body) {
        try {
            JSONObject reply = new JSONObject(body);
            JSONObject data = reply.optJSONObject("data");
            JSONObject urls = (data != null ? data : reply).optJSONObject("urls");
            if (urls == null) {
                return null;
            }
            String socketUrl = urls.isNull("socket_url") ? "" : urls.optString("socket_url", "").trim();
            return new Config(new Urls(socketUrl));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static SharedPreferences preferences() {
        App app = App.getInstance();
        return app == null ? null : app.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static void save(String body) {
        SharedPreferences preferences = preferences();
        if (preferences != null) {
            preferences.edit().putString(PREF_KEY, body).apply();
        }
    }

    private static String load() {
        SharedPreferences preferences = preferences();
        return preferences == null ? null : preferences.getString(PREF_KEY, null);
    }

    /**
     * The app configuration.
     */
    public static class Config {

        private final Urls urls;

        Config(Urls urls) {
            this.urls = urls;
        }

        /**
         * Never null.
         */
        public Urls getUrls() {
            return urls;
        }
    }

    /**
     * The service addresses of the configuration.
     */
    public static class Urls {

        private final String socketUrl;

        Urls(String socketUrl) {
            this.socketUrl = socketUrl == null ? "" : socketUrl;
        }

        /**
         * The socket.io server address, "" when unknown.
         */
        public String getSocketUrl() {
            return socketUrl;
        }
    }
}
