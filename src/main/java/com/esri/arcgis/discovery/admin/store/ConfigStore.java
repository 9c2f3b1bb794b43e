/*
 * Keeps the site configuration as files under one folder and reads them back on each call, with no
 * cache. Metrics are JSON files named by their URL-encoded name, and log and security settings are
 * single JSON files. Folders, services and machines are XML files parsed with the JDK DOM parser
 * and turned into objects by XMLSerializer. Listings are sorted by file name. The only in-memory
 * state is a map of per-metric locks. The read and write methods take no lock themselves, so
 * callers that change a metric take its lock with acquireMetricLock first and release it from the
 * same thread. I/O and parse failures surface as AdminException.
 */
package com.esri.arcgis.discovery.admin.store;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.machine.ServerMachine;
import com.esri.arcgis.discovery.admin.metric.Metric;
import com.esri.arcgis.discovery.admin.metric.MetricQuery;
import com.esri.arcgis.discovery.admin.services.Folder;
import com.esri.arcgis.discovery.admin.services.Service;
import com.esri.arcgis.discovery.json.JSONArray;
import com.esri.arcgis.discovery.json.JSONObject;
import com.esri.arcgis.discovery.logging.LogConfig;
import com.esri.arcgis.discovery.statistics.StatConfig;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * The site's config store: keeps the site's configuration in files under its config folder.
 * <ul>
 * <li>site-password: the site password</li>
 * <li>log-config.json: the log settings; security.json: the security settings</li>
 * <li>metrics/NAME.json: a metric (the name URL-encoded)</li>
 * <li>folders/*.xml: a folder (the root folder, named "", has no file); machines/*.xml: a machine; services/*.xml,
 * services/FOLDER/*.xml: a service of the root folder or of a folder (each file one element, as XMLSerializer
 * writes it)</li>
 * </ul>
 */
public class ConfigStore
{
    /**
     * Every path this store reads or writes lies under this folder.
     */
    private final File configDir;
    /**
     * One lock per metric name, made on the first acquire and never removed. The concurrent map
     * lets computeIfAbsent hand two racing threads the same lock.
     */
    private final Map<String, ReentrantLock> metricLocks = new ConcurrentHashMap<String, ReentrantLock>();

    /**
     * Package-private, so only code in the store package creates a store.
     */
    ConfigStore(File configDir)
    {
        this.configDir = configDir;
    }

    /**
     * @return the site password, or null while the site has none
     */
    public String getSitePassword() throws AdminException
    {
        File file = new File(configDir, "site-password");
        // trim drops surrounding whitespace such as a trailing newline. A missing file gives null,
        // and an unreadable one throws.
        return file.isFile() ? readFile(file).trim() : null;
    }

    public Metric[] getAllMetrics() throws AdminException
    {
        List<Metric> metrics = new ArrayList<Metric>();
        // The order is that of the encoded file names, not of creation. With no metrics folder,
        // the result is empty.
        for (File file : listFiles(new File(configDir, "metrics"), ".json"))
        {
            // One malformed file makes the whole call fail.
            metrics.add(toMetric(new JSONObject(readFile(file))));
        }
        return metrics.toArray(new Metric[0]);
    }

    /**
     * @return the metric of that name, or null when there is none
     */
    public Metric getMetric(String name) throws AdminException
    {
        File file = metricFile(name);
        // isFile is false for a missing path and for a directory, and both give null.
        return file.isFile() ? toMetric(new JSONObject(readFile(file))) : null;
    }

    public boolean existsMetric(String name)
    {
        // Checks only that the file exists; its content is not read.
        return metricFile(name).isFile();
    }

    /**
     * Keeps the metric under its name, in place of any metric of that name.
     */
    public void putMetric(Metric metric) throws AdminException
    {
        // Overwrites any existing file for that name and creates the metrics folder if needed.
        writeFile(metricFile(metric.getMetricName()), toJSON(metric).toString());
    }

    public void removeMetric(String name) throws AdminException
    {
        try
        {
            // Removing a metric that does not exist is not an error.
            Files.deleteIfExists(metricFile(name).toPath());
        }
        catch (IOException e)
        {
            throw new AdminException(e);
        }
    }

    /**
     * Takes the lock of the metric of that name, waiting at most the timeout.
     */
    public void acquireMetricLock(String name, long timeoutMillis) throws AdminException
    {
        ReentrantLock lock = metricLocks.computeIfAbsent(name, key -> new ReentrantLock());
        try
        {
            // The lock is reentrant: a thread that already holds it gets it again at once and must
            // release it as many times. A timeout of 0 fails at once when another thread holds the
            // lock.
            if (!lock.tryLock(timeoutMillis, TimeUnit.MILLISECONDS))
            {
                throw new AdminException("Timed out waiting for the lock of the metric " + name);
            }
        }
        catch (InterruptedException e)
        {
            // Restoring the interrupt flag lets code further up the stack still see the
            // interruption.
            Thread.currentThread().interrupt();
            throw new AdminException(e);
        }
    }

    /**
     * Gives up the lock of the metric of that name, if this thread holds it.
     */
    public void releaseMetricLock(String name)
    {
        ReentrantLock lock = metricLocks.get(name);
        // A call from a thread that does not hold the lock, or for a name never locked, does
        // nothing instead of throwing.
        if (lock != null && lock.isHeldByCurrentThread())
        {
            lock.unlock();
        }
    }

    /**
     * @return the log settings; their stat config is the stored one, or null when none is stored
     */
    public LogConfig getLogConfig() throws AdminException
    {
        File file = new File(configDir, "log-config.json");
        StatConfig statConfig = null;
        if (file.isFile())
        {
            JSONObject json = new JSONObject(readFile(file));
            // samplingInterval is read only alongside statisticsDir. A file without statisticsDir,
            // or no file at all, gives a null stat config.
            if (json.has("statisticsDir"))
            {
                statConfig = new StatConfig(json.getString("statisticsDir"), json.getInt("samplingInterval"));
            }
        }
        // A new LogConfig is built on each call, with only its stat config taken from the file.
        LogConfig logConfig = new LogConfig();
        logConfig.setStatConfig(statConfig);
        return logConfig;
    }

    public void putLogConfig(LogConfig logConfig) throws AdminException
    {
        JSONObject json = new JSONObject();
        StatConfig statConfig = logConfig.getStatConfig();
        // A null stat config writes {}, which getLogConfig reads back as a null stat config.
        if (statConfig != null)
        {
            json.put("statisticsDir", statConfig.getStatisticsDir());
            json.put("samplingInterval", statConfig.getSamplingInterval());
        }
        writeFile(new File(configDir, "log-config.json"), json.toString());
    }

    /**
     * @return whether the security settings make this server a federated one
     */
    public boolean isFederated() throws AdminException
    {
        File file = new File(configDir, "security.json");
        // A missing file means not federated.
        return file.isFile() && new JSONObject(readFile(file)).optBoolean("federated");
    }

    /**
     * @return the root folder (named ""), then the folders of the folder files
     */
    public Folder[] getFolders() throws AdminException
    {
        // The root folder always comes first and exists without a file, even when the folders
        // directory is missing. List.of is copied into an ArrayList so that more folders can be
        // added.
        List<Folder> folders = new ArrayList<Folder>(List.of(new Folder("")));
        try
        {
            for (File file : listFiles(new File(configDir, "folders"), ".xml"))
            {
                folders.add(XMLSerializer.xmlToFolder(readXML(file)));
            }
        }
        catch (Exception e)
        {
            // An AdminException passes through unchanged, while parser and conversion errors are
            // wrapped, so callers see one exception type.
            throw e instanceof AdminException ? (AdminException) e : new AdminException(e);
        }
        return folders.toArray(new Folder[0]);
    }

    /**
     * @param folderName the folder, "" or null for the root folder
     */
    public Service[] getServices(String folderName) throws AdminException
    {
        File dir = new File(configDir, "services");
        // null and "" both read the services folder itself; a folder named Maps reads
        // services/Maps instead.
        if (folderName != null && !folderName.isEmpty())
        {
            dir = new File(dir, folderName);
        }
        List<Service> services = new ArrayList<Service>();
        try
        {
            for (File file : listFiles(dir, ".xml"))
            {
                services.add(XMLSerializer.xmlToService(readXML(file)));
            }
        }
        catch (Exception e)
        {
            throw e instanceof AdminException ? (AdminException) e : new AdminException(e);
        }
        return services.toArray(new Service[0]);
    }

    public ServerMachine[] getMachines() throws AdminException
    {
        List<ServerMachine> machines = new ArrayList<ServerMachine>();
        try
        {
            for (File file : listFiles(new File(configDir, "machines"), ".xml"))
            {
                machines.add(XMLSerializer.xmlToServerMachine(readXML(file)));
            }
        }
        catch (Exception e)
        {
            throw e instanceof AdminException ? (AdminException) e : new AdminException(e);
        }
        return machines.toArray(new ServerMachine[0]);
    }

    private File metricFile(String name)
    {
        // URL-encoding keeps any name inside the metrics folder as a single file name: "a/b c"
        // becomes "a%2Fb+c.json".
        return new File(new File(configDir, "metrics"), URLEncoder.encode(name, StandardCharsets.UTF_8) + ".json");
    }

    private static JSONObject toJSON(Metric metric)
    {
        JSONObject json = new JSONObject();
        json.put("name", metric.getMetricName());
        json.put("since", metric.getSince());
        json.put("dateFrom", metric.getDateFrom());
        json.put("dateTo", metric.getDateTo());
        json.put("aggregationInterval", metric.getAggregationInterval());
        json.put("metadata", metric.getMetadata());
        json.put("json", metric.getJson());
        JSONArray queries = new JSONArray();
        for (MetricQuery query : metric.getMetricQueries())
        {
            JSONObject queryJSON = new JSONObject();
            // Each query's arrays must be non-null, since the helper below walks them.
            queryJSON.put("resources", toJSON(query.resources));
            queryJSON.put("metrictypes", toJSON(query.metrictypes));
            queries.put(queryJSON);
        }
        json.put("queries", queries);
        return json;
    }

    private static JSONArray toJSON(String[] values)
    {
        JSONArray array = new JSONArray();
        for (String value : values)
        {
            array.put(value);
        }
        return array;
    }

    private static Metric toMetric(JSONObject json)
    {
        Metric metric = new Metric();
        metric.setName(json.getString("name"));
        // since, metadata and json are optional and read back as null when absent. name, the date
        // range and the aggregation interval must be present.
        metric.setSince(json.has("since") ? json.getString("since") : null);
        metric.setDateRange(json.getLong("dateFrom"), json.getLong("dateTo"));
        metric.setAggregationInterval(json.getInt("aggregationInterval"));
        metric.setMetadata(json.has("metadata") ? json.getJSONObject("metadata") : null);
        metric.setJson(json.has("json") ? json.getJSONObject("json") : null);
        JSONArray queries = json.optJSONArray("queries");
        // Queries are rebuilt in their stored order.
        MetricQuery[] metricQueries = new MetricQuery[queries.length()];
        for (int i = 0; i < metricQueries.length; i++)
        {
            // parsed elements are of the base JSON type
            org.json.JSONObject queryJSON = (org.json.JSONObject) queries.get(i);
            metricQueries[i] = new MetricQuery();
            metricQueries[i].resources = toStrings(queryJSON.getJSONArray("resources"));
            metricQueries[i].metrictypes = toStrings(queryJSON.getJSONArray("metrictypes"));
        }
        metric.setMetricQueries(metricQueries);
        return metric;
    }

    private static String[] toStrings(org.json.JSONArray array)
    {
        String[] values = new String[array.length()];
        for (int i = 0; i < values.length; i++)
        {
            values[i] = array.getString(i);
        }
        return values;
    }

    private static File[] listFiles(File dir, String suffix)
    {
        // File.listFiles gives null when the folder is missing, is not a folder, or cannot be
        // read; that case becomes an empty array.
        File[] files = dir.listFiles((parent, name) -> name.endsWith(suffix));
        if (files == null)
        {
            return new File[0];
        }
        // Sorting by path gives a fixed order, such as a.xml before b.xml.
        Arrays.sort(files);
        return files;
    }

    private static Element readXML(File file) throws Exception
    {
        // A fresh parser is made for each file; the document element is the one element each file
        // holds.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
    }

    private static String readFile(File file) throws AdminException
    {
        try
        {
            // Bytes are decoded as UTF-8, matching how writeFile encodes them.
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        }
        catch (IOException e)
        {
            throw new AdminException(e);
        }
    }

    private static void writeFile(File file, String content) throws AdminException
    {
        try
        {
            Files.createDirectories(file.getParentFile().toPath());
            // Files.write replaces any existing content of the file.
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        }
        catch (IOException e)
        {
            throw new AdminException(e);
        }
    }
}
