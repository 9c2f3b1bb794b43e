package com.esri.arcgis.discovery.util;

/**
 * Checks of method arguments.
 */
public class Args
{
    /**
     * @throws IllegalArgumentException if one of the arguments is null
     */
    public static void checkForNull(Object... args)
    {
        if (args == null)
        {
            throw new IllegalArgumentException("argument 0 is null");
        }
        for (int i = 0; i < args.length; i++)
        {
            if (args[i] == null)
            {
                throw new IllegalArgumentException("argument " + i + " is null");
            }
        }
    }
}
