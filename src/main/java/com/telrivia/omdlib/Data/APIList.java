/*
 * Endpoint paths, relative to the service base URL, that Service.callService appends to form each
 * request. Shop operations use the Shop prefix, and state and city lookups use StateCity.
 */
package com.telrivia.omdlib.Data;

public class APIList {
    public static String GET_SHOP = "Shop/GetShopById";
    public static String ADD_SHOP = "Shop/AddShop";
    public static String CHANGE_SHOP_PIC = "Shop/ChangeShopPic";
    public static String DELETE_SHOP = "Shop/DeActivateShop";
    public static String FIND_SHOPS = "Shop/FindShops";
    public static String FIND_SHOPS_ADMIN = "Shop/FindShopsAdmin";
    public static String GET_STATES = "StateCity/GetStates";
    public static String GET_CITIES = "StateCity/GetCities";
    public static String GET_CATEGORIES = "Shop/GetCategories";
    public static String GET_SUB_CATEGORIES = "Shop/GetSubCategories";
    public static String GET_ALL_SUB_CATEGORIES = "Shop/GetAllSubCategories";
}
