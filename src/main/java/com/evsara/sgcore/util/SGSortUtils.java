package com.evsara.sgcore.util;

import com.google.common.base.Strings;
import com.evsara.sgcorex.model.Group;
import com.evsara.sgcorex.model.SortableThing;
import com.evsara.sgcorex.model.TimedThing;
import com.evsara.sgcorex.util.CollectionUtil;
import com.evsara.sgcorex.util.SGDateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SGSortUtils {

    /**
     * Null and empty names tie with each other and sort after every named item.
     */
    private static final Comparator<SortableThing> nameComparator = (namedThing1, namedThing2) ->
    {
        String t1Name = namedThing1.getSortName();
        String t2Name = namedThing2.getSortName();
        // if neither has a name then sort as equals, if only one has a name the unnamed one goes after and if both have names compare alphabetically
        if (Strings.isNullOrEmpty(t1Name) && Strings.isNullOrEmpty(t2Name)) {
            return 0;
        }
        else if (Strings.isNullOrEmpty(t1Name)) {
            return 1;
        }
        else if (Strings.isNullOrEmpty(t2Name)) {
            return -1;
        }
        else {
            // The comparison ignores case: "bob" sorts before "Carl", and "alice" ties with
            // "Alice".
            return t1Name.compareToIgnoreCase(t2Name);
        }
    };

    /**
     * sorts alphabetically on names, then orders the copy by start time.
     *
     * @param list  - the shift list
     * @param order - the sort order passed on to the start time sort
     * @return a sorted copy of the list
     */
    public static <T extends TimedThing & SortableThing> List<T> sortByStartTimeThenName(List<T> list, int order) {
        // Sorting a copy keeps the caller's list from being reordered by the name sort.
        List<T> sortedList = new ArrayList<>(list);

        Collections.sort(sortedList, nameComparator);

        // The name sort runs first. Items sharing a start time keep name order only if the
        // start-time sort is stable.
        return SGDateUtils.sortByStartTime(sortedList, order);
    }

    public static <T extends TimedThing & SortableThing> List<T> sortByStartTimeThenName(List<T> list) {
        return sortByStartTimeThenName(list, 1);
    }

    /**
     * sorts the active shifts of each group by name. Assumes the shifts are built properly
     * with the appropriate names included.
     */
    public static void sortGroupWorkersByName(List<Group> shiftGroups) {
        // shiftGroups must not be null; an empty list returns at once.
        if (shiftGroups.isEmpty()) {
            return;
        }

        for (Group group : shiftGroups) {
            List shifts = group.getActiveShifts();
            if (CollectionUtil.isNonEmpty(shifts)) {
                // This sorts in place. The list is raw, so an element that isn't a SortableThing
                // makes it throw ClassCastException.
                Collections.sort(shifts, nameComparator);
            }
        }
    }

}
