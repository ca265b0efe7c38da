/*
 * Constant key strings for city and state values.
 */
package com.telrivia.omdlib.Data;

public class DataKeys {
    public static final String CITY = "city";
    public static final String STATE = "state";
}
