/*
 * Fluent builder that turns a list query into string options. Filters, ordering, page and limit go
 * into one JSON object under "q". Requested fields go through ModelFieldMap into JSON under
 * "fields". Extra params are copied as they are. Each add call appends to shared state, and
 * toOptionsMap reads whatever has been set so far, so it can be called repeatedly.
 */
package com.evsara.sgcorex.api;

import com.google.gson.Gson;
import com.evsara.sgcorex.api.gson.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QsMap
{
    /**
     * -1 means unset; buildQ writes page and limit only when they are 0 or more.
     */
    private int mPage = -1;
    private int mLimit = -1;
    private final ArrayList<Map<String, Object>> mFilters = new ArrayList<>();
    private final HashMap<String, String> mParams = new HashMap<>();
    private final ArrayList<Map<String, String>> mOrderBys = new ArrayList<>();
    private ModelFieldMap mFieldMap;

    public static QsMap withFields(String[] fields)
    {
        QsMap q = new QsMap();
        q.addFields(fields);
        return q;
    }

    /**
     * Shortcut that produces only a "fields" entry, for example from a StandardFields array.
     */
    public static Map<String, String> optionsMapWith(String[] fields)
    {
        return withFields(fields).toOptionsMap();
    }

    public QsMap setPage(int page)
    {
        mPage = page;
        return this;
    }

    public QsMap setLimit(int limit)
    {
        mLimit = limit;
        return this;
    }

    /**
     * Each filter is a map of name, op and val; filters are kept in call order, and repeats are
     * kept too.
     */
    public QsMap addFilter(String fieldName, Operation operation, Object value)
    {
        Map<String, Object> filter = new HashMap<>();
        filter.put("name", fieldName);
        filter.put("op", operation.toString());
        filter.put("val", value);

        mFilters.add(filter);

        return this;
    }

    /**
     * is_null and is_not_null are not Operation values, so they are written as literal op strings
     * with an empty val.
     */
    public QsMap addFilterFieldIsNull(String fieldName)
    {
        Map<String, Object> filter = new HashMap<>();
        filter.put("name", fieldName);
        filter.put("op", "is_null");
        filter.put("val", "");

        mFilters.add(filter);

        return this;
    }

    public QsMap addFilterFieldIsNotNull(String fieldName)
    {
        Map<String, Object> filter = new HashMap<>();
        filter.put("name", fieldName);
        filter.put("op", "is_not_null");
        filter.put("val", "");

        mFilters.add(filter);

        return this;
    }

    /**
     * The cast to Object selects the Object overload; without it the call would resolve back to
     * this method.
     */
    public QsMap addFilter(String fieldName, Operation operation, int value)
    {
        return addFilter(fieldName, operation, (Object) value);
    }


    /**
     * The field map is created lazily, so "fields" appears in the options only after addFields has
     * been called, even with no paths.
     */
    public QsMap addFields(String... fields)
    {
        if (mFieldMap == null)
        {
            mFieldMap = new ModelFieldMap();
        }
        mFieldMap.addFields(fields);
        
        return this;
    }

    /**
     * A repeated name replaces its earlier value.
     */
    public QsMap addParam(String name, String value)
    {
        mParams.put(name, value);

        return this;
    }

    /**
     * Order entries are kept in call order, so the first added is the primary sort.
     */
    public QsMap addOrderBy(String field, OrderByDirection direction)
    {
        final HashMap<String, String> value = new HashMap<>();
        value.put("field", field);
        value.put("direction", direction.toString());
        mOrderBys.add(value);

        return this;
    }
    
    public Map<String, String> toOptionsMap()
    {
        final Gson gson = GsonUtil.getVanillaGson();

        HashMap<String, String> options = new HashMap<>();

        final HashMap<String, Object> q = buildQ();

        // When no filters, ordering, page or limit are set, "q" is left out entirely.
        if (q != null && !q.isEmpty())
        {
            final String qString = gson.toJson(q);
            
            options.put("q", qString);
        }
        
        if (mFieldMap != null)
        {
            final String fieldsString = mFieldMap.toJson();

            options.put("fields", fieldsString);
        }

        // Params are copied last, so a param named "q" or "fields" overrides the built value.
        options.putAll(mParams);

        return options;
    }
    
    private HashMap<String, Object> buildQ()
    {
        final HashMap<String, Object> q = new HashMap<>();

        if (mFilters.size() > 0)
        {
            q.put("filters", mFilters);
        }

        if (mOrderBys.size() > 0)
        {
            q.put("order_by", mOrderBys);
        }

        // Trace: setPage(2) alone gives page 2 with limit 10, while setPage(2).setLimit(25) gives
        // limit 25 because the default is skipped when mLimit is 0 or more.
        if (mPage > -1)
        {
            q.put("page", mPage);

            // default limit when paging without an explicit one
            if (mLimit < 0)
            {
                q.put("limit", 10);
            }
        }

        // A limit is written even without a page, and it overwrites the default of 10 put above.
        if (mLimit > -1)
        {
            q.put("limit", mLimit);
        }

        return q;
    }

    /**
     * toString returns the wire code stored under "op".
     */
    public enum Operation
    {
        EQ ("eq"),
        GT ("gt"),
        GE ("ge"),
        LT ("lt"),
        LE ("le"),
        IN ("in");

        private final String op;
        Operation (String l)
        {
            op = l;
        }

        @Override
        public String toString() { return op; }
    }

    /**
     * toString returns the code stored under "direction".
     */
    public enum OrderByDirection
    {
        ASCENDING   ("asc"),
        DESCENDING  ("desc");
        
        private final String direction;
        OrderByDirection (String l)
        {
            direction = l;
        }
        
        @Override
        public String toString() { return direction; }
    }
}
