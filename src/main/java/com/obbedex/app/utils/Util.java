/*
 * Collects stateless helpers used across the app: network and GPS checks, building a static map
 * image request, darkening a color, loading and image dialogs, reading a file into bytes, tinting
 * a drawable into a map marker icon, pulling a video id out of a YouTube link, alerts, and text
 * sharing. The only shared state is the static loading dialog: showDialog sets it and removeDialog
 * dismisses it, so the two calls are meant to be paired. The nested Status and Fragments classes
 * and TYPE hold constants for other code to compare against.
 */
package com.obbedex.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obbedex.app.R;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

    /**
     * Returns false when the context, the connectivity service or the active network info is null.
     * Otherwise it returns true if the active network is connected or still connecting, so a link
     * that is only coming up already counts as connected.
     */
    public static boolean isConnected(Context context) {
        boolean isConnected = false;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    if ((networkInfo.isConnected()) || (networkInfo.isConnectedOrConnecting())) {
                        isConnected = true;
                    }
                }
            }
        }
        return isConnected;
    }

    /**
     * Builds the name from the current epoch time in milliseconds, with no extension added; two
     * calls within the same millisecond return the same name.
     */
    public static String getUniqueImageFileName() {
        return "IMG_" + Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Decodes the Base64 input and reads the bytes as UTF-8. Any failure, such as malformed input,
     * is printed and an empty string is returned instead of an exception.
     */
    public static String decodeBase64Key(String key) {
        String api = "";
        try {
            api = new String(Base64.decode(key, Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api;
    }

    /**
     * Builds a static map request centered on and marked at the given coordinates, at zoom 14 and
     * 250 by 150 pixels. The key comes from a Base64 string resource passed through
     * decodeBase64Key, so a bad resource gives an empty key rather than an error.
     */
    public static String getGoogleMapThumbnail(double lati, double longi, Context context) {
        return "http://maps.google.com/maps/api/staticmap?center=" + lati + "," + longi +
                "&markers=" + lati + "," + longi + "&zoom=14&size=250x150&&sensor=false&key=" + decodeBase64Key(context.getString(R.string.static_maps_key_base64));
    }

    /**
     * Scales each RGB channel by factor, rounds it and keeps alpha unchanged, so a factor below 1
     * darkens. For 0xFF804020 with factor 0.8, red 128 becomes 102, green 64 becomes 51 and blue
     * 32 becomes 26. A factor above 1 brightens, and Math.min caps each channel at 255.
     */
    public static int getDarkColorForStatusBar(int color, float factor) {
        int a = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        r = Math.round(r * factor);
        g = Math.round(g * factor);
        b = Math.round(b * factor);
        return Color.argb(a,
                Math.min(r, 255),
                Math.min(g, 255),
                Math.min(b, 255));
    }

    /**
     * Holds the loading dialog from the latest showDialog call so that removeDialog can reach it.
     * Each showDialog replaces this reference, so only the most recent loading dialog can be
     * dismissed this way.
     */
    private static Dialog dialog;

    /**
     * Shows a full-screen loading overlay that the user cannot cancel, so removeDialog must be
     * called when the work finishes.
     */
    public static void showDialog(Context context) {
        dialog = new Dialog(context, R.style.AppTheme_Dialog_Full);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // The transparent window background lets the loading layout sit directly over the screen
        // beneath it.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.setCancelable(false);
        // A freshly built dialog is not yet showing, so this check always passes here.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Opens a full-screen, cancelable viewer with a title and a back button, then loads the image
     * at url with Glide. This dialog is a local variable and not the shared field, so removeDialog
     * does not close it.
     */
    public static void showImageDialog(Context context, String title, String url) {
        Dialog dialog = new Dialog(context, R.style.AppTheme_Dialog_Full);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        dialog.setContentView(R.layout.dialog_image_full_screen);
        dialog.setCancelable(true);
        ((ImageButton) dialog.findViewById(R.id.back)).setOnClickListener(v -> dialog.dismiss());
        ((TextView) dialog.findViewById(R.id.title)).setText(title);
        ProgressBar progressBar = dialog.findViewById(R.id.progress_bar);
        ImageView imageView = dialog.findViewById(R.id.picture);
        // Both listener callbacks hide the spinner, so it disappears whether loading succeeds or
        // fails. Returning false lets Glide still deliver the result or failure to the target as
        // usual.
        Glide.with(context)
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(imageView);

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void removeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks. The try-with-resources closes the
     * stream, and null is returned if the file is missing or a read fails.
     */
    public static byte[] giveByteFromFile(String selectedFilePath) {
        //Reads the file at "selectedFilePath" into a byte array
        try (FileInputStream fileInputStream = new FileInputStream(new File(selectedFilePath))) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // read returns -1 at end of file and may fill fewer than 1024 bytes, so each pass
            // copies only readNum bytes.
            for (int readNum; (readNum = fileInputStream.read(buffer)) != -1; ) {
                byteArrayOutputStream.write(buffer, 0, readNum);
                //Writes len bytes from the specified byte array starting at offset off to this byte array output stream.
            }
            return byteArrayOutputStream.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Renders a drawable resource into an ARGB bitmap of its intrinsic size, tinted with color,
     * and wraps it for use as a map marker icon. Bounds must be set before draw, or the drawable
     * would paint into empty bounds and leave the bitmap blank.
     */
    public static BitmapDescriptor vectorToBitmap(Context context, @DrawableRes int id, @ColorInt int color) {
        Drawable vectorDrawable = ResourcesCompat.getDrawable(context.getResources(), id, null);
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        // The tint is applied before draw so that the bitmap captures the colored version.
        DrawableCompat.setTint(vectorDrawable, color);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    static final String youTubeUrlRegEx = "^(https?)?(://)?(www.)?(m.)?((youtube.com)|(youtu.be))/";
    /**
     * Tried in order against the rest of the link: a v or vi query parameter, a watch path with v
     * later in the query, an embed, v or vi path segment, and finally a leading run of id
     * characters. The last pattern can match empty text, so it always finds a match.
     */
    static final String[] videoIdRegex = {"\\?vi?=([^&]*)", "watch\\?.*v=([^&]*)", "(?:embed|vi?)/([^/?]*)", "^([A-Za-z0-9_\\-]*)"};

    public static String extractVideoIdFromUrl(String url) {
        String youTubeLinkWithoutProtocolAndDomain = youTubeLinkWithoutProtocolAndDomain(url);

        if (youTubeLinkWithoutProtocolAndDomain == null)
            return null;

        for (String regex : videoIdRegex) {
            Pattern compiledPattern = Pattern.compile(regex);
            Matcher matcher = compiledPattern.matcher(youTubeLinkWithoutProtocolAndDomain);
            if (matcher.find()) {
                return matcher.group(1);
            }
        }
        return null;
    }

    /**
     * String.replace removes every occurrence of the matched prefix text, not only the leading
     * one, before the rest is returned.
     */
    private static String youTubeLinkWithoutProtocolAndDomain(String url) {
        Pattern compiledPattern = Pattern.compile(youTubeUrlRegEx);
        Matcher matcher = compiledPattern.matcher(url);
        if (matcher.find()) {
            return url.replace(matcher.group(), "");
        }
        return null;
    }

    /**
     * Shows a message dialog the user can dismiss. A null title falls back to the notice string
     * and a null message to empty text, and the single OK button cancels the dialog.
     */
    public static void showAlertMessage(Context context, String title, String message) {
        new AlertDialog.Builder(context, R.style.AppTheme_Dialog)
                .setTitle(title == null ? context.getString(R.string.notice) : title)
                .setMessage(message == null ? "" : message)
                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create().show();
    }

    /**
     * Shows a network prompt that cannot be cancelled, with message given as a string resource id.
     * Check opens the wireless settings screen without dismissing the dialog. Cancel dismisses it
     * and, when the context is an Activity, finishes that Activity.
     */
    public static void showNetworkAlert(Context context, int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_Dialog);
        builder.setTitle(R.string.app_name)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Check", (dialog, which) -> {
                    Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                    context.startActivity(intent);
                })
                .setNegativeButton("Cancel", (dialog, id) -> {
                    dialog.dismiss();
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                });
        builder.show();
    }

    public static void showShortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Any exception from the location service is printed and reported as GPS disabled. A null
     * service also lands here, because the resulting NullPointerException is caught.
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gps_enabled;
    }

    /**
     * Sends the subject and text through a system chooser titled Share, so the user picks the
     * receiving app.
     */
    public static void share(Context context, String title, String detail) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, detail);
        context.startActivity(Intent.createChooser(intent, "Share"));
    }

    /**
     * Integer request state codes from 0 to 12, for code that compares or switches on the status
     * values it receives.
     */
    public static class Status {
        public static final int REQUEST_NONE = 0;
        public static final int REQUEST_CREATED = 1;
        public static final int REQUEST_WAITING = 2;
        public static final int REQUEST_PROVIDER_ASSIGNED = 3;

        public static final int REQUEST_ONGOING = 4;
        public static final int REQUEST_COMPLETE_PENDING = 5;
        public static final int WAITING_PAYMENT_CONFIRM = 6;
        public static final int REQUEST_RATING = 7;
        public static final int REQUEST_COMPLETED = 8;

        public static final int PROVIDER_PAYMENT_ON_WAIT = 8;
        public static final int REQUEST_CANCELLED = 9;
        public static final int REQUEST_REASSIGNED = 10;
        public static final int REQUEST_NO_PROVIDER_AVAILABLE = 11;
        public static final int REQUEST_TIME_EXCEED_CANCELLED = 12;
    }

    /**
     * String constants declared in a non-static inner class. They are compile-time constants, so
     * they can be read as Util.Fragments fields without an instance.
     */
    public class Fragments {
        public static final String JOB_POST_FRAGMENT = "Job Post";
        public static final String SETTINGS_FRAGMENT = "Settings";
        public static final String SUB_FRAGMENT = "SUB";
        public static final String HISTORY_FRAGMENT = "History";
        public static final String HOME_FRAGMENT = "Home";

    }

    /**
     * Shared string key with value type, for callers that need a common key name.
     */
    public static final String TYPE = "type";

}
