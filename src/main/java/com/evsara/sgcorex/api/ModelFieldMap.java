/*
 * Builds a tree of ModelFieldMapEntry nodes from dotted field paths and serializes its root with
 * Gson. Each path segment except the last becomes a relation node under its parent, and its name
 * is also listed in the parent's include fields. The last segment is an include field of the
 * deepest node. For example, "a.b.c" gives root include "a", node a includes "b", and node b
 * includes "c".
 */
package com.evsara.sgcorex.api;

import com.evsara.sgcorex.api.gson.GsonUtil;

public class ModelFieldMap
{
    private ModelFieldMapEntry mRootEntry = new ModelFieldMapEntry ();
    
    public void addField(String path)
    {
        String[] names = path.split("\\.");
        // sz is the index of the last segment, so a path with no dot has sz 0, the loop is
        // skipped, and the whole path becomes a root field.
        final int sz = names.length - 1;
        
        ModelFieldMapEntry entry = mRootEntry;
        ModelFieldMapEntry next;
        
        for (int i=0; i<sz; ++i)
        {
            boolean found = false;
            // Matching is by name among the current node's children, so paths sharing a prefix
            // reuse one node.
            for (ModelFieldMapEntry side : entry.getRelations())
            {
                if (side.getName().equals(names[i]))
                {
                    entry = side;
                    found = true;
                }
            }
            
            if (!found)
            {
                // no matching relationship, let's create one
                next = new ModelFieldMapEntry();
                next.setName(names[i]);
                entry.addRelationship(next);
                // The parent lists the relation name once, when the node is created; adding a full
                // path twice still lists its last segment twice.
                entry.addIncludedField(names[i]);
                entry = next;
            }
        }

        // the last path segment is a plain field of the deepest entry
        entry.addIncludedField(names[sz]);
    }
    
    public void addFields(String... paths)
    {
        for (String path : paths)
        {
            this.addField(path);
        }
    }
    
    public String toJson()
    {
        return GsonUtil.getVanillaGson().toJson(mRootEntry);
    }
}
