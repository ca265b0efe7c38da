/*
 * Holds one shop. consructShopList fills it from the server's JSON, and addShop reads it back to
 * build the form fields it sends. Times are kept twice: the raw OpenTime and CloseTime strings,
 * and the formatted texts that consructShopList builds from them. Only the setters and getters
 * shown here change or derive values.
 */
package com.telrivia.omdlib.Models;

public class ShopDTO {
    private String shop_name;
    private String shopId;
    private String city;
    private String state;
    private String ownerName;
    /**
     * Locality, category and ownerEmail start as "" instead of null, so they have a value even
     * when never set.
     */
    private String locality="";
    private String address1;
    private String address2;
    private String ownerMobile;
    private String shopImage;
    private String openTime;
    private String closeTime;
    private String openTimeText;
    private String closeTimeText;
    private String openDay;
    private String closeDay;
    private String rating;
    private String category ="";
    private String ownerEmail="";

    public void setShopId(String value)
    {
        shopId = value;
    }
    public String getShopId()
    {
        return  shopId;
    }
    public void setShop_name(String value)
    {
        shop_name = value;
    }
    public String getShop_name()
    {
        return shop_name;
    }
    public void setCity(String value)
    {
        city = value;
    }
    public String getCity()
    {
        return city;
    }
    public void setState(String value)
    {
        state = value;
    }
    public String getState()
    {
        return state;
    }
    /**
     * Turns "" or the text "null" into "". The value must not be a Java null, because isEmpty is
     * called on it.
     */
    public void setOwnerName(String value)
    {
        if(value.isEmpty() || value.equals("null"))
            ownerName = "";
        else
        ownerName = value;
    }
    public String getOwnerName()
    {
        return ownerName;
    }
    public void setLocality(String value)
    {
        locality = value;
    }
    public String getLocality()
    {
        return locality;
    }
    public void setAddress1(String value)
    {
        address1 = value;
    }
    public void setAddress2(String value)
    {
        address2 = value;
    }
    public String getAddress1()
    {
        return address1;
    }
    public String getAddress2()
    {
        return address2;
    }
    /**
     * Joins address1 and address2 with a space and leaves address2 out when it is "" or the text
     * "null". For example, "12 Main St" and "null" give "12 Main St " with a trailing space.
     */
    public  String getFullAddress()
    {
        return address1 + " " + ((!"null".equals(address2) && !address2.isEmpty()) ? address2 : "");
    }
    public void setOwnerMobile(String value)
    {
        ownerMobile = value;
    }
    public String getOwnerMobile()
    {
        return ownerMobile;
    }
    public void setOpenTime(String value)
    {
        openTime = value;
    }
    public String getOpenTime()
    {
        return openTime;
    }
    public void setCloseTime(String value)
    {
        closeTime = value;
    }
    public String getCloseTime()
    {
        return closeTime;
    }
    public void setOpenDay(String value)
    {
        openDay = value;
    }
    public String getOpenDay()
    {
        return openDay;
    }
    public void setCloseDay(String value)
    {
        closeDay = value;
    }
    public String getCloseDay()
    {
        return closeDay;
    }
    public void setRating(String value)
    {
        rating = value;
    }
    public String getRating()
    {
        return rating;
    }
    public void setCategory(String value)
    {
        category = value;
    }
    public String getCategory()
    {
        return category;
    }
    public void setOwnerEmail(String value)
    {
        ownerEmail = value;
    }
    public String getOwnerEmail()
    {
        return ownerEmail;
    }
    public void setShopImage(String value)
    {
        shopImage = value;
    }
    /**
     * Returns the bare stored name, without the base address that getShopImage adds in front.
     */
    public String getShopImageName(){
        return shopImage;
    }
    public String getShopImage(){
        // Returns the stored image name prefixed with the image base address (setting shop.image.url).
        return System.getProperty("shop.image.url", "http://shops.example/") + shopImage;
    }

    /**
     * consructShopList sets this from the OpenTime value converted to 12-hour text.
     */
    public void setOpenTimeText(String value)
    {
        openTimeText = value;
    }
    public String getOpenTimeText()
    {
        return openTimeText;
    }
    public void setCloseTimeText(String value)
    {
        closeTimeText = value;
    }
    public String getCloseTimeText()
    {
        return closeTimeText;
    }

    /**
     * Joins the two formatted texts with " - ". Because Java string concatenation turns null into
     * "null", this yields "null - null" until both texts are set.
     */
    public String getTiming()
    {
        return getOpenTimeText() + " - " + getCloseTimeText();
    }
}
