/*
 * Immutable pairing of a fragment class name with a title string resource id, describing one pager
 * tab.
 */
package evsara.com.worknow.adapter;

class SimpleTab {
    private final String mClassName;
    private final int mTitleResId;

    public SimpleTab(String className, int titleResId) {
        mClassName = className;
        mTitleResId = titleResId;
    }

    public String getClassName() {
        return mClassName;
    }

    public int getTitleResId() {
        return mTitleResId;
    }
}
