package com.esri.arcgis.discovery;

/**
 * The answer to a request; a failure travels in it as its exception.
 */
public class Response
{
    private Throwable exception;

    /**
     * @return the failure met while handling the request, or null
     */
    public Throwable getException()
    {
        return exception;
    }

    public void setException(Throwable exception)
    {
        this.exception = exception;
    }
}
