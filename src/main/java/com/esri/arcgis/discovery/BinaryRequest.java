package com.esri.arcgis.discovery;

import java.util.Map;

/**
 * A request whose body is binary.
 */
public interface BinaryRequest extends Request
{
    byte[] getBinaryRequest();

    Map<String, Object> getAllEnvProperties();

    String getRequestURL();

    /**
     * @return the folder the request is for; blank for the root folder
     */
    String getFolderName();

    /**
     * @return the requester's credential, or null for an anonymous request
     */
    SecurityCredential getSecurityCredential();
}
