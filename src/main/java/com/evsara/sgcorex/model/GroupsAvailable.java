/*
 * Wraps a list of groups and derives id lists and calendar days from it, reading through getGroups
 * so a null list acts as empty.
 */
package com.evsara.sgcorex.model;

import com.evsara.sgcorex.util.CollectionUtil;
import com.evsara.sgcorex.util.SGDateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class GroupsAvailable {
    List<Group> groups;

    public GroupsAvailable() {}

    public GroupsAvailable(List<Group> groups) {
        this.groups = groups;
    }

    public List<Group> getGroups() {
        // A fresh empty list comes back each time, so adding to it stores nothing in this object.
        if (groups == null) {
            return new ArrayList<>(0);
        }
        return groups;
    }

    public List<Integer> groupsIds() {
        List<Group> list = getGroups();
        List<Integer> ids = new ArrayList<>(list.size());
        for (Group group : list) {
            ids.add(group.getId());
        }
        return ids;
    }

    public List<Integer> groupsIdsForDay(Date day) {

        List<Integer> list = new ArrayList<>();
        for (Group group : getGroups()) {
            if (SGDateUtils.isSameDay(day, group.getStartTime())) {
                list.add(group.getId());
            }
        }
        return list;
    }

    public List<Date> getDaysAvailable() {
        // Dates on the same day count as one entry
        Set<Date> dates = new TreeSet<>((lhs, rhs) -> {
            if (SGDateUtils.isSameDay(lhs, rhs)) {
                return 0;
            }

            return lhs.compareTo(rhs);
        });
        // Only groups open to claim count. The set keeps the first start time seen for each day
        // and orders days ascending, so 9:00 and 14:00 on one day plus a next-day group give two
        // dates.
        for (Group group : getGroups()) {
            if (group.getClaimableState() == ClaimableState.OPEN_TO_CLAIM) {
                dates.add(group.getStartTime());
            }
        }

        return new ArrayList<>(dates);
    }

    public Date getFirstDateAvailable() {
        // Reads the field directly and takes every group regardless of claim state, returning the
        // first element of the list from SGDateUtils.sortByStartTime.
        if (CollectionUtil.isEmptyOrNull(groups)) {
            return null;
        }

        List<Group> sortedGroups = SGDateUtils.sortByStartTime(groups);
        return sortedGroups.get(0).getStartTime();
    }
}
