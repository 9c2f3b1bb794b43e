/*
Stand-in for the service container host: the separate process that runs a service's code and
answers its requests. That host is not part of this project, so this stand-in answers every
request with a response whose exception says the service host is not available.
*/
package servicehost;

import com.esri.arcgis.discovery.Request;
import com.esri.arcgis.discovery.Response;

public class ServiceHost
{
    private final String folderName;
    private final String serviceName;
    private final String serviceType;

    public ServiceHost(String folderName, String serviceName, String serviceType)
    {
        this.folderName = folderName;
        this.serviceName = serviceName;
        this.serviceType = serviceType;
    }

    public Response handleRequest(Request request)
    {
        Response response = new Response();
        response.setException(new IllegalStateException("The service host is not available for "
                + folderName + "/" + serviceName + "." + serviceType));
        return response;
    }
}
