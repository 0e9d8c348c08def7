package evsara.com.worknow.activity;

import com.evsara.sgcore.api.microservices.frenchfry.TimeCardSection;

/**
 * Holds the timecard section saved on clock-out until the home feed returns it; reset on logout.
 */
public class TempSingleton {
    private static final TempSingleton sInstance = new TempSingleton();

    private TimeCardSection mTimeCardSection;

    public static TempSingleton getInstance() {
        return sInstance;
    }

    public TimeCardSection getTimeCardSection() {
        return mTimeCardSection;
    }

    public void setTimeCardSection(TimeCardSection timeCardSection) {
        mTimeCardSection = timeCardSection;
    }

    public void reset() {
        mTimeCardSection = null;
    }
}
