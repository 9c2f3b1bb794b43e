/*
 * Stand-in for the engine bridge: a stream's document version.
 */
package com.esri.arcgis.system;

public interface IDocumentVersion
{
    void setDocumentVersion(int version);
}
