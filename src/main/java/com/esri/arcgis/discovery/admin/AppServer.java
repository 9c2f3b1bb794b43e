/*
 * Declares, only as abstract methods, what the site needs from the server that runs its services
 * on a machine: port assignment, configuration, security set-up, joining a cluster, start and
 * stop, service deployment and status, and request handling. Each call that needs the admin
 * username and password takes them as arguments; the server does not keep them. Throughout, a
 * service is named by three strings together: folder, service name and service type.
 */
package com.esri.arcgis.discovery.admin;

import com.esri.arcgis.discovery.Request;
import com.esri.arcgis.discovery.Response;
import com.esri.arcgis.discovery.admin.cluster.Cluster;
import com.esri.arcgis.discovery.admin.machine.ServerMachineConfig;
import com.esri.arcgis.discovery.admin.services.Service;
import com.esri.arcgis.discovery.admin.services.ServiceStatInfo;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * The server that hosts the site's services on a machine: its set-up, its life cycle, its services and their requests.
 */
public abstract class AppServer
{
    public abstract Set<String> getAllPortNames();

    /**
     * Takes a map of port names to numbers plus a lower and an upper bound, and returns a map of
     * the same shape.
     */
    public abstract Map<String, Integer> assignPorts(Map<String, Integer> ports, int lowerBound, int upperBound)
            throws Exception;

    public abstract void configure(ServerMachineConfig machine, String username, String password) throws Exception;

    public abstract void setupSecurity(String username, String password) throws Exception;

    public abstract Properties getEJBLookupProperties(Cluster cluster, List<ServerMachineConfig> machines)
            throws Exception;

    public abstract void joinCluster(Cluster cluster, ServerMachineConfig[] machines, String username, String password)
            throws Exception;

    public abstract void delete(String username, String password) throws Exception;

    public abstract byte[] createServiceArchive(String folderName, Service service) throws Exception;

    public abstract void start(String username, String password, long waitTimeInMins) throws Exception;

    public abstract void stop(String username, String password, long waitTimeInMins) throws Exception;

    public abstract boolean isStarted(String username, String password) throws Exception;

    /**
     * The OnMachine variants take the machine to ask; the plain forms take no machine argument, so
     * a subclass decides which machine answers.
     */
    public abstract boolean isStartedOnMachine(String username, String password, ServerMachineConfig machine)
            throws Exception;

    public abstract void deployService(String folderName, String serviceName, String serviceType,
            InputStream archiveStream, boolean overwrite) throws Exception;

    public abstract void undeployService(String folderName, String serviceName, String serviceType) throws Exception;

    public abstract int isServiceStarted(String folderName, String serviceName, String serviceType, String username,
            String password) throws Exception;

    public abstract int isServiceStartedOnMachine(String folderName, String serviceName, String serviceType,
            String username, String password, ServerMachineConfig machine) throws Exception;

    public abstract ServiceStatInfo getServiceStats(String folderName, String serviceName, String serviceType,
            String username, String password) throws Exception;

    public abstract ServiceStatInfo getServiceStatsOnMachine(String folderName, String serviceName, String serviceType,
            String username, String password, ServerMachineConfig machine) throws Exception;

    public abstract void initializeAllServices() throws Exception;

    public abstract void cleanAllServices(String username, String password) throws Exception;

    /**
     * Both handlers return a Response, whose exception field can carry a failure in addition to
     * anything thrown.
     */
    public abstract Response handleRequestNoWait(String folderName, String serviceName, String serviceType,
            Request request) throws Exception;

    public abstract Response handleRequest(String folderName, String serviceName, String serviceType,
            Request request) throws Exception;

    /**
     * Unlike the other handlers, this one takes only the request, with no folder, service name or
     * type.
     */
    public abstract Response handleCatalogRequest(Request wsdlRequest) throws Exception;
}
