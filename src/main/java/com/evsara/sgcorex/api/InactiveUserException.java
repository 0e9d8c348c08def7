/*
 * Unchecked exception that carries only a message and derives from IllegalStateException.
 */
package com.evsara.sgcorex.api;

public class InactiveUserException extends IllegalStateException
{
    public InactiveUserException (String msg)
    {
        super(msg);
    }
}
