/*
 * Answers catalog requests by passing each wrapped request to one Catalog instance. It replies to
 * the sender with either a CATALOG_RESPONSE or an EXCEPTION message. The catalog is initialized in
 * preStart with the actor's own name and cleaned up in postStop. If initialization throws, the
 * exception is kept, and every later request is answered with it instead of reaching the catalog.
 * Akka hands this actor one message at a time, so the catalog is never called concurrently from
 * here.
 */
package com.esri.arcgis.discovery.admin.rediscovery.actors;

import akka.actor.UntypedActor;

import com.esri.arcgis.discovery.Request;
import com.esri.arcgis.discovery.Response;
import com.esri.arcgis.discovery.admin.rediscovery.util.Catalog;
import com.esri.arcgis.discovery.admin.rediscovery.util.Message;
import com.esri.arcgis.discovery.admin.rediscovery.util.ServiceRequest;
import com.esri.arcgis.discovery.admin.rediscovery.util.ServiceResponse;

// Answers catalog requests through one catalog, started with the actor and cleaned up when it stops
public class ESRICatalogServerActor extends UntypedActor
{
    private final ActorCatalog catalog = new ActorCatalog();
    private Exception startupFailure = null;

    @Override
    public void preStart()
    {
        try
        {
            // The name is the last element of this actor's path, so it is whatever name the actor
            // was created under.
            catalog.init(getSelf().path().name());
        }
        catch (Exception e)
        {
            // Kept to answer each request with it
            startupFailure = e;
        }
    }

    @Override
    public void postStop()
    {
        catalog.cleanup();
    }

    @Override
    public void onReceive(Object msg)
    {
        // Anything that is not a catalog request message goes to unhandled and gets no reply.
        if (!(msg instanceof Message) || ((Message)msg).type != Message.MessageType.CATALOG_REQUEST)
        {
            unhandled(msg);
            return;
        }

        Message reply = new Message();
        try
        {
            // Rethrowing here sends the startup failure through the same catch as a request
            // failure, so the caller sees it as an EXCEPTION reply.
            if (startupFailure != null)
            {
                throw startupFailure;
            }
            ServiceResponse serviceResponse = new ServiceResponse();
            // A payload that is not a ServiceRequest raises ClassCastException, which the catch
            // also turns into an EXCEPTION reply.
            serviceResponse.response = catalog.handleRequest(((ServiceRequest)((Message)msg).messageData).request);
            reply.type = Message.MessageType.CATALOG_RESPONSE;
            reply.messageData = serviceResponse;
        }
        catch (Exception e)
        {
            reply.type = Message.MessageType.EXCEPTION;
            reply.messageData = e;
        }
        // Each catalog request gets exactly one reply, whether it succeeded or failed.
        getSender().tell(reply, getSelf());
    }

    // Opens the catalog's request handling to this actor
    private static class ActorCatalog extends Catalog
    {
        @Override
        public Response handleRequest(Request request) throws Exception
        {
            return super.handleRequest(request);
        }
    }
}
