/*
 * Client-side data access for shops and shop categories. Each public method packs its arguments
 * into form name/value pairs, creates a new ServiceCaller, and calls CallService with an APIList
 * endpoint, which answers with a JSONArray. List calls turn that array into ShopDTO or CategoryDTO
 * objects through consructShopList or consructCategoryList before calling the IListCallBack.
 * Delete, detail and picture calls pass the caller's IJSONCallback straight through, so the caller
 * parses those responses. No state is kept between calls, and where the context is copied from
 * getContext() this happens before CallService is called.
 */
package com.telrivia.omdlib.Data;

import com.telrivia.omdlib.Base.BaseDL;
import com.telrivia.omdlib.Exceptions.ExceptionLogger;
import com.telrivia.omdlib.Models.CategoryDTO;
import com.telrivia.omdlib.Models.ShopDTO;
import com.telrivia.omdlib.common.DateTimeUtils;
import com.telrivia.omdlib.common.IJSONCallback;
import com.telrivia.omdlib.common.IListCallBack;
import com.telrivia.omdlib.common.IProgressUpdate;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopDAL extends BaseDL {

    /**
     * Sends every ShopDTO field as a form value to ADD_SHOP. The keys here are the server's field
     * names, so renaming one changes what the server receives. ShopDTO gives locality, category
     * and ownerEmail an empty-string default, so those fields are sent as "" when never set.
     */
    public void addShop(final ShopDTO item,final IListCallBack callBack)
    {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("Name",item.getShop_name()));
        list.add(new BasicNameValuePair("OwnerName",item.getOwnerName()));
        list.add(new BasicNameValuePair("OwnerMobile",item.getOwnerMobile()));
        list.add(new BasicNameValuePair("Address1",item.getAddress1()));
        list.add(new BasicNameValuePair("Address2",item.getAddress2()));
        list.add(new BasicNameValuePair("Locality",item.getLocality()));
        list.add(new BasicNameValuePair("State",item.getState()));
        list.add(new BasicNameValuePair("City",item.getCity()));
        list.add(new BasicNameValuePair("OpenDay",item.getOpenDay()));
        list.add(new BasicNameValuePair("OpenTime",item.getOpenTime()));
        list.add(new BasicNameValuePair("CloseDay",item.getCloseDay()));
        list.add(new BasicNameValuePair("CloseTime",item.getCloseTime()));
        list.add(new BasicNameValuePair("OwnerEmail",item.getOwnerEmail()));
        list.add(new BasicNameValuePair("Category",item.getCategory()));
        list.add(new BasicNameValuePair("Rating",item.getRating()));
        // ShopId is added only when it holds text, so an item whose id is null or "" posts no
        // ShopId field at all.
        if (item.getShopId() != null && !item.getShopId().isEmpty()) {
            list.add(new BasicNameValuePair("ShopId",item.getShopId()));
        }
        ServiceCaller service = new ServiceCaller();
        service.CallService(list, APIList.ADD_SHOP, new IJSONCallback() {
            @Override
            public void JSONCallback(JSONArray obj) {
                // Collects the "data" string of each response object, so a two-element response
                // yields a two-string list.
                ArrayList<String> data = new ArrayList<String>();
                // The first element without a "data" key throws, which ends the loop; the strings
                // read before that element stay in the list.
                try {
                    for (Integer i = 0; i < obj.length(); i++) {
                        JSONObject jsonobject = obj.getJSONObject(i);
                        data.add(jsonobject.getString("data"));
                    }
                } catch (JSONException e) {
                    ExceptionLogger.LogException(e);
                }
                // Runs after the try block, so the callback fires even when parsing stopped early,
                // possibly with an empty list.
                callBack.ListCallBack(data);
            }
        });


    }

    /**
     * Keyword search: the single KeyWord value goes to FIND_SHOPS, and the response is turned into
     * ShopDTO objects before the list callback.
     */
    public void findShops(String keyword,final IListCallBack callBack)
    {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("KeyWord",keyword));
        ServiceCaller service = new ServiceCaller();
        service.context = getContext();
        service.CallService(list, APIList.FIND_SHOPS, new IJSONCallback() {
            @Override
            public void JSONCallback(JSONArray obj) {
                ArrayList<ShopDTO> data = consructShopList(obj);
                callBack.ListCallBack(data);
            }
        });
    }

    /**
     * Field-by-field search against FIND_SHOPS_ADMIN. All four filters are always sent, and its
     * results go through the same shop parser as the keyword search.
     */
    public void findShops(String name,String owner,String address,String category,final IListCallBack callBack)
    {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("Title",name));
        list.add(new BasicNameValuePair("Owner",owner));
        list.add(new BasicNameValuePair("Address",address));
        list.add(new BasicNameValuePair("Category",category));
        ServiceCaller service = new ServiceCaller();
        service.context = getContext();
        service.CallService(list, APIList.FIND_SHOPS_ADMIN, new IJSONCallback() {
            @Override
            public void JSONCallback(JSONArray obj) {
                ArrayList<ShopDTO> data = consructShopList(obj);
                callBack.ListCallBack(data);
            }
        });
    }

    /**
     * Posts only the ShopId. The raw response array reaches the caller's callback without being
     * parsed here.
     */
    public void deleteShop(String id,final IJSONCallback callBack)
    {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("ShopId",id));
        ServiceCaller service = new ServiceCaller();
        service.context = getContext();
        service.CallService(list, APIList.DELETE_SHOP, callBack);
    }

    /**
     * Fetches one shop by id. The caller gets the unparsed array and can pass it to
     * consructShopList to get ShopDTO objects.
     */
    public void getShopInfo(String id,final IJSONCallback callBack)
    {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("ShopId",id));
        ServiceCaller service = new ServiceCaller();
        service.context = getContext();
        service.CallService(list, APIList.GET_SHOP, callBack);
    }

    /**
     * Uploads a shop picture. The progress listener is handed to the four-argument CallService
     * along with the result callback.
     */
    public void updateShopPic(String shopid,String Path,final IJSONCallback callback,IProgressUpdate update)
    {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("ShopId",shopid));
        ServiceCaller service = new ServiceCaller();
        service.context = getContext();
        // The file path is set on this ServiceCaller before CallService, so the call made on the
        // next line carries the file.
        service.setFilePath(Path);
        service.CallService(list, APIList.CHANGE_SHOP_PIC, callback,update);
    }


    /**
     * Builds one ShopDTO per array element. Every key read here must be present: a missing key
     * throws JSONException, the loop stops, and only the shops parsed before that element are
     * returned.
     */
    ArrayList<ShopDTO> consructShopList(JSONArray obj)
    {
        ArrayList<ShopDTO> data = new ArrayList<ShopDTO>();
        try {


            for(Integer i=0;i<obj.length();i++)
            {
                JSONObject jsonobject = obj.getJSONObject(i);
                ShopDTO shopdata = new ShopDTO();
                shopdata.setShopId(jsonobject.getString("ShopId"));
                shopdata.setShop_name(jsonobject.getString("Name"));
                // Only the owner name and mobile pass through getValue, so only these two turn a
                // literal "null" into "".
                shopdata.setOwnerName(getValue(jsonobject.getString("OwnerName")));
                shopdata.setOwnerMobile(getValue(jsonobject.getString("OwnerMobile")));
                shopdata.setAddress1(jsonobject.getString("Address1"));
                shopdata.setAddress2(jsonobject.getString("Address2"));
                shopdata.setState(jsonobject.getString("State"));
                shopdata.setCity(jsonobject.getString("City"));
                shopdata.setLocality(jsonobject.getString("Locality"));
                shopdata.setShopImage(jsonobject.getString("ShopPic"));
                shopdata.setOpenTime(jsonobject.getString("OpenTime"));
                shopdata.setCloseTime(jsonobject.getString("CloseTime"));
                shopdata.setOpenDay(jsonobject.getString("OpenDay"));
                shopdata.setCloseDay(jsonobject.getString("CloseDay"));
                shopdata.setRating(jsonobject.getString("Rating"));
                shopdata.setCategory(jsonobject.getString("Category"));
                // OpenTime and CloseTime are stored as raw strings above and also parsed as
                // integers here, so that the 12-hour display texts can be built from them.
                Integer time = Integer.valueOf(jsonobject.getString("OpenTime"));
                Integer time2 = Integer.valueOf(jsonobject.getString("CloseTime"));
                shopdata.setCloseTimeText(DateTimeUtils.convertToTwlveHoursFormat(time2));
                shopdata.setOpenTimeText(DateTimeUtils.convertToTwlveHoursFormat(time));
                data.add(shopdata);
            }
        } catch (JSONException e) {
            ExceptionLogger.LogException(e);
        }
        return data;
    }

    /**
     * Maps "" and the text "null" to "" and returns anything else unchanged. For example, "null"
     * becomes "" and "Ravi" stays "Ravi". The value must not be a Java null, because isEmpty is
     * called on it.
     */
    String getValue(String value)
    {
        if(value.isEmpty() || value.equals("null"))
            return "";
        else
            return value;
    }


    /**
     * Requests every category with an empty parameter list and parses the reply into CategoryDTO
     * objects.
     */
    public void getCategories(final IListCallBack callBack)
    {
        List<NameValuePair> list = new ArrayList<NameValuePair>();

        ServiceCaller service = new ServiceCaller();
        service.context = getContext();
        service.CallService(list, APIList.GET_CATEGORIES, new IJSONCallback() {
            @Override
            public void JSONCallback(JSONArray obj) {
                ArrayList<CategoryDTO> data = consructCategoryList(obj);
                callBack.ListCallBack(data);
            }
        });
    }

    /**
     * Sends one Category value and parses the sub-categories that come back into CategoryDTO
     * objects.
     */
    public void getSubCategories(String category,final IListCallBack callBack)
    {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("Category",category));
        ServiceCaller service = new ServiceCaller();
        service.context = getContext();
        service.CallService(list, APIList.GET_SUB_CATEGORIES, new IJSONCallback() {
            @Override
            public void JSONCallback(JSONArray obj) {
                ArrayList<CategoryDTO> data = consructCategoryList(obj);
                callBack.ListCallBack(data);
            }
        });
    }

    /**
     * Like getCategories, this sends no parameters, but it targets the endpoint for all
     * sub-categories.
     */
    public void getAllSubCategories(final IListCallBack callBack)
    {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        ServiceCaller service = new ServiceCaller();
        service.context = getContext();
        service.CallService(list, APIList.GET_ALL_SUB_CATEGORIES, new IJSONCallback() {
            @Override
            public void JSONCallback(JSONArray obj) {
                ArrayList<CategoryDTO> data = consructCategoryList(obj);
                callBack.ListCallBack(data);
            }
        });
    }

    /**
     * Shared by the three category calls. Each element needs Category, SubCategory and Icon keys;
     * the first element missing one ends parsing, and the categories built before it are returned.
     */
    ArrayList<CategoryDTO> consructCategoryList(JSONArray obj)
    {
        ArrayList<CategoryDTO> data = new ArrayList<CategoryDTO>();
        try {


            for(Integer i=0;i<obj.length();i++)
            {
                JSONObject jsonobject = obj.getJSONObject(i);
                CategoryDTO shopdata = new CategoryDTO();
                shopdata.setCategory(jsonobject.getString("Category"));
                shopdata.setSubcategory(jsonobject.getString("SubCategory"));
                shopdata.setIcon(jsonobject.getString("Icon"));
                data.add(shopdata);
            }
        } catch (JSONException e) {
            ExceptionLogger.LogException(e);
        }
        return data;
    }
}
