/*
 * Flattens sectioned data into one row list in which section objects serve as header rows, and
 * feeds it to a list view. setRowData stores the full rows, the item-to-section map and the
 * section set, and every header decision is a membership test on that set. The displayed rows are
 * derived from the full rows either by a predicate filter or by the text Filter; both keep headers
 * and hand their result to setCurrentRows, which can drop headers left without items. Subclasses
 * supply the rows and draw the header and item views.
 */
package com.evsara.sgcore.listview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.evsara.sgcore.app.AppConfig;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

/**
 * A ListAdapter for lists split into sections, where every section is shown as a header row
 * followed by its item rows. Supports text filtering and predicate filtering.
 *
 * @param <SectionT> The type of the section headers.
 * @param <ItemT>    The type of the item rows inside each section.
 */
public abstract class BaseMultisectionAdapter<SectionT, ItemT> extends BaseAdapter implements Filterable {

    /**
     * Created lazily by getFilter and never reset, so once text filtering has been used
     * filterDataWithPredicate treats it as active.
     */
    private MyFilter mFilter;
    /**
     * Remembered so the text filter also applies it, keeping a text search from showing items the
     * predicate removed.
     */
    private Function<ItemT, Boolean> mCurrentFilterPredicate;

    /**
     * The unfiltered rows; mCurrentRows below holds what is displayed.
     */
    private ImmutableList<Object> mAllRows = ImmutableList.of();
    private ImmutableList<Object> mCurrentRows = ImmutableList.of();
    private ImmutableMap<ItemT, SectionT> mItemsToSections = ImmutableMap.of();
    private ImmutableSet<SectionT> mSections = ImmutableSet.of();

    protected BaseMultisectionAdapter() {
    }

    /** Returns the value passed into setRowData() */
    protected ImmutableList<Object> getAllRows() { return mAllRows; }

    /** Call to set the complete list of data rows */
    protected final void setRowData(ImmutableList<Object> list, ImmutableMap<ItemT, SectionT> itemsToSection, ImmutableSet<SectionT> sections) {
        // Replaces the displayed rows too, discarding any filter result, while the stored
        // predicate stays and still applies to the next text search.
        mAllRows = list;
        mItemsToSections = itemsToSection;
        mSections = sections;
        mCurrentRows = shouldHideEmptySections() ? removeHeadersForEmptySections(list) : list;

        // Tests the input list, not mCurrentRows: with header hiding on, a list of only headers
        // shows nothing yet still calls notifyDataSetChanged.
        if (list.size() > 0) {
            notifyDataSetChanged();
        } else {
            notifyDataSetInvalidated();
        }
    }

    protected static final int TYPE_HEADER = 0;
    protected static final int TYPE_NORMAL = 1;

    //----------------------------------------------------------------------------------------------
    // Implementations

    @Override public int getCount() {
        return getCurrentRows().size();
    }

    /**
     * True when there is data but the current filter leaves no row visible.
     */
    public boolean isFilterHidingEverythig() {
        return getAllRows().size() > 0 && getCurrentRows().size() == 0;
    }

    @Override public Object getItem(int i) {
        return getCurrentRows().get(i);
    }

    /**
     * No header check: at a header position the section object comes back typed as ItemT, and a
     * caller using it as ItemT gets a ClassCastException.
     */
    public ItemT getDataObject(int i) {
        return (ItemT) getItem(i);
    }

    @Override
    public int getViewTypeCount() {
        // Two types, TYPE_HEADER and TYPE_NORMAL, so a recycled convertView is only handed to a
        // row of the same type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(getItem(position)) ? TYPE_HEADER : TYPE_NORMAL;
    }

    @Override public final View getView(int pos, View convertView, ViewGroup parent) {
        Object o = getItem(pos);
        if (isHeader(o)) {
            return getHeaderView(pos, convertView, parent, (SectionT) getCurrentRows().get(pos));
        } else {
            return getNormalView(pos, convertView, parent, (ItemT) getCurrentRows().get(pos));
        }
    }

    /**
     * Header rows cannot be clicked; this is why areAllItemsEnabled returns false.
     */
    @Override public boolean isEnabled(int pos) {
        Object o = getItem(pos);
        return !isHeader(o);
    }

    /**
     * An item equal to a section object would also be treated as a header.
     */
    public boolean isHeader(Object item) {
        return mSections.contains(item);
    }

    // Override this to enable text filtering
    protected String itemToString(ItemT item) {
        // The text filter catches this exception per item, so without an override any non-empty
        // search leaves only header rows.
        throw new UnsupportedOperationException("Override me if you want to filter");
    }

    //----------------------------------------------------------------------------------------------
    // Interface


    protected abstract View getHeaderView(int position, View convertView, ViewGroup parent, SectionT sessionData);

    protected abstract View getNormalView(int position, View convertView, ViewGroup parent, ItemT session);


    /**
     * The notify choice depends on the incoming rows, not on the rows left after removing headers.
     */
    protected final void setCurrentRows(ImmutableList<Object> rows) {
        if (shouldHideEmptySections()) {
            mCurrentRows = removeHeadersForEmptySections(rows);
        } else {
            mCurrentRows = rows;
        }

        if (rows.size() > 0) {
            notifyDataSetChanged();
        } else {
            notifyDataSetInvalidated();
        }
    }

    /**
     * Example: rows [A, a1, B, C, c1] walked backwards keep c1 and C, drop B since no item follows
     * it, keep a1 and A, and reversing gives [A, a1, C, c1].
     */
    private ImmutableList<Object> removeHeadersForEmptySections(List<Object> rows) {
        ImmutableList.Builder<Object> builder = ImmutableList.builder();
        boolean lastHeaderCommittedWithItems = false;

        // A one-row list is cleared without checking whether that row is a header.
        if (rows.size() == 1) {
            Timber.v("List had only a header");
            return ImmutableList.of();
        }

        for (int i = rows.size() - 1; i >= 0; i--) {
            Object o = rows.get(i);
            if (isHeader(o)) {
                if (lastHeaderCommittedWithItems) {
                    builder.add(o);  // walk backwards so a header is kept only when items follow it
                }

                // Reset so the next header further up needs items of its own to be kept.
                lastHeaderCommittedWithItems = false;
            }

            else {
                lastHeaderCommittedWithItems = true;
                builder.add(o);
            }
        }

        // The builder collected rows back to front; reversing restores the original order.
        return builder.build().reverse();
    }

    protected ImmutableList<?> getCurrentRows() { return mCurrentRows; }

    /**
     * Uses the map from the last setRowData; returns null for an item that is not in it.
     */
    public SectionT getSectionForRow(ItemT row) {
        return mItemsToSections.get(row);
    }

    protected ImmutableSet<SectionT> getSections() { return mSections; }

    protected boolean shouldHideEmptySections() {
        return false;
    }

    /**
     * Builds from the full rows, not the current ones, so a new predicate replaces the old one and
     * any text filter result. In debug builds it throws once the text filter exists; otherwise it
     * logs and continues. Items whose predicate throws are left out.
     */
    public void filterDataWithPredicate(Function<ItemT, Boolean> predicate) {
        if (mFilter != null) {
            if (AppConfig.get().isDebugMode()) {
                throw new IllegalStateException("Can't filter with predicate while text filter is active!");
            } else {
                Timber.e("Don't filter when filtering!");
            }
        }

        mCurrentFilterPredicate = predicate;

        // Headers are always kept here; setCurrentRows decides whether empty ones are dropped.
        ImmutableList.Builder<Object> all = ImmutableList.builder();
        for (Object o : mAllRows) {
            if (isHeader(o)) {
                all.add(o);
            } else {
                try {
                    if (predicate.apply((ItemT) o)) {
                        all.add(o);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    Timber.e("Exception when adding to new list when filtering.");
                }
            }
        }

        setCurrentRows(all.build());
    }

    /**
     * Shows all rows again, which also undoes any text filter result.
     */
    public void clearPredicateFilter() {
        mCurrentFilterPredicate = null;
        setCurrentRows(mAllRows);
    }

    //----------------------------------------------------------------------------------------------
    // Filtering


    public class MyFilter extends Filter {

        /**
         * Android runs this on a worker thread. Matching is a case-insensitive substring test, for
         * example a search for "ANN" matches an item whose text is "Joanna".
         */
        @VisibleForTesting @Override protected FilterResults performFiltering(CharSequence filterStr) {
            if (filterStr == null) { filterStr = ""; }
            String search = filterStr.toString().toLowerCase();
            FilterResults the = new FilterResults();

            ImmutableList<Object> allRows = getAllRows();

            // An empty or null search returns every row and ignores the stored predicate.
            if (StringUtils.isEmpty(search)) {
                the.values = allRows;
                the.count = allRows.size();
                return the;
            }


            ImmutableList.Builder<Object> rows = ImmutableList.builder();

            for (int i = 0; i < allRows.size(); i++) {
                Object o = allRows.get(i);

                if (isHeader(o)) {
                    rows.add(o);
                    continue;
                }

                try {
                    String asTextValue = itemToString((ItemT) o);
                    String test = asTextValue.toLowerCase();

                    // An item must contain the search text and also pass any stored predicate.
                    if (test.contains(search) && (mCurrentFilterPredicate == null || mCurrentFilterPredicate.apply((ItemT) o))) {
                        rows.add(o);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    Timber.e("Exception when adding to filtered list.");
                }
            }

            ImmutableList<Object> filtered = rows.build();

            the.values = filtered;
            the.count = filtered.size();

            return the;
        }

        /**
         * Called on the main thread with the rows built above, which then go through the same
         * empty-section handling as predicate results.
         */
        @Override protected void publishResults(CharSequence filterStr, FilterResults results) {
            ImmutableList<Object> e = (ImmutableList<Object>) results.values;
            setCurrentRows(e);
        }

    }

    @Override public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new MyFilter();
        }

        return mFilter;
    }

    //----------------------------------------------------------------------------------------------
    // Header / Row ids

    @Override public long getItemId(int position) {
        // Ids come from hashCode, so equal objects, or objects with colliding hashes, share an id.
        Object item = getItem(position);
        return isHeader(item) ? getHeaderId((SectionT) item) : getRowId((ItemT) item);
    }

    @Nullable
    public ItemT findItemWithPredicate(Function<ItemT, Boolean> predicate) {
        // Searches only the visible items and returns the first match; an item whose predicate
        // throws is skipped.
        for (ItemT o : getCurrentDataRows()) {
            try {
                if (predicate.apply(o)) {
                    return o;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * @return only data objects (type ItemT) on current filter
     */
    protected List<ItemT> getCurrentDataRows() {
        return getDataRowsImpl(getCurrentRows());
    }

    /**
     * @return only data objects (type ItemT) on the entire, unfiltered dataset
     */
    public List<ItemT> getEveryDataRow() {
        return getDataRowsImpl(mAllRows);
    }

    /**
     * Keeps item order and drops every row that isHeader recognizes.
     */
    private List<ItemT> getDataRowsImpl(List<?> collection) {
        List<ItemT> rows = new ArrayList<>(collection.size());

        for (Object o : collection) {

            if (!isHeader(o)) {
                rows.add((ItemT) o);
            }
        }

        return rows;
    }

    protected long getHeaderId(SectionT object) {
        return object.hashCode();
    }

    protected long getRowId(ItemT object) {
        return object.hashCode();
    }

    /**
     * False because header rows are disabled.
     */
    @Override public boolean areAllItemsEnabled() { return false; }
}
