/*
 * Keeps stored metric definitions, builds metric reports from collected statistics files, and
 * pushes statistics settings to the machines of the site. A single shared instance comes from
 * getInstance, and initialize must run before the metric methods because it sets configStore. Each
 * metric write runs under a per-name lock, acquired with lockTimeoutMillis and released in a
 * finally block. updateStatConfig saves the settings, then runs one StatConfigUpdateTask per
 * machine and flags remote machines that fail for later synchronization. getMetricReport turns a
 * metric's since value into a time range and aggregation intervals, then merges matching
 * statistics readers into a MetricReport. Fixed text comes from decodeString, which caches each
 * table entry after its first use.
 */
package com.esri.arcgis.discovery.admin.metric;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.AdminProperties;
import com.esri.arcgis.discovery.admin.AgsadminLogCode;
import com.esri.arcgis.discovery.admin.ResourceManager;
import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.admin.client.AdminClient;
import com.esri.arcgis.discovery.admin.machine.ServerMachine;
import com.esri.arcgis.discovery.admin.store.ConfigStore;
import com.esri.arcgis.discovery.admin.store.ConfigStoreFactory;
import com.esri.arcgis.discovery.admin.util.AdminTokenUtil;
import com.esri.arcgis.discovery.admin.util.CallableUtil;
import com.esri.arcgis.discovery.logging.Level;
import com.esri.arcgis.discovery.logging.LogCode;
import com.esri.arcgis.discovery.logging.LogConfig;
import com.esri.arcgis.discovery.logging.Logger;
import com.esri.arcgis.discovery.logging.LoggerFactory;
import com.esri.arcgis.discovery.logging.impl.LogService;
import com.esri.arcgis.discovery.logging.impl.LogServiceMXBean;
import com.esri.arcgis.discovery.statistics.Filter;
import com.esri.arcgis.discovery.statistics.StatConfig;
import com.esri.arcgis.discovery.statistics.StatType;
import com.esri.arcgis.discovery.statistics.StatisticsReader;
import com.esri.arcgis.discovery.statistics.StatisticsStore;
import com.esri.arcgis.discovery.util.AGSIPUtil;
import com.esri.arcgis.discovery.util.Args;
import com.esri.arcgis.discovery.util.PathFinder;
import com.esri.arcgis.discovery.util.TimeSpan;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Resource manager for metrics. The nested holder creates the one instance on the first
 * getInstance call, and JVM class initialization makes that creation happen exactly once, even
 * across threads.
 */
public class MetricManager implements ResourceManager {

    /**
     * Use static inner class to implement lazy load singleton
     */
    private static class InstanceHolder {

        /** singleton instance */
        private final static MetricManager instance = new MetricManager();
    }

    public static MetricManager getInstance() {
        return InstanceHolder.instance;
    }
    /**
     * Stays null until initialize runs, so every metric method depends on initialize having been
     * called first.
     */
    private ConfigStore configStore = null;
    /**
     * Shared by every method here, and also the source of the LogConfig that getStatConfig falls
     * back on and that updateStatConfig edits in place.
     */
    private Logger logger = LoggerFactory.getAdminLogger(PathFinder.getDefaultLogHomeDir(), PathFinder.getEtcDir(false), PathFinder.getDefaultStatsDir());
    /**
     * The property is read as minutes and converted to milliseconds: a value of 5 gives 5 * 60 *
     * 1000 = 300000. A non-numeric value makes parseLong throw, so the singleton fails to build.
     */
    private long lockTimeoutMillis = Long.parseLong(AdminProperties.get(decodeString(-16251, 24220))) * 60L * 1000L;
    private String localMachineName = AdminProperties.get(decodeString(-16253, -5247));
    /**
     * Copied once from the config store in initialize.
     */
    private String sitePassword;

    /** encoded string table, decoded lazily by decodeString */
    private static final String[] ENCODED_STRINGS;
    /** cache of decoded strings */
    private static final String[] DECODED_STRINGS;

    static {
        // unpack two tables of XOR-masked, length-prefixed segments
        int[] masks = {92, 86, 126, 22, 7, 105, 84};
        // Sized to 28 to match DECODED_STRINGS, because decodeString uses the same index for both
        // arrays.
        String[] strings = new String[28];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 23;
        int position = -1;
        // Starting XOR key for the first table; the second table switches to 115.
        int key = 60;
        boolean secondTable = false;
        while (true) {
            position++;
            // Takes the next segment of segmentLength characters. The position++ at the top of the
            // loop first steps past the length character that precedes the segment.
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int i = 0;
            do {
                // Each character is XORed with key ^ mask, and the seven masks repeat every seven
                // characters.
                chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
                i++;
            } while (i < chars.length);
            strings[count++] = new String(chars).intern();
            // After the segment, position points at the character whose value is the next
            // segment's length.
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            // Once the first table runs out, the loop resets once for the second table with its
            // own start length and key. When that one runs out too, the loop stops.
            if (secondTable) {
                break;
            }
            secondTable = true;
            packed = "";
            packedLength = packed.length();
            segmentLength = 7;
            position = -1;
            key = 115;
        }
        ENCODED_STRINGS = strings;
        // Filled lazily by decodeString, one slot per table index.
        DECODED_STRINGS = new String[28];
    }

    /**
     * Initialize the manager
     * @param configStore The config store
     * @param siteManager The site manager
     * @throws com.esri.arcgis.discovery.admin.AdminException
     */
    @Override
    public void initialize(ConfigStore configStore, SiteManager siteManager) throws AdminException {
        // A null store is rejected before any field is changed.
        Args.checkForNull(configStore);

        this.configStore = configStore;
        // Read once here and kept for the manager's lifetime.
        this.sitePassword = configStore.getSitePassword();
    }

    @Override
    public void refresh(ConfigStore configStore) throws AdminException {
    }

    @Override
    public void cleanup() throws AdminException {
        try {
            // Each stored metric is removed through deleteMetric, so each removal takes and
            // releases its own lock. The first failure ends the loop and leaves the later metrics
            // stored.
            Metric[] Metrics = configStore.getAllMetrics();
            for (Metric metric : Metrics) {
                deleteMetric(metric.getMetricName());
            }
        } catch (AdminException ex) {
            logger.debug(ex.getLocalizedMessage());
            // AdminException passes through unchanged; any other exception is wrapped.
            throw ex;
        } catch (Exception ex) {
            logger.debug(ex.getLocalizedMessage());
            throw new AdminException(ex);
        }
    }

    /**
     * Delete a Metric
     * @param MetricName The Metric name
     * @throws com.esri.arcgis.discovery.admin.AdminException
     */
    public void deleteMetric(String MetricName) throws AdminException {
        // Checked before the try block, so a null name never reaches the lock calls.
        Args.checkForNull(MetricName);

        try {
            // The lock must be held before removal. The finally block releases it even if
            // acquiring or removing fails.
            configStore.acquireMetricLock(MetricName, lockTimeoutMillis);
            configStore.removeMetric(MetricName);
            logger.log(Level.INFO, AgsadminLogCode.METRIC_DELETE_SUCCEEDED.params(MetricName));
        } catch (AdminException ae) {
            logger.log(Level.SEVERE, AgsadminLogCode.METRIC_DELETE_FAILED.params(MetricName), ae);
            throw ae;
        } catch (Exception ex) {
            logger.log(Level.SEVERE, AgsadminLogCode.METRIC_DELETE_FAILED.params(MetricName), ex);
            throw new AdminException(AgsadminLogCode.METRIC_DELETE_FAILED.params(MetricName), ex);
        } finally {
            if (configStore != null && MetricName != null) {
                configStore.releaseMetricLock(MetricName);
            }
        }
    }

    @Override
    public ConfigStore getConfigStore() {
        return configStore;
    }

    /**
     * Get all Metrics
     * @return An array of Metrics
     * @throws com.esri.arcgis.discovery.admin.AdminException
     */
    public Metric[] getAllMetrics() throws AdminException {
        try {
            // Reads straight from the store, with no lock. Failures are logged as severe, and
            // non-admin exceptions are wrapped.
            return configStore.getAllMetrics();
        } catch (AdminException ae) {
            logger.log(Level.SEVERE, AgsadminLogCode.FAILED_TO_RETURN_CLUSTER_CONFIGURATIONS, ae);
            throw ae;
        } catch (Exception ex) {
            logger.log(Level.SEVERE, AgsadminLogCode.FAILED_TO_RETURN_CLUSTER_CONFIGURATIONS, ex);
            throw new AdminException(AgsadminLogCode.FAILED_TO_RETURN_CLUSTER_CONFIGURATIONS, ex);
        }
    }

    /**
     * Add a Metric
     * @param metric
     * @throws com.esri.arcgis.discovery.admin.AdminException
     */
    public void addMetric(Metric metric) throws AdminException {
        try {
            logger.log(Level.INFO, AgsadminLogCode.CREATING_METRIC.params(metric.getMetricName()));
            // Passing true makes a second add with an existing name fail. That failure, like any
            // other, is wrapped into an AdminException with the creation-failed code.
            storeMetric(metric, true);
            logger.log(Level.INFO, AgsadminLogCode.METRIC_CREATED.params(metric.getMetricName()));
        } catch (Exception ex) {
            LogCode errCode = AgsadminLogCode.METRIC_CREATION_FAILED.params(metric.getMetricName());
            logger.log(Level.SEVERE, errCode, ex);
            throw new AdminException(errCode, ex);
        }
    }

    /**
     * This is the only caller path shown, and it always passes true. With false, an existing entry
     * of the same name would simply be overwritten by putMetric.
     */
    private void storeMetric(Metric metric, boolean checkForMetricExist) throws Exception {
        Args.checkForNull(metric);

        try {
            // The existence check and the put both happen while this name's lock is held.
            configStore.acquireMetricLock(metric.getMetricName(), lockTimeoutMillis);
            if (checkForMetricExist && configStore.existsMetric(metric.getMetricName())) {
                String errmsg = AgsadminLogCode.METRIC_ALREADY_EXISTS.params(metric.getMetricName()).message();
                logger.log(Level.SEVERE, AgsadminLogCode.METRIC_ALREADY_EXISTS.params(metric.getMetricName()));
                // A duplicate raises a plain Exception, which the catch below turns into an
                // AdminException.
                throw new Exception(errmsg);
            }
            configStore.putMetric(metric);
        } catch (AdminException e) {
            throw e;
        } catch (Exception e) {
            throw new AdminException(e);
        } finally {
            // Releases the lock on every path, including a duplicate or a failed put.
            if (configStore != null && metric.getMetricName() != null) {
                configStore.releaseMetricLock(metric.getMetricName());
            }
        }
    }

    /**
     * Get the Metrc by name
     * @param MetricName The Metric name
     * @return Metric instance
     * @throws com.esri.arcgis.discovery.admin.AdminException
     */
    public Metric getMetric(String MetricName) throws AdminException {
        Args.checkForNull(MetricName);

        try {
            // Unlike getExistingMetric, a missing metric is not turned into an error here; the
            // store's result is returned as is.
            return configStore.getMetric(MetricName);
        } catch (AdminException ae) {
            logger.log(Level.SEVERE, AgsadminLogCode.FAILED_TO_RETURN_METRIC_CONFIGURATION.params(MetricName), ae);
            throw ae;
        } catch (Exception ex) {
            logger.log(Level.SEVERE, AgsadminLogCode.FAILED_TO_RETURN_METRIC_CONFIGURATION.params(MetricName), ex);
            throw new AdminException(AgsadminLogCode.FAILED_TO_RETURN_METRIC_CONFIGURATION.params(MetricName), ex);
        }
    }

    /**
     * Takes no lock itself; updateMetric already holds the old name's lock when it calls this.
     */
    private Metric getExistingMetric(String MetricName) throws AdminException {
        Metric existingMetric = configStore.getMetric(MetricName);
        if (existingMetric == null) {
            // Turns a missing entry into an AdminException carrying the does-not-exist message.
            throw new AdminException(AgsadminLogCode.METRIC_DOES_NOT_EXIST.params(MetricName).message());
        }
        return existingMetric;
    }

    /**
     * Update a given Metric with the content from new Metric instance
     * @param oldMetric The old Metric instance
     * @param newMetric The new Metric instance
     * @throws com.esri.arcgis.discovery.admin.AdminException
     */
    public void updateMetric(Metric oldMetric, Metric newMetric) throws AdminException {
        // The caller's oldMetric object is changed in place and then stored under the new name.
        String metricName = newMetric.getMetricName();
        String oldMetricName = oldMetric.getMetricName();
        try {
            // Locks the old name first so the existence check and the field copy cannot interleave
            // with another write to it.
            configStore.acquireMetricLock(oldMetricName, lockTimeoutMillis);
            // fails if the metric is not stored
            getExistingMetric(oldMetricName);
            oldMetric.setName(metricName);
            oldMetric.setSince(newMetric.getSince());
            oldMetric.setDateRange(newMetric.getDateFrom(), newMetric.getDateTo());
            oldMetric.setAggregationInterval(newMetric.getAggregationInterval());
            oldMetric.setMetadata(newMetric.getMetadata());
            oldMetric.setMetricQueries(newMetric.getMetricQueries());
            oldMetric.setJson(newMetric.getJson());
            // The new name is also locked before the put, so a rename holds both names. Renaming a
            // to b locks a, checks that a exists, sets the name to b, locks b, stores b, and then
            // removes a.
            configStore.acquireMetricLock(metricName, lockTimeoutMillis);
            configStore.putMetric(oldMetric);
            // The old entry is removed only after the new one is stored, so a failed put leaves
            // the old metric intact.
            if (!metricName.equals(oldMetricName)) {
                configStore.removeMetric(oldMetricName);
            }
            logger.log(Level.INFO, AgsadminLogCode.METRIC_EDIT_SUCCEEDED.params(metricName));
        } catch (AdminException ae) {
            logger.log(Level.SEVERE, AgsadminLogCode.METRIC_EDIT_FAILED.params(metricName), ae);
            throw ae;
        } catch (Exception ex) {
            logger.log(Level.SEVERE, AgsadminLogCode.METRIC_EDIT_FAILED.params(metricName), ex);
            throw new AdminException(AgsadminLogCode.METRIC_EDIT_FAILED.params(metricName), ex);
        } finally {
            // Both names are released in the finally block, whether the update succeeded or
            // failed.
            if (configStore != null && metricName != null) {
                configStore.releaseMetricLock(metricName);
            }
            if (configStore != null && oldMetricName != null) {
                configStore.releaseMetricLock(oldMetricName);
            }
        }
    }

    private AdminClient createAdminClient(String machineName) throws AdminException, Exception {
        AdminClient client = null;
        SiteManager siteMgr = SiteManager.getInstance();
        // Returns null when the site is not configured, and the caller's client call then fails
        // inside its task.
        if (siteMgr.isSiteConfigured()) {
            ServerMachine serverMachine = siteMgr.getServerMachineManager().getServerMachine(machineName);
            // The admin URL comes from the machine's record, and a fresh admin token is generated
            // for each client.
            client = new AdminClient(serverMachine.getAdminURL(), AdminTokenUtil.generateAdminToken(ConfigStoreFactory.getConfigStore()));
        }
        return client;
    }

    /**
     * Applies a statistics config to one machine. call never throws: any failure is stored in
     * exception, and the task returns itself so the caller can read machineName and the error
     * together.
     */
    private class StatConfigUpdateTask implements Callable<StatConfigUpdateTask> {

        private String machineName;
        private StatConfig statConfig;
        private Exception exception = null;
        private String localHost;
        private static final String logPrefix;

        static {
            // Builds the debug prefix by XORing each character with 98 ^ mask, with the seven
            // masks repeating every seven characters.
            int[] masks = {38, 31, 79, 35, 93, 45, 97};
            char[] chars = "".toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (98 ^ masks[i % 7]));
                i++;
            } while (i < chars.length);
            logPrefix = new String(chars).intern();
        }

        StatConfigUpdateTask(ServerMachine machine, StatConfig statConfig, String localHost) {
            this.machineName = machine.getMachineName();
            this.statConfig = statConfig;
            this.localHost = localHost;
        }

        public Exception getException() {
            return exception;
        }

        @Override
        public StatConfigUpdateTask call() {
            try {
                // The machine counts as local when its name matches localHost, ignoring case.
                // localHost is resolved once by updateStatConfig.
                if (machineName.equalsIgnoreCase(localHost)) {
                    updateStatConfigLocal(statConfig);
                } else {
                    // if request machine is the remote machine
                    logger.debug(logPrefix + machineName);
                    AdminClient client = createAdminClient(machineName);
                    // A remote machine applies the settings through its own admin endpoint.
                    client.updateStatsLocal(statConfig);
                }
            } catch (Exception ex) {
                exception = ex;
            }
            return this;
        }
    }

    /**
     * Get the stats settings
     * @return StatConfig instance
     */
    public StatConfig getStatConfig() {
        // The logger's current config is the fallback that is returned if reading the store fails.
        StatConfig statConfig = logger.getConfig().getStatConfig();

        try {
            ConfigStore configStore = ConfigStoreFactory.getConfigStore();
            statConfig = configStore.getLogConfig().getStatConfig();
            if (statConfig == null) {
                // If the stored log config has no statistics settings, defaults under the default
                // statistics directory are used.
                statConfig = StatConfig.defaultStatConfig(PathFinder.getDefaultStatsDir());
            }
        } catch (Exception ex) {
            // Failures are only debug-logged, so callers always get a value instead of an
            // exception.
            logger.debug(decodeString(-16255, -15471) + ex.getLocalizedMessage());
        }

        return statConfig;
    }

    /**
     * Update the stats settings
     * @param statConfig The StatConfig instance
     * @throws com.esri.arcgis.discovery.admin.AdminException
     */
    public void updateStatConfig(StatConfig statConfig) throws AdminException {
        // send messages to other machines.
        SiteManager siteMgr = SiteManager.getInstance();
        // The list of machines to notify is fetched before the config is saved.
        ServerMachine[] machines = siteMgr.getServerMachineManager().getNonSuspendedMachinesForChangeNotificationAndMarkSuspendedMachinesSyncTrue(decodeString(-16235, -30429));
        // Saving happens before any machine is notified, so a failed save aborts without
        // contacting any of them.
        try {
            // update configstore
            ConfigStore configStore = ConfigStoreFactory.getConfigStore();
            LogConfig logConfig = logger.getConfig();
            // Edits the logger's own LogConfig object and then stores it whole.
            logConfig.setStatConfig(statConfig);
            configStore.putLogConfig(logConfig);
        } catch (Exception ex) {
            AgsadminLogCode errCode = AgsadminLogCode.LOGSETTING_SAVE_FAIL;
            logger.log(Level.WARNING, errCode, ex);
            throw new AdminException(errCode, ex);
        }

        // resolve the local host name
        String localMachineName = decodeString(-16243, 4212);
        try {
            localMachineName = AGSIPUtil.getFQLocalHost();
        } catch (Exception ex) {
        }

        // create task for each machines
        List<StatConfigUpdateTask> jobs = new ArrayList<StatConfigUpdateTask>();
        // One task per machine, including the local one, which updateStatConfigLocal then handles
        // directly.
        for (ServerMachine machine : machines) {
            StatConfigUpdateTask task = new StatConfigUpdateTask(machine, statConfig, localMachineName);
            jobs.add(task);
        }
        // execute tasks
        if (jobs.size() > 0) {
            try {
                // set timeout to 120 seconds
                final long timeoutMillis = 2 * 60L;
                List<Future<StatConfigUpdateTask>> rets = CallableUtil.execute(jobs, timeoutMillis, TimeUnit.SECONDS);
                for (Future<StatConfigUpdateTask> ret : rets) {
                    try {
                        StatConfigUpdateTask task = ret.get();
                        if (task.getException() != null) {
                            // A failure on the local machine is only logged. A remote failure is
                            // logged with its exception and also flags the machine for
                            // synchronization, with the message plus the exception text.
                            if (task.machineName.equalsIgnoreCase(localMachineName)) {
                                logger.log(Level.WARNING, AgsadminLogCode.FAILED_TO_UPDATE_LOG_SETTINGS.params(task.machineName));
                            } else {
                                logger.log(Level.WARNING, AgsadminLogCode.FAILED_TO_UPDATE_LOG_SETTINGS.params(task.machineName), task.getException());
                                SiteManager.getInstance().getServerMachineManager().setSynchronizeFlag(true, task.machineName, AgsadminLogCode.FAILED_TO_UPDATE_LOG_SETTINGS.params(task.machineName).message() + task.getException());
                            }
                        }
                    } catch (Exception ex) {
                        // the machine's task failed to finish: flag it for a later synchronization
                        String machineName = jobs.get(rets.indexOf(ret)).machineName;
                        logger.log(Level.WARNING, AgsadminLogCode.FAILED_TO_UPDATE_LOG_SETTINGS.params(machineName), ex);
                        // Only remote machines are flagged here, matching the rule used for
                        // failures reported by the task itself.
                        if (!machineName.equalsIgnoreCase(localMachineName)) {
                            SiteManager.getInstance().getServerMachineManager().setSynchronizeFlag(true, machineName, AgsadminLogCode.FAILED_TO_UPDATE_LOG_SETTINGS.params(machineName).message() + ex);
                        }
                    }
                }
            } catch (InterruptedException ex) {
                // Interruption stops the processing of the remaining results and is only logged.
                // The saved config stays in place, and the method returns normally.
                logger.log(Level.WARNING, AgsadminLogCode.LOG_CONFIG_UDPATE_INTERRUPTED, ex);
            }
        }
    }

    /**
     * Update the Stats configuration, local updates only
     * @param statConfig The StatConfig instance
     * @throws com.esri.arcgis.discovery.admin.AdminException
     */
    public void updateStatConfigLocal(StatConfig statConfig) throws AdminException {
        LogConfig logConfig = logger.getConfig();
        // Changes the logger's config before the log service is reached, so that change remains
        // even when the bean is missing.
        logConfig.setStatConfig(statConfig);

        LogServiceMXBean logServiceMBean = LogService.getLogServiceMXBean(PathFinder.getEtcDir(false));
        if (logServiceMBean != null) {
            // Pushes the whole log config, not only the statistics part, to the local log service
            // bean.
            logServiceMBean.configure(logConfig);
        } else {
            // A missing bean is logged as severe and does not throw.
            logger.log(Level.SEVERE, AgsadminLogCode.LOG_SERVICE_INACCESSIBLE);
        }
    }

    /**
     * Create a Stat store
     * @return StatisticsStore instance
     */
    private StatisticsStore createStatisticsStore() {
        // Starts from the default directory and switches to the directory of getStatConfig's
        // result when that result is not null.
        String statsDir = StatConfig.defaultStatConfig(PathFinder.getDefaultStatsDir()).getStatisticsDir();
        StatConfig config = getStatConfig();
        if (config != null) {
            statsDir = config.getStatisticsDir();
        }

        StatisticsStore store;
        try {
            // Opens the store in a fixed subdirectory of the statistics directory and makes it log
            // through this manager's logger.
            store = new StatisticsStore(statsDir + File.separator + decodeString(-16237, -13947));
            store.setLogger(logger);
        } catch (Exception ex) {
            String message = decodeString(-16227, -19447);
            logger.debug(message);
            // Any failure becomes an unchecked exception with a fixed message.
            throw new RuntimeException(message);
        }

        return store;
    }

    /**
     * Get the Metric report
     * @param metric The Metric
     * @param reportFilter The report filter
     * @return MetricReport instance
     * @throws Exception
     */
    public MetricReport getMetricReport(Metric metric, Filter reportFilter) throws Exception {
        try {
            // The argument names used in the null-check messages also come from the string table.
            Args.checkForNull(decodeString(-16226, 26412), metric);
            Args.checkForNull(decodeString(-16239, -21273), reportFilter);

            TimeSpan reportDateRange = null;
            TimeSpan[] aggregationIntervals = null;
            int statsInterval = getStatConfig().getSamplingInterval(); // minuts
            long statsIntervalMillis = statsInterval * 60000;
            // Rounds the current time down to a whole sampling interval. With a 5-minute interval
            // the step is 300000 ms, so a time of 1000450000 becomes 3334 * 300000 = 1000200000.
            long now = (long) Math.floor(System.currentTimeMillis() / statsIntervalMillis) * statsIntervalMillis;
            int defaultAggregationInterval = 60; // minutes

            String since = metric.getSince();
            // Five preset values go back from now by 1 hour, 24 hours, 7 days, 30 days and 365
            // days. Their default aggregation intervals are 5, 30, 240, 1440 and 10080 minutes.
            if (since.equals(decodeString(-16249, 611))) {
                reportDateRange = new TimeSpan(now - 1L * 1 * 60 * 60 * 1000, now);
                defaultAggregationInterval = 5;
            } else if (since.equals(decodeString(-16244, 15151))) {
                reportDateRange = new TimeSpan(now - 1L * 24 * 60 * 60 * 1000, now);
                defaultAggregationInterval = 30;
            } else if (since.equals(decodeString(-16252, 856))) {
                reportDateRange = new TimeSpan(now - 1L * 7 * 24 * 60 * 60 * 1000, now);
                defaultAggregationInterval = 240;
            } else if (since.equals(decodeString(-16232, -14267))) {
                reportDateRange = new TimeSpan(now - 1L * 30 * 24 * 60 * 60 * 1000, now);
                defaultAggregationInterval = 24 * 60;
            } else if (since.equals(decodeString(-16250, -28778))) {
                reportDateRange = new TimeSpan(now - 1L * 365 * 24 * 60 * 60 * 1000, now);
                defaultAggregationInterval = 60 * 24 * 7; // 7 days
            } else if (since.equals(decodeString(-16236, -29686))) {
                // This choice uses the metric's own from and to values and picks the default
                // interval from the length of that range.
                reportDateRange = new TimeSpan(metric.getDateFrom(), metric.getDateTo());
                // A 3-day range is 259200000 ms. That is not under 1 hour or 24 hours but is under
                // 7 days, so the default becomes 240 minutes.
                if (reportDateRange.size() < 1L * 60 * 60 * 1000) { // < 1 hours
                    defaultAggregationInterval = 5;
                } else if (reportDateRange.size() < 1L * 24 * 60 * 60 * 1000) { // < 24 hour
                    defaultAggregationInterval = 30;
                } else if (reportDateRange.size() < 1L * 7 * 24 * 60 * 60 * 1000) { // < 7 days
                    defaultAggregationInterval = 60 * 4;
                } else if (reportDateRange.size() < 1L * 30 * 24 * 60 * 60 * 1000) { // < 30 days
                    defaultAggregationInterval = 60 * 24;
                } else {
                    defaultAggregationInterval = 60 * 24 * 7; // 7 days
                }
            } else {
                // Any other since value fails, naming the metric. The outer catch wraps it once
                // more.
                throw new AdminException(decodeString(-16238, 1667) + metric.getMetricName() + decodeString(-16228, 32717));
            }

            // update aggregation interval
            int userAggregationInterval = metric.getAggregationInterval();
            int aggregationInterval = userAggregationInterval;
            // -1 means the user chose no interval, so the range-based default applies.
            if (userAggregationInterval == -1) {
                aggregationInterval = defaultAggregationInterval;
            }
            // The interval is never finer than the sampling interval: a request for 1 minute with
            // 5-minute sampling becomes 5.
            if (aggregationInterval < statsInterval) {
                aggregationInterval = statsInterval;
            }

            aggregationIntervals = reportDateRange.splitByMinutes(aggregationInterval);

            // collect resourceNames and metrictypes
            Set<String> resourceNames = new HashSet<String>();
            Set<String> metricTypes = new HashSet<String>();
            MetricQuery metricQueries[] = metric.getMetricQueries();
            // Resource names and metric types are merged across all queries, and the sets collapse
            // duplicates.
            for (MetricQuery query : metricQueries) {
                String[] resources = query.resources;
                String[] metrictypes = query.metrictypes;
                resourceNames.addAll(Arrays.asList(resources));
                metricTypes.addAll(Arrays.asList(metrictypes));
            }

            // This metric type replaces the interval split with a single interval covering the
            // whole report range.
            if (metricTypes.contains(decodeString(-16256, -2275))) {
                aggregationIntervals = new TimeSpan[]{reportDateRange};
            }

            MetricReport rpt = new MetricReport(resourceNames, aggregationIntervals, metric);
            StatisticsStore store = createStatisticsStore();
            HashMap data;

            // query usage data
            if (hasPrefixedMetric(metricTypes)) {
                List<StatisticsReader> usageReaders = store.getReaders(StatType.USAGE_STAT);
                for (StatisticsReader reader : usageReaders) {
                    // A reader is used only if its time span overlaps the report range and its
                    // machine passes the filter.
                    if (reader.getTimeSpan().overlaps(reportDateRange)) {
                        // an empty machine name filter matches all machines
                        if (reportFilter.getMachineNames().isEmpty()
                                || reportFilter.getMachineNames().contains(reader.getMachineName())) {
                            data = reader.getData(resourceNames, aggregationIntervals);
                            if (data != null) {
                                rpt.addMachineData(data);
                            }
                        }
                    }
                }
            }

            // query instance data
            if (metricTypes.contains(decodeString(-16225, 24578)) || metricTypes.contains(decodeString(-16234, 9124))) {
                // Instance readers are filtered the same way as the usage readers above.
                List<StatisticsReader> instanceReaders = store.getReaders(StatType.INSTANCE_STAT);
                for (StatisticsReader reader : instanceReaders) {
                    if (reader.getTimeSpan().overlaps(reportDateRange)) {
                        // an empty machine name filter matches all machines
                        if (reportFilter.getMachineNames().isEmpty()
                                || reportFilter.getMachineNames().contains(reader.getMachineName())) {
                            data = reader.getData(resourceNames, aggregationIntervals);
                            if (data != null) {
                                rpt.addMachineData(data);
                            }
                        }
                    }
                }
            }

            // query life cycle data
            if (metricTypes.contains(decodeString(-16254, -3512)) || metricTypes.contains(decodeString(-16230, -22081))) {
                // collect areas
                Set<String> areaNames = new HashSet<String>();
                for (String resourceName : resourceNames) {
                    // Only resources with this prefix are passed to the life cycle readers.
                    if (resourceName.startsWith(decodeString(-16233, 10430))) {
                        areaNames.add(resourceName);
                    }
                }
                if (areaNames.size() != 0) {
                    List<StatisticsReader> lifecycleReaders = store.getReaders(StatType.LIFECYCLE_STAT);
                    // Life cycle readers are not filtered by time span or machine, and readers
                    // returning null are skipped.
                    for (StatisticsReader reader : lifecycleReaders) {
                        HashMap result = reader.getLifecycleData(areaNames);
                        if (result != null) {
                            rpt.addMachineLifecycleData(result);
                        }
                    }
                }

                // Sorted after the life cycle data is merged in.
                rpt.sort();
            }

            // query inspection data
            if (metricTypes.contains(decodeString(-16229, 20271))) {
                // This type must be the only one requested; mixing it with others fails.
                if (metricTypes.size() > 1) {
                    throw new AdminException(decodeString(-16242, 1990));
                }
                // collect folders
                Set<String> folderNames = new HashSet<String>();
                for (String resourceName : resourceNames) {
                    // Collects the matching resource names into a set, which becomes the filter
                    // passed to getLifecycleData.
                    if (resourceName.startsWith(decodeString(-16231, 7963)) && resourceName.endsWith("")) {
                        folderNames.add(resourceName);
                    }
                }

                if (folderNames.size() != 0) {
                    // Reads from the same life cycle readers as above, keyed by the collected
                    // names.
                    List<StatisticsReader> lifecycleReaders = store.getReaders(StatType.LIFECYCLE_STAT);
                    for (StatisticsReader reader : lifecycleReaders) {
                        HashMap result = reader.getLifecycleData(folderNames);
                        if (result != null) {
                            rpt.addMachineLifecycleData(result);
                        }
                    }
                }
                rpt.sort();
            }
            return rpt;
        } catch (Exception e) {
            // The full stack trace text is put into the new exception's message. AdminExceptions
            // raised inside the try block are wrapped here as well.
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            logger.log(Level.WARNING, AgsadminLogCode.METRIC_GATHERING_FAILED.params(e.getMessage()), e);
            throw new AdminException(decodeString(-16240, 28104) + sw.toString(), e);
        }
    }

    /**
     * Returns true on the first type that starts with the table prefix, and false for an empty
     * set.
     */
    private boolean hasPrefixedMetric(Set<String> metricTypes) {
        for (String metricType : metricTypes) {
            if (metricType.startsWith(decodeString(-16241, 28597))) {
                return true;
            }
        }
        return false;
    }

    /** seed values for decodeString, indexed by the first encoded character */
    private static final int[] KEY_TABLE = {
            61, 88, 119, 179, 46, 68, 128, 82, 99, 156,
            10, 55, 47, 244, 237, 121, 50, 246, 58, 205,
            95, 161, 211, 236, 120, 169, 154, 113, 218, 147,
            195, 149, 198, 20, 216, 105, 2, 70, 204, 159,
            37, 89, 242, 150, 152, 163, 202, 135, 187, 226,
            137, 129, 40, 225, 65, 122, 107, 79, 174, 36,
            4, 194, 78, 214, 153, 124, 62, 130, 118, 168,
            52, 219, 215, 227, 59, 28, 143, 92, 11, 182,
            185, 8, 42, 151, 18, 109, 243, 43, 164, 191,
            117, 162, 69, 210, 73, 80, 106, 170, 230, 5,
            29, 241, 212, 100, 56, 177, 229, 9, 101, 63,
            104, 31, 49, 115, 75, 247, 248, 72, 74, 48,
            116, 208, 22, 178, 123, 255, 7, 196, 172, 13,
            0, 157, 240, 180, 158, 24, 39, 60, 189, 253,
            199, 15, 114, 87, 138, 145, 134, 228, 96, 245,
            85, 38, 131, 45, 71, 167, 93, 91, 141, 97,
            26, 17, 197, 110, 132, 103, 142, 193, 181, 133,
            12, 86, 126, 224, 127, 76, 220, 32, 201, 217,
            140, 188, 231, 90, 160, 136, 108, 173, 171, 14,
            184, 249, 186, 200, 1, 207, 250, 223, 238, 112,
            190, 165, 67, 102, 21, 166, 34, 57, 51, 203,
            98, 233, 239, 183, 23, 6, 25, 206, 144, 213,
            19, 252, 146, 111, 234, 30, 94, 192, 41, 254,
            83, 155, 222, 16, 35, 27, 81, 53, 3, 77,
            44, 235, 175, 64, 139, 148, 125, 66, 251, 84,
            209, 176, 221, 54, 232, 33
    };

    /**
     * Decode an entry of the encoded string table, caching the result
     * @param id The encoded table index
     * @param key The decoding key
     * @return The decoded string
     */
    private static String decodeString(int id, int key) {
        // The id is XORed with a constant and masked to 16 bits to give the table index. For
        // example, -16251 is 0xFFFFC085, and XOR with 0xFFFFC095 gives 0x10, so index 16.
        int index = (id ^ 0xffffc095) & 0xffff;
        if (DECODED_STRINGS[index] == null) {
            char[] chars = ENCODED_STRINGS[index].toCharArray();
            // The seed is chosen by the low byte of the first encoded character, so the table
            // needs all 256 entries.
            int seed = KEY_TABLE[chars[0] & 0xff];
            // The low byte of key, minus the seed, wrapped into 0..255. For key 24220 (0x5E9C) the
            // low byte is 156, so a seed of 200 gives -44 + 256 = 212.
            int evenKey = (key & 0xff) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // The same step is applied to the high byte of key; for 0x5E9C that byte is 94.
            int oddKey = ((key & 0xffff) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions use separate running keys.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    // After each character, its key is rotated right by 3 within a byte and mixed
                    // with the decoded character, so every output depends on the characters before
                    // it.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            // Cached, so later calls for the same index return the stored string; key only matters
            // on the first call for an index.
            DECODED_STRINGS[index] = new String(chars).intern();
        }
        return DECODED_STRINGS[index];
    }
}
