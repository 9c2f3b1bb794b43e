package com.esri.arcgis.discovery.admin.rediscovery.actors;

import akka.actor.ActorRef;
import akka.actor.ActorSystem;
import akka.actor.Props;
import akka.pattern.Patterns;
import akka.util.Timeout;

import com.esri.arcgis.discovery.Request;
import com.esri.arcgis.discovery.Response;
import com.esri.arcgis.discovery.admin.AgsadminLogCode;
import com.esri.arcgis.discovery.admin.AppServer;
import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.admin.client.AdminClient;
import com.esri.arcgis.discovery.admin.cluster.Cluster;
import com.esri.arcgis.discovery.admin.machine.ServerMachineConfig;
import com.esri.arcgis.discovery.admin.machine.ServerMachineConfigurator;
import com.esri.arcgis.discovery.admin.rediscovery.util.ArcSOCManager;
import com.esri.arcgis.discovery.admin.rediscovery.util.ManagementRequest.Event;
import com.esri.arcgis.discovery.admin.rediscovery.util.ManagementRequest.Resource;
import com.esri.arcgis.discovery.admin.rediscovery.util.ManagementResponse;
import com.esri.arcgis.discovery.admin.rediscovery.util.ManagementResponse.ResponseStatus;
import com.esri.arcgis.discovery.admin.rediscovery.util.Message;
import com.esri.arcgis.discovery.admin.rediscovery.util.Message.MessageType;
import com.esri.arcgis.discovery.admin.rediscovery.util.ServiceConfigurationWrapper;
import com.esri.arcgis.discovery.admin.rediscovery.util.ServiceResponse;
import com.esri.arcgis.discovery.admin.services.Service;
import com.esri.arcgis.discovery.admin.services.ServiceStatInfo;
import com.esri.arcgis.discovery.admin.util.AdminTokenUtil;
import com.esri.arcgis.discovery.json.JSONObject;
import com.esri.arcgis.discovery.logging.Level;
import com.esri.arcgis.discovery.logging.Logger;
import com.esri.arcgis.discovery.logging.LoggerFactory;
import com.esri.arcgis.discovery.servicelib.type.ProviderInfo;
import com.esri.arcgis.discovery.servicelib.type.TypeManager;
import com.esri.arcgis.discovery.util.AGSIPUtil;
import com.esri.arcgis.discovery.util.Args;
import com.esri.arcgis.discovery.util.EJBRunningTable;
import com.esri.arcgis.discovery.util.PathFinder;
import com.esri.arcgis.discovery.util.ServiceNameBuilder;

import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import scala.concurrent.Await;
import scala.concurrent.Future;
import scala.concurrent.duration.Duration;

public class RediscoveryAppServer extends AppServer {
	private ActorRef actorRef;
	private ActorSystem actorSystem;
	private volatile boolean started = false;
	private Map<String, Service> services = new ConcurrentHashMap<String, Service>();
	private Map<String, String> providerServiceNames = new ConcurrentHashMap<String, String>();

	private Logger logger = LoggerFactory.getServerLogger(PathFinder.getDefaultLogHomeDir(),
			PathFinder.getEtcDir(false), PathFinder.getDefaultStatsDir());

	private static final String[] encryptedStrings;
	private static final String[] decryptedStrings;

	// Splits the packed string data into chunks and unmasks each chunk
	static {
		String[] strings = new String[44];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '1';
		int position = -1;
		int key = 112;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
				case 0:
					mask = 2;
					break;
				case 1:
					mask = 116;
					break;
				case 2:
					mask = 60;
					break;
				case 3:
					mask = 115;
					break;
				case 4:
					mask = 104;
					break;
				case 5:
					mask = 29;
					break;
				default:
					mask = 100;
					break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			strings[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = '\u0007';
			position = -1;
			key = 71;
			secondPart = true;
		}
		encryptedStrings = strings;
		decryptedStrings = new String[44];
	}

	@Override
	public Set<String> getAllPortNames() {
		return new HashSet<String>();
	}

	@Override
	public Map<String, Integer> assignPorts(Map<String, Integer> ports, int lowerBound, int upperBound)
			throws Exception {
		return new HashMap<String, Integer>();
	}

	@Override
	public void configure(ServerMachineConfig machine, String username, String password) throws Exception {
	}

	@Override
	public void setupSecurity(String username, String password) throws Exception {
	}
	
	@Override
	public Properties getEJBLookupProperties(Cluster cluster, List<ServerMachineConfig> machines)
			throws Exception {
		return new Properties();
	}

	@Override
	public void joinCluster(Cluster cluster, ServerMachineConfig[] machines, String username,
			String password) throws Exception {
	}

	@Override
	public void delete(String username, String password) throws Exception {
	}

	@Override
	public byte[] createServiceArchive(String folderName, Service service) throws Exception {
		return null;
	}

	@Override
	public void start(String username, String password, long waitTimeInMins) throws Exception {
		Logger.unsetRequestID();
		logger.debug(decrypt(-1849, -27717));
		if (started) {
			return;
		}
		actorSystem = ActorSystem.create(decrypt(-1795, 32135));
		actorRef = actorSystem.actorOf(Props.create(AkkaAppServerActor.class), decrypt(-1842, 19277));
		started = true;
		try {
			EJBRunningTable.clean(PathFinder.getRuntimeDir(false));
		} catch (Exception e) {
			logger.debug(e);
		}
	}

	@Override
	public void stop(String username, String password, long waitTimeInMins) throws Exception {
		Logger.unsetRequestID();
		boolean alreadyStopped = false;
		try {
			logger.debug(decrypt(-1800, -28120));
			if (!started) {
				alreadyStopped = true;
				return;
			}
			try {
				if (actorSystem != null) {
					logger.debug(decrypt(-1856, -22748));
					actorSystem.shutdown();
					logger.debug(decrypt(-1853, 24588));
					logger.debug(decrypt(-1851, 26280));
					actorSystem.awaitTermination();
					logger.debug(decrypt(-1850, -3615));
				}
			} catch (Exception e) {
				throw e;
			}
			started = false;
			logger.debug(decrypt(-1837, -19037));
		} catch (Exception e) {
			logger.debug(decrypt(-1808, 10964));
			logger.debug(e);
		} finally {
			if (alreadyStopped) {
				try {
					logger.debug(decrypt(-1805, 971));
					new ArcSOCManager().killArcSOCProcesses(30);
					EJBRunningTable.clean(PathFinder.getRuntimeDir(false));
					logger.debug(decrypt(-1828, -16999));
				} catch (Exception e) {
					logger.debug(decrypt(-1827, 30853));
					logger.debug(e);
				}
			} else {
				try {
					logger.debug(decrypt(-1830, 22897));
					new ArcSOCManager().killArcSOCProcesses(30);
					EJBRunningTable.clean(PathFinder.getRuntimeDir(false));
					logger.debug(decrypt(-1836, -31951));
				} catch (Exception e) {
					logger.debug(decrypt(-1825, -4054));
					logger.debug(e);
				}
			}
		}
	}

	@Override
	public boolean isStarted(String username, String password) throws Exception {
		return started;
	}

	@Override
	public boolean isStartedOnMachine(String username, String password, ServerMachineConfig machine)
			throws Exception {
		Args.checkForNull(machine);
		if (machine.getMachineName().equalsIgnoreCase(AGSIPUtil.getFQLocalHost())) {
			return started;
		}
		String adminToken = AdminTokenUtil.generateAdminToken(SiteManager.getInstance().getConfigStore());
		return new AdminClient(SiteManager.getInstance().getServerMachineManager()
				.getServerMachine(machine.getMachineName()).getAdminURL(), adminToken)
						.isAppServerStartedOnMachine();
	}

	@Override
	public void deployService(String folderName, String serviceName, String serviceType, InputStream archiveStream,
			boolean overwrite) throws Exception {
		Logger.unsetRequestID();
		Args.checkForNull(folderName, serviceName, serviceType, overwrite);
		final boolean runningPython = GPJobExecutorSingleton.isExecutorReady();
		logger.debug(decrypt(-1796, -13327) + serviceName);
		removeService(folderName, serviceName, serviceType);
		final String fqServiceName = ServiceNameBuilder.buildClassicFQServiceName(folderName, serviceName, serviceType);
		final Service targetService = ServiceConfigurationWrapper.getService(folderName, serviceName, serviceType);
		if (targetService == null) {
			throw new RuntimeException(
					AgsadminLogCode.SERVICE_CFG_NOT_FOUND.params(fqServiceName).message());
		}
		final Timeout timeout = new Timeout(Duration.create(300L, TimeUnit.SECONDS));
		final Future<Object> result = Patterns.ask(actorRef,
				Message.buildManagementRequest(folderName, serviceName, serviceType, Resource.SERVICE, Event.START),
				timeout);
		Message resultMessage = (Message) Await.result(result, timeout.duration());
		if (resultMessage.type == MessageType.MANAGEMENT_RESPONSE) {
			if (((ManagementResponse) resultMessage.messageData).messageResponseStatus == ResponseStatus.FAILED) {
				throw new Exception(AgsadminLogCode.SERVICE_START_FAILED.message());
			}
			if (runningPython) {
				return;
			}
		}
		if (resultMessage.type == MessageType.EXCEPTION) {
			throw (Exception) resultMessage.messageData;
		}
		throw new Exception(AgsadminLogCode.SERVICE_START_FAILED.message());
	}

	@Override
	public void undeployService(String folderName, String serviceName, String serviceType) throws Exception {
		final boolean runningPython = GPJobExecutorSingleton.isExecutorReady();
		Logger.unsetRequestID();
		removeService(folderName, serviceName, serviceType);
		Args.checkForNull(folderName, serviceName, serviceType);
		logger.debug(decrypt(-1846, -14977) + serviceName);
		final String fqServiceName = ServiceNameBuilder.buildClassicFQServiceName(folderName, serviceName, serviceType);

		final Timeout timeout = new Timeout(Duration.create(300L, TimeUnit.SECONDS));
		final Future<Object> result = Patterns.ask(actorRef,
				Message.buildManagementRequest(folderName, serviceName, serviceType, Resource.SERVICE, Event.STOP),
				timeout);

		Message resultMessage = (Message) Await.result(result, timeout.duration());
		if (resultMessage.type == MessageType.MANAGEMENT_RESPONSE) {
			if (((ManagementResponse) resultMessage.messageData).messageResponseStatus == ResponseStatus.FAILED) {
				throw new Exception(AgsadminLogCode.SERVICE_STOP_FAILED.params(fqServiceName).message());
			}
			if (runningPython) {
				return;
			}
		}
		if (resultMessage.type == MessageType.EXCEPTION) {
			throw (Exception) resultMessage.messageData;
		}
		throw new Exception(AgsadminLogCode.SERVICE_STOP_FAILED.params(fqServiceName).message());
	}

	@Override
	public int isServiceStarted(String folderName, String serviceName, String serviceType, String username,
			String password) throws Exception {
		Logger.unsetRequestID();
		try {
			ServiceStatInfo stats = getServiceStats(folderName, serviceName, serviceType, username, password);
			if (stats != null && stats.isStatisticsAvailable()) {
				return (int) (stats.getBusy() + stats.getFree());
			}
		} catch (Exception e) {
			logger.debug(e.getMessage());
			return -1;
		}
		return -1;
	}

	@Override
	public int isServiceStartedOnMachine(String folderName, String serviceName, String serviceType, String username,
			String password, ServerMachineConfig machine) throws Exception {
		Logger.unsetRequestID();
		try {
			ServiceStatInfo stats = getServiceStatsOnMachine(folderName, serviceName, serviceType, username,
					password, machine);
			if (stats != null && stats.isStatisticsAvailable()) {
				return (int) (stats.getBusy() + stats.getFree());
			}
		} catch (Exception e) {
			return -1;
		}
		return -1;
	}

	@Override
	public ServiceStatInfo getServiceStats(String folderName, String serviceName, String serviceType, String username,
			String password) throws Exception {
		Logger.unsetRequestID();
		Args.checkForNull(serviceName, serviceType, username, password);

		ServerMachineConfig machineConfig = ServerMachineConfigurator.getServerMachineConfig();
		if (machineConfig == null) {
			throw new Exception(AgsadminLogCode.ADMIN_LOCAL_MACHINE_UNCONFIGURED
					.params(AGSIPUtil.getFQLocalHost()).message());
		}

		return getServiceStatsOnMachine(folderName, serviceName, serviceType, username, password, machineConfig);
	}

	@Override
	public ServiceStatInfo getServiceStatsOnMachine(String folderName, String serviceName, String serviceType,
			String username, String password, ServerMachineConfig machine) throws Exception {
		Logger.unsetRequestID();
		Args.checkForNull(serviceName, serviceType, username, password);
		try {
			ServiceNameBuilder.buildClassicFQServiceName(folderName, serviceName, serviceType);
			ServiceStatInfo statInfo;
			if (machine.getMachineName().equalsIgnoreCase(AGSIPUtil.getFQLocalHost())) {
				Timeout timeout = new Timeout(Duration.create(1800L, TimeUnit.SECONDS));
				Future<Object> result = Patterns.ask(actorRef,
						Message.buildManagementRequest(folderName, serviceName, serviceType, Resource.SERVICE,
								Event.STATS),
						timeout);
				Message resultContainer = (Message) Await.result(result, timeout.duration());
				if (resultContainer.type == MessageType.MANAGEMENT_RESPONSE) {
					ManagementResponse managementResponse = (ManagementResponse) resultContainer.messageData;
					if (managementResponse.messageResponseStatus == ResponseStatus.FAILED) {
						statInfo = new ServiceStatInfo(folderName, serviceName, serviceType);
						statInfo.setMachineName(machine.getMachineName());
						statInfo.setStatisticsAvailable(false);
					} else {
						JSONObject statsJSON = (JSONObject) managementResponse.response;
						if (statsJSON != null) {
							statInfo = new ServiceStatInfo(folderName, serviceName, serviceType);
							statInfo.setMachineName(machine.getMachineName());
							statInfo.setMax(statsJSON.getInt(decrypt(-1843, 22029)));
							statInfo.setBusy(statsJSON.getInt(decrypt(-1807, 2582)));
							statInfo.setFree(statsJSON.getInt(decrypt(-1833, 25924)));
							statInfo.setNotCreated(statsJSON.getInt(decrypt(-1844, 4502)));
							statInfo.setInitializing(statsJSON.getInt(decrypt(-1852, 5104)));
							statInfo.setTransactions(statsJSON.getInt(decrypt(-1848, 5338)));
							statInfo.setTotalBusyTime(statsJSON.getInt(decrypt(-1834, 18891)));
						} else {
							statInfo = new ServiceStatInfo(folderName, serviceName, serviceType);
							statInfo.setMachineName(machine.getMachineName());
							statInfo.setStatisticsAvailable(false);
						}
					}
				} else {
					statInfo = new ServiceStatInfo(folderName, serviceName, serviceType);
					statInfo.setMachineName(machine.getMachineName());
					statInfo.setStatisticsAvailable(false);
				}
			} else {
				statInfo = new AdminClient(SiteManager.getInstance().getServerMachineManager()
						.getServerMachine(machine.getMachineName()).getAdminURL(),
						AdminTokenUtil.generateAdminToken(
								SiteManager.getInstance().getServerMachineManager().getConfigStore()))
										.getServiceStats(folderName, serviceName, serviceType);
			}
			return statInfo;
		} catch (Exception e) {
			if(!(e instanceof IllegalArgumentException)) {
				logger.debug(e);
			}
			final ServiceStatInfo statInfo = new ServiceStatInfo(folderName, serviceName, serviceType);
			statInfo.setMachineName(machine.getMachineName());
			statInfo.setStatisticsAvailable(false);
			return statInfo;
		}
	}

	@Override
	public void initializeAllServices() throws Exception {
		final boolean runningPython = GPJobExecutorSingleton.isExecutorReady();
		Logger.unsetRequestID();
		logger.debug(decrypt(-1839, -31498));
		final Timeout timeout = new Timeout(Duration.create(3600L, TimeUnit.SECONDS));
		final Future<Object> future = Patterns.ask(actorRef,
				Message.buildManagementRequest("", "", "", Resource.SERVICES_MANAGER, Event.INITIALIZE),
				timeout);
		Message resultMessage = (Message) Await.result(future, timeout.duration());
		if (resultMessage.type == MessageType.MANAGEMENT_RESPONSE) {
			if (((ManagementResponse) resultMessage.messageData).messageResponseStatus == ResponseStatus.FAILED) {
				throw new Exception(AgsadminLogCode.SERVICE_START_FAILED.message());
			}
			if (runningPython) {
				return;
			}
		}
		throw new Exception(AgsadminLogCode.SERVICE_START_FAILED.message());
	}

	@Override
	public void cleanAllServices(String username, String password) throws Exception {
		final boolean runningPython = GPJobExecutorSingleton.isExecutorRunning();
		Logger.unsetRequestID();
		logger.debug(decrypt(-1826, -3437));
		if (!started) {
			return;
		}
		final Timeout timeout = new Timeout(Duration.create(600L, TimeUnit.SECONDS));
		final Future<Object> future = Patterns.ask(actorRef,
				Message.buildManagementRequest("", "", "", Resource.SERVICES_MANAGER, Event.STOP),
				timeout);
		Message resultMessage = (Message) Await.result(future, timeout.duration());
		if (resultMessage.type == MessageType.MANAGEMENT_RESPONSE) {
			if (((ManagementResponse) resultMessage.messageData).messageResponseStatus == ResponseStatus.FAILED) {
				throw new Exception(AgsadminLogCode.SERVICE_CLEANUP_FAILED.message());
			}
			if (!runningPython) {
				return;
			}
		}
		throw new Exception(AgsadminLogCode.SERVICE_CLEANUP_FAILED.message());
	}

	private class RequestWaitTimeoutException extends Exception {
		public RequestWaitTimeoutException(String message) {
			super(message);
		}
	}

	@Override
	public Response handleRequestNoWait(String folderName, String serviceName, String serviceType, Request request)
			throws Exception {
		Logger.setRequestID(request.getRequestID());
		String fqServiceName = null;
		try {
			fqServiceName = resolveServiceKey(folderName, serviceName, serviceType);
			logger.debug(decrypt(-1832, 5390) + fqServiceName);
			Service service = services.get(fqServiceName);
			if (service == null) {
				throw new RuntimeException(
						decrypt(-1841, -27194) + fqServiceName + decrypt(-1798, 6406));
			}
			final String fqSOCName = providerServiceNames.get(fqServiceName);
			Timeout timeout = new Timeout(
					Duration.create(service.getMaxUsageTime() + service.getMaxWaitTime(), TimeUnit.SECONDS));
			Message message = Message.buildServiceRequest(fqSOCName, request, MessageType.SERVICE_REQUEST);
			Future<Object> result = Patterns.ask(actorRef, message, timeout);
			Message outerResultMessage = (Message) Await.result(result, timeout.duration());
			if (outerResultMessage.type == MessageType.SERVICE_RESPONSE) {
				return ((ServiceResponse) outerResultMessage.messageData).response;
			} else {
				if (outerResultMessage.type == MessageType.EXCEPTION) {
					throw new Exception(((Exception) outerResultMessage.messageData).getLocalizedMessage());
				} else {
					throw new Exception(AgsadminLogCode.CANNOT_SERVICE_REQUEST.message());
				}
			}
		}
		catch (TimeoutException e) {
			logger.debug(e);
			throw new Exception(AgsadminLogCode.REQUEST_TIMED_OUT.params(fqServiceName).message());
		}
		catch (Exception e) {
			logger.debug(e);
			throw new Exception(e);
		}
	}

	@Override
	public Response handleRequest(String folderName, String serviceName, String serviceType, Request request)
			throws Exception {
		Logger.setRequestID(request.getRequestID());
		String fqServiceName = null;
		try {
			fqServiceName = resolveServiceKey(folderName, serviceName, serviceType);
			logger.debug(decrypt(-1835, -5466) + fqServiceName);
			Service service = services.get(fqServiceName);
			if (service == null) {
				throw new RuntimeException(
						decrypt(-1841, -27194) + fqServiceName + decrypt(-1798, 6406));
			}
			final String serviceProviderServiceName = providerServiceNames.get(fqServiceName);
			Timeout innerTimeWaitOnSOC = new Timeout(
					Duration.create(service.getMaxUsageTime() + service.getMaxWaitTime(), TimeUnit.SECONDS));
			Message message = Message.buildServiceRequest(serviceProviderServiceName, request,
					MessageType.SERVICE_REQUEST);
			Future<Object> result = Patterns.ask(actorRef, message, innerTimeWaitOnSOC);
			long bef = System.currentTimeMillis();
			if (!message.waitTimeoutLatch.await(service.getMaxWaitTime(), TimeUnit.SECONDS)) {
				message.isMessageActive.set(false);
				throw new RequestWaitTimeoutException(decrypt(-1838, -7822));
			}
			bef = System.currentTimeMillis() - bef;
			logger.log(Level.FINE, AgsadminLogCode.WAIT_TIME_FOR_REQUEST.params(fqServiceName, String.valueOf(bef)));
			Message outerResultMessage = (Message) Await.result(result, innerTimeWaitOnSOC.duration());
			if (outerResultMessage.type == MessageType.SERVICE_RESPONSE) {
				return ((ServiceResponse) outerResultMessage.messageData).response;
			} else {
				if (outerResultMessage.type == MessageType.EXCEPTION) {
					throw new Exception(((Exception) outerResultMessage.messageData).getLocalizedMessage());
				} else {
					throw new Exception(AgsadminLogCode.CANNOT_SERVICE_REQUEST.message());
				}
			}
		}catch (RequestWaitTimeoutException e) {
			logger.debug(e);
			throw new TimeoutException(e.getLocalizedMessage());
		}
		catch (TimeoutException e) {
			logger.debug(e);
			throw new Exception(AgsadminLogCode.REQUEST_TIMED_OUT.params(fqServiceName).message());
		}
		catch (Exception e) {
			logger.debug(e);
			throw new Exception(e);
		}
	}

	@Override
	public Response handleCatalogRequest(Request wsdlRequest) throws Exception {
		Logger.setRequestID(wsdlRequest.getRequestID());
		try {
			logger.debug(decrypt(-1854, -17865));
			Timeout timeout = new Timeout(Duration.create(60L, TimeUnit.SECONDS));
			Future<Object> catalogFuture = Patterns.ask(actorRef,
					Message.buildServiceRequest("", wsdlRequest, MessageType.CATALOG_REQUEST), timeout);
			Message resultMessage = (Message) Await.result(catalogFuture, timeout.duration());
			if (resultMessage.type == MessageType.CATALOG_RESPONSE) {
				return ((ServiceResponse) resultMessage.messageData).response;
			} else {
				if (resultMessage.type == MessageType.EXCEPTION) {
					throw new Exception(((Exception) resultMessage.messageData).getLocalizedMessage());
				} else {
					throw new Exception(AgsadminLogCode.CANNOT_SERVICE_REQUEST.message());
				}
			}
		} catch (Exception e) {
			logger.debug(e);
			throw new Exception(e);
		}
	}

	private String resolveServiceKey(String folderName, String serviceName, String serviceType) throws Exception {
		String result = ServiceNameBuilder.buildFQServiceName(folderName, serviceName, serviceType);
		if (services.containsKey(result) && providerServiceNames.containsKey(result)) {
			return result;
		}
		final String fqServiceName = result;
		final Service service = ServiceConfigurationWrapper.getService(folderName, serviceName, serviceType);
		if (service == null) {
			throw new RuntimeException(
					decrypt(-1829, -25819) + fqServiceName
							+ decrypt(-1855, -16151));
		}
		final String providerName = service.getProvider();
		if (providerName == null || providerName.isEmpty()) {
			return fqServiceName;
		}
		final TypeManager typeManager = TypeManager.getTypeManager(providerName);
		final ProviderInfo providerInfo = typeManager.getProviderInfo(providerName);
		if (providerInfo != null && providerInfo.getProviderType() != null
				&& providerInfo.getProviderType().equalsIgnoreCase(decrypt(-1806, 7839))) {
			Map<?, ?> properties = providerInfo.getProperties();
			if (properties != null && properties.containsKey(decrypt(-1793, -18505))
					&& properties.containsKey(decrypt(-1797, 21425))
					&& properties.containsKey(decrypt(-1831, -16277))) {
				result = ServiceNameBuilder.buildFQServiceName((String) properties.get(decrypt(-1799, 29420)),
						(String) properties.get(decrypt(-1840, -13797)),
						(String) properties.get(decrypt(-1845, -28941)));
				logger.debug(decrypt(-1847, -1332) + fqServiceName + decrypt(-1794, 3416) + result);
			}
		}
		services.put(fqServiceName, service);
		providerServiceNames.put(fqServiceName, result);
		return fqServiceName;
	}

	private void removeService(String folderName, String serviceName, String serviceType) throws Exception {
		String fqServiceName = ServiceNameBuilder.buildFQServiceName(folderName, serviceName, serviceType);
		services.remove(fqServiceName);
		providerServiceNames.remove(fqServiceName);
	}

	// Unmasks the packed string at the given slot once and caches the result
	private static String decrypt(int index, int seed) {
		int slot = (index ^ 0xfffff8d8) & 0xffff;
		if (decryptedStrings[slot] == null) {
			char[] chars = encryptedStrings[slot].toCharArray();
			int tableValue;
			switch (chars[0] & 0xff) {
			case 0: tableValue = 53; break;
			case 1: tableValue = 58; break;
			case 2: tableValue = 46; break;
			case 3: tableValue = 15; break;
			case 4: tableValue = 88; break;
			case 5: tableValue = 171; break;
			case 6: tableValue = 85; break;
			case 7: tableValue = 39; break;
			case 8: tableValue = 149; break;
			case 9: tableValue = 113; break;
			case 10: tableValue = 6; break;
			case 11: tableValue = 59; break;
			case 12: tableValue = 138; break;
			case 13: tableValue = 165; break;
			case 14: tableValue = 115; break;
			case 15: tableValue = 184; break;
			case 16: tableValue = 14; break;
			case 17: tableValue = 179; break;
			case 18: tableValue = 228; break;
			case 19: tableValue = 233; break;
			case 20: tableValue = 129; break;
			case 21: tableValue = 94; break;
			case 22: tableValue = 105; break;
			case 23: tableValue = 175; break;
			case 24: tableValue = 35; break;
			case 25: tableValue = 218; break;
			case 26: tableValue = 213; break;
			case 27: tableValue = 202; break;
			case 28: tableValue = 150; break;
			case 29: tableValue = 191; break;
			case 30: tableValue = 253; break;
			case 31: tableValue = 111; break;
			case 32: tableValue = 136; break;
			case 33: tableValue = 198; break;
			case 34: tableValue = 79; break;
			case 35: tableValue = 73; break;
			case 36: tableValue = 96; break;
			case 37: tableValue = 102; break;
			case 38: tableValue = 87; break;
			case 39: tableValue = 137; break;
			case 40: tableValue = 211; break;
			case 41: tableValue = 156; break;
			case 42: tableValue = 248; break;
			case 43: tableValue = 195; break;
			case 44: tableValue = 66; break;
			case 45: tableValue = 84; break;
			case 46: tableValue = 86; break;
			case 47: tableValue = 146; break;
			case 48: tableValue = 123; break;
			case 49: tableValue = 34; break;
			case 50: tableValue = 242; break;
			case 51: tableValue = 92; break;
			case 52: tableValue = 212; break;
			case 53: tableValue = 56; break;
			case 54: tableValue = 188; break;
			case 55: tableValue = 107; break;
			case 56: tableValue = 243; break;
			case 57: tableValue = 152; break;
			case 58: tableValue = 45; break;
			case 59: tableValue = 255; break;
			case 60: tableValue = 154; break;
			case 61: tableValue = 201; break;
			case 62: tableValue = 121; break;
			case 63: tableValue = 239; break;
			case 64: tableValue = 69; break;
			case 65: tableValue = 216; break;
			case 66: tableValue = 65; break;
			case 67: tableValue = 176; break;
			case 68: tableValue = 72; break;
			case 69: tableValue = 0; break;
			case 70: tableValue = 109; break;
			case 71: tableValue = 126; break;
			case 72: tableValue = 97; break;
			case 73: tableValue = 63; break;
			case 74: tableValue = 81; break;
			case 75: tableValue = 122; break;
			case 76: tableValue = 226; break;
			case 77: tableValue = 251; break;
			case 78: tableValue = 62; break;
			case 79: tableValue = 159; break;
			case 80: tableValue = 167; break;
			case 81: tableValue = 200; break;
			case 82: tableValue = 144; break;
			case 83: tableValue = 225; break;
			case 84: tableValue = 204; break;
			case 85: tableValue = 130; break;
			case 86: tableValue = 145; break;
			case 87: tableValue = 55; break;
			case 88: tableValue = 232; break;
			case 89: tableValue = 164; break;
			case 90: tableValue = 178; break;
			case 91: tableValue = 190; break;
			case 92: tableValue = 95; break;
			case 93: tableValue = 227; break;
			case 94: tableValue = 75; break;
			case 95: tableValue = 238; break;
			case 96: tableValue = 44; break;
			case 97: tableValue = 60; break;
			case 98: tableValue = 103; break;
			case 99: tableValue = 71; break;
			case 100: tableValue = 166; break;
			case 101: tableValue = 246; break;
			case 102: tableValue = 93; break;
			case 103: tableValue = 193; break;
			case 104: tableValue = 189; break;
			case 105: tableValue = 106; break;
			case 106: tableValue = 187; break;
			case 107: tableValue = 153; break;
			case 108: tableValue = 26; break;
			case 109: tableValue = 220; break;
			case 110: tableValue = 127; break;
			case 111: tableValue = 231; break;
			case 112: tableValue = 82; break;
			case 113: tableValue = 74; break;
			case 114: tableValue = 8; break;
			case 115: tableValue = 209; break;
			case 116: tableValue = 222; break;
			case 117: tableValue = 199; break;
			case 118: tableValue = 2; break;
			case 119: tableValue = 207; break;
			case 120: tableValue = 21; break;
			case 121: tableValue = 28; break;
			case 122: tableValue = 99; break;
			case 123: tableValue = 133; break;
			case 124: tableValue = 116; break;
			case 125: tableValue = 241; break;
			case 126: tableValue = 83; break;
			case 127: tableValue = 108; break;
			case 128: tableValue = 32; break;
			case 129: tableValue = 91; break;
			case 130: tableValue = 158; break;
			case 131: tableValue = 196; break;
			case 132: tableValue = 36; break;
			case 133: tableValue = 148; break;
			case 134: tableValue = 185; break;
			case 135: tableValue = 252; break;
			case 136: tableValue = 64; break;
			case 137: tableValue = 24; break;
			case 138: tableValue = 254; break;
			case 139: tableValue = 203; break;
			case 140: tableValue = 139; break;
			case 141: tableValue = 169; break;
			case 142: tableValue = 67; break;
			case 143: tableValue = 90; break;
			case 144: tableValue = 16; break;
			case 145: tableValue = 214; break;
			case 146: tableValue = 19; break;
			case 147: tableValue = 5; break;
			case 148: tableValue = 170; break;
			case 149: tableValue = 54; break;
			case 150: tableValue = 23; break;
			case 151: tableValue = 70; break;
			case 152: tableValue = 33; break;
			case 153: tableValue = 206; break;
			case 154: tableValue = 101; break;
			case 155: tableValue = 27; break;
			case 156: tableValue = 224; break;
			case 157: tableValue = 98; break;
			case 158: tableValue = 183; break;
			case 159: tableValue = 240; break;
			case 160: tableValue = 173; break;
			case 161: tableValue = 68; break;
			case 162: tableValue = 10; break;
			case 163: tableValue = 89; break;
			case 164: tableValue = 194; break;
			case 165: tableValue = 161; break;
			case 166: tableValue = 1; break;
			case 167: tableValue = 210; break;
			case 168: tableValue = 22; break;
			case 169: tableValue = 4; break;
			case 170: tableValue = 110; break;
			case 171: tableValue = 120; break;
			case 172: tableValue = 43; break;
			case 173: tableValue = 3; break;
			case 174: tableValue = 77; break;
			case 175: tableValue = 104; break;
			case 176: tableValue = 114; break;
			case 177: tableValue = 100; break;
			case 178: tableValue = 235; break;
			case 179: tableValue = 128; break;
			case 180: tableValue = 181; break;
			case 181: tableValue = 141; break;
			case 182: tableValue = 78; break;
			case 183: tableValue = 118; break;
			case 184: tableValue = 12; break;
			case 185: tableValue = 147; break;
			case 186: tableValue = 157; break;
			case 187: tableValue = 205; break;
			case 188: tableValue = 112; break;
			case 189: tableValue = 57; break;
			case 190: tableValue = 221; break;
			case 191: tableValue = 174; break;
			case 192: tableValue = 168; break;
			case 193: tableValue = 197; break;
			case 194: tableValue = 180; break;
			case 195: tableValue = 18; break;
			case 196: tableValue = 135; break;
			case 197: tableValue = 124; break;
			case 198: tableValue = 40; break;
			case 199: tableValue = 249; break;
			case 200: tableValue = 236; break;
			case 201: tableValue = 230; break;
			case 202: tableValue = 29; break;
			case 203: tableValue = 234; break;
			case 204: tableValue = 134; break;
			case 205: tableValue = 155; break;
			case 206: tableValue = 7; break;
			case 207: tableValue = 208; break;
			case 208: tableValue = 151; break;
			case 209: tableValue = 125; break;
			case 210: tableValue = 48; break;
			case 211: tableValue = 20; break;
			case 212: tableValue = 117; break;
			case 213: tableValue = 38; break;
			case 214: tableValue = 250; break;
			case 215: tableValue = 80; break;
			case 216: tableValue = 163; break;
			case 217: tableValue = 42; break;
			case 218: tableValue = 217; break;
			case 219: tableValue = 47; break;
			case 220: tableValue = 9; break;
			case 221: tableValue = 17; break;
			case 222: tableValue = 25; break;
			case 223: tableValue = 219; break;
			case 224: tableValue = 186; break;
			case 225: tableValue = 37; break;
			case 226: tableValue = 50; break;
			case 227: tableValue = 245; break;
			case 228: tableValue = 76; break;
			case 229: tableValue = 215; break;
			case 230: tableValue = 61; break;
			case 231: tableValue = 52; break;
			case 232: tableValue = 30; break;
			case 233: tableValue = 11; break;
			case 234: tableValue = 31; break;
			case 235: tableValue = 237; break;
			case 236: tableValue = 41; break;
			case 237: tableValue = 131; break;
			case 238: tableValue = 119; break;
			case 239: tableValue = 140; break;
			case 240: tableValue = 162; break;
			case 241: tableValue = 177; break;
			case 242: tableValue = 244; break;
			case 243: tableValue = 51; break;
			case 244: tableValue = 223; break;
			case 245: tableValue = 229; break;
			case 246: tableValue = 13; break;
			case 247: tableValue = 143; break;
			case 248: tableValue = 192; break;
			case 249: tableValue = 132; break;
			case 250: tableValue = 247; break;
			case 251: tableValue = 142; break;
			case 252: tableValue = 182; break;
			case 253: tableValue = 49; break;
			case 254: tableValue = 172; break;
			default: tableValue = 160; break;
			}
			int evenKey = (seed & 0xff) - tableValue;
			if (evenKey < 0) {
				evenKey += 256;
			}
			int oddKey = ((seed & 0xffff) >>> 8) - tableValue;
			if (oddKey < 0) {
				oddKey += 256;
			}
			for (int k = 0; k < chars.length; k++) {
				if (k % 2 == 0) {
					chars[k] = (char) (chars[k] ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[k]) & 0xff;
				} else {
					chars[k] = (char) (chars[k] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[k]) & 0xff;
				}
			}
			decryptedStrings[slot] = new String(chars).intern();
		}
		return decryptedStrings[slot];
	}
}
