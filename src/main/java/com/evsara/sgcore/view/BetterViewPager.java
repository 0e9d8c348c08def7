/*
 * Wraps ViewPager so that an internal listener always receives page events, tracks the scroll
 * state, and forwards each event to one client listener. The client listener is stored by the
 * overridden setter. scrollToPageWithCallback queues a callback with its target page. When the
 * pager next becomes idle, the whole queue is emptied and only the callbacks whose page equals the
 * current item run.
 */
package com.evsara.sgcore.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Extended to have additional features. */
public class BetterViewPager extends ViewPager {

    /**
     * Only one client listener is kept: setting another replaces it, and null stops forwarding.
     */
    private OnPageChangeListener mClientPageChangeListener;

    /**
     * Kept up to date by the internal listener so that scrollToPageWithCallback can tell whether
     * the pager is at rest.
     */
    private int mScrollState = SCROLL_STATE_IDLE;

    public BetterViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BetterViewPager(Context context) {
        super(context);
        init();
    }

    private void init() {
        // super is called because this class's own setter only stores the client listener and does
        // not install it.
        super.setOnPageChangeListener(mPageChangeListener);
    }

    private final OnPageChangeListener mPageChangeListener = new OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mClientPageChangeListener != null) {
                mClientPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (mClientPageChangeListener != null) {
                mClientPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
            if (mClientPageChangeListener != null) {
                mClientPageChangeListener.onPageScrollStateChanged(state);
            }

            if (state == SCROLL_STATE_IDLE) {
                // The queue is copied and cleared before any callback runs, so a callback that
                // queues another one adds it to the fresh list rather than to this pass.
                List<ListenerRegistry> pending = new ArrayList<>(mScrollListeners);
                mScrollListeners.clear();
                Iterator<ListenerRegistry> iter = pending.iterator();
                while (iter.hasNext()) {
                    ListenerRegistry reg = iter.next();
                    Runnable r = reg.listener;
                    // A callback whose page is not current, for example after the user swiped
                    // elsewhere, is dropped rather than kept for a later idle.
                    if (getCurrentItem() == reg.pageIndex) {
                        r.run();
                    }
                    iter.remove();
                }
            }
        }
    };

    @Override
    public final void setOnPageChangeListener(OnPageChangeListener listener) {
        mClientPageChangeListener = listener;
    }

    private static class ListenerRegistry {
        final int pageIndex;
        final Runnable listener;

        public ListenerRegistry(int pageIndex, Runnable listener) {
            this.pageIndex = pageIndex;
            this.listener = listener;
        }
    }

    private List<ListenerRegistry> mScrollListeners = new ArrayList<>();

    /** Causes the viewpager to scroll to the given page, and callback when it finishes. */
    public void scrollToPageWithCallback(int page, Runnable callback) {
        // If the pager already rests on the page the callback runs at once; otherwise it is
        // queued after setCurrentItem and is checked at the next idle state.
        if (getCurrentItem() == page && mScrollState == SCROLL_STATE_IDLE) {
            callback.run();
            return;
        }
        setCurrentItem(page);
        mScrollListeners.add(new ListenerRegistry(page, callback));
    }
}
