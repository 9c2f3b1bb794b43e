package com.esri.arcgis.discovery.servicelib.type;

import com.esri.arcgis.discovery.util.PathFinder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Knows the providers the site declares: each one is a properties file NAME.properties in the providers folder
 * of the etc folder, whose "type" entry gives the provider's type; all its entries are its properties.
 */
public class TypeManager
{
    private static final String PROVIDERS = "providers";
    private static final String SUFFIX = ".properties";
    private static final String TYPE = "type";

    private final File providersDir;

    private TypeManager(File providersDir)
    {
        this.providersDir = providersDir;
    }

    /**
     * @return the manager that knows the provider; all providers are declared in the same folder
     */
    public static TypeManager getTypeManager(String providerName)
    {
        return new TypeManager(new File(PathFinder.getEtcDir(false), PROVIDERS));
    }

    /**
     * @return the declared provider of that name, or null when the site declares none
     */
    public ProviderInfo getProviderInfo(String providerName) throws IOException
    {
        File file = new File(providersDir, providerName + SUFFIX);
        if (!file.isFile())
        {
            return null;
        }
        Properties declared = new Properties();
        InputStream in = new FileInputStream(file);
        try
        {
            declared.load(in);
        }
        finally
        {
            in.close();
        }
        Map<String, String> properties = new HashMap<String, String>();
        for (String key : declared.stringPropertyNames())
        {
            properties.put(key, declared.getProperty(key));
        }
        return new ProviderInfo(declared.getProperty(TYPE), properties);
    }
}
