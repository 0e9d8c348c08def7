package com.evsara.sgcorex.api;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Signals a response from the retrofit client that doesn't contain data
 */
public class NoContentException extends HttpException
{
    /**
     * Passes the response up so its HTTP status stays available from HttpException.
     */
    public NoContentException(Response response)
    {
        super(response);
    }
}
