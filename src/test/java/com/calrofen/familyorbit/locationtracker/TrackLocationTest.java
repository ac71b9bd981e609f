package com.calrofen.familyorbit.locationtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.model.UserLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class TrackLocationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowLocationManager locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    private UserLocation fix;
    private String error;
    private Boolean errorGpsOn;
    private Looper deliveredOn;

    private final LocationResultListener listener = new LocationResultListener() {
        @Override
        public void onLocationUpdate(UserLocation userLocation) {
            fix = userLocation;
            deliveredOn = Looper.myLooper();
        }

        @Override
        public void onLocationError(String message, boolean isGpsOn) {
            error = message;
            errorGpsOn = isGpsOn;
        }
    };

    private static Location location(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(12);
        location.setTime(1500000000000L);
        return location;
    }

    @Before
    public void setUp() {
        AppController.myLastLocation = null;
    }

    @Test
    public void gpsUpdateReachesListenerAndBecomesMyLastLocation() {
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        new TrackLocation().getLocation(app, new LocationResult(listener));
        locationManager.simulateLocation(location(LocationManager.GPS_PROVIDER, 51.5, -0.12));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(51.5, fix.getLatitude(), 1e-9);
        assertEquals(-0.12, fix.getLongitude(), 1e-9);
        assertEquals(12, fix.getAccuracy(), 0);
        assertEquals("1500000000", fix.getTimeStamp());
        assertEquals("No Address", fix.getGeoAddress());
        assertSame(fix, AppController.myLastLocation);
        // one fix only: the request has ended
        assertEquals(0, locationManager.getLocationUpdateListeners().size());
    }

    @Test
    public void backgroundThreadGetsLastKnownNetworkFixOnMainThread() throws InterruptedException {
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        locationManager.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(LocationManager.NETWORK_PROVIDER, 40.7, -74.0));
        // as PanicActivity asks: from a new thread without a Looper
        Thread thread = new Thread(new Runnable() {
            public void run() {
                new TrackLocation().getLocation(app, new LocationResult(listener));
            }
        });
        thread.start();
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(40.7, fix.getLatitude(), 1e-9);
        assertSame(Looper.getMainLooper(), deliveredOn);
        assertSame(fix, AppController.myLastLocation);
    }

    @Test
    public void noProviderOnGivesErrorWithGpsOffAndKeepsNoLocation() {
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        new TrackLocation().getLocation(app, new LocationResult(listener));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Location is off", error);
        assertFalse(errorGpsOn);
        assertNull(fix);
        assertNull(AppController.myLastLocation);
    }
}
