/*
 * Empty class that declares no fields, methods or state.
 */
package com.taltato.widget.collection.weather.model;

public class LocationKeyCache {
}
