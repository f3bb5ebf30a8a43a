/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.taltato.widgets.weather.bean;

public class Constants {

}
