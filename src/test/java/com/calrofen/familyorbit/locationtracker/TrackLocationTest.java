/*
 * Checks that TrackLocation turns one simulated GPS fix into a UserLocation, passes it to the
 * listener wrapped in LocationResult, stores it as AppController.myLastLocation and then drops its
 * location listener. Only the GPS provider is enabled on the shadow location manager.
 * simulateLocation feeds it the fix, and idling the main looper runs the callback before the
 * asserts.
 */
package com.calrofen.familyorbit.locationtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.model.UserLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class TrackLocationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowLocationManager locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    /**
     * Set by the listener; it stays null if no update arrives, and the first assert then throws.
     */
    private UserLocation fix;

    /** With no fix known yet, the first update answers. */
    @Test
    public void gpsUpdateReachesListenerAndBecomesMyLastLocation() {
        // The static field can hold a fix left by an earlier test, and the test relies on no fix
        // being known.
        AppController.myLastLocation = null;
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With the network provider off, GPS is the only source of the update.
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        new TrackLocation().getLocation(app, new LocationResult(new LocationResultListener() {
            @Override
            public void onLocationUpdate(UserLocation userLocation) {
                fix = userLocation;
            }

            @Override
            public void onLocationError(String message, boolean isGpsOn) {
            }
        }));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(51.5);
        location.setLongitude(-0.12);
        location.setAccuracy(12);
        location.setTime(1500000000000L);
        locationManager.simulateLocation(location);
        // Runs the callbacks the simulated fix posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(51.5, fix.getLatitude(), 1e-9);
        assertEquals(-0.12, fix.getLongitude(), 1e-9);
        assertEquals(12, fix.getAccuracy(), 0);
        // The fix's time is in milliseconds and the timestamp in seconds: 1500000000000 / 1000
        // gives "1500000000".
        assertEquals("1500000000", fix.getTimeStamp());
        assertEquals("No Address", fix.getGeoAddress());
        assertSame(fix, AppController.myLastLocation);
        // one fix only: the request has ended
        assertEquals(0, locationManager.getLocationUpdateListeners().size());
    }
}
