package com.esri.arcgis.discovery.servicelib.impl;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * The context class loader of a worker thread.
 */
public class SOThreadClassLoader extends URLClassLoader
{
    public SOThreadClassLoader(URL[] urls, ClassLoader parent)
    {
        super(urls, parent);
    }
}
