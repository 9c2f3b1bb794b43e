/*
 * Sends admin requests to a machine's admin by HTTP POST and turns the JSON answers into values,
 * name arrays and service configurations. Each public query builds a parameter map and calls post,
 * which adds the token, posts to the admin URL plus a path, and checks the answer before returning
 * it. With no URL given, post looks this machine up in the site's store on every call and makes a
 * fresh admin token from the config store. Service configurations arrive as XML strings, which are
 * parsed and handed to XMLSerializer.
 */
package com.esri.arcgis.discovery.admin.client;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.AgsadminLogCode;
import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.admin.machine.ServerMachine;
import com.esri.arcgis.discovery.admin.security.Privilege;
import com.esri.arcgis.discovery.admin.services.ServiceCfg;
import com.esri.arcgis.discovery.admin.services.ServiceStatInfo;
import com.esri.arcgis.discovery.admin.store.XMLSerializer;
import com.esri.arcgis.discovery.admin.util.AdminTokenUtil;
import com.esri.arcgis.discovery.admin.util.HttpUtil;
import com.esri.arcgis.discovery.json.JSONArray;
import com.esri.arcgis.discovery.json.JSONObject;
import com.esri.arcgis.discovery.statistics.StatConfig;
import com.esri.arcgis.discovery.util.AGSIPUtil;

import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/**
 * A client of a machine's admin: posts its requests over HTTP with the admin token and reads the JSON answers.
 */
public class AdminClient
{
    /** null = this machine's admin */
    private final String adminURL;
    /**
     * Sent as the token parameter only when adminURL is set; when adminURL is null, post makes its
     * own token.
     */
    private final String adminToken;

    /**
     * A client of this machine's admin.
     */
    public AdminClient()
    {
        // Both are null, so post resolves this machine's URL and token on every call rather than
        // once here.
        this(null, null);
    }

    public AdminClient(String adminURL, String adminToken)
    {
        this.adminURL = adminURL;
        this.adminToken = adminToken;
    }

    public boolean isAppServerStartedOnMachine() throws Exception
    {
        // The answer must contain a boolean field named started.
        return post("/machine/appserver/status", new HashMap<String, String>()).getBoolean("started");
    }

    public ServiceStatInfo getServiceStats(String folderName, String serviceName, String serviceType) throws Exception
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("folder", folderName);
        params.put("service", serviceName);
        params.put("type", serviceType);
        JSONObject json = post("/services/statistics", params);
        ServiceStatInfo statInfo = new ServiceStatInfo(folderName, serviceName, serviceType);
        statInfo.setMachineName(json.optString("machineName"));
        statInfo.setStatisticsAvailable(json.getBoolean("available"));
        // The counters are read only when the answer marks statistics as available; otherwise the
        // info keeps just the names, the machine name and the flag.
        if (statInfo.isStatisticsAvailable())
        {
            statInfo.setMax(json.getInt("max"));
            statInfo.setBusy(json.getInt("busy"));
            statInfo.setFree(json.getInt("free"));
            statInfo.setNotCreated(json.getInt("notCreated"));
            statInfo.setInitializing(json.getInt("initializing"));
            statInfo.setTransactions(json.getInt("transactions"));
            statInfo.setTotalBusyTime(json.getInt("totalBusyTime"));
        }
        return statInfo;
    }

    /**
     * Has the machine apply the stats settings locally.
     */
    public void updateStatsLocal(StatConfig statConfig) throws Exception
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("statisticsDir", statConfig.getStatisticsDir());
        // Every parameter is sent as a string, so the interval is converted to text.
        params.put("samplingInterval", String.valueOf(statConfig.getSamplingInterval()));
        // Nothing from the answer is used; post only checks that the request succeeded.
        post("/logs/statistics/update-local", params);
    }

    public boolean isTokenRequired() throws Exception
    {
        // Each catalog getter sends its own request, so reading all four settings takes four round
        // trips.
        return getCatalogSettings().getBoolean("tokenRequired");
    }

    /**
     * @return the token service URL, or null when there is none
     */
    public String getTokenServiceURL() throws Exception
    {
        // optText turns a missing key into null.
        return optText(getCatalogSettings(), "tokenServiceURL");
    }

    public String getMessageFormat() throws Exception
    {
        return optText(getCatalogSettings(), "messageFormat");
    }

    public String getMessageVersion() throws Exception
    {
        return optText(getCatalogSettings(), "messageVersion");
    }

    /**
     * @return the folder names, in federated mode
     */
    public String[] getFolderNames() throws Exception
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("federated", "true");
        return getFolderNames(params);
    }

    /**
     * @return the folder names that the user with those roles may see; (null, null) = anonymous
     */
    public String[] getFolderNames(String user, List<String> roles) throws Exception
    {
        // userParams leaves out a null user and null roles, so (null, null) sends no parameter but
        // the token.
        return getFolderNames(userParams(user, roles));
    }

    /**
     * @param folderName the folder, "" for the root folder
     * @return the configurations of the folder's services that the user with those roles may see; null user = anonymous
     */
    public ServiceCfg[] getServiceCfgs(String folderName, String user, List<String> roles) throws Exception
    {
        Map<String, String> params = userParams(user, roles);
        // The folder is added after userParams, so it goes along with whichever of user and roles
        // were given.
        params.put("folder", folderName);
        return getServiceCfgs(params);
    }

    public ServiceCfg[] getServiceCfgsInFederatedMode(String folderName, Privilege privilege,
            Map<String, String> customProperties) throws Exception
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("folder", folderName);
        params.put("federated", "true");
        params.put("privilege", privilege.toString());
        // A null map sends no customProperties parameter; otherwise all entries go together as the
        // text of one JSON object.
        if (customProperties != null)
        {
            JSONObject properties = new JSONObject();
            for (Map.Entry<String, String> property : customProperties.entrySet())
            {
                properties.put(property.getKey(), property.getValue());
            }
            params.put("customProperties", properties.toString());
        }
        return getServiceCfgs(params);
    }

    private JSONObject getCatalogSettings() throws Exception
    {
        // A fresh map each time, because post adds the token to the map it receives.
        return post("/catalog/settings", new HashMap<String, String>());
    }

    private String[] getFolderNames(Map<String, String> params) throws Exception
    {
        JSONArray folders = post("/services/folders", params).optJSONArray("folders");
        // A missing folders array gives an empty array, not null.
        String[] folderNames = new String[folders == null ? 0 : folders.length()];
        for (int i = 0; i < folderNames.length; i++)
        {
            folderNames[i] = folders.getString(i);
        }
        return folderNames;
    }

    /**
     * Each service comes as the XML that XMLSerializer writes.
     */
    private ServiceCfg[] getServiceCfgs(Map<String, String> params) throws Exception
    {
        JSONArray services = post("/services/list", params).optJSONArray("services");
        // Unlike the folder lookup, a missing services array gives null rather than an empty
        // array, so callers must check for null.
        if (services == null)
        {
            return null;
        }
        ServiceCfg[] serviceCfgs = new ServiceCfg[services.length()];
        for (int i = 0; i < serviceCfgs.length; i++)
        {
            // Each entry is a complete XML document held in a string; its root element is what
            // xmlToService reads.
            InputSource xml = new InputSource(new StringReader(services.getString(i)));
            serviceCfgs[i] = XMLSerializer.xmlToService(
                    DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getDocumentElement());
        }
        return serviceCfgs;
    }

    private static Map<String, String> userParams(String user, List<String> roles)
    {
        Map<String, String> params = new HashMap<String, String>();
        if (user != null)
        {
            params.put("user", user);
        }
        if (roles != null)
        {
            // Roles are joined with commas, e.g. [publisher, user] becomes "publisher,user".
            params.put("roles", String.join(",", roles));
        }
        return params;
    }

    private static String optText(JSONObject json, String key)
    {
        return json.has(key) ? json.getString(key) : null;
    }

    /**
     * Posts the request to the admin, with the admin token, and fails on an error answer.
     */
    private JSONObject post(String path, Map<String, String> params) throws Exception
    {
        String url = adminURL;
        String token = adminToken;
        // With no URL given, the local machine is found by its fully qualified host name, ignoring
        // case, and the token is made from the config store.
        if (url == null)
        {
            SiteManager siteManager = SiteManager.getInstance();
            String localHost = AGSIPUtil.getFQLocalHost();
            ServerMachine machine = siteManager.getServerMachineManager().getServerMachine(localHost);
            if (machine == null)
            {
                // Fails when the site's store has no machine matching this host, so a machine
                // outside the site cannot use the no-argument client.
                throw new AdminException(AgsadminLogCode.ADMIN_LOCAL_MACHINE_UNCONFIGURED.params(localHost).message());
            }
            url = machine.getAdminURL();
            token = AdminTokenUtil.generateAdminToken(siteManager.getConfigStore());
        }
        url = url + path;
        // This writes the token into the caller's map, which is why every caller passes a map of
        // its own.
        params.put("token", token);
        // The cast fixes which postPropsToURL overload receives the null third argument.
        JSONObject response = HttpUtil.postPropsToURL(url, params, (Map<String, String>) null);
        // An error answer is raised here as an exception, so callers only ever see successful
        // answers.
        HttpUtil.assertResponseSuccess(response, url);
        return response;
    }
}
