package com.evsara.sgcore.util;

/**
 * Counts work in flight. Each countUp is matched by a countDown; the action hears of every step
 * and of the count reaching zero.
 */
public class CountDownTracker {

    public interface CountDownAction {
        void onCountUp();

        void onCountDown();

        /** The count has gone back to zero. */
        void onCountedDown();
    }

    private final CountDownAction mAction;
    private int mCount;

    public CountDownTracker(CountDownAction action) {
        mAction = action;
    }

    public void countUp() {
        mCount++;
        mAction.onCountUp();
    }

    /** Never goes below zero; a count down at zero does nothing. */
    public void countDown() {
        if (mCount == 0) {
            return;
        }
        mCount--;
        mAction.onCountDown();
        if (mCount == 0) {
            mAction.onCountedDown();
        }
    }

    public void countDownToZero() {
        mCount = 0;
        mAction.onCountedDown();
    }

    /** Back to zero without telling the action. */
    public void skipToZero() {
        mCount = 0;
    }
}
