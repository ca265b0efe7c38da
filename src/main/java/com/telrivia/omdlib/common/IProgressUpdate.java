/*
 * Callback taking any number of progress values as strings.
 */
package com.telrivia.omdlib.common;

public interface IProgressUpdate {
    void ProgressUpdate(String... values);
}
