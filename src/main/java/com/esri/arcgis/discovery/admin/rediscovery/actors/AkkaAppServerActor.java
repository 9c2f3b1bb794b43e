package com.esri.arcgis.discovery.admin.rediscovery.actors;

import akka.actor.ActorRef;
import akka.actor.Props;
import akka.actor.UntypedActor;

// The app server's actor: hands every message to the services manager with the original sender
public class AkkaAppServerActor extends UntypedActor
{
    private ActorRef servicesManager;

    @Override
    public void preStart()
    {
        servicesManager = getContext().actorOf(Props.create(ServicesManagerActor.class));
    }

    @Override
    public void onReceive(Object msg)
    {
        servicesManager.forward(msg, getContext());
    }
}
