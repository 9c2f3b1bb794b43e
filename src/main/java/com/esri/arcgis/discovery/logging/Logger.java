package com.esri.arcgis.discovery.logging;

/**
 * Writes log codes through java.util.logging. The id of the request being handled is kept per thread and
 * goes with each record.
 */
public class Logger
{
    private static final ThreadLocal<String> REQUEST_ID = new ThreadLocal<String>();

    private final java.util.logging.Logger delegate;

    Logger(java.util.logging.Logger delegate)
    {
        this.delegate = delegate;
    }

    /**
     * @param requestID the id of the request this thread now handles, or null when it handles none
     */
    public static void setRequestID(String requestID)
    {
        if (requestID == null)
        {
            REQUEST_ID.remove();
        }
        else
        {
            REQUEST_ID.set(requestID);
        }
    }

    public static void unsetRequestID()
    {
        REQUEST_ID.remove();
    }

    public void debug(String message)
    {
        write(java.util.logging.Level.FINER, message, null);
    }

    public void debug(Throwable error)
    {
        write(java.util.logging.Level.FINER, String.valueOf(error), error);
    }

    public void log(Level level, LogCode code)
    {
        write(level.julLevel(), code.message(), null);
    }

    public void log(Level level, LogCode code, Throwable error)
    {
        write(level.julLevel(), code.message(), error);
    }

    /**
     * @param params the values for the code's placeholders; none leaves the message as it is
     */
    public void log(Level level, LogCode code, String[] params)
    {
        LogCode filled = params.length == 0 ? code : code.params((Object[]) params);
        write(level.julLevel(), filled.message(), null);
    }

    /**
     * @return the config all loggers share; changes made to it hold for all of them
     */
    public LogConfig getConfig()
    {
        return LoggerFactory.getConfig();
    }

    private void write(java.util.logging.Level level, String message, Throwable error)
    {
        String requestID = REQUEST_ID.get();
        delegate.logp(level, null, null, requestID == null ? message : "[" + requestID + "] " + message, error);
    }
}
