package com.pridelia.grandopen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.pridelia.grandopen.activity.MainActivity;
import com.pridelia.grandopen.model.PrideliaBeacon;
import com.pridelia.grandopen.rest.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.Set;
import java.util.concurrent.Callable;

import eventserver.EventServer;

/**
 * Runs the app as its manifest joins it, against the event server stand-in of stubs/, started once
 * for all tests since the app's Retrofit client keeps the first base URL it is given.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static EventServer server;
    protected GrandOpenApp app;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new EventServer(0, Paths.get("stubs/event.json"));
            System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getPort() + "/");
        }
    }

    /** The app has asked for the site at its start; the screens need it. */
    @Before
    public void waitForSite() {
        app = (GrandOpenApp) RuntimeEnvironment.getApplication();
        waitFor(() -> app.getSiteResponse() != null);
    }

    /** Activities of a test stay registered in the app-wide broadcast manager: the next test starts without them. */
    @After
    public void forgetReceivers() throws Exception {
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds: server replies arrive from another thread. */
    protected static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call())
                    return;
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** Starts the activity that the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the activity that the given one started last. */
    protected static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return start(intent);
    }

    /** Taps a button of the menu and shows the screen it opens. */
    protected static <T extends Activity> T open(MainActivity main, int buttonId) {
        tap(main.findViewById(buttonId));
        return next(main);
    }

    /** Opens the launcher activity of the manifest. */
    protected Activity launch() {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Types email and password into the sign-in screen and taps its button. */
    protected static void typeAndSignIn(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    protected MainActivity signIn(String email, String password) {
        Activity login = launch();
        typeAndSignIn(login, email, password);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login);
    }

    /** A beacon's advertisement heard at the given signal strength, by the scan the app started. */
    protected static void hear(PrideliaBeacon beacon, int rssi) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ScanResult result = new ScanResult(adapter.getRemoteDevice(beacon.getAddress()), null, rssi, 0);
        Set<ScanCallback> scans = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks();
        assertFalse("the app scans for no beacon", scans.isEmpty());
        for (ScanCallback scan : scans)
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
