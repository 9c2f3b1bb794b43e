/*
 * Serves one service by sending each service request to a ServiceHost built from the folder,
 * service name and type, then sending the result or the exception back to the sender. Before doing
 * any work it counts down the message's latch and counts the request. It then drops the request
 * without a reply when the message is no longer active. A STATS management request is answered
 * with the two counters as JSON. The counters are plain fields, changed only inside onReceive,
 * which Akka runs for one message at a time.
 */
package com.esri.arcgis.discovery.admin.rediscovery.actors;

import akka.actor.UntypedActor;

import com.esri.arcgis.discovery.admin.rediscovery.util.ManagementRequest;
import com.esri.arcgis.discovery.admin.rediscovery.util.ManagementResponse;
import com.esri.arcgis.discovery.admin.rediscovery.util.Message;
import com.esri.arcgis.discovery.admin.rediscovery.util.ServiceRequest;
import com.esri.arcgis.discovery.admin.rediscovery.util.ServiceResponse;
import com.esri.arcgis.discovery.json.JSONObject;

import servicehost.ServiceHost;

// One actor per started service: hands its requests to the service's container and reports its figures
public class GenericServiceActor extends UntypedActor
{
    /**
     * Built once in the constructor and used for every request this actor answers.
     */
    private final ServiceHost serviceHost;
    /**
     * Includes requests dropped because their message was no longer active.
     */
    private int requestsTaken = 0;
    /**
     * Milliseconds spent in handleRequest, with failed calls included; dropped requests add
     * nothing.
     */
    private long busyTime = 0;

    public GenericServiceActor(String folderName, String serviceName, String serviceType)
    {
        serviceHost = new ServiceHost(folderName, serviceName, serviceType);
    }

    @Override
    public void onReceive(Object msg)
    {
        Message message = msg instanceof Message ? (Message)msg : null;
        if (message != null && message.type == Message.MessageType.SERVICE_REQUEST)
        {
            // The request is taken: release the caller waiting for it
            message.waitTimeoutLatch.countDown();
            requestsTaken++;
            if (!message.isMessageActive.get())
            {
                // The caller gave up waiting
                return;
            }

            // Wall-clock time: a call started at 1000 that returns at 1250 adds 250.
            long start = System.currentTimeMillis();
            Message reply = new Message();
            try
            {
                ServiceResponse serviceResponse = new ServiceResponse();
                serviceResponse.response = serviceHost.handleRequest(((ServiceRequest)message.messageData).request);
                reply.type = Message.MessageType.SERVICE_RESPONSE;
                reply.messageData = serviceResponse;
            }
            catch (Exception e)
            {
                reply.type = Message.MessageType.EXCEPTION;
                reply.messageData = e;
            }
            // Taken after the try/catch, so time spent on calls that threw is counted too.
            busyTime += System.currentTimeMillis() - start;
            getSender().tell(reply, getSelf());
        }
        else if (message != null && message.type == Message.MessageType.MANAGEMENT_REQUEST
                && ((ManagementRequest)message.messageData).event == ManagementRequest.Event.STATS)
        {
            // Example payload: {"requestsTaken": 3, "busyTime": 250}.
            JSONObject stats = new JSONObject();
            stats.put("requestsTaken", requestsTaken);
            stats.put("busyTime", busyTime);
            ManagementResponse managementResponse = new ManagementResponse();
            managementResponse.response = stats;
            getSender().tell(Message.buildManagementResponse(ManagementResponse.ResponseStatus.SUCCEEDED, managementResponse), getSelf());
        }
        else
        {
            // Reached by objects that are not Messages, by other message types, and by management
            // events other than STATS.
            unhandled(msg);
        }
    }
}
