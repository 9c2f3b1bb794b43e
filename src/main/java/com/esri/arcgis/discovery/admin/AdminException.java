/*
 * Reports admin-layer failures with a message, a cause, or both, where the message can come from a
 * log code.
 */
package com.esri.arcgis.discovery.admin;

import com.esri.arcgis.discovery.logging.LogCode;

/**
 * A failure of the admin layer.
 */
public class AdminException extends Exception
{
    public AdminException(String message)
    {
        super(message);
    }

    public AdminException(Throwable cause)
    {
        super(cause);
    }

    public AdminException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * The exception text is whatever code.message() returns; AdminClient fills a code's
     * placeholders through params(..) first and then passes that text to the String constructor
     * instead.
     */
    public AdminException(LogCode code, Throwable cause)
    {
        super(code.message(), cause);
    }
}
