/*
 * Holds an Android Context that subclasses set and read through accessor methods.
 */
package com.telrivia.omdlib.Base;

import android.content.Context;

public class BaseClass {
    public Context context;

    public void setContext(Context _ctx) {
        this.context = _ctx;
    }
    public Context getContext() {
        return this.context;
    }
}
