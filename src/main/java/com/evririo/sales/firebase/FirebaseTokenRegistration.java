/*
 * Keeps the notification gateway told which push token belongs to this device and user.
 * notifyServerAsync(Context) fetches the current token and passes it to the two-argument overload.
 * That overload posts a register request in the background and, on an OK status, stores the user
 * id and token in private SharedPreferences. unregisterAsync reads that record back, deletes the
 * Firebase token, posts an unregister request for the stored token and user, and then clears the
 * record. Both background tasks use AsyncTask.SERIAL_EXECUTOR and run one after another in
 * submission order.
 */
package com.evririo.sales.firebase;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.evririo.kutils.DeviceId;
import com.evririo.sales.R;
import com.evririo.sales.data.UserData;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Register and unregister the Firebase token with the notification server gateway.
 * This way the device owner can receive new user specific notifications from Firebase
 */
public class FirebaseTokenRegistration {
    private static final String TAG = "FirebaseID";
    /**
     * Every request built by sendToServer is posted to this single endpoint.
     */
    private static final String SERVER_URL = "https://notify.vendor.example/gateway/register.php";
    /**
     * The preference file shares the log tag's name. This class writes only the two keys below,
     * setting them together on a successful register and wiping them together with clear().
     */
    private static final String SHARED_PREFS_NAME = TAG;
    private static final String KEY_LAST_TOKEN_SENT = "LastTokenSent";
    private static final String KEY_REGISTERED_USER_ID = "RegisteredUserId";

    /**
     * Ignores context and reads the id from UserData.INSTANCE. String.valueOf turns it into the
     * text that is sent as user_id and stored after a successful register.
     */
    private static String getUserId(Context context) {
        return String.valueOf(UserData.INSTANCE.getUserId());
    }

    /**
     * Send current Firebase-ID to notify server, asynchronously
     * @param context Application context
     */
    public static void notifyServerAsync(Context context) {
        // Skips the token fetch in processes without a FirebaseApp, because
        // FirebaseMessaging.getInstance throws there.
        if (FirebaseApp.getApps(context).isEmpty()) {
            Log.w(TAG, "Default FirebaseApp is not initialized in this process " + context.getPackageName() + ".");
            return;
        }
        // The token arrives later in a listener after this method has returned. A failed task is
        // logged and a null result is dropped instead of being forwarded.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Log.e(TAG, "FirebaseMessaging getToken() not successful!", task.getException());
                return;
            }

            String token = task.getResult();
            if (token != null) {
                notifyServerAsync(context, token);
            }
        });
    }

    /**
     * Send new Firebase-ID to notify server, asynchronously
     * @param context Application context
     * @param newToken new token generated
     */
    public static void notifyServerAsync(Context context, String newToken) {

        // Runs before every early return below, so on API 26 and above the push channel exists
        // even when registration is skipped.
        AsFirebaseMessagingService.createNotificationChannels(context);

        if (FirebaseApp.getApps(context).isEmpty()) {
            Log.e(TAG, "Firebase not initialized");
            return;
        }

        if (!shouldRegisterToken(context)) {
            Log.e(TAG, "Not logged in. Not sending token without user info");
            return;
        }

        if (newToken==null) {
            Log.e(TAG, "No Token to register. Waiting on firebase backend?");
            return;
        }

        // Network I/O cannot run on the main thread, so the request and the preference writes
        // happen in doInBackground. SERIAL_EXECUTOR keeps register and unregister tasks from
        // overlapping.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                SharedPreferences prefs = getSharedPreference(context);
                String deviceId = DeviceId.getInstance(context);
                String appId = context.getString(R.string.app_id);
                String currentUserId = getUserId(context);

                // sendToServer returns an empty string on any network or HTTP failure, which
                // JSONObject cannot parse. Such failures therefore end in the catch below and
                // leave the stored record unchanged.
                String jsonResponse = FirebaseTokenRegistration.sendToServer(appId, "register", newToken, deviceId, currentUserId);
                try {
                    JSONObject response = new JSONObject(jsonResponse);
                    // optString never returns null, so a reply without status falls into the
                    // failure branch. Only OK in any letter case counts as success, and any other
                    // status clears both stored keys.
                    if (response.optString("status").equalsIgnoreCase("OK")) {
                        prefs.edit()
                                .putString(KEY_REGISTERED_USER_ID, currentUserId)
                                .putString(KEY_LAST_TOKEN_SENT, newToken)
                                .apply();
                        Log.i(TAG, "Sent token to server: success");
                    } else {
                        // Log error and forget token
                        prefs.edit()
                                .clear()
                                .apply();
                        Log.e(TAG, "Sent token to server: failure. " + jsonResponse);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Failed to read server response: '" + jsonResponse + "'");
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Unregister current Firebase-ID with notify server
     * @param context Application context
     */
    public static void unregisterAsync(Context context) {

        if (FirebaseApp.getApps(context).isEmpty()) {
            Log.e(TAG, "Firebase not initialized");
            return;
        }

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                SharedPreferences prefs = getSharedPreference(context);
                String deviceId = DeviceId.getInstance(context);
                String appId = context.getString(R.string.app_id);

                // Empty defaults mean nothing was recorded, which the check below treats as never
                // registered.
                String lastTokenSent = prefs.getString(KEY_LAST_TOKEN_SENT, "");
                String registeredUserId = prefs.getString(KEY_REGISTERED_USER_ID, "");

                // The local token is deleted before the stored record is checked, so unregistering
                // invalidates it even if the server never received it. deleteToken runs
                // asynchronously and its result is not awaited.
                FirebaseMessaging.getInstance().deleteToken();

                if (lastTokenSent.isEmpty()) {
                    Log.e(TAG, "No Token registered. Nothing to unregister");
                    return null;
                }

                // Send a 'unregister' request to the server
                String jsonResponse = FirebaseTokenRegistration.sendToServer(appId, "unregister", lastTokenSent, deviceId, registeredUserId);
                // The response is only logged and is never parsed for a status.
                Log.i(TAG, "Unregister token on server: response = '" + jsonResponse + "'");

                // clear shared preferences and forget token, whether request succeeded or not.
                prefs.edit()
                        .clear()
                        .apply();

                return null;
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Builds one JSON object, posts it as the form field json=<object>, and returns the whole
     * response body with its line breaks dropped. On any IOException or JSONException it returns
     * an empty string instead. Example: a 404 reply throws an IOException inside the try, which is
     * logged, and the method falls through to return the empty string.
     */
    private static String sendToServer(String appId, String action, String token, String deviceId, String currentUserId) {
        HttpURLConnection conn = null;
        OutputStreamWriter wr = null;
        BufferedReader rd = null;
        try {
            JSONObject json = new JSONObject();
            json.put("action", action);
            json.put("app", appId);
            json.put("user_id", currentUserId);
            json.put("deviceToken", token);
            json.put("device_id", deviceId);
            json.put("enviroment", "Production");
            json.put("os", "ANDROID");
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("language", Locale.getDefault().getLanguage());

            URL url = new URL(SERVER_URL);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            wr = new OutputStreamWriter(conn.getOutputStream(), Charset.forName("UTF-8"));
            wr.write("json=");
            wr.write(json.toString());
            // Closing the writer flushes and ends the request body before getResponseCode, which
            // sends the request and reads the status.
            wr.close();

            int responseCode = conn.getResponseCode();
            // Accepts only codes from 200 through 299. Redirects and errors both become an
            // IOException.
            if (responseCode >= HttpURLConnection.HTTP_OK && responseCode < HttpURLConnection.HTTP_MULT_CHOICE) {
                InputStream in = conn.getInputStream();
                StringBuilder total = new StringBuilder();
                rd = new BufferedReader(new InputStreamReader(in));
                String line;
                while ((line = rd.readLine()) != null) {
                    total.append(line);
                }
                return total.toString();

            } else {
                // Server returned an error
                throw new IOException("HTTP not OK exception. code " + responseCode + ": " + conn.getResponseMessage());
            }
        } catch (IOException | JSONException ex) {
            Log.e(TAG, "Error while notifying notify server", ex);
        } finally {
            // Cleanup runs on every path, including the return from inside the try. Close errors
            // are ignored because the body has already been read or discarded.
            if (conn != null) {
                conn.disconnect();
            }
            if (wr != null) {
                try {
                    wr.close();
                } catch (IOException ex) {}
            }
            if (rd != null) {
                try {
                    rd.close();
                } catch (IOException ex) {}
            }
        }
        return "";
    }

    /**
     * Public so other code can read the stored keys. MODE_PRIVATE limits the file to this app.
     */
    public static SharedPreferences getSharedPreference(Context context) {
        return context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static boolean shouldRegisterToken(Context context) {

        return true;
    }

}
