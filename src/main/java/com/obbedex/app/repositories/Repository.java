/*
 * Wraps Volley so view models get one LiveData per call. The caller's map supplies the endpoint
 * under "url", fields copies every entry with nulls turned to empty text, and the request's
 * listener posts a Response holding either the body on success or an Error built from
 * message(error) on failure. getResponse sends form fields only; getMultiPartResponse adds file
 * parts through MultiPartRequest.
 */
package com.obbedex.app.repositories;

import android.arch.lifecycle.MutableLiveData;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obbedex.app.App;
import com.obbedex.app.models.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the view models' calls through the app's Volley queue. Each call's endpoint is the map's
 * "url" entry; the other entries are the form fields. The reply arrives once in the returned
 * LiveData.
 */
public class Repository {

    public static final int POST = Request.Method.POST;
    public static final int GET = Request.Method.GET;
    /** Stored as the current request id when the user has no request. */
    public static final int NO_REQUEST = -1;

    private static final String PLACES_URL = "https://maps.googleapis.com/maps/api/place/autocomplete/json?input=";

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static Repository repository;

    public static Repository getInstance() {
        if (repository == null) {
            repository = new Repository();
        }
        return repository;
    }

    /**
     * The input is URL-encoded as UTF-8, so "New York" is appended as New+York; if encoding fails
     * the raw text is appended instead.
     */
    public static String getPlaceAutoCompleteUrl(String input) {
        try {
            return PLACES_URL + URLEncoder.encode(input, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return PLACES_URL + input;
        }
    }

    public MutableLiveData<Response> getResponse(int method, HashMap<String, String> params) {
        MutableLiveData<Response> data = new MutableLiveData<>();
        // The copy keeps every entry, "url" included, so the endpoint also goes out as a form
        // field.
        Map<String, String> fields = fields(params);
        // Volley delivers its callbacks on the main thread, which setValue requires.
        StringRequest request = new StringRequest(method, params.get("url"),
                body -> data.setValue(new Response(false, body)),
                error -> data.setValue(new Response(true, new Response.Error(message(error))))) {
            @Override
            protected Map<String, String> getParams() {
                // Volley only asks for params when it builds a request body, so for GET these
                // fields are not sent.
                return fields;
            }
        };
        App.getInstance().addToRequestQueue(request);
        return data;
    }

    public MutableLiveData<Response> getMultiPartResponse(int method, HashMap<String, String> params,
                                                         HashMap<String, MultiPartRequest.DataPart> files) {
        MutableLiveData<Response> data = new MutableLiveData<>();
        MultiPartRequest request = new MultiPartRequest(method, params.get("url"), fields(params), files,
                body -> data.setValue(new Response(false, body)),
                error -> data.setValue(new Response(true, new Response.Error(message(error)))));
        App.getInstance().addToRequestQueue(request);
        return data;
    }

    /** Volley refuses null values: they go as empty text. */
    private static Map<String, String> fields(HashMap<String, String> params) {
        Map<String, String> fields = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            fields.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return fields;
    }

    private static String message(VolleyError error) {
        // A server reply that has a body, such as a 400 carrying a JSON error, is passed on as its
        // text; otherwise the exception message is used, or its toString when that message is
        // null.
        if (error.networkResponse != null && error.networkResponse.data != null) {
            return new String(error.networkResponse.data, StandardCharsets.UTF_8);
        }
        return error.getMessage() != null ? error.getMessage() : error.toString();
    }
}
