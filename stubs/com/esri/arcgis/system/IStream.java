/*
 * Stand-in for the engine bridge: a stream that a message is read from or written to. The stand-in's streams are
 * XMLStream (text) and MemoryBlobStream (bytes).
 */
package com.esri.arcgis.system;

public interface IStream
{
}
