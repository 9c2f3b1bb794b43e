package com.esri.arcgis.discovery.logging;

/**
 * The levels a log code is written at, each standing for one java.util.logging level.
 */
public enum Level
{
    FINE(java.util.logging.Level.FINE),
    INFO(java.util.logging.Level.INFO),
    WARNING(java.util.logging.Level.WARNING),
    SEVERE(java.util.logging.Level.SEVERE);

    private final java.util.logging.Level julLevel;

    Level(java.util.logging.Level julLevel)
    {
        this.julLevel = julLevel;
    }

    java.util.logging.Level julLevel()
    {
        return julLevel;
    }
}
