/*
 * Lets a celebrity pick the venue of a new event. CreateEventActivity starts it for request code
 * 2 (directly or through Utilities.selectLocation) and reads back "lat", "lng" and "address" as
 * Strings. No map is available, so the point comes from the device: the last known location of
 * the LocationManager, turned into an address by the Geocoder, or an address typed into the text
 * field, turned into coordinates by the Geocoder. When a venue was picked before (needMarker),
 * its address and coordinates are shown again, given either as "lat"/"long" or as one "retLL"
 * string "lat,lng".
 */
package com.elteren.celeclubs.activities;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularEditTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationPickActivity extends BaseActivity {

    RobotoRegularEditTextView etAddress;
    RobotoRegularTextView tvLatLng, tvCurrentLocation, tvFindAddress, tvDone;
    /**
     * Coordinates of the picked point as decimal strings, or null while none is known. Typing a
     * new address clears nothing: the Find action or Done replaces them with the address's own.
     */
    private String mLat, mLng;
    /**
     * The address text that mLat and mLng belong to; when the field no longer matches it, Done
     * looks the typed address up before returning.
     */
    private String mResolvedAddress = "";

    /**
     * Shared handler for the three actions, dispatched by view id.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_current_location:
                    useLastKnownLocation();
                    break;
                case R.id.tv_find_address:
                    findTypedAddress(false);
                    break;
                case R.id.tv_done:
                    String typed = etAddress.getText().toString().trim();
                    if (typed.isEmpty()) {
                        Toast.makeText(mThisActivity, R.string.add_venue_for_event, Toast.LENGTH_SHORT).show();
                    } else if (mLat != null && mLng != null && typed.equals(mResolvedAddress)) {
                        returnLocation(typed);
                    } else {
                        findTypedAddress(true);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_location_pick);
        setToolBar(false, getString(R.string.location_pick_title), false, -1);
        initUI();

        Intent intent = getIntent();
        if (intent.getBooleanExtra("needMarker", false)) {
            // The previous pick: CreateEventActivity sends "retLL", Utilities.selectLocation sends
            // "lat" and "long".
            String lat = intent.getStringExtra("lat");
            String lng = intent.getStringExtra("long");
            String latLng = intent.getStringExtra("retLL");
            if ((lat == null || lng == null) && latLng != null && latLng.contains(",")) {
                lat = latLng.substring(0, latLng.indexOf(',')).trim();
                lng = latLng.substring(latLng.indexOf(',') + 1).trim();
            }
            String address = intent.getStringExtra("retAdd") != null ? intent.getStringExtra("retAdd") : "";
            if (lat != null && lng != null && !lat.isEmpty() && !lng.isEmpty()) {
                showLocation(lat, lng, address);
            } else {
                etAddress.setText(address);
            }
        } else {
            useLastKnownLocation();
        }
    }

    private void initUI() {
        etAddress = (RobotoRegularEditTextView) findViewById(R.id.et_address);
        tvLatLng = (RobotoRegularTextView) findViewById(R.id.tv_lat_lng);
        tvCurrentLocation = (RobotoRegularTextView) findViewById(R.id.tv_current_location);
        tvFindAddress = (RobotoRegularTextView) findViewById(R.id.tv_find_address);
        tvDone = (RobotoRegularTextView) findViewById(R.id.tv_done);
        tvCurrentLocation.setOnClickListener(mClickListener);
        tvFindAddress.setOnClickListener(mClickListener);
        tvDone.setOnClickListener(mClickListener);
    }

    /**
     * Takes the freshest last known fix of any provider and shows it with its address. The caller
     * asked for ACCESS_FINE_LOCATION before starting this screen; without it, or without a fix,
     * the user is told to type the address.
     */
    private void useLastKnownLocation() {
        Location best = null;
        try {
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            if (locationManager != null) {
                for (String provider : locationManager.getProviders(true)) {
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime()))
                        best = location;
                }
            }
        } catch (SecurityException e) {
            Utilities.logError(e, mThisActivity);
        }
        if (best == null) {
            Toast.makeText(mThisActivity, R.string.location_not_found_text, Toast.LENGTH_SHORT).show();
            return;
        }
        final double latitude = best.getLatitude();
        final double longitude = best.getLongitude();
        showLocation(String.valueOf(latitude), String.valueOf(longitude), etAddress.getText().toString());
        // The text in the field is not yet this point's address.
        mResolvedAddress = null;
        // Geocoder may go to the network, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String address = getAddressLine(latitude, longitude);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (address != null)
                            showLocation(String.valueOf(latitude), String.valueOf(longitude), address);
                    }
                });
            }
        }).start();
    }

    /**
     * Looks the typed address up with the Geocoder and shows its coordinates; with finishAfter
     * the found point is returned to the caller at once.
     */
    private void findTypedAddress(final boolean finishAfter) {
        final String typed = etAddress.getText().toString().trim();
        if (typed.isEmpty()) {
            Toast.makeText(mThisActivity, R.string.add_venue_for_event, Toast.LENGTH_SHORT).show();
            return;
        }
        Utilities.showProgress(mThisActivity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Address found = null;
                try {
                    if (Geocoder.isPresent()) {
                        List<Address> addresses = new Geocoder(mThisActivity, Locale.getDefault())
                                .getFromLocationName(typed, 1);
                        if (addresses != null && !addresses.isEmpty() && addresses.get(0).hasLatitude()
                                && addresses.get(0).hasLongitude())
                            found = addresses.get(0);
                    }
                } catch (IOException | IllegalArgumentException e) {
                    Utilities.logError(e, mThisActivity);
                }
                final Address result = found;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utilities.cancelProgress();
                        if (result == null) {
                            Toast.makeText(mThisActivity, R.string.location_not_found_text, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        showLocation(String.valueOf(result.getLatitude()), String.valueOf(result.getLongitude()), typed);
                        if (finishAfter)
                            returnLocation(typed);
                    }
                });
            }
        }).start();
    }

    /**
     * First address line (or the joined lines) the Geocoder gives for the point; null when there
     * is none.
     */
    private String getAddressLine(double latitude, double longitude) {
        try {
            if (!Geocoder.isPresent())
                return null;
            List<Address> addresses = new Geocoder(mThisActivity, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses == null || addresses.isEmpty())
                return null;
            Address address = addresses.get(0);
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                if (address.getAddressLine(i) == null)
                    continue;
                if (builder.length() > 0)
                    builder.append(", ");
                builder.append(address.getAddressLine(i));
            }
            if (builder.length() == 0 && address.getLocality() != null)
                builder.append(address.getLocality());
            return builder.length() > 0 ? builder.toString() : null;
        } catch (IOException | IllegalArgumentException e) {
            Utilities.logError(e, mThisActivity);
            return null;
        }
    }

    private void showLocation(String lat, String lng, String address) {
        mLat = lat;
        mLng = lng;
        mResolvedAddress = address.trim();
        etAddress.setText(address);
        tvLatLng.setText(lat + ", " + lng);
    }

    /**
     * Hands the point back in the form CreateEventActivity reads: "lat", "lng" and "address".
     */
    private void returnLocation(String address) {
        Intent data = new Intent();
        data.putExtra("lat", mLat);
        data.putExtra("lng", mLng);
        data.putExtra("address", address);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
