package com.evsara.sgcore.api;

import androidx.annotation.Nullable;

import com.google.gson.JsonSyntaxException;
import com.evsara.sgcore.api.retrofit.RetrofitException;
import com.evsara.sgcore.collection.TimeEventSet;
import com.evsara.sgcorex.model.BadRequestResponse;
import com.evsara.sgcorex.model.Group;
import com.evsara.sgcorex.model.LoginError;
import com.evsara.sgcorex.model.PagedResponse;
import com.evsara.sgcorex.model.Shift;
import com.evsara.sgcorex.model.ShiftTimecard;
import com.evsara.sgcorex.model.identity.User;
import com.evsara.sgcorex.model.identity.Worker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Util class for dealing with API errors
 */
public class ApiUtils {

    /**
     * Safely cast error to {@link RetrofitException}
     *
     * @param throwable object that hopefully encapsulates a {@link RetrofitException}
     * @return as {@link RetrofitException} if possible, null if not
     */
    public static RetrofitException retrofitErrorFrom(Throwable throwable) {
        // Casting null succeeds, so a null throwable returns null; any other non-Retrofit type is
        // turned into null by the catch.
        try {
            return (RetrofitException) throwable;
        } catch (ClassCastException e) {
            return null;
        }
    }

    /**
     * @param throwable tested to see if its "true" error is a {@link RetrofitException#isNetworkError()}
     * @return true if this is network error, false if not
     */
    public static boolean isNetworkError(Throwable throwable) {
        // Any throwable that is not a RetrofitException, including null, gives false.
        return new CommonError(throwable).isNetworkError();
    }

    /**
     * @param throwable tested to see if its "true" error is a {@link RetrofitException#isHttpError()}
     * @return true if this is an HTTP error, false if not
     */
    public static boolean isHttpError(Throwable throwable) {
        return new CommonError(throwable).isHttpError();
    }

    /**
     * True only for a RetrofitException that carries a response with status 401.
     */
    public static boolean isAuthenticationError(Throwable throwable) {
        return new CommonError(throwable).isAuthenticationError();
    }

    /**
     * Plain exceptions, and Retrofit errors that are neither network nor HTTP errors, give false.
     */
    public static boolean isNetworkOrHttpError(Throwable throwable) {
        CommonError errorObj = new CommonError(throwable);
        return errorObj.isNetworkError() || errorObj.isHttpError();
    }

    /**
     * @param throwable {@link RetrofitException} that could be wrapped around an HTTP error
     * @return the HTTP error code, or 0 if this error does not contain an error code
     */
    public static int getErrorCode(Throwable throwable) {
        // For example, this returns 0 for a plain IOException or for a RetrofitException without a
        // response.
        return new CommonError(throwable).getErrorCode();
    }

    /**
     * Wrap the logic of getting a LoginError out of an error.
     *
     * @return the LoginError given by the server, or null if there isn't one
     */
    public static LoginError loginErrorFrom(Throwable throwable) {
        RetrofitException retrofitError = retrofitErrorFrom(throwable);

        if (retrofitError == null) {
            return null;
        }
        return loginErrorFrom(retrofitError);
    }

    /**
     * Parse failures are logged and turned into null, so callers only need a null check. A null
     * argument throws NullPointerException inside the try, and the RuntimeException catch turns
     * that into null too.
     */
    public static LoginError loginErrorFrom(RetrofitException retrofitException) {
        try {
            return retrofitException.getErrorBodyAs(LoginError.class);
        } catch (RuntimeException e) {
            Timber.e(e, "RetrofitError does not contain LoginError information");
        } catch (IOException e) {
            Timber.e(e, "RetrofitError does not contain LoginError information");
        }
        return null;
    }

    /**
     * Returns all unique groups from a set of shifts
     */
    public static TimeEventSet<Group> groupsFromShifts(PagedResponse<Shift> shiftsResponse) {
        // The list is sized to the shift count as an upper bound. Shifts without a group are
        // skipped, and the same group can be added once per shift.
        List<Group> groups = new ArrayList<>(shiftsResponse.getObjects().size());
        for (Shift shift : shiftsResponse.getObjects()) {
            if (shift.getGroup() != null) {
                groups.add(shift.getGroup());
            }
        }

        return new TimeEventSet<>(groups);
    }

    /**
     * Returns the shift that a worker has claimed - if it is present in the group,
     * or null when not.
     */
    public static Shift claimedShiftFromGroup(Worker worker, Group group) {
        // No group? No claimed shift for you
        if (group == null) {
            // A null group is logged and answered with null rather than an exception.
            Timber.w("claimedShiftFromGroup called with null group");
            return null;
        }

        List<Shift> shifts = group.getActiveShifts();
        // If the group doesn't contain any shift data, we cannot know if this worker has claimed a
        // shift for this group or not
        if (shifts == null) {
            Timber.w("claimedShiftFromFromGroup: Group %s %s doesn't contain shift data",
                    group.getId(), group.getTitle());
            return null;
        }

        // The first matching shift wins. Shifts whose worker object is absent are skipped, and
        // worker must be non-null.
        for (Shift cur : shifts) {
            User curWorker = cur.getWorker();
            // If shift has a whole worker object
            if (curWorker != null && curWorker.getId() == worker.getId()) {
                return cur;
            }
        }

        return null;
    }

    /**
     * Returns the shift timecard that a worker has filed - if it is present in the shift,
     * or null when not.
     */
    public static ShiftTimecard timecardFromShift(Worker worker, Shift shift) {
        // A null list and an empty list both give null. Otherwise the result is the first timecard
        // whose reporter id matches the worker.
        List<ShiftTimecard> timecards = shift.getTimecards();
        if (timecards == null || timecards.size() == 0) {
            return null;
        }

        for (ShiftTimecard timecard : timecards) {
            if (timecard.getReporter() != null && timecard.getReporter().getId() == worker.getId()) {
                return timecard;
            }
        }
        return null;
    }

    /**
     * These values are the three-way result of hasShiftTimecard. UNKNOWN is negative so it cannot
     * be mistaken for either a yes or a no.
     */
    public static final int TIMECARD_UNKNOWN = -1;
    public static final int NO_TIMECARD = 0;
    public static final int HAS_TIMECARD = 1;

    /**
     * Checks if worker has already submitted a timecard.
     *
     * @return one of {TIMECARD_UNKNOWN, NO_TIMECARD, HAS_TIMECARD}
     */
    public static int hasShiftTimecard(Worker worker, Shift shift) {
        List<ShiftTimecard> timecards = shift.getTimecards();
        // A null list means the timecards were not loaded, so the answer is UNKNOWN. An empty list
        // gives NO_TIMECARD.
        if (timecards == null) {
            return TIMECARD_UNKNOWN;
        }

        for (ShiftTimecard timecard : timecards) {
            // Order matters here. A timecard without a reporter makes the result UNKNOWN, even if
            // a later timecard would have matched.
            if (timecard.getReporter() == null) {
                return TIMECARD_UNKNOWN;
            } else if (timecard.getReporter().getId() == worker.getId()) {
                return HAS_TIMECARD;
            }
        }
        return NO_TIMECARD;
    }

    /**
     * @return true if the worker has claimed a shift for the provided group
     */
    public static boolean hasClaimedShift(int workerId, Group group) {
        // Unlike claimedShiftFromGroup, group must be non-null here. Missing shift data returns
        // false, which looks the same as "not claimed".
        List<Shift> shifts = group.getActiveShifts();
        // If the group doesn't contain any shift data, we cannot know if this worker has claimed a
        // shift for this group or not
        if (shifts == null) {
            Timber.w("hasClaimedShift: Group %s %s doesn't contain shift data", group.getId(),
                    group.getTitle());
            return false;
        }

        for (Shift cur : shifts) {
            User curWorker = cur.getWorker();
            // If shift has a whole worker object
            if (curWorker != null && curWorker.getId() == workerId) {
                return true;
            }
        }

        return false;
    }

    public static BadRequestResponse badRequestResponseFrom(Throwable throwable) {
        BadRequestResponse result = null;
        // A null throwable or a non-Retrofit throwable both give null.
        if (throwable == null) {
            return null;
        }

        RetrofitException retrofitException;
        try {
            retrofitException = (RetrofitException) throwable;
        } catch (ClassCastException e) {
            Timber.w(e, "Cannot cast Throwable to RetrofitError");
            return null;
        }

        // The catches go from specific to general. RuntimeException must follow its subclasses, or
        // Java rejects the unreachable catches.
        try {
            result = retrofitException.getErrorBodyAs(BadRequestResponse.class);
        } catch (IllegalStateException e) {
            Timber.w(e, "ISE while parsing response from RetrofitError");
        } catch (JsonSyntaxException e) {
            Timber.w(e, "JSE while parsing response from RetrofitError");
        } catch (ClassCastException e) {
            Timber.w(e, "Cannot cast BadRequestResponse from RetrofitError");
        } catch (RuntimeException e) {
            Timber.w(e, "Generic RE while attempting to parse a BadRequestResponse from a "
                    + "RetrofitError");
        } catch (IOException e) {
            Timber.w(e, "IOE while parsing response from RetrofitError");
        }
        return result;
    }

    public static CommonError commonErrorFrom(Throwable throwable) {
        return new CommonError(throwable);
    }

    /**
     * The Retrofit view is resolved once, at construction. The Rimsky and Lightbulb views are
     * parsed lazily by their getters.
     */
    public static class CommonError {

        public static final int ERROR_400_BAD_REQUEST = 400;
        public static final int ERROR_401_AUTHENTICATION = 401;

        private Throwable mThrowable;
        @Nullable
        private RetrofitException mRetrofitError;
        @Nullable
        private RimskyError mRimskyError;
        @Nullable
        private LightbulbApiError mLightbulbError;

        public CommonError(Throwable throwable) {
            mThrowable = throwable;
            // This is null when the throwable is not a RetrofitException, and every check below
            // handles that case.
            mRetrofitError = ApiUtils.retrofitErrorFrom(mThrowable);
        }

        @Override
        public String toString() {
            String message = "";
            // mRimskyError is only filled by getRimskyError(). Until that has been called, the
            // message stays empty and the Rimsky part prints as null.
            if (hasMessage() && mRimskyError != null) {
                message = mRimskyError.getDescription();
            }

            return String.format("%s\n%s\n%s\n%s",
                    mThrowable,
                    mRetrofitError,
                    mRimskyError,
                    message
            );
        }

        /**
         * @return a readable error message in a format that Amazon Firehose can understand and index.
         */
        public String readableErrorForAmazonFirehose() {
            // Sources are tried in order: the Rimsky title, then "<kind> <message>" from Retrofit
            // (a null kind leaves a leading space), then the raw throwable message. The last step
            // needs mThrowable to be non-null.
            if (mRimskyError != null) {
                return mRimskyError.getTitle();
            }

            if (mRetrofitError != null && mRetrofitError.getMessage() != null) {

                String kind = (mRetrofitError.getKind() != null) ? mRetrofitError.getKind().name() : "";
                String message = mRetrofitError.getMessage();
                return String.format("%s %s", kind, message);
            }
            return mThrowable.getMessage();
        }

        /**
         * Helper method to check if the given {@link Throwable} is a {@link RetrofitException} and
         * further if that exception has an HTTP response body.
         *
         * @return Returns true if the provided error is a {@link RetrofitException} and it has an attached
         * {@link Response} object.
         */
        public boolean isRetrofitErrorWithResponse() {
            return mRetrofitError != null && mRetrofitError.getResponse() != null;
        }

        /**
         * Helper method to check if the given {@link Throwable} is a {@link RetrofitException} and
         * further if that exception is a network error.
         *
         * @return Returns true if the provided error is a {@link RetrofitException} and it is a
         * network error.
         */
        public boolean isNetworkError() {
            if (mRetrofitError == null) {
                return false;
            }
            return mRetrofitError.isNetworkError();
        }

        /**
         * Helper method to check if the given {@link Throwable} is a {@link RetrofitException} and
         * further if that exception is an HTTP error.
         *
         * @return Returns true if the provided error is a {@link RetrofitException} and it is an
         * HTTP error.
         */
        public boolean isHttpError() {
            if (mRetrofitError == null) {
                return false;
            }
            return mRetrofitError.isHttpError();
        }

        /**
         * @return true if this is an authentication error, or false if not
         */
        public boolean isAuthenticationError() {
            return (isRetrofitErrorWithResponse() && mRetrofitError != null
                    && mRetrofitError.getResponse().code() == ERROR_401_AUTHENTICATION);
        }

        /**
         * @return http error code (if there is one), or 0 if it's a non-http error
         */
        public int getErrorCode() {
            if (mRetrofitError != null && mRetrofitError.getResponse() != null) {
                return mRetrofitError.getResponse().code();
            }
            return 0;
        }

        /**
         * @return true if this error is a the same as errorcode
         */
        public boolean isErrorType(int errorcode) {
            return (isRetrofitErrorWithResponse() && mRetrofitError != null
                    && mRetrofitError.getResponse().code() == errorcode);
        }

        public Throwable getThrowable() {
            return mThrowable;
        }

        public RetrofitException getRetrofitError() {
            return mRetrofitError;
        }

        public RimskyError getRimskyError() {
            if (mRimskyError == null) {
                // A null result is not remembered, so the lookup repeats on every call while it
                // stays null.
                mRimskyError = RimskyError.Companion.rimskyErrorFrom(mRetrofitError);
            }
            return mRimskyError;
        }

        public LightbulbApiError getLightbulbError() {
            if (mLightbulbError == null) {
                // A null result is not remembered, so the lookup repeats on every call while it
                // stays null.
                mLightbulbError = LightbulbApiError.Companion.lightbulbApiErrorFrom(mRetrofitError);
            }
            return mLightbulbError;
        }

        public boolean hasMessage() {
            // This reads the field, not the getter, so it is false until getRimskyError() has
            // parsed a value.
            return mRimskyError != null && !mRimskyError.getDescription().isEmpty();
        }

        public boolean isType(String type) {
            // An empty title never matches, so isType("") is always false.
            return getRimskyError() != null && !mRimskyError.getTitle().isEmpty()
                    && mRimskyError.getTitle().equals(type);
        }
    }
}
