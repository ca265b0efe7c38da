/*
 * Loads states and cities for autocomplete. getAllStates and getAllCities send an empty request
 * and give the raw JSONArray to the caller. The caller then passes that array to consructStateList
 * or consructCityList to get AutoCompleteDTO entries.
 */
package com.telrivia.omdlib.Data;

import com.telrivia.omdlib.Base.BaseDL;
import com.telrivia.omdlib.Models.AutoCompleteDTO;
import com.telrivia.omdlib.common.IJSONCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StateDAL extends BaseDL {

    /**
     * The callback receives the unparsed array, which consructStateList expects as input.
     */
    public void getAllStates(final IJSONCallback callback)
    {
        List<NameValuePair> list = new ArrayList<NameValuePair>();

        ServiceCaller service = new ServiceCaller();
        service.context = getContext();
        service.CallService(list, APIList.GET_STATES, callback);
    }
    public void getAllCities(final IJSONCallback callback)
    {
        List<NameValuePair> list = new ArrayList<NameValuePair>();

        ServiceCaller service = new ServiceCaller();
        service.context = getContext();
        service.CallService(list, APIList.GET_CITIES, callback);
    }

    /**
     * Maps StateName to name and StateId to id. A JSONException ends the loop quietly, and the
     * states parsed before it are returned.
     */
    public ArrayList<AutoCompleteDTO> consructStateList(JSONArray obj)
    {
        ArrayList<AutoCompleteDTO> data = new ArrayList<AutoCompleteDTO>();
        try {


            for(Integer i=0;i<obj.length();i++)
            {
                JSONObject jsonobject = obj.getJSONObject(i);
                AutoCompleteDTO shopdata = new AutoCompleteDTO();
                shopdata.setName(jsonobject.getString("StateName"));
                shopdata.setId(jsonobject.getString("StateId"));
                data.add(shopdata);
            }
        } catch (JSONException e) {

        }
        return data;
    }

    /**
     * Each city also records its state through the parent fields, which allows cities to be
     * grouped or filtered by state. Parsing stops at the first element missing a key.
     */
    public ArrayList<AutoCompleteDTO> consructCityList(JSONArray obj)
    {
        ArrayList<AutoCompleteDTO> data = new ArrayList<AutoCompleteDTO>();
        try {


            for(Integer i=0;i<obj.length();i++)
            {
                JSONObject jsonobject = obj.getJSONObject(i);
                AutoCompleteDTO shopdata = new AutoCompleteDTO();
                shopdata.setName(jsonobject.getString("CityName"));
                shopdata.setId(jsonobject.getString("CityId"));
                shopdata.setParentId(jsonobject.getString("StateId"));
                shopdata.setParentName(jsonobject.getString("StateName"));
                data.add(shopdata);
            }
        } catch (JSONException e) {

        }
        return data;
    }

}
