/*
 * Builds the sectioned rows from a multimap keyed by section title: each key with values becomes a
 * header row followed by its values in multimap order, and each value is mapped back to its key.
 * The multimap itself is kept so a section's values can be read without scanning the row list.
 */
package com.evsara.sgcore.listview;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableSet;
import com.evsara.sgcorex.util.CollectionUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class MultimapAdapter<Data> extends BaseMultisectionAdapter<String, Data> {

    private ImmutableMultimap<String, Data> mOriginalMap;

    protected MultimapAdapter() {
    }

    public void setData(ImmutableMultimap<String, Data> multimap) {
        mOriginalMap = multimap;

        ImmutableList.Builder<Object> rows = ImmutableList.builder();
        Map<Data, String> itemsToSession = new HashMap<>();

        ImmutableSet.Builder<String> sections = ImmutableSet.builder();
        for (String section : multimap.keySet()) {
            ImmutableCollection<Data> dateSet = multimap.get(section);

            // A key without values produces neither a header row nor a section.
            if (CollectionUtil.isEmptyOrNull(dateSet)) {
                continue;
            }

            rows.add(section);
            sections.add(section);

            for (Data date : dateSet) {
                rows.add(date);
                // If a value appears under two keys, it shows as two rows, but the map keeps only
                // the later key.
                itemsToSession.put(date, section);
            }
        }

        setRowData(rows.build(), ImmutableMap.copyOf(itemsToSession), sections.build());
    }

    public ImmutableList<Data> getDataForSection(String section) {
        // Throws NullPointerException before setData has been called; an unknown section gives an
        // empty list, since the multimap returns an empty collection for a missing key.
        return ImmutableList.copyOf(mOriginalMap.get(section));
    }

    protected ImmutableMultimap<String, Data> getOriginalMap() {
        return mOriginalMap;
    }

}
