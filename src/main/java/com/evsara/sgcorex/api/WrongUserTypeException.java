/*
 * Unchecked exception that keeps the attempted user type alongside its message, typed with the
 * User.UserType annotation and returned by getAttemptedUserType.
 */
package com.evsara.sgcorex.api;

import com.evsara.sgcorex.model.identity.User;

public class WrongUserTypeException extends IllegalStateException
{
    private final
    @User.UserType
    String mAttemptedUserType;

    public WrongUserTypeException (@User.UserType String attemptedUserType, String msg)
    {
        super(msg);
        mAttemptedUserType = attemptedUserType;
    }

    public @User.UserType
    String getAttemptedUserType()
    {
        return mAttemptedUserType;
    }
}
