/*
 * Storage contract for WeatherData: mark every entry stale, save one, and look one up by location
 * key.
 */
package com.taltato.widget.collection.weather.model;

public interface WeatherDao {
    int expireAll();

    int save(WeatherData data);

    WeatherData findByLocationKey(String locationKey);
}
