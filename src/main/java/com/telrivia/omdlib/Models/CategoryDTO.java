/*
 * Holds one category row from the server. consructCategoryList fills all three fields from the
 * Category, SubCategory and Icon keys of each response object.
 */
package com.telrivia.omdlib.Models;

public class CategoryDTO {
    private String category;
    private String subcategory;
    private String icon;

    public void setCategory(String value)
    {
        category = value;
    }
    public String getCategory()
    {
        return category;
    }

    public void setSubcategory(String value)
    {
        subcategory = value;
    }
    public String getSubcategory()
    {
        return subcategory;
    }

    public void setIcon(String value)
    {
        icon = value;
    }
    public String getIcon()
    {
        return icon;
    }

}
