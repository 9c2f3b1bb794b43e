/*
 * Stand-in for the engine bridge: a stream that keeps the bytes it is given.
 */
package com.esri.arcgis.system;

import java.util.Arrays;

public class MemoryBlobStream implements IMemoryBlobStream2, IStream, IDocumentVersion
{
    private byte[] bytes = new byte[0];
    private int documentVersion;

    public MemoryBlobStream()
    {
    }

    public void importFromMemory(byte[] data, int length)
    {
        this.bytes = Arrays.copyOf(data, length);
    }

    /*
    Copies the bytes held into data, as many as fit, and their count into size[0]; either may be null
    */
    public void getMemory(byte[] data, int[] size)
    {
        if (data != null)
        {
            System.arraycopy(bytes, 0, data, 0, Math.min(data.length, bytes.length));
        }
        if ((size != null) && (size.length > 0))
        {
            size[0] = bytes.length;
        }
    }

    public void setDocumentVersion(int version)
    {
        this.documentVersion = version;
    }
}
