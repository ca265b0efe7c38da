/*
 * Front end for shop operations. Each public method creates a fresh ShopDAL and forwards its
 * arguments and callback, so results arrive later through the callback rather than as return
 * values. getShopInfo adds a parsing step: it unwraps the single-object response and converts it
 * to ShopDTO objects with consructShopList. The static isOpen checks a shop's day range and minute
 * range against the device clock.
 */
package com.telrivia.omdlib.Classes;

import com.telrivia.omdlib.Base.BaseClass;
import com.telrivia.omdlib.Data.ShopDAL;
import com.telrivia.omdlib.Exceptions.ExceptionLogger;
import com.telrivia.omdlib.Models.CategoryDTO;
import com.telrivia.omdlib.Models.ShopDTO;
import com.telrivia.omdlib.common.DateTimeUtils;
import com.telrivia.omdlib.common.IJSONCallback;
import com.telrivia.omdlib.common.IListCallBack;
import com.telrivia.omdlib.common.IProgressUpdate;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Shop extends BaseClass {
    public void findShops(String keyword, IListCallBack<ShopDTO> callBack) {
        ShopDAL objDal = new ShopDAL();
        objDal.findShops(keyword,callBack);
    }
    public void findShops(String title,String owner, String address, String category,IListCallBack<ShopDTO> callBack) {
        ShopDAL objDal = new ShopDAL();
        objDal.findShops(title,owner,address,category,callBack);
    }
    public void addShop(ShopDTO shopDTO, IListCallBack callBack) {
        ShopDAL dal = new ShopDAL();
        dal.addShop(shopDTO,callBack);
    }

    public void deleteShop(String shopId, IJSONCallback callback) {
        ShopDAL objDAL = new ShopDAL();
        objDAL.deleteShop(shopId,callback);
    }

    public void  getShopInfo(String shopId, final IListCallBack callback){
        ShopDAL objDAL = new ShopDAL();
        // The shop comes back as the text of one JSON object, which ServiceCaller wraps as
        // [{"data": text}]. This unwraps that text, parses it and builds a one-element array for
        // consructShopList.
        objDAL.getShopInfo(shopId, new IJSONCallback() {
            @Override
            public void JSONCallback(JSONArray obj) {
                try {
                    JSONArray jsonArray = new JSONArray();
                    String newArrayString = obj.getJSONObject(0).getString("data");
                    jsonArray.put(new JSONObject(newArrayString));
                    ArrayList<ShopDTO> list = consructShopList(jsonArray);
                    callback.ListCallBack(list);
                } catch (JSONException ex) {
                    ExceptionLogger.LogException(ex);
                    callback.ListCallBack(new ArrayList<ShopDTO>());
                }
            }
        });
    }

    /**
     * Every listed key is required. A missing key throws JSONException, which ends the loop and
     * returns the shops built so far.
     */
    ArrayList<ShopDTO> consructShopList(JSONArray jsonArray) {
        ArrayList<ShopDTO> list = new ArrayList<>();
        try {
            for (Integer i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ShopDTO shopDTO = new ShopDTO();
                shopDTO.setShopId(jsonObject.getString("ShopId"));
                shopDTO.setShop_name(jsonObject.getString("Name"));
                // Owner fields pass through getValue, so a JSON null, which getString returns as
                // the text "null", becomes an empty string.
                shopDTO.setOwnerName(getValue(jsonObject.getString("OwnerName")));
                shopDTO.setOwnerMobile(getValue(jsonObject.getString("OwnerMobile")));
                shopDTO.setAddress1(jsonObject.getString("Address1"));
                shopDTO.setAddress2(jsonObject.getString("Address2"));
                shopDTO.setState(jsonObject.getString("State"));
                shopDTO.setCity(jsonObject.getString("City"));
                shopDTO.setCategory(jsonObject.getString("Category"));
                shopDTO.setOpenTime(jsonObject.getString("OpenTime"));
                shopDTO.setCloseTime(jsonObject.getString("CloseTime"));
                shopDTO.setOpenDay(jsonObject.getString("OpenDay"));
                shopDTO.setCloseDay(jsonObject.getString("CloseDay"));
                shopDTO.setRating(jsonObject.getString("Rating"));
                // OpenTime and CloseTime must be whole-number text. A non-numeric value throws
                // NumberFormatException, which the catch below does not handle. The numbers feed
                // the twelve-hour formatter and are also compared as minutes past midnight in
                // isOpen.
                Integer openTime = Integer.valueOf(jsonObject.getString("OpenTime"));
                Integer closeTime = Integer.valueOf(jsonObject.getString("CloseTime"));
                shopDTO.setCloseTimeText(DateTimeUtils.convertToTwlveHoursFormat(closeTime));
                shopDTO.setOpenTimeText(DateTimeUtils.convertToTwlveHoursFormat(openTime));
                list.add(shopDTO);
            }
        } catch (JSONException ex) {
            ExceptionLogger.LogException(ex);
        }
        return list;
    }
    String getValue(String object){
        // Both empty text and the literal text "null" map to an empty string; any other value is
        // returned unchanged.
        return object.isEmpty() || object.equals("null") ? "" : object;
    }

    public void changeShopPic(String shopId, String filePath, IJSONCallback callback, IProgressUpdate progressUpdate) {
        ShopDAL objDAL = new ShopDAL();
        objDAL.updateShopPic(shopId,filePath,callback,progressUpdate);
    }

    public void getCategories(IListCallBack<CategoryDTO> callBack){
        ShopDAL shopDAL = new ShopDAL();
        shopDAL.getCategories(callBack);
    }

    public void getSubCategories(String category, IListCallBack<CategoryDTO> callBack){
        ShopDAL shopDAL = new ShopDAL();
        shopDAL.getSubCategories(category,callBack);
    }

    public void getAllSubCategories(IListCallBack<CategoryDTO> callBack){
        ShopDAL shopDAL = new ShopDAL();
        shopDAL.getAllSubCategories(callBack);
    }
    /**
     * Uses the device's local time. getDay gives 0 for Sunday through 6 for Saturday, and the time
     * is counted in minutes past midnight, so 14:30 gives 870. Both ranges are inclusive: OpenDay
     * 1, CloseDay 5, OpenTime 540 and CloseTime 1080 mean open Monday to Friday from 9:00 to
     * 18:00. A pair whose OpenDay is greater than its CloseDay matches no day.
     */
    public static boolean isOpen(ShopDTO shop) {
        Date date = new Date();
        Integer day = date.getDay();
        Integer hour = date.getHours();
        Integer minut = date.getMinutes();
        Integer time = (hour * 60) + minut;
        if (day >= Integer.valueOf(shop.getOpenDay()) && day <= Integer.valueOf(shop.getCloseDay())) {
            if (time >= Integer.valueOf( shop.getOpenTime()) && time <= Integer.valueOf( shop.getCloseTime())) {
                return true;
            }
            else{
                return false;
            }
        }
        else {
            return false;
        }
    }
}
