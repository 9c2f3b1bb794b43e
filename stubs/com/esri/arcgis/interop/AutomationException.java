/*
 * Stand-in for the engine bridge: the error that a call into the engine reports, with its code.
 */
package com.esri.arcgis.interop;

import java.io.IOException;

public class AutomationException extends IOException
{
    private final int code;

    public AutomationException(String message, int code)
    {
        super(message);
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }
}
