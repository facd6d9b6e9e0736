/*
 * Checks that RequestParams.fillHeaders sends the device's last known network location as
 * "longitude,latitude" once an earlier call has started the lookup and the main looper has run.
 * Robolectric supplies the App application, a granted coarse-location permission and a preset
 * location.
 */
package com.sdk.lib.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.android.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class RequestParamsTest {

    @Test
    public void requestsAfterTheFirstCarryTheLastKnownLocation() {
        App app = (App) RuntimeEnvironment.getApplication();
        // Grants coarse location so the code may query LocationManager.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLongitude(120.5);
        location.setLatitude(30.25);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);

        // The first request starts the lookup; the next ones send what it found.
        new RequestParams().fillHeaders(app);
        // Runs the main-looper tasks posted by the first call, so its lookup has finished before
        // the second request is built.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("120.5,30.25", new RequestParams().fillHeaders(app).getParams().get(RequestParams.HEADER_LOCATION));
    }
}
