/*
 * One node of the field-selection tree: a name, the field names to include, and the child nodes.
 * Gson writes these under the keys name, include_fields and relations. The getters return the live
 * lists that ModelFieldMap walks and extends.
 */
package com.evsara.sgcorex.api;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ModelFieldMapEntry
{
    @SerializedName("name")
    String mName;

    @SerializedName("include_fields")
    ArrayList<String> mIncludeFields;

    @SerializedName("relations")
    ArrayList<ModelFieldMapEntry> mRelations;

    /**
     * Both lists start empty, so the add methods and iteration never meet null; the name stays
     * null until setName is called.
     */
    public ModelFieldMapEntry()
    {
        mIncludeFields = new ArrayList<>();
        mRelations = new ArrayList<>();
    }

    public String getName()
    {
        return mName;
    }

    public void setName(String name)
    {
        mName = name;
    }

    public ArrayList<String> getIncludeFields()
    {
        return mIncludeFields;
    }

    public ArrayList<ModelFieldMapEntry> getRelations()
    {
        return mRelations;
    }

    public void addRelationship(ModelFieldMapEntry item)
    {
        mRelations.add(item);
    }

    public void addIncludedField(String item)
    {
        mIncludeFields.add(item);
    }
}
