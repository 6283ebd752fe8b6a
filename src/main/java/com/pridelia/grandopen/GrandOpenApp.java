/*
 * Loads the site's holes, beacons and program once at start, then starts a Bluetooth LE scan so
 * that scan results can pick the site beacon with the strongest last-heard signal. Scanning starts
 * only after the site reply is stored, so the scan callback can rely on siteResponse. Each change
 * of nearest beacon is broadcast locally, and while a screen is in front a second broadcast
 * carries the beacon's document if its question is unanswered. It also holds the login response in
 * memory and re-runs the login to refresh contacts. The signed-in user is read from the
 * preferences file named by the API key.
 */
package com.pridelia.grandopen;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.pridelia.grandopen.helper.Utils;
import com.pridelia.grandopen.model.PrideliaBeacon;
import com.pridelia.grandopen.model.PrideliaLoginResponse;
import com.pridelia.grandopen.model.PrideliaSiteResponse;
import com.pridelia.grandopen.model.User;
import com.pridelia.grandopen.rest.ApiClient;
import com.pridelia.grandopen.rest.ApiInterface;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the site (holes, beacons, sponsors, program) at start, then scans for the holes' beacons
 * and tells the screens which one is nearest. Also holds the signed-in user's login response.
 */
public class GrandOpenApp extends Application {

    /** True while a GrandOpenActivity is in front. */
    public static boolean isVisible = false;

    /** At most this many beacons are asked for: one per hole of a course. */
    private static final String SITE_BEACON_LIMIT = "18";

    /**
     * Set by sign-in or reloadContacts; it lives only in memory, while Utils keeps the stored
     * copy.
     */
    private PrideliaLoginResponse loginResponse;
    /**
     * Stays null until the site request succeeds, and then the scan is started.
     */
    private PrideliaSiteResponse siteResponse;
    /**
     * Compared by identity with each new winner, so one broadcast goes out per change of nearest
     * beacon.
     */
    private PrideliaBeacon closestBeacon;
    /** Last signal strength heard from each site beacon, by address. */
    private final Map<String, Integer> beaconSignals = new HashMap<>();

    /**
     * Passed with the site request and used as the name of the preferences file, so everything
     * stored here is kept per key.
     */
    public static String getAPIKEY() {
        return ApiClient.API_KEY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The request is asynchronous, so screens opened before the reply arrives see a null site
        // response.
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        apiService.prideliaSite(getAPIKEY(), SITE_BEACON_LIMIT).enqueue(new Callback<PrideliaSiteResponse>() {
            @Override
            public void onResponse(Call<PrideliaSiteResponse> call, Response<PrideliaSiteResponse> response) {
                // An empty body, like a failure, leaves siteResponse null and no scan running.
                if (response.body() != null) {
                    siteResponse = response.body();
                    startBeaconScan();
                }
            }

            @Override
            public void onFailure(Call<PrideliaSiteResponse> call, Throwable t) {
                Log.e("GrandOpenApp", "Unable to fetch the site", t);
            }
        });
    }

    private void startBeaconScan() {
        // Each step may be missing on a device without Bluetooth, so each null is carried down
        // rather than thrown.
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            Log.w("GrandOpenApp", "No Bluetooth LE scanner: beacons are not tracked");
            return;
        }
        // The scan has no filter, so every nearby device reaches beaconHeard, and only the address
        // match picks out the site's beacons.
        scanner.startScan(scanCallback);
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            beaconHeard(result.getDevice().getAddress(), result.getRssi());
        }
    };

    /**
     * Stores the signal if the address is a site beacon, then rescans all stored signals for the
     * maximum. Example: A was stored at -70 and B is now heard at -60, so B wins; if B had also
     * been -70, A would win because ties keep the earlier beacon in the list.
     */
    private void beaconHeard(String address, int rssi) {
        PrideliaBeacon nearest = null;
        for (PrideliaBeacon beacon : siteResponse.getBeacons()) {
            // The scanner's address case may differ from the site's, so the match ignores case,
            // but the value is stored under the site's own spelling, which the lookups below use.
            if (beacon.getAddress().equalsIgnoreCase(address))
                beaconSignals.put(beacon.getAddress(), rssi);
            Integer signal = beaconSignals.get(beacon.getAddress());
            if (signal != null && (nearest == null || signal > beaconSignals.get(nearest.getAddress())))
                nearest = beacon;
        }
        // A device that is not a site beacon, with nothing stored yet, gives no winner. When the
        // winner is unchanged, the repeated broadcasts are skipped.
        if (nearest == null || nearest == closestBeacon)
            return;
        closestBeacon = nearest;
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.sendBroadcast(new Intent("APP_BEACON_NEAREST_CHANGE"));
        // The question flag is keyed by the document's course number. An answered hole, or no
        // screen in front, gives only the nearest-change broadcast.
        if (isVisible && !Utils.questionResponded(preferences(), nearest.getDocument().getCourse_Nr().getValue())) {
            Intent intent = new Intent("APP_UNANSWERED_QUESTION_NEAR");
            intent.putExtra("document", nearest.getDocument());
            broadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * @return the site beacon heard with the strongest signal, or null before any was heard
     */
    public PrideliaBeacon getClosestBeacon() {
        return closestBeacon;
    }

    public PrideliaSiteResponse getSiteResponse() {
        return siteResponse;
    }

    public PrideliaLoginResponse getLoginResponse() {
        return loginResponse;
    }

    public void setLoginResponse(PrideliaLoginResponse loginResponse) {
        this.loginResponse = loginResponse;
    }

    /**
     * Signs in again with the stored user, so that the contacts and their flags are the server's
     * latest, then broadcasts "CONTACTS_UPDATED".
     */
    public void reloadContacts() {
        // Needs a stored user, or the next line throws.
        User user = getSignedInUser();
        // Kept aside to put back into the reply's user, so the held and stored response carry the
        // password.
        final String password = user.getPassword();
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        apiService.login(user.getEmail(), password).enqueue(new Callback<PrideliaLoginResponse>() {
            @Override
            public void onResponse(Call<PrideliaLoginResponse> call, Response<PrideliaLoginResponse> response) {
                PrideliaLoginResponse result = response.body();
                // The server's validity flag is a string, so any value other than "true", or an
                // empty body, changes nothing and broadcasts nothing.
                if (result != null && "true".equals(result.getValid())) {
                    result.getUser().setPassword(password);
                    setLoginResponse(result);
                    // Persisted before the broadcast, so receivers that read the stored copy see
                    // the new contacts.
                    Utils.persistLoginResponse(result, preferences());
                    LocalBroadcastManager.getInstance(GrandOpenApp.this).sendBroadcast(new Intent("CONTACTS_UPDATED"));
                }
            }

            @Override
            public void onFailure(Call<PrideliaLoginResponse> call, Throwable t) {
                Log.e("GrandOpenApp", "Unable to reload the contacts", t);
            }
        });
    }

    /** The user that sign-in stored. */
    public User getSignedInUser() {
        return Utils.retrieveUserInfo(preferences());
    }

    public String getUserEmail() {
        return getSignedInUser().getEmail();
    }

    public int getUserId() {
        // Throws NumberFormatException if the stored id is not a decimal integer.
        return Integer.parseInt(getSignedInUser().getId());
    }

    public String getUserPassword() {
        return getSignedInUser().getPassword();
    }

    private SharedPreferences preferences() {
        // The same file that Utils.addContact opens, so both see the same keys.
        return getSharedPreferences(getAPIKEY(), Context.MODE_PRIVATE);
    }
}
