/*
 * Adds to ServiceCfg the full settings of one service: instance limits, times, load balancing and
 * isolation, managed services, data sets, property maps and item info. Values are stored as given,
 * with no range checks. Where nothing sets them, maxWaitTime is 60, maxUsageTime is 600, the
 * policy is ROUND_ROBIN and isolation is HIGH. Other numbers start at zero, and strings and tags
 * at null. Property maps keep insertion order, and setting a name again replaces its value while
 * keeping its first place.
 */
package com.esri.arcgis.discovery.admin.services;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A service of the site with all of its settings, as the configuration store holds it.
 * Times are in seconds.
 */
public class Service extends ServiceCfg
{
    private boolean isPrivate;
    private boolean isDefault;
    private String clusterName;
    /**
     * Neither setter checks that the minimum stays at or below the maximum.
     */
    private int minInstancesPerNode;
    private int maxInstancesPerNode;
    private int maxInstancesPerCtxt;
    /**
     * 60 seconds, per the class's unit for times.
     */
    private long maxWaitTime = 60;
    private long maxIdleTime;
    /**
     * 600 seconds, that is, ten minutes.
     */
    private long maxUsageTime = 600;
    private long maxUploadFileSize;
    private int recycleInterval;
    private LoadBalancingPolicy loadBalancingPolicy = LoadBalancingPolicy.ROUND_ROBIN;
    private IsolationLevel isolationLevel = IsolationLevel.HIGH;
    /**
     * A list, so the same name can be added twice, and the order of adding is kept.
     */
    private final List<String> managedServices = new ArrayList<String>();
    private final Map<String, String> serviceProperties = new LinkedHashMap<String, String>();
    /**
     * Like managedServices, duplicates are kept in the order they were added.
     */
    private final List<String> dataSets = new ArrayList<String>();
    private final Map<String, String> frameworkProperties = new LinkedHashMap<String, String>();
    private String itemInfoDescription;
    private String itemInfoSummary;
    private String itemInfoAccessInformation;
    private String itemInfoThumbnailFile;
    private String[] itemInfoTags;

    public Service(String type)
    {
        // The type goes to ServiceCfg, which keeps it final for the life of the object.
        super(type);
    }

    public void setPrivate(boolean isPrivate)
    {
        this.isPrivate = isPrivate;
    }

    public void setIsDefault(boolean isDefault)
    {
        this.isDefault = isDefault;
    }

    public String getClusterName()
    {
        return clusterName;
    }

    public void setClusterName(String clusterName)
    {
        this.clusterName = clusterName;
    }

    public int getMinInstancesPerNode()
    {
        return minInstancesPerNode;
    }

    public void setMinInstancesPerNode(int minInstancesPerNode)
    {
        this.minInstancesPerNode = minInstancesPerNode;
    }

    public int getMaxInstancesPerNode()
    {
        return maxInstancesPerNode;
    }

    public void setMaxInstancesPerNode(int maxInstancesPerNode)
    {
        this.maxInstancesPerNode = maxInstancesPerNode;
    }

    public int getMaxInstancesPerCtxt()
    {
        return maxInstancesPerCtxt;
    }

    public void setMaxInstancesPerCtxt(int maxInstancesPerCtxt)
    {
        this.maxInstancesPerCtxt = maxInstancesPerCtxt;
    }

    public long getMaxWaitTime()
    {
        return maxWaitTime;
    }

    public void setMaxWaitTime(long maxWaitTime)
    {
        this.maxWaitTime = maxWaitTime;
    }

    public long getMaxIdleTime()
    {
        return maxIdleTime;
    }

    public void setMaxIdleTime(long maxIdleTime)
    {
        this.maxIdleTime = maxIdleTime;
    }

    public long getMaxUsageTime()
    {
        return maxUsageTime;
    }

    public void setMaxUsageTime(long maxUsageTime)
    {
        this.maxUsageTime = maxUsageTime;
    }

    public long getMaxUploadFileSize()
    {
        return maxUploadFileSize;
    }

    public void setMaxUploadFileSize(long maxUploadFileSize)
    {
        this.maxUploadFileSize = maxUploadFileSize;
    }

    public int getRecycleInterval()
    {
        return recycleInterval;
    }

    public void setRecycleInterval(int recycleInterval)
    {
        this.recycleInterval = recycleInterval;
    }

    public LoadBalancingPolicy getLoadBalancingPolicy()
    {
        return loadBalancingPolicy;
    }

    public void setLoadBalancingPolicy(LoadBalancingPolicy loadBalancingPolicy)
    {
        this.loadBalancingPolicy = loadBalancingPolicy;
    }

    public IsolationLevel getIsolationLevel()
    {
        return isolationLevel;
    }

    public void setIsolationLevel(IsolationLevel isolationLevel)
    {
        this.isolationLevel = isolationLevel;
    }

    public void addManagedService(String service)
    {
        managedServices.add(service);
    }

    public void setServiceProperty(String name, String value)
    {
        serviceProperties.put(name, value);
    }

    /**
     * The service's properties, in the order they were set.
     */
    public Map<String, String> getServiceProperties()
    {
        // The live map is returned, so a caller's changes show up in this service.
        return serviceProperties;
    }

    public void addDataSet(String dataSet)
    {
        dataSets.add(dataSet);
    }

    public String[] getAllDataSets()
    {
        // A new array each call: with two data sets added it has length 2, and changing it leaves
        // the list as it was.
        return dataSets.toArray(new String[dataSets.size()]);
    }

    public void setFrameworkProperty(String name, String value)
    {
        // As with service properties, a repeated name overwrites the value but keeps its position.
        frameworkProperties.put(name, value);
    }

    public void setItemInfoDescription(String description)
    {
        this.itemInfoDescription = description;
    }

    public void setItemInfoSummary(String summary)
    {
        this.itemInfoSummary = summary;
    }

    public void setItemInfoAccessInformation(String accessInformation)
    {
        this.itemInfoAccessInformation = accessInformation;
    }

    public void setItemInfoThumbnailFile(String thumbnailFile)
    {
        this.itemInfoThumbnailFile = thumbnailFile;
    }

    public void setItemInfoTags(String[] tags)
    {
        // The array itself is kept, so later changes to it by the caller show up here.
        this.itemInfoTags = tags;
    }
}
