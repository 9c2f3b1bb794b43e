/*
 * Lists the admin layer's log codes; each holds a fixed message template in which {0} and {1} mark
 * values supplied when the code is used. Callers pass the constant around, as AdminException's
 * LogCode constructor does, and message() gives its text.
 */
package com.esri.arcgis.discovery.admin;

import com.esri.arcgis.discovery.logging.LogCode;

/**
 * The log codes of the admin layer; {0}, {1} of a message are filled in by params(..).
 */
public enum AgsadminLogCode implements LogCode
{
    /**
     * AdminClient uses this code with the fully qualified local host name as {0}, e.g. "The local
     * machine machine1.example.org is not configured in the site."
     */
    ADMIN_LOCAL_MACHINE_UNCONFIGURED("The local machine {0} is not configured in the site."),
    AGS_COMPONENT_CONNECTION_ERROR("Could not connect to {0}."),
    AGS_CONNECTION_ERROR("Could not connect to the host {0}."),
    AGS_HOST_RETURNED_ERROR("The host at {0} returned an error: {1}"),
    CANNOT_SERVICE_REQUEST("The request could not be serviced."),
    CREATING_METRIC("Creating the metric {0}."),
    FAILED_TO_RETURN_CLUSTER_CONFIGURATIONS("Failed to return the configurations."),
    FAILED_TO_RETURN_METRIC_CONFIGURATION("Failed to return the configuration of the metric {0}."),
    FAILED_TO_UPDATE_LOG_SETTINGS("Failed to update the log settings on the machine {0}: "),
    LOGSETTING_SAVE_FAIL("Failed to save the log settings."),
    LOG_CONFIG_UDPATE_INTERRUPTED("The update of the log settings was interrupted."),
    LOG_SERVICE_INACCESSIBLE("The log service is not accessible."),
    METRIC_ALREADY_EXISTS("The metric {0} already exists."),
    METRIC_CREATED("The metric {0} was created."),
    METRIC_CREATION_FAILED("Failed to create the metric {0}."),
    METRIC_DELETE_FAILED("Failed to delete the metric {0}."),
    METRIC_DELETE_SUCCEEDED("The metric {0} was deleted."),
    METRIC_DOES_NOT_EXIST("The metric {0} does not exist."),
    METRIC_EDIT_FAILED("Failed to edit the metric {0}."),
    METRIC_EDIT_SUCCEEDED("The metric {0} was edited."),
    METRIC_GATHERING_FAILED("Failed to gather the metric data: {0}"),
    /**
     * Takes two values, one for each placeholder.
     */
    MISSING_XML_ELEMS("Missing XML elements: {0}, {1}."),
    NULL_ADMSVCURL_ERROR("The admin URL of the machine is null."),
    REMOTE_ADMIN_UNRESPONSIVE("The remote admin did not respond."),
    REQUEST_TIMED_OUT("The request to the service {0} timed out."),
    SERVICE_CFG_NOT_FOUND("The configuration of the service {0} was not found."),
    SERVICE_CLEANUP_FAILED("Failed to clean up the services."),
    SERVICE_NOT_FOUND("The service was not found."),
    SERVICE_START_FAILED("Failed to start the service."),
    SERVICE_STOP_FAILED("Failed to stop the service {0}."),
    /**
     * Going by the template text, {1} is a count of milliseconds.
     */
    WAIT_TIME_FOR_REQUEST("The request to the service {0} waited {1} ms.");

    private final String message;

    AgsadminLogCode(String message)
    {
        this.message = message;
    }

    @Override
    public String message()
    {
        // Returns the template as declared, with its placeholders not yet filled.
        return message;
    }
}
