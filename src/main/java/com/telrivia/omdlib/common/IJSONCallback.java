/*
 * Callback that delivers a JSONArray; MainActivity caches it as text.
 */
package com.telrivia.omdlib.common;

import org.json.JSONArray;

public interface IJSONCallback {
    void JSONCallback(JSONArray obj);
}
