/*
 * Forwards state and city requests to a new StateDAL. Also turns JSON array text into
 * AutoCompleteDTO lists using StateDAL's list builders.
 */
package com.telrivia.omdlib.Classes;

import com.telrivia.omdlib.Base.BaseClass;
import com.telrivia.omdlib.Data.StateDAL;
import com.telrivia.omdlib.Models.AutoCompleteDTO;
import com.telrivia.omdlib.common.IJSONCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class State extends BaseClass {

    public void getAllStates(IJSONCallback callBack){
        StateDAL dal =  new StateDAL();
        dal.getAllStates(callBack);
    }

    public void getAllCities(IJSONCallback callBack){
        StateDAL dal = new StateDAL();
        dal.getAllCities(callBack);
    }

    public List<AutoCompleteDTO> convertStateToList(String jsonString){
        StateDAL dal = new StateDAL();
        ArrayList<AutoCompleteDTO> list =null;
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            list = dal.consructStateList(jsonArray);
        } catch (JSONException ex) {

        }
        // Returns null when the text is not a valid JSON array, so callers must check the result.
        return  list;
    }

    public List<AutoCompleteDTO> convertCityToList(String jsonString){
        ArrayList<AutoCompleteDTO> list = null;
        StateDAL dal = new StateDAL();
        // A null string skips parsing. Null input and malformed JSON both give null.
        if(jsonString!=null) {
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                list = dal.consructCityList(jsonArray);
            } catch (JSONException ex) {

            }
        }
        return  list;
    }
}
