/*
 * Stand-in for the engine bridge: a stream that holds bytes.
 */
package com.esri.arcgis.system;

public interface IMemoryBlobStream2
{
    void importFromMemory(byte[] data, int length);

    void getMemory(byte[] data, int[] size);
}
