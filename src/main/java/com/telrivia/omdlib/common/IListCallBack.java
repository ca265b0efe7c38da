/*
 * Generic callback delivering an ArrayList of results typed T.
 */
package com.telrivia.omdlib.common;

import java.util.ArrayList;

public interface IListCallBack<T> {
    void ListCallBack(ArrayList<T> list);
}
