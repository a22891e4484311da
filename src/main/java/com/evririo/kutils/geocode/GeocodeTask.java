/*
 * Turns an address or a coordinate pair into a list of GeocodeResult objects by querying a
 * geocoding web service off the main thread, with a shared cache in front. A constructor builds
 * the query string, which serves both as the request parameters and as the cache key.
 * doInBackground first checks the cache, then makes the HTTP request, parses the JSON with
 * parseResult and stores successful results under the same key. The cache, its size and the API
 * key are static, so the size must be set before the cache is first created and the key before a
 * task executes.
 */
package com.evririo.kutils.geocode;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.evririo.kutils.Hash;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeocodeTask extends AsyncTask<Void, Void, List<GeocodeResult>>
{
	protected static final String TAG = "GeocodeTask";

	/**
	 * Read only when getCache first creates the shared cache; changing it afterwards does not
	 * affect the existing cache.
	 */
	private static int preferredCacheSize = 1000;
	/**
	 * Created lazily and then shared by every task, backed by a file in the app's cache directory.
	 */
	private static GeocodeCache sCache;

	protected final GeocodeCache cache;
	/**
	 * Built by the public constructors. For example, latitude 52.1 and longitude 5.2 give
	 * "latlng=52.1,5.2", using Java's default double formatting.
	 */
	protected String query;
	private static String googleApiKey = "";	
	/**
	 * Sent as request headers that identify the calling app; the signature is computed once for
	 * each task, at construction.
	 */
	private final String packageName, packageSignature;

	/**
	 * The context is used only on the first call; later calls return the same instance whatever
	 * context is passed.
	 */
	public static GeocodeCache getCache(Context context) {
		if (sCache == null) {
			File cacheFile = new File(context.getCacheDir(), "geocode_cache.json");
			sCache = new GeocodeCache(cacheFile, preferredCacheSize);
		}
		return sCache;
	}

	public static void setPreferredCacheSize(int preferredCacheSize) {
		GeocodeTask.preferredCacheSize = preferredCacheSize;
	}
	public static void setApiKey(String apiKey){
		googleApiKey = apiKey;
	}
	private GeocodeTask(Context context) {
		cache = getCache(context);
		packageName = context.getPackageName();
		packageSignature = getSignature(context);
	}

	public GeocodeTask(Context context, double latitude, double longitude) {
		this(context);
		query = "latlng=" + latitude + "," + longitude;
	}

	public GeocodeTask(Context context, String address) {
		this(context);
		// Uri.encode percent-escapes the address, so "Main St 1" becomes "Main%20St%201" and
		// cannot break the query string.
		query = "address=" + Uri.encode(address);
	}

	/**
	 * Calls prepare on the cache before every lookup. doInBackground treats a non-null result as a
	 * hit and skips the network.
	 */
	public List<GeocodeResult> getCached() {
		cache.prepare();
		return cache.get(query);
	}

	// Execute the query on separate thread
	@Override
	protected List<GeocodeResult> doInBackground(Void... voids) {
		List<GeocodeResult> results = getCached();
		if (results != null) return results;

		JSONObject jsonObject = null;
		HttpURLConnection urlConnection = null;
		try {
			// Key
			String url = "https://maps.googleapis.com/maps/api/geocode/json?" + query + "&region=nl";
			// The key parameter is appended only when a key has been set.
			if(!TextUtils.isEmpty(googleApiKey)){
				url += "&key=" + googleApiKey;
			}

			urlConnection = (HttpURLConnection) new URL(url).openConnection();
			urlConnection.setRequestProperty("X-Android-Package", packageName);
			urlConnection.setRequestProperty("X-Android-Cert", packageSignature);
			urlConnection.setReadTimeout(/*milliseconds*/ 15 * /*seconds*/ 1000);
			urlConnection.setConnectTimeout(/*milliseconds*/ 10 * /*seconds*/ 1000);
			urlConnection.setUseCaches(true); // make sure we are using the cache
			urlConnection.connect();

			int responseCode = urlConnection.getResponseCode();
			// Codes below 200, or 399 and above, are thrown as an IOException. The catch below
			// logs it and leaves jsonObject null.
			if (responseCode < HttpURLConnection.HTTP_OK
					|| responseCode >= 399) {
				throw new IOException("HTTP not OK: code = " + responseCode + ": " + urlConnection.getResponseMessage());
			}

			InputStream in = urlConnection.getInputStream();

			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();

			// The body's lines are joined without line breaks before parsing, which valid JSON
			// tolerates.
			jsonObject = new JSONObject(sb.toString());
			// No IOException occurred so we assume the result can be cached
		} catch (IOException | JSONException ex) {
			Log.e(TAG, "Error occurred while getting locations for " + query, ex);
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		// A failure in any earlier step leaves results null, so nothing is cached and the caller
		// receives null.
		if (jsonObject != null) results = parseResult(jsonObject);
		// Only non-null parsed lists are cached. A non-OK status makes parseResult return null, so
		// that query is fetched again on the next run.
		if (results != null) cache.put(query, results);
		return results;
	}

	@SuppressWarnings("deprecation")
	private String getSignature(Context context) {
		final PackageManager pm = context.getPackageManager();
		final PackageInfo packageInfo;

		try {
			// Both flags are requested so the returned info carries signing data on both older and
			// newer platform versions.
			packageInfo = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNING_CERTIFICATES | PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			Log.wtf(TAG, "Calling package does not exist", e);
			return null;
		}

		// From Android P onward the signing-certificate history is read; earlier versions use the
		// deprecated signatures array. Either way the SHA-1 of the first certificate is returned,
		// or null when there is none.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			Signature[] signatures = packageInfo.signingInfo.getSigningCertificateHistory();
			if (signatures == null || signatures.length == 0 || signatures[0] == null) return null;
			return Hash.INSTANCE.sha1(signatures[0].toByteArray());
		} else {
			Signature[] signatures = packageInfo.signatures;
			if (signatures == null || signatures.length == 0 || signatures[0] == null) return null;
			return Hash.INSTANCE.sha1(signatures[0].toByteArray());
		}
	}

	protected List<GeocodeResult> parseResult(JSONObject result) {
		try {
			// Any status other than OK, compared ignoring case, yields null, so that response is
			// not cached.
			if (!result.getString("status").equalsIgnoreCase("OK")) {
				Log.e(TAG, "status not OK: " + result);
				return null;
			}

			// Get JSON results
			JSONArray results = result.getJSONArray("results");
			List<GeocodeResult> list = new ArrayList<>(results.length());
			for (int i = 0; i < results.length(); i++) {
				JSONObject r = results.getJSONObject(i);

				JSONArray components = r.getJSONArray("address_components");

				// Components missing from a result leave these fields as empty strings.
				String streetNumber = "", route = "", locality = "", postalCode = "", country = "", countryCode = "";
				for (int j = 0; j < components.length(); j++) {
					JSONObject component = components.getJSONObject(j);
					// Only each component's first type is examined, so a component whose first
					// type is something else is ignored even if a matching type appears later in
					// its list.
					String type = component.getJSONArray("types").getString(0);

					switch (type) {
						case "street_number":
							streetNumber = component.optString("long_name");
							break;
						case "route":
							route = component.optString("long_name");
							break;
						case "locality":
							locality = component.optString("long_name");
							break;
						case "country":
							country = component.optString("long_name");
							countryCode = component.optString("short_name");
							break;
						case "postal_code":
							postalCode = component.optString("long_name");
							break;
					}
				}

				String address = r.optString("formatted_address");

				JSONObject location = r.getJSONObject("geometry").getJSONObject("location");
				// optDouble yields NaN instead of throwing when lat or lng is missing.
				double latitude = location.optDouble("lat"), longitude = location.optDouble("lng");

				list.add(new GeocodeResult(streetNumber, route, locality, postalCode, country, countryCode, address, latitude, longitude));
			}
			return list;
		} catch (JSONException e) {
			// A missing required key, such as results, address_components or geometry, aborts the
			// whole parse and discards results already built.
			Log.e(TAG, "Failed to read geocode json", e);
			return null;
		}
	}
}
