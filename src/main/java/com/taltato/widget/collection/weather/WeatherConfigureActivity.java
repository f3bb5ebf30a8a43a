/*
 * A settings screen for a weather widget: a choice between two unit types and between geolocation
 * and a searched location. Settings for the widget id arrive from view model LiveData and are
 * drawn by bindWidgetData, which every click ends in. The last searched location is kept apart in
 * locationData, so it survives a switch to geolocation. Location permission is requested at start
 * or when geolocation is picked, and location-settings failures arrive in onFailure, which can
 * start a resolution dialog once. On destroy the settings are saved and the widget is forced to
 * update, and finish always reports RESULT_OK.
 */
package com.taltato.widget.collection.weather;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.external.api.base.tasks.FailureListener;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.taltato.widget.collection.weather.model.WeatherWidgetData;
import com.taltato.widget.collection.weather.model.location.LocationID;
import com.shared.common.R;
import com.shared.common.widget.LocationSource;
import com.shared.common.widget.LocationSources;
import com.taltato.widgets.weather.WeatherWidget;

import core.WidgetManager;

public class WeatherConfigureActivity extends WeatherBaseActivity implements FailureListener, View.OnClickListener {

    private WeatherViewModel viewModel;

    /**
     * Registered with this activity in onCreate and unregistered in onDestroy.
     */
    private LocationSource<Location> locationHelper;

    /**
     * Stays 0 when the intent has no extras.
     */
    private int widgetId;

    /**
     * The last searched location, from the view model or from the search activity; bindWidgetData
     * copies it into data whose location type is 0.
     */
    private WeatherWidgetData locationData;

    private boolean hasLocationPermission = false;

    /**
     * Limits the resolution dialog to one launch per activity instance.
     */
    private boolean permissionRequested = false;

    private View cityItemView;
    private CheckBox cityCheckBox;
    private View fixedItemView;
    private CheckBox fixedCheckBox;
    private View geoItemView;
    private CheckBox geoCheckBox;
    private TextView geoNameView;
    private View searchItemView;
    private CheckBox searchCheckBox;
    private TextView searchNameView;

    /**
     * The settings being edited, null until the view model first delivers them. Clicks change this
     * object in place, and onDestroy saves it only when it is non-null.
     */
    private WeatherWidgetData widgetData;

    private void setLocationData(WeatherWidgetData location) {
        locationData = location;
        // receive data change callback after
        // data already loaded.
        if (widgetData != null) {
            // Rebinding copies the new location into widgetData when location type is 0 and
            // refreshes the search label.
            bindWidgetData(widgetData);
        }
    }

    /**
     * A null location leaves the label as it was. With no country the comma remains, as in "Oslo,
     * ".
     */
    private void showGeoLocation(LocationID location) {
        if (location != null) {
            StringBuilder geoBuilder = new StringBuilder();
            geoBuilder.append(location.getName());
            geoBuilder.append(", ");
            if (location.getCountry() != null) {
                geoBuilder.append(location.getCountry().getName());
            }
            geoNameView.setText(geoBuilder.toString());
        }
    }

    private void initViews() {
        cityItemView = findViewById(R.id.c_item);
        cityCheckBox = findViewById(R.id.c_checkbox);

        fixedItemView = findViewById(R.id.f_item);
        fixedCheckBox = findViewById(R.id.f_checkbox);

        geoItemView = findViewById(R.id.geo_item);
        geoCheckBox = findViewById(R.id.geo_checkbox);
        geoNameView = findViewById(R.id.geo_name);

        searchItemView = findViewById(R.id.s_l_item);
        searchCheckBox = findViewById(R.id.s_l_checkbox);
        searchNameView = findViewById(R.id.s_l_name);

        cityItemView.setOnClickListener(this);
        fixedItemView.setOnClickListener(this);
        geoItemView.setOnClickListener(this);
        searchItemView.setOnClickListener(this);

        searchCheckBox.setOnClickListener(this);

        // The label shows a permission hint until permission exists; showGeoLocation replaces it
        // once a location arrives.
        if (!hasLocationPermission) {
            geoNameView.setText(R.string.weather_config_geo_no_permission);
        } else {
            geoNameView.setText(R.string.weather_config_geo_no_data);
        }
    }

    private void bindWidgetData(WeatherWidgetData data) {
        if (locationData != null && data.getLocationType() == 0) {
            // Keep the last searched location while the geo location is selected.
            data.setLocationKey(locationData.getLocationKey());
            data.setLocationName(locationData.getLocationName());
            data.setCountryName(locationData.getCountryName());
        }
        widgetData = data;

        // Unit type 0 checks the c box and any other value the f box. Location type 0 checks geo
        // and any other value search, so exactly one box in each pair is checked.
        if (data.getUnitType() == 0) {
            cityCheckBox.setChecked(true);
            fixedCheckBox.setChecked(false);
        } else {
            fixedCheckBox.setChecked(true);
            cityCheckBox.setChecked(false);
        }

        if (data.getLocationType() == 0) {
            geoCheckBox.setChecked(true);
            searchCheckBox.setChecked(false);
        } else {
            searchCheckBox.setChecked(true);
            geoCheckBox.setChecked(false);
        }
        // The label changes only when a name exists, e.g. "Oslo" and "Norway" give "Oslo, Norway".
        // The fallback text applies only if the label is still empty.
        if (!TextUtils.isEmpty(data.getLocationName())) {
            searchNameView.setText(String.format("%s, %s",
                    data.getLocationName(),
                    data.getCountryName()));
        }
        if (TextUtils.isEmpty(searchNameView.getText())) {
            searchNameView.setText(R.string.weather_config_s_l_no_data);
        }
    }

    private void loadLocation() {
        viewModel.loadGeoLocation();
    }

    private void requestLocationPermission() {
        // Request code 0 is the one matched in onRequestPermissionsResult.
        requestPermissions(
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                0);
    }

    private void updateWidgetProvider() {
        WeatherWidget widgetUpdater =
                (WeatherWidget) WidgetManager.getInstance().getWidget(WeatherWidgetProvider.class);
        // Makes the widget redraw for this id.
        widgetUpdater.forceUpdateWidget(widgetId);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setBackgroundDrawable((Drawable)null);
    }

    @Override
    public void onFailure(Exception e) {
        // The failure is cast to ApiException to read its status code, and only
        // RESOLUTION_REQUIRED leads anywhere.
        int statusCode = ((ApiException) e).getStatusCode();
        if (statusCode == com.google.android.gms.location.LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
            try {
                if (e instanceof ResolvableApiException && !permissionRequested) {
                    ResolvableApiException resolvable = (ResolvableApiException) e;
                    // Request code 1 comes back in onActivityResult. The flag is set only after a
                    // successful launch, so a SendIntentException leaves another attempt possible.
                    resolvable.startResolutionForResult(this, 1);
                    permissionRequested = true;
                }
            } catch (IntentSender.SendIntentException sendEx) {
                // Ignore the error.
            }
        }
    }

    /**
     * Every exit reports RESULT_OK with an empty intent, including back, because onBackPressed
     * reaches finish.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 is the search activity, whose result holds a WeatherWidgetData under
        // "widget_data_location".
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                WeatherWidgetData selectedLocation =
                        data.getParcelableExtra("widget_data_location");
                // The copy keeps the unit type and switches to location type 1 with the picked
                // location.
                WeatherWidgetData newData = WeatherWidgetData.copy(widgetData);
                newData.setLocationType(1);
                newData.setLocationKey(selectedLocation.getLocationKey());
                newData.setCountryName(selectedLocation.getCountryName());
                newData.setLocationName(selectedLocation.getLocationName());
                bindWidgetData(newData);
                locationData = selectedLocation;
                // The view model observer then calls setLocationData, which rebinds once more.
                viewModel.setSearchLocation(selectedLocation);
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Location settings were resolved, load the location again.
                getWindow().getDecorView().postDelayed(() -> loadLocation(), 1000);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The search row always opens the search screen. Its checkbox opens it only when no
        // location key is stored yet, and otherwise just switches to the stored location.
        if (v.getId() == R.id.s_l_item) {
            Intent searchIntent = new Intent(this, LocationSearchActivity.class);
            startActivityForResult(searchIntent, 100);
        } else {
            if (v.getId() == R.id.c_item) {
                widgetData.setUnitType(0);
            } else if(v.getId() == R.id.f_item) {
                widgetData.setUnitType(1);
            } else if (v.getId() == R.id.geo_item) {
                // Geolocation is selected even without permission. The request is answered later,
                // and a denial rebinds the current data.
                if (!hasLocationPermission) {
                    requestLocationPermission();
                }
                widgetData.setLocationType(0);
            } else if (v.getId() == R.id.s_l_checkbox) {
                if (TextUtils.isEmpty(widgetData.getLocationKey())) {
                    Intent searchIntent = new Intent(this, LocationSearchActivity.class);
                    startActivityForResult(searchIntent, 100);
                } else {
                    widgetData.setLocationType(1);
                }
            }
            // Every branch except opening search ends by redrawing the check boxes from
            // widgetData.
            bindWidgetData(widgetData);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        locationHelper = LocationSources.create((Context) this);

        viewModel = new ViewModelProvider(
                new ViewModelStore(),
                ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()))
                .get(WeatherViewModel.class);
        setContentView(R.layout.weather_settings_activity);

        // Checked before initViews, which chooses the geo label text from it.
        hasLocationPermission = checkSelfPermission(
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // Three observers: settings for the id, the searched location and the geolocation.
        viewModel.getWidgetData(widgetId).observe(this, data -> bindWidgetData(data));
        viewModel.getSearchLocation().observe(this, data -> setLocationData(data));
        viewModel.getGeoLocation().observe(this, location -> showGeoLocation(location));

        // With permission the location loads now; otherwise it loads once the grant comes back.
        if (!hasLocationPermission) {
            requestLocationPermission();
        } else {
            loadLocation();
        }

        locationHelper.register(this);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Saving comes before the forced update, and both are skipped if settings never arrived.
        if (widgetData != null) {
            viewModel.saveWidgetData(widgetData);
            updateWidgetProvider();
        }
        locationHelper.unregister(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Checked again when the running activity is launched anew, and requested if still
        // missing.
        hasLocationPermission = checkSelfPermission(
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!hasLocationPermission) {
            requestLocationPermission();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Any result other than one granted coarse-location permission for code 0 counts as
        // denied, and then the check boxes are redrawn from widgetData.
        boolean permissionDenied = true;
        if (requestCode == 0) {
            if (permissions.length == 1
                    && permissions[0].equals(Manifest.permission.ACCESS_COARSE_LOCATION)
                    && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                hasLocationPermission = true;
                geoNameView.setText(R.string.weather_config_geo_no_data);
                permissionDenied = false;
                loadLocation();
            }
        }
        if (permissionDenied) {
            if (widgetData != null) {
                bindWidgetData(widgetData);
            }
        }
    }
}
