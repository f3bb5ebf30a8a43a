/*
 * A location search screen for the weather widget with a search field in the action bar. Every
 * text change posts a query to a background HandlerThread, which calls the view model. Results
 * come back through LiveData observed on the UI thread and are listed in a RecyclerView, with a
 * prefix the length of the typed text highlighted. Tapping a result returns a WeatherWidgetData
 * holding the location key, name and country as the activity result and finishes. The search
 * thread is started in onCreate and quit in onDestroy.
 */
package com.taltato.widget.collection.weather;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltato.widget.collection.weather.model.WeatherWidgetData;
import com.taltato.widget.collection.weather.model.location.LocationID;
import com.shared.common.R;

import java.util.List;

public class LocationSearchActivity extends WeatherBaseActivity implements TextWatcher {

    private WeatherViewModel viewModel;

    private EditText searchEdit;

    private RecyclerView resultList;

    /**
     * Started at the end of onCreate and quit in onDestroy.
     */
    private HandlerThread searchThread;

    private Handler searchHandler;

    /**
     * Set in initSearchBar, which runs before any results can be bound.
     */
    private int highlightColor;

    private static class LocationViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        public LocationViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.location_name);
        }
    }

    /**
     * Holds the query text as it stood when the results were shown, not the text that produced
     * them.
     */
    private class LocationAdapter extends RecyclerView.Adapter<LocationViewHolder> {

        private List<LocationID> locations;
        private String query;

        private LocationAdapter(List<LocationID> locations, String query) {
            this.locations = locations;
            this.query = query;
        }

        @Override
        public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent drops the item's root layout params, so full width and
            // wrapped height are set here.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.location_list_item, null, false);
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new LocationViewHolder(view);
        }

        @Override
        public void onBindViewHolder(LocationViewHolder holder, int position) {
            LocationID location = locations.get(position);
            String name = location.getName();
            String countryName = location.getCountry().getName();
            String description = name + ", " + countryName;
            SpannableStringBuilder spannable = new SpannableStringBuilder(description);
            ForegroundColorSpan fsc = new ForegroundColorSpan(highlightColor);
            // Colors the first characters of the description, as many as the query has and capped
            // at its length, whether or not the query matches there. Example: query "par" on
            // "Paris, France" colors "Par"; a 20-character query colors all 13 characters.
            spannable.setSpan(
                    fsc,
                    0,
                    Math.min(query.length(), description.length()),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            holder.nameView.setText(spannable);

            // The result object travels on the item's tag and is read back when the item is
            // tapped.
            WeatherWidgetData widgetData = new WeatherWidgetData();
            widgetData.setLocationKey(location.getKey());
            widgetData.setLocationName(name);
            widgetData.setCountryName(countryName);

            holder.itemView.setTag(widgetData);
            holder.itemView.setOnClickListener(v -> dispatchLocationClick(LocationSearchActivity.this, v));
        }

        @Override
        public int getItemCount() {
            return locations.size();
        }
    }

    /**
     * The extra key "widget_data_location" is the one WeatherConfigureActivity reads back for
     * request code 100.
     */
    private void returnSelectedLocation(View view) {
        WeatherWidgetData widgetData = (WeatherWidgetData)view.getTag();
        Intent resultValue = new Intent();
        resultValue.putExtra("widget_data_location", widgetData);
        setResult(RESULT_OK, resultValue);
        finish();
    }

    static void dispatchLocationClick(LocationSearchActivity activity, View view) {
        activity.returnSelectedLocation(view);
    }

    /**
     * A new adapter replaces the old one for every result list. The query is read from the field
     * at display time, so the highlight follows the current text.
     */
    private void showResults(List<LocationID> locations) {
        Editable editable = searchEdit.getText();
        String query = editable != null ? editable.toString() : "";
        LocationAdapter adapter = new LocationAdapter(locations, query);
        resultList.setAdapter(adapter);
    }

    private void initResultList() {
        resultList = findViewById(R.id.location_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false);
        resultList.setLayoutManager(layoutManager);
    }

    private void initSearchBar() {
        // actionBar comes from the base activity, and a custom view must be enabled before
        // setCustomView shows it.
        actionBar.setDisplayShowCustomEnabled(true);

        View searchBarView = LayoutInflater.from(this).inflate(
                R.layout.action_bar_search_edit, null, false);
        searchEdit = searchBarView.findViewById(R.id.search_edit);
        searchEdit.addTextChangedListener(this);
        searchEdit.requestFocus();
        // Read before any result is bound, because each bind uses this color.
        highlightColor = getColor(R.color.weather_city_search_text);

        searchBarView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        actionBar.setCustomView(searchBarView);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Searches run one at a time, in order, on searchThread's looper. The text is read when
        // the task is posted, on the UI thread.
        String query = s.toString();
        // An empty field is posted as an empty query like any other text.
        searchHandler.post(() -> viewModel.search(query));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_location_search);

        // A fresh ViewModelStore gives this activity its own WeatherViewModel, not shared with
        // other activities or kept across recreation.
        viewModel = new ViewModelProvider(
                new ViewModelStore(),
                ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()))
                .get(WeatherViewModel.class);
        initSearchBar();
        initResultList();

        // Results are delivered only while this activity is at least started.
        viewModel.getSearchResults().observe(this, locations -> showResults(locations));

        searchThread = new HandlerThread("WeatherLocationSearch");
        // The looper exists only after start(), so the Handler is created after it.
        searchThread.start();
        searchHandler = new Handler(searchThread.getLooper());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // quit() drops queued searches that have not yet run.
        searchThread.quit();
    }
}
