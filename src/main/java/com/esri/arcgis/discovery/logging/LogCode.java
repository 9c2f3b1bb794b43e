package com.esri.arcgis.discovery.logging;

import java.text.MessageFormat;

/**
 * A log code: the message that a logged event carries. The log-code enums implement it.
 */
public interface LogCode
{
    String message();

    /**
     * The same code with its arguments filled in: {0}, {1}, ... of the message take args in order.
     */
    default LogCode params(Object... args)
    {
        String text = MessageFormat.format(message(), args);
        return () -> text;
    }
}
