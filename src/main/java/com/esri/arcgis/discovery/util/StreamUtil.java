package com.esri.arcgis.discovery.util;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * Stream helpers.
 */
public class StreamUtil
{
    /**
     * @return all the bytes left in the stream
     */
    public static byte[] readBytesFromStream(InputStream in) throws IOException
    {
        return IOUtils.toByteArray(in);
    }
}
