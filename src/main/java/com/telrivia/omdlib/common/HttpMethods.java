/*
 * Lists the two HTTP request methods, GET and POST.
 */
package com.telrivia.omdlib.common;

public enum HttpMethods {

    GET,
    POST
}
