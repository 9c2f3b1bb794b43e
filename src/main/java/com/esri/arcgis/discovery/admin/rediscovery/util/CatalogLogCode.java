/*
 * Catalog log codes, each bound to a fixed message text that message() returns. Texts containing
 * {0} carry one placeholder for a value.
 */
package com.esri.arcgis.discovery.admin.rediscovery.util;

import com.esri.arcgis.discovery.logging.LogCode;

// Log codes of the service catalog
public enum CatalogLogCode implements LogCode
{
    CATALOG_STARTUP_FAILED("The catalog failed to start."),
    ERROR_PROCESSING_CATALOG_REQUEST("Error processing a catalog request: {0}"),
    INIT_ENGINE("Initializing the engine for the catalog."),
    INIT_LICENSE("Initializing the license for the catalog."),
    INPUT_MESSAGE_MUST_NOT_BE_NULL("The input message must not be null."),
    INTERNAL_SERVER_ERROR("Internal server error: {0}"),
    PROCESSED_REQUEST("The catalog processed the request."),
    REQUEST_CANNOT_BE_NULL("The catalog request cannot be null."),
    REQUEST_RECEIVED("The catalog received a request."),
    SHUTTING_DOWN("The catalog is shutting down."),
    UNKNOWN_REQUEST_TYPE("Unknown catalog request type.");

    /**
     * Set once per constant by the constructor and never changed.
     */
    private final String message;

    CatalogLogCode(String message)
    {
        this.message = message;
    }

    public String message()
    {
        return message;
    }
}
