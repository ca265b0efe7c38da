/*
 * Callback interface that hands one response string to its implementer.
 */
package com.telrivia.omdlib.common;

public interface IHttpCallback {
    void ResponseCallBack(String message);
}
