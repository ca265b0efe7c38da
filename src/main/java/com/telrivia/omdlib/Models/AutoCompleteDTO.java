/*
 * Generic name and id entry for autocomplete lists, with an optional parent. StateDAL fills name
 * and id for states, and for cities it also fills the parent fields with the owning state.
 */
package com.telrivia.omdlib.Models;

public class AutoCompleteDTO {
    String name;
    String id;
    String description;
    String parentName;
    String parentId;


    public void setName(String value)
    {
        name = value;
    }
    public String getName()
    {
        return name;
    }
    public void setId(String value)
    {
        id = value;
    }
    public String getId()
    {
        return id;
    }
    public void setDescription(String value)
    {
        description = value;
    }
    public String getDescription()
    {
        return description;
    }

    /**
     * For a city entry this holds the StateId.
     */
    public void setParentId(String value)
    {
        parentId  = value;
    }
    public String getParentId()
    {
        return parentId;
    }

    public void setParentName(String value)
    {
        parentName  = value;
    }
    public String getParentName()
    {
        return parentName;
    }
}
