/*
 * Builds and carries the messages the actors exchange. The type tells the receiver what
 * messageData holds: a ManagementRequest or ManagementResponse for management messages, a
 * ServiceRequest for service and catalog requests, a ServiceResponse for their answers, and the
 * Exception itself for EXCEPTION. The static builders fill in the payload and the type. Every
 * instance, built or not, gets its own fresh latch and active flag.
 */
package com.esri.arcgis.discovery.admin.rediscovery.util;

import com.esri.arcgis.discovery.Request;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/*
The envelope every actor exchanges. A service actor counts down the wait latch when it takes
the request; the caller clears the active flag when it gives up waiting.
*/
public class Message
{
    public enum MessageType
    {
        MANAGEMENT_REQUEST,
        MANAGEMENT_RESPONSE,
        SERVICE_REQUEST,
        SERVICE_RESPONSE,
        CATALOG_REQUEST,
        CATALOG_RESPONSE,
        EXCEPTION
    }

    public MessageType type;
    public Object messageData;
    /**
     * A count of one: the first countDown opens it, and any later ones do nothing.
     */
    public CountDownLatch waitTimeoutLatch = new CountDownLatch(1);
    /**
     * Atomic, so a change made on the caller's thread is seen by the actor's thread.
     */
    public AtomicBoolean isMessageActive = new AtomicBoolean(true);

    public Message() {}

    public static Message buildManagementRequest(String folderName, String serviceName, String serviceType,
            ManagementRequest.Resource resource, ManagementRequest.Event event)
    {
        ManagementRequest request = new ManagementRequest();
        request.folderName = folderName;
        request.serviceName = serviceName;
        request.serviceType = serviceType;
        request.resource = resource;
        request.event = event;

        Message message = new Message();
        message.type = MessageType.MANAGEMENT_REQUEST;
        message.messageData = request;
        return message;
    }

    public static Message buildManagementResponse(ManagementResponse.ResponseStatus status, ManagementResponse response)
    {
        // A null response is replaced by an empty one; a response that is given gets its status
        // set in place.
        if (response == null)
        {
            response = new ManagementResponse();
        }
        response.messageResponseStatus = status;

        Message message = new Message();
        message.type = MessageType.MANAGEMENT_RESPONSE;
        message.messageData = response;
        return message;
    }

    /**
     * The type is passed in so the same ServiceRequest payload serves both SERVICE_REQUEST and
     * CATALOG_REQUEST.
     */
    public static Message buildServiceRequest(String fqsn, Request request, MessageType type)
    {
        ServiceRequest serviceRequest = new ServiceRequest();
        serviceRequest.fqsn = fqsn;
        serviceRequest.request = request;

        Message message = new Message();
        message.type = type;
        message.messageData = serviceRequest;
        return message;
    }
}
