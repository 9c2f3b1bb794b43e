/*
 * Converts admin configuration objects to and from DOM elements: clusters and their protocols,
 * server machines, folders, services with their extensions, server directories and uploaded items,
 * with one static toXML overload and one xmlTo reader per type. Most tag names come from
 * decryptString, which decodes entries of a static string table once and keeps them in a parallel
 * cache. The static initializer must fill that table before any method or the cluster tag fields
 * are used. Readers look children up by tag through XMLUtil, so child order in the input does not
 * matter. Nearly every caught exception is rethrown unchanged through wrapException.
 */
package com.esri.arcgis.discovery.admin.store;

import com.esri.arcgis.discovery.admin.AgsadminLogCode;
import com.esri.arcgis.discovery.admin.State;
import com.esri.arcgis.discovery.admin.cluster.Cluster;
import com.esri.arcgis.discovery.admin.cluster.ClusterInfo;
import com.esri.arcgis.discovery.admin.cluster.ClusterProtocol;
import com.esri.arcgis.discovery.admin.cluster.ClusterProtocolType;
import com.esri.arcgis.discovery.admin.machine.ServerMachine;
import com.esri.arcgis.discovery.admin.services.Extension;
import com.esri.arcgis.discovery.admin.services.Folder;
import com.esri.arcgis.discovery.admin.services.IsolationLevel;
import com.esri.arcgis.discovery.admin.services.LoadBalancingPolicy;
import com.esri.arcgis.discovery.admin.services.Service;
import com.esri.arcgis.discovery.admin.system.ServerDirectory;
import com.esri.arcgis.discovery.admin.system.ServerDirectoryCleanupMode;
import com.esri.arcgis.discovery.admin.system.ServerDirectoryType;
import com.esri.arcgis.discovery.admin.uploads.Item;
import com.esri.arcgis.discovery.util.Args;
import com.esri.arcgis.discovery.util.XMLUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Serializes admin configuration objects to and from XML
 */
@SuppressWarnings("nls")
public class XMLSerializer
{
  /**
   * These are public tag names. The methods here refer directly only to ELEM_CLUSTER,
   * ELEM_CLUSTER_NAME and ELEM_CLUSTER_PROTOCOL. Every other tag they read or write comes from
   * decryptString, so editing one of these literals changes no XML that this class writes or
   * reads.
   */
  public static final String ELEM_MACHINES = "Machines";
  public static final String ELEM_MACHINE = "Machine";
  public static final String ELEM_MACHINE_NAME = "MachineName";
  public static final String ELEM_ADMIN_URL = "AdminURL";
  public static final String ELEM_CONFIGURED_STATE = "ConfiguredState";

  /**
   * These fields are not final and stay null until the static initializer assigns them from the
   * string table. The cluster and service methods read them at each call. Any later assignment
   * therefore changes the tags written and searched from then on, and XML written under the old
   * names would no longer be found.
   */
  public static String ELEM_CLUSTERS;
  public static String ELEM_CLUSTER;
  public static String ELEM_CLUSTER_NAME;
  public static String ELEM_MACHINE_NAMES;

  public static String ELEM_CLUSTER_PROTOCOL;
  /**
   * This holds the same text as ELEM_SERVICE_TYPE. Likewise the four Description names share one
   * text, as do the two IsDefault names. The tag alone does not tell which object a child belongs
   * to; its parent element does.
   */
  public static final String ELEM_CLUSTER_PROT_TYPE = "Type";
  public static final String ELEM_UDP_MCAST_PORT = "MulticastPort";
  public static final String ELEM_UDP_MCAST_ADDRESS = "MulticastAddress";
  public static final String ELEM_TCP_CLUSTER_PORT = "TCPClusterPort";
  
  public static final String ELEM_SERVICES = "Services";
  public static final String ELEM_SERVICE = "Service";
  public static final String ELEM_PROPERTIES = "Properties";
  public static final String ELEM_SERVICE_NAME =  "ServiceName";
  public static final String ELEM_PRIVATE = "Private";
  public static final String ELEM_SERVICE_TYPE = "Type";
  public static final String ELEM_CAPABILITIES = "Capabilities";
  public static final String ELEM_LOAD_BALANCING = "LoadBalancing";
  public static final String ELEM_MIN_INSTANCES_PER_NODE = "MinInstancesPerNode";
  public static final String ELEM_MAX_INSTANCES_PER_NODE = "MaxInstancesPerNode";
  public static final String ELEM_MAX_INSTANCES_PER_CTXT = "instancesPerContainer";
  public static final String ELEM_MAX_WAIT_TIME = "MaxWaitTime";
  public static final String ELEM_MAX_IDLE_TIME = "MaxIdleTime";
  public static final String ELEM_MAX_USAGE_TIME = "MaxUsageTime";
  public static final String ELEM_MAX_UPLOAD_FILE_SIZE = "MaxUploadFileSize";
  public static final String ELEM_RECYCLE_INTERVAL = "RecycleInterval";
  public static final String ELEM_DESCRIPTION = "Description";

  public static final String ELEM_EXTENSIONS = "Extensions";

  public static final String ELEM_FOLDERS = "Folders";
  public static final String ELEM_FOLDER = "Folder";
  public static final String ELEM_FOLDER_NAME = "FolderName";
  public static final String ELEM_FOLDER_DESCRIPTION = "Description";
  public static final String ELEM_FOLDER_WEB_ENCRYPTED = "WebEncrypted";
  public static final String ELEM_FOLDER_ISDEFAULT = "IsDefault";    
  
  public static final String ELEM_SERVICE_ISDEFAULT = "IsDefault";
  public static final String ELEM_ISOLATION_LEVEL = "IsolationLevel";
  
  public static final String ELEM_MANAGES = "Manages";
  public static final String ELEM_START_AUTO = "StartAutomatically";
  public static final String ELEM_DATASETS = "DataSets";
  public static final String ELEM_FRAMEWORK_PROPS = "FrameworkProperties";
  public static final String ELEM_DATASET = "DataSet";
  public static final String ELEM_DATASET_NAME = "DataSetName";
  
  public static final String ELEM_THUMBNAIL = "Thumbnail";
  public static final String ELEM_PROVIDER = "Provider";
  public static final String ELEM_ITEMINFO = "ItemInfo";
  public static final String ELEM_ITEMINFO_DESCRIPTION = "Description";
  public static final String ELEM_ITEMINFO_SUMMARY =  "Summary";
  public static final String ELEM_ITEMINFO_TAGS = "Tags";
  public static final String ELEM_ITEMINFO_TAG = "Tag";
  public static final String ELEM_ITEMINFO_ACCESS = "AccessInformation";
  
  public static final String ELEM_EXTENSION = "Extension";
  public static final String ELEM_TYPE_NAME = "TypeName";
  public static final String ELEM_ENABLED = "Enabled";

  public static final String ELEM_SERVER_DIRS = "Directories";
  public static final String ELEM_SERVER_DIR = "Directory";
  public static final String ELEM_SERVER_DIR_NAME = "Name";
  public static final String ELEM_PHYSICAL_PATH = "PhysicalPath";
  public static final String ELEM_VIRTUAL_PATH = "VirtualPath";
  public static final String ELEM_DIR_TYPE = "DirectoryType";
  public static final String ELEM_CLEANUP_MODE = "CleanupMode";
  public static final String ELEM_MAX_FILE_AGE = "MaxFileAge";

  public static final String ELEM_ITEMS = "Items";
  public static final String ELEM_ITEM = "Item";
  public static final String ELEM_ITEM_ID = "ItemID";
  public static final String ELEM_PATH_ON_SERVER = "PathOnServer";
  public static final String ELEM_ITEM_DATE = "Date";
  public static final String ELEM_ITEM_NAME = "ItemName";
  public static final String ELEM_ITEM_DESC = "Description";
  public static final String ELEM_COMMITTED = "Committed";

  public static final String ELEM_EVENTS = "Events";
  public static final String ELEM_EVENT  = "Event";
  public static final String ELEM_PUBLISHED_DATE = "PublishedDate";
  public static final String ELEM_TITLE = "Title";
  public static final String ELEM_AUTHOR = "Author";
  public static final String ELEM_LINK = "Link";

  // encoded string table and the cache of already decoded entries
  private static final String[] STRING_TABLE;
  /**
   * Slot i holds the decoded form of STRING_TABLE[i]. Null means decryptString has not yet been
   * asked for an id that maps to i. Both arrays have 108 slots and share the same indexing.
   */
  private static final String[] STRING_CACHE;

  /**
   * Order matters here: STRING_TABLE and STRING_CACHE are assigned before the five cluster tag
   * fields. decryptString reads both arrays and would fail on a null array if it were called
   * earlier.
   */
  static
  {
	// the table is stored as two blocks of length-prefixed, XOR-masked chunks
	String[] strings = new String[108];
	// This is the next free slot in strings. It carries on from the first block into the second,
	// so second-block entries follow the first block's entries in table order.
	int count = 0;

	String block = "";
	int blockLength = "".length();
	// Only the first chunk's length is a literal. After each chunk, the next char of the block
	// holds the following chunk's length as its numeric code. pos starts at -1 so the increment at
	// the loop head lands on the first chunk. With a first length of 14 and a length char of value
	// 5, the chunks occupy [0,14) and [15,20), and pos ends at 20.
	int chunkLength = 14;
	int pos = -1;
	while (true) {
	  pos++;
	  // Each chunk is unmasked by decodeChunk with this block's seed, 101 here.
	  strings[count++] = decodeChunk(block.substring(pos, pos + chunkLength), 101);
	  pos += chunkLength;
	  if (pos >= blockLength)
		break;
	  // There is no separate count of chunks. The loop stops only when pos reaches blockLength, so
	  // the chunks and their length chars must end exactly at the block's end.
	  chunkLength = block.charAt(pos);
	}

	// The second block uses the same layout, with a first length of 12 and seed 126. Its entries
	// land after the first block's.
	block = "";
	blockLength = "".length();
	chunkLength = 12;
	pos = -1;
	while (true) {
	  pos++;
	  strings[count++] = decodeChunk(block.substring(pos, pos + chunkLength), 126);
	  pos += chunkLength;
	  if (pos >= blockLength)
		break;
	  chunkLength = block.charAt(pos);
	}

	STRING_TABLE = strings;
	STRING_CACHE = new String[108];
	// Each call maps its id to a table slot and decodes that slot with its seed, as described at
	// decryptString.
	ELEM_CLUSTERS = decryptString(7507, 28460);
	ELEM_CLUSTER = decryptString(7508, -17675);
	ELEM_CLUSTER_NAME = decryptString(7535, -26878);
	ELEM_MACHINE_NAMES = decryptString(7524, 16396);
	ELEM_CLUSTER_PROTOCOL = decryptString(7455, -6350);
  }

  /**
   * Builds a Cluster from its element. The name child becomes the ClusterInfo, and the first
   * machine-list element found anywhere below clusterElem supplies the machine names. A protocol
   * child found by XPath, if present, is parsed by xmlToClusterProtocol and attached. Without one,
   * the ClusterInfo keeps whatever protocol its constructor set.
   */
  public static Cluster xmlToCluster(Element clusterElem)
	throws Exception
  {
	Args.checkForNull(clusterElem);

	Cluster cluster = null;
	try {

	  String clusterName = XMLUtil.getTextContentOfChildElement(clusterElem, ELEM_CLUSTER_NAME, false);

	  cluster = new Cluster(new ClusterInfo(clusterName));
	  
	  // build array of machine names
	  NodeList machNamesNodes = clusterElem.getElementsByTagName(decryptString(7457, 17099));
	  // getElementsByTagName searches all descendants in document order, not only direct children.
	  // Only the first matching list is used and any later one is ignored. With no list, no
	  // machines are added.
	  if(machNamesNodes != null && machNamesNodes.getLength() > 0) {
		Element machinesElem = (Element)machNamesNodes.item(0);
		// This is again a descendant search, so every machine-name element nested anywhere inside
		// the list adds one machine, in document order.
		NodeList machineNameNodes = machinesElem.getElementsByTagName(decryptString(7501, 24343));
		for(int i = 0; i < machineNameNodes.getLength(); i++){
		  cluster.addMachine(machineNameNodes.item(i).getTextContent());
		}
	  }

	  // the serialized cluster protocol...
	  String xPChildExpr = decryptString(7426, 23941) + ELEM_CLUSTER_PROTOCOL;

	  // does the cluster have a specified protocol - either UDP_MULTICAST or TCP?
	  Object o = XMLUtil.runXPathQuery(xPChildExpr, clusterElem, XPathConstants.NODE);
	  // Only a Node result is parsed, and it is cast to Element, so the XPath expression must
	  // select an element. No match leaves the protocol unset.
	  if (o != null && o instanceof Node){
		// xmlToClusterProtocol returns null for a type other than UDP_MULTICAST or TCP, and that
		// null is stored as the protocol.
		ClusterProtocol cProtocol = xmlToClusterProtocol((Element)o);
		cluster.getClusterInfo().setProtocol(cProtocol);
	  }
	}
	catch (Exception e) {
	  // wrapException returns e itself, so callers see the original exception object and type.
	  throw wrapException(e);
	}
    return cluster;
  }

  /**
   * Writes a protocol element whose first child is the type name. It is followed by the multicast
   * address and port for UDP_MULTICAST, or by the TCP port for TCP, with ports written as decimal
   * text. For any other type the method returns null instead of the built element. A null
   * cProtocol fails at getType inside the try, and that exception is rethrown unchanged.
   */
  public static Element toXML(ClusterProtocol cProtocol, Document doc)
	throws Exception
  {
    // The element is created before the type check so the type child can be appended to it. doc is
    // not checked for null here.
    Element cPElem = XMLUtil.createElement(doc, ELEM_CLUSTER_PROTOCOL, null);

	try {
	  cPElem.appendChild(XMLUtil.createElement(
						   doc, decryptString(7440, -24897), cProtocol.getType().toString()));

	  if (cProtocol.getType() == ClusterProtocolType.UDP_MULTICAST) {
		cPElem.appendChild(XMLUtil.createElement(
							 doc, decryptString(7510, -3193), cProtocol.getUDPMcastAddress()));
		cPElem.appendChild(XMLUtil.createElement(
							 doc, decryptString(7450, -14127), String.valueOf(cProtocol.getUDPMcastPort())));
	  }
	  else if (cProtocol.getType() == ClusterProtocolType.TCP) {
		cPElem.appendChild(XMLUtil.createElement(
							 doc, decryptString(7436, 23850), String.valueOf(cProtocol.getTCPClusterPort())));
	  }
	  else {
		return null;
	  }
	}
	catch (Exception e) {
	  throw wrapException(e);
	}

	return cPElem;
  }

  /**
   * Mirrors xmlToCluster. It writes the name child, then a machine-list element with one child per
   * name, then the protocol element from toXML(ClusterProtocol). The list element is written even
   * when the cluster has no machines.
   */
  public static Element toXML(Cluster cluster, Document doc)
	throws Exception
  {
	Args.checkForNull(cluster);
	Args.checkForNull(doc);

    Element clusterElem = XMLUtil.createElement(doc, ELEM_CLUSTER, null);
	clusterElem.appendChild(XMLUtil.createElement(
							  doc, ELEM_CLUSTER_NAME, cluster.getClusterInfo().getClusterName()));

	// for the array of machine names
	Element machsElem = XMLUtil.createElement(doc, decryptString(7463, -6340), null);
	// One child is written per machine name, in the order getMachines yields them.
	for(String machineName : cluster.getMachines()){
	  machsElem.appendChild(XMLUtil.createElement(doc, decryptString(7452, 4747), machineName));
	}
	clusterElem.appendChild(machsElem);

	// The protocol must be non-null, since toXML(ClusterProtocol) calls getType on it.
	clusterElem.appendChild(toXML(cluster.getClusterInfo().getProtocol(), doc));

	return clusterElem;
  }

  /**
   * Maps the type text with ClusterProtocolType.valueOf, which needs the exact, case-sensitive
   * constant name and throws outside the try for an unknown or missing type. Ports go through
   * Integer.parseInt, so a port child holding 4000 gives 4000. Text such as abc, an empty value or
   * a missing child throws NumberFormatException.
   */
  public static ClusterProtocol xmlToClusterProtocol(Element clusterProtocolElem)
	throws Exception
  {
	String protType = XMLUtil.getTextContentOfChildElement(clusterProtocolElem, decryptString(7482, -24921), false);
	ClusterProtocolType type = ClusterProtocolType.valueOf(protType);
	ClusterProtocol cClusterProtocol = new ClusterProtocol(type);

	try {
	  if (type == ClusterProtocolType.UDP_MULTICAST) {
		cClusterProtocol.setUDPMcastAddress(XMLUtil.getTextContentOfChildElement(clusterProtocolElem, decryptString(7513, 29144), false));
		cClusterProtocol.setUDPMcastPort(Integer.parseInt(XMLUtil.getTextContentOfChildElement(
																clusterProtocolElem, decryptString(7461, 25804), false)));
	  }
	  else if (type == ClusterProtocolType.TCP) {
		cClusterProtocol.setTCPClusterPort(Integer.parseInt(XMLUtil.getTextContentOfChildElement(
																  clusterProtocolElem, decryptString(7453, -29271), false)));
	  }
	  else {
		return null;
	  }
	}
	catch (Exception e) {
	  throw wrapException(e);
	}

	return cClusterProtocol;
  }

  /**
   * Reads machine name, admin URL and configured state. State.valueOf needs the exact constant
   * name and throws for a missing or unknown one. The name tag comes from the same id and seed
   * that toXML(Cluster) and toXML(ServerMachine) use for machine names, so all three always get
   * the same cached string.
   */
  public static ServerMachine xmlToServerMachine(Element serverMachinetElem)
	throws Exception
  {
	Args.checkForNull(serverMachinetElem);

	String name = XMLUtil.getTextContentOfChildElement(serverMachinetElem, decryptString(7452, 4747), false);
	ServerMachine sm = new ServerMachine(name);
	sm.setAdminURL(XMLUtil.getTextContentOfChildElement(serverMachinetElem, decryptString(7483, -26730), false));
	sm.setConfiguredState(State.valueOf(XMLUtil.getTextContentOfChildElement(serverMachinetElem, decryptString(7478, -30944), false)));
    
	return sm;
  }

  
  /**
   * Writes machine name, admin URL and configured state, in that order. A null admin URL ends the
   * method with an exception carrying the NULL_ADMSVCURL_ERROR message, so no element is returned.
   * The configured state must be non-null because its toString is called. Only machine is checked
   * for null, not doc.
   */
  public static Element toXML(ServerMachine machine, Document doc)
	throws Exception
  {
	Args.checkForNull(machine);
    
    
	Element elem = XMLUtil.createElement(doc, decryptString(7534, 19443), null);
	try{
        
	  elem.appendChild(XMLUtil.createElement(
						   doc, decryptString(7452, 4747), machine.getMachineName()));
	  if (machine.getAdminURL() != null){
		elem.appendChild(XMLUtil.createElement(
							 doc, decryptString(7503, -22496), machine.getAdminURL()));
	  }
	  else {
		throw new Exception(AgsadminLogCode.NULL_ADMSVCURL_ERROR.message());
	  }
        
	  elem.appendChild(XMLUtil.createElement(
						   doc, decryptString(7478, -30944), machine.getConfiguredState().toString()));
	}
	catch (Exception e) {
	  throw wrapException(e);
	}
    
	return elem;
  }

  /**
   * Booleans become true or false text through String.valueOf. Neither f nor doc is checked, so a
   * null folder fails at getName.
   */
  public static Element toXML(Folder f, Document doc) throws Exception
  {
	Element elem = XMLUtil.createElement(doc, decryptString(7520, 14570), null);
	elem.appendChild(XMLUtil.createElement(
						 doc, decryptString(7532, 16831), f.getName()));

	elem.appendChild(XMLUtil.createElement(
						 doc, decryptString(7500, -25461), f.getDescription()));
     
	elem.appendChild(XMLUtil.createElement(
						 doc, decryptString(7470, 2599), String.valueOf(f.isWebEncrypted())));

	elem.appendChild(XMLUtil.createElement(
						 doc, decryptString(7527, -21721), String.valueOf(f.isDefault())));
	return elem;
  }

  /**
   * Of the four children read, only the default flag is treated as optional. When it is absent,
   * setIsDefault is skipped and the Folder keeps the value its constructor set.
   */
  public static Folder xmlToFolder(Element folderElem)throws Exception
  {
	String name = XMLUtil.getTextContentOfChildElement(folderElem, decryptString(7497, 29625), false);
	Folder f = new Folder(name);
	f.setDescription(XMLUtil.getTextContentOfChildElement(folderElem, decryptString(7474, -4103), false));
	// Boolean.parseBoolean yields true only for true in any letter case and false for anything
	// else, including a missing child. So TRUE reads as true and yes reads as false.
	f.setWebEncrypted(Boolean.parseBoolean(XMLUtil.getTextContentOfChildElement(
	                                         folderElem, decryptString(7443, 24484), false)));
	String isDefaultStr = XMLUtil.getTextContentOfChildElement(folderElem, decryptString(7511, -28350), false);
	try
	{
      if (isDefaultStr != null) f.setIsDefault(Boolean.parseBoolean(isDefaultStr));
	}
	catch (Exception e){
	  throw wrapException(e);
	}
	return f;
  }

  /**
   * Builds a Service from its element in a fixed order: type first, then scalar children, then
   * properties, extensions, data sets, framework properties and item info. An optional child that
   * is missing leaves its setter uncalled, so the Service keeps its constructor default.
   * Configured state, load-balancing policy and isolation level are mapped with valueOf and need
   * exact enum constant names.
   */
  public static Service xmlToService(Element serviceElem)
	throws Exception
  {
	// the serialized service... this translates almost directly to fields of the created object

	Args.checkForNull(serviceElem);
	// The type is read before the Service exists because the constructor takes it. It is also
	// handed to every extension parsed below.
	String type = XMLUtil.getTextContentOfChildElement(serviceElem, decryptString(7482, -24921), false);
	
	Service service = new Service(type);
	
	service.setName(XMLUtil.getTextContentOfChildElement(serviceElem, decryptString(7432, 5066), false));
	service.setDescription(XMLUtil.getTextContentOfChildElement(serviceElem, decryptString(7474, -4103), false));
	
	String provider = XMLUtil.getTextContentOfChildElement(serviceElem, decryptString(7451, -28974), false);
	try
	{
	  if (provider != null) {
		service.setProvider(provider);
	  }
	}
	catch (Exception e){
	  throw wrapException(e);
	}
	
	String private_ = XMLUtil.getTextContentOfChildElement(serviceElem, decryptString(7456, 15992), false);
	try
	{
	  if (private_ != null) {
		// The flag is true only when the text equals this table string ignoring case. Any other
		// text sets it false.
		service.setPrivate(private_.equalsIgnoreCase(decryptString(7492, -9883)));
	  }
	}
	catch (Exception e){
	  throw wrapException(e);
	}
	
	// This child is not optional: a missing one passes null to State.valueOf, which throws.
	service.setConfiguredState(State.valueOf(
								 XMLUtil.getTextContentOfChildElement(
								   serviceElem, decryptString(7471, -6931), false)));
	
	String isDefaultStr = XMLUtil.getTextContentOfChildElement(serviceElem, decryptString(7511, -28350), false);
	try
	{
	  if (isDefaultStr != null) service.setIsDefault(Boolean.parseBoolean(isDefaultStr));
	}
	catch (Exception e){
	  throw wrapException(e);
	}
	
	service.setCapabilities(XMLUtil.getTextContentOfChildElement(
							  serviceElem, decryptString(7439, 8951), false));

	// Uses ELEM_CLUSTER_NAME, the same field toXML(Service) writes, so reading and writing both
	// depend on the value the static initializer assigned.
	String clusterName = XMLUtil.getTextContentOfChildElement(serviceElem, ELEM_CLUSTER_NAME, false);
	try
	{
	  if (clusterName != null)
		service.setClusterName(clusterName);
	}
	catch (Exception e){
	  throw wrapException(e);
	}
	
	// LoadBalancing Properties
	String minInstancesPerNode = XMLUtil.getTextContentOfChildElement(serviceElem, decryptString(7444, -15104), false);
	try
	{
	  // Each numeric load-balancing value follows this pattern. It is applied only when present,
	  // parsed as int for the instance counts and the recycle interval and as long for the times
	  // and the upload size. A malformed value throws NumberFormatException, rethrown unchanged.
	  if (minInstancesPerNode != null)
		service.setMinInstancesPerNode(Integer.parseInt(minInstancesPerNode));
	}
	catch (Exception e){
	  throw wrapException(e);
	}

	String maxInstancesPerNode = XMLUtil.getTextContentOfChildElement(serviceElem, decryptString(7498, 32742), false);
	try
	{
	  if (maxInstancesPerNode != null)
		service.setMaxInstancesPerNode(Integer.parseInt(maxInstancesPerNode));
	}
	catch (Exception e){
	  throw wrapException(e);
	}

	String maxInstancesPerCtxt = XMLUtil.getTextContentOfChildElement(serviceElem, decryptString(7472, -7733), false);
	try
	{
	  if (maxInstancesPerCtxt != null)
		service.setMaxInstancesPerCtxt(Integer.parseInt(maxInstancesPerCtxt));
	}
	catch (Exception e){
	  throw wrapException(e);
	}

	String maxWaitTime = XMLUtil.getTextContentOfChildElement(serviceElem, decryptString(7490, 32274), false);
	try
	{
	  if (maxWaitTime != null)
		service.setMaxWaitTime(Long.parseLong(maxWaitTime));
	}
	catch (Exception e){
	  throw wrapException(e);
	}

	String maxIdleTime = XMLUtil.getTextContentOfChildElement(serviceElem, decryptString(7442, -22693), false);
	try
	{
	  if (maxIdleTime != null)
		service.setMaxIdleTime(Long.parseLong(maxIdleTime));
	}
	catch (Exception e){
	  throw wrapException(e);
	}

	String maxUsageTime = XMLUtil.getTextContentOfChildElement(serviceElem, decryptString(7476, 1252), false);
	try
	{
	  if (maxUsageTime != null)
		service.setMaxUsageTime(Long.parseLong(maxUsageTime));
	}
	catch (Exception e){
	  throw wrapException(e);
	}
	
	String maxUploadFileSize = XMLUtil.getTextContentOfChildElement(serviceElem, decryptString(7449, 9079), false);
	try
	{
	  if (maxUploadFileSize != null)
		service.setMaxUploadFileSize(Long.parseLong(maxUploadFileSize));
	}
	catch (Exception e){
	  throw wrapException(e);
	}

	String recycleInterval = XMLUtil.getTextContentOfChildElement(serviceElem, decryptString(7525, 14085), false);
	try
	{
	  if (recycleInterval != null)
		service.setRecycleInterval(Integer.parseInt(recycleInterval));
	}
	catch (Exception e){
	  throw wrapException(e);
	}

	// Policy and isolation level are optional but, when present, must match a constant name
	// exactly. valueOf's exception here is not inside a try.
	String sloadBalancing = XMLUtil.getTextContentOfChildElement(serviceElem, decryptString(7446, -24588), false);
	if (sloadBalancing != null)
	  service.setLoadBalancingPolicy(LoadBalancingPolicy.valueOf(sloadBalancing));
	
	String sisolationLevel = XMLUtil.getTextContentOfChildElement(serviceElem, decryptString(7466, 29834), false);
	if (sisolationLevel != null)
	  service.setIsolationLevel(IsolationLevel.valueOf(sisolationLevel));
		
	String slMngServices = XMLUtil.getTextContentOfChildElement(serviceElem, decryptString(7460, -91), false);
	try
	{
	  if (slMngServices != null)
	 {    
          // split keeps surrounding spaces and drops trailing empty pieces. So a,b adds a and b;
          // a, b adds a and a space-led b; a,b, adds the same two as a,b; and an empty text adds
          // one empty name.
          String[] mngSvcs = slMngServices.split(",");
          for (String svc : mngSvcs)
            service.addManagedService(svc);
     }
	}
	catch (Exception e){
	  throw wrapException(e);
	}	

	// service properties
	String xPChildExpr = decryptString(7469, -30927);
	// Every node this query returns becomes a property, with no element-type check, unlike the
	// later loops. The first letter of the name is lowered, so a child named Foo is stored under
	// foo. Since toXML(Service) raises that letter when writing, only keys starting in lower case
	// come back unchanged: a key URL would be written as URL and read back as uRL.
	Object o = XMLUtil.runXPathQuery(xPChildExpr, serviceElem, XPathConstants.NODESET);
	if (o instanceof NodeList) {
	  NodeList nodeList = (NodeList) o;
	  for (int i = 0; i < nodeList.getLength(); i++) {
        //Convert first letter to lower case
		StringBuilder propertyName = new StringBuilder(nodeList.item(i).getNodeName());
		propertyName.setCharAt(0, Character.toLowerCase(propertyName.charAt(0)));
		String propertyValue = nodeList.item(i).getTextContent();
		service.setServiceProperty(propertyName.toString(), propertyValue);
	  }
	}
	
	// extensions
	xPChildExpr = decryptString(7496, 3128);
	o = XMLUtil.runXPathQuery(xPChildExpr, serviceElem, XPathConstants.NODESET);
	if (o instanceof NodeList) {
	  NodeList nodeList = (NodeList) o;
	  for (int i = 0; i < nodeList.getLength(); i++) {

		// Only element nodes become extensions. Each is parsed with this service's type and
		// registered under the Extension's own getType value.
		Node n = nodeList.item(i);
		if (n.getNodeType() == Node.ELEMENT_NODE) {
		  Extension extension = xmlToServiceExtension((Element)n, type);
		  service.addExtension(extension.getType(), extension);
		}
	  }
	}
	
	// dataSets
	xPChildExpr = decryptString(7499, -12070);
	o = XMLUtil.runXPathQuery(xPChildExpr, serviceElem, XPathConstants.NODESET);
	if (o instanceof NodeList) {
	  NodeList nodeList = (NodeList) o;
	  for (int i = 0; i < nodeList.getLength(); i++) {
		Node n = nodeList.item(i);
		if (n.getNodeType() == Node.ELEMENT_NODE) {
		  try{
			// Each data-set element contributes its full text content, in document order.
			service.addDataSet(n.getTextContent());
		  }
		  catch (Exception e){
			throw wrapException(e);
		  }
		}
	  }
	}

	// framework properties
	xPChildExpr = decryptString(7516, -6240);
	o = XMLUtil.runXPathQuery(xPChildExpr, serviceElem, XPathConstants.NODESET);
	if (o instanceof NodeList) {
	  NodeList nodeList = (NodeList) o;
	  for (int i = 0; i < nodeList.getLength(); i++) {
		Node n = nodeList.item(i);
		if (n.getNodeType() == Node.ELEMENT_NODE) {
  		  try{
  	  	  	// Framework property names are stored exactly as the tag reads, without the
  	  	  	// first-letter change applied to service and extension properties.
  	  	  	service.setFrameworkProperty(n.getNodeName(), n.getTextContent());
  		  }
  		  catch (Exception e){
  			throw wrapException(e);
  		  }
  		}
	  }
	}

	// service iteminfo objects
	xPChildExpr = decryptString(7447, 13483);
	// The single item-info node found here supplies description, summary, access information and
	// thumbnail, each read from it by tag.
	Object o1 = XMLUtil.runXPathQuery(xPChildExpr, serviceElem, XPathConstants.NODE);

	service.setItemInfoDescription(XMLUtil.getTextContentOfChildElement(
									 (Node)o1, decryptString(7474, -4103), false));
	
	service.setItemInfoSummary(XMLUtil.getTextContentOfChildElement(
								 (Node)o1, decryptString(7428, 23502), false));
	
	service.setItemInfoAccessInformation(XMLUtil.getTextContentOfChildElement(
										   (Node)o1, decryptString(7488, 27969), false));
	
	service.setItemInfoThumbnailFile(XMLUtil.getTextContentOfChildElement(
									   (Node)o1, decryptString(7468, 5435), false));

	xPChildExpr = decryptString(7515, 25651);
	Object tagsObj = XMLUtil.runXPathQuery(xPChildExpr, serviceElem, XPathConstants.NODE);
	// Tags come from a second query. Each tag child's text becomes one entry of the array passed
	// to setItemInfoTags.
	String[] tags = XMLUtil.getTextContentOfChildElements((Element)tagsObj, decryptString(7493, -9524));

	service.setItemInfoTags(tags);
	
	return service;
  }

  /**
   * Writes the service element in this order: name, description, type, optional provider,
   * configured state, capabilities and cluster name. Then come the eight numeric load-balancing
   * values as decimal text, policy and isolation level, and finally properties, extensions and
   * data sets. No private flag, default flag or managed-service list is written, so xmlToService
   * leaves those unset when reading this output. The name child is appended outside the try;
   * everything after it is inside.
   */
  public static Element toXML(Service service, Document doc)
	throws Exception{

    Args.checkForNull(service);
    Args.checkForNull(doc);

    Element serviceElem = XMLUtil.createElement(doc, decryptString(7437, 22757), null);
    serviceElem.appendChild(XMLUtil.createElement(
							  doc, decryptString(7433, -31904), service.getName()));

    try {

      serviceElem.appendChild(XMLUtil.createElement(
							    doc, decryptString(7474, -4103), service.getDescription()));

      serviceElem.appendChild(XMLUtil.createElement(
							    doc, decryptString(7482, -24921), service.getType()));

      if (service.getProvider() != null){
        serviceElem.appendChild(XMLUtil.createElement(
							      doc, decryptString(7512, 7077), service.getProvider()));
      }

      // A null configured state is passed on as null text instead of failing here. Policy and
      // isolation level below have toString called on them, so those two must be non-null.
      State configuredSt = service.getConfiguredState();
      String configuredStStr = null;
      if (configuredSt != null) {
		configuredStStr = configuredSt.toString();
      }

      serviceElem.appendChild(XMLUtil.createElement(
								doc, decryptString(7478, -30944), configuredStStr));

      serviceElem.appendChild(XMLUtil.createElement(
								doc, decryptString(7439, 8951), service.getCapabilities()));

      serviceElem.appendChild(XMLUtil.createElement(
								doc, ELEM_CLUSTER_NAME, service.getClusterName()));

      // LoadBalancing Properties
      serviceElem.appendChild(XMLUtil.createElement(
								doc, decryptString(7506, 20319), String.valueOf(service.getMinInstancesPerNode())));
      serviceElem.appendChild(XMLUtil.createElement(
								doc, decryptString(7521, 26497), String.valueOf(service.getMaxInstancesPerNode())));
      serviceElem.appendChild(XMLUtil.createElement(
								doc, decryptString(7505, 32343), String.valueOf(service.getMaxInstancesPerCtxt())));
      serviceElem.appendChild(XMLUtil.createElement(
								doc, decryptString(7459, -9286), String.valueOf(service.getMaxWaitTime())));
      serviceElem.appendChild(XMLUtil.createElement(
								doc, decryptString(7445, -14721), String.valueOf(service.getMaxIdleTime())));
      serviceElem.appendChild(XMLUtil.createElement(
								doc, decryptString(7491, 22584), String.valueOf(service.getMaxUsageTime())));
      serviceElem.appendChild(XMLUtil.createElement(
								doc, decryptString(7475, 14542), String.valueOf(service.getMaxUploadFileSize())));
      serviceElem.appendChild(XMLUtil.createElement(
                                doc, decryptString(7473, 11961), String.valueOf(service.getRecycleInterval())));
      serviceElem.appendChild(XMLUtil.createElement(
                                doc, decryptString(7425, 31089), service.getLoadBalancingPolicy().toString()));
      serviceElem.appendChild(XMLUtil.createElement(
                                doc, decryptString(7464, -15919), service.getIsolationLevel().toString()));
      
      // service properties
      Element propertiesElem = XMLUtil.createElement(doc, decryptString(7454, -3530), null);
      serviceElem.appendChild(propertiesElem);
      Map<String, String> properties = service.getServiceProperties();
      // Keys are written in the map's iteration order, each with its first letter raised, so
      // maxRecords becomes the tag MaxRecords. A key must be non-empty, since setCharAt(0) needs a
      // first character.
      for (String key : properties.keySet()) {
        StringBuilder serviceProperty = new StringBuilder(key);
        serviceProperty.setCharAt(0, Character.toUpperCase(serviceProperty.charAt(0)));
        String value = properties.get(key);
        Element elem = XMLUtil.createElement(doc, serviceProperty.toString(), value);
        propertiesElem.appendChild(elem);
      }

      // extension objects
      Element extensionsElem = XMLUtil.createElement(doc, decryptString(7448, 29419), null);
      serviceElem.appendChild(extensionsElem);
      Map<String, Extension> extensions = service.getAllExtensions();
      // Each extension is serialized by toXML(Extension). The map key itself is not written.
      for (String key : extensions.keySet()) {
		Element elem = toXML(extensions.get(key), doc);
		extensionsElem.appendChild(elem);
      }

      // dataSets
      Element dataSetsElem = XMLUtil.createElement(doc, decryptString(7487, 7671), null);
      serviceElem.appendChild(dataSetsElem);
      String[] dataSets = service.getAllDataSets();
      // One child is written per data set, with the data-set string as its text.
      for (String key : dataSets) {
		Element elem = XMLUtil.createElement(doc, decryptString(7517, 3682), key);
		dataSetsElem.appendChild(elem);
      }

    }
    catch (Exception e) {
	  throw wrapException(e);
    }

    return serviceElem;
  }

  /**
   * type is the owning service's type and goes to the Extension constructor along with the
   * extension type read from its own child. The enabled text goes through Boolean.valueOf, true
   * only for true in any letter case, so a missing child means disabled. Only element nodes from
   * the properties query become properties, each with its first letter lowered as in xmlToService.
   */
  public static Extension xmlToServiceExtension(Element extensionElem, String type)
	throws Exception
  {
	Args.checkForNull(extensionElem);

	String extType = XMLUtil.getTextContentOfChildElement(extensionElem, decryptString(7434, -23483), false);
	Extension ext = new Extension(type, extType);

	ext.setCapabilities(XMLUtil.getTextContentOfChildElement(extensionElem, decryptString(7486, -24388), false));
	ext.setEnabled(Boolean.valueOf(XMLUtil.getTextContentOfChildElement(extensionElem, decryptString(7477, 5518), false)));
		
	// deserialize extension properties
	String xPChildExpr = decryptString(7431, 14595);
	Object o = XMLUtil.runXPathQuery(xPChildExpr, extensionElem, XPathConstants.NODESET);
	if (o instanceof NodeList) {
	  NodeList nodeList = (NodeList) o;
	  for (int i = 0; i < nodeList.getLength(); i++) {
		Node n = nodeList.item(i);
		if (n.getNodeType() == Node.ELEMENT_NODE) {
            //Convert first letter to lower case
	  	    StringBuilder propertyName = new StringBuilder(n.getNodeName());
		    propertyName.setCharAt(0, Character.toLowerCase(propertyName.charAt(0)));
	  	    ext.setExtensionProperty(propertyName.toString(),n.getTextContent());
		}
	  }
	}
	
	return ext;
  }

  /**
   * Writes type, the enabled flag as true or false text, and capabilities. It then writes one
   * properties child per entry with the key's first letter raised, which is the inverse of the
   * lowering in xmlToServiceExtension. Keys must be non-empty for setCharAt(0).
   */
  public static Element toXML(Extension extension, Document doc)
	throws Exception
  {
	Args.checkForNull(extension);
	Args.checkForNull(doc);

	Element extensionElem = XMLUtil.createElement(doc, decryptString(7438, -25389), null);
	extensionElem.appendChild(XMLUtil.createElement(doc, decryptString(7519, 21908), extension.getType()));
	extensionElem.appendChild(XMLUtil.createElement(doc, decryptString(7518, 32274), String.valueOf(extension.isEnabled())));
	extensionElem.appendChild(XMLUtil.createElement(doc, decryptString(7439, 8951), extension.getCapabilities()));

	Element propertiesElem = XMLUtil.createElement(doc, decryptString(7479, -13824), null);
	extensionElem.appendChild(propertiesElem);
	Map<String, String> properties = extension.getExtensionProperties();
	for (String key : properties.keySet()) {
      StringBuilder serviceProperty = new StringBuilder(key);
      serviceProperty.setCharAt(0, Character.toUpperCase(serviceProperty.charAt(0)));
	  String value = properties.get(key);
	  Element elem = XMLUtil.createElement(doc, serviceProperty.toString(), value);
	  propertiesElem.appendChild(elem);
	}

	return extensionElem;
  }

  /**
   * Reads all seven children first, then requires physical path and directory type. If either is
   * missing, it throws an exception whose MISSING_XML_ELEMS message names both tags. The name may
   * be missing and is passed on as null. The remaining four fields are applied only when present:
   * a bad number throws NumberFormatException and a bad mode name IllegalArgumentException.
   */
  public static ServerDirectory xmlToServerDirectory(Element sdElem)
	throws Exception
  {
	Args.checkForNull(sdElem);

	String name = XMLUtil.getTextContentOfChildElement(sdElem, decryptString(7504, -2697), false);
	String physicalPath = XMLUtil.getTextContentOfChildElement(sdElem, decryptString(7533, 17281), false);
	String directoryType = XMLUtil.getTextContentOfChildElement(sdElem, decryptString(7465, -10053), false);
	String virtualPath = XMLUtil.getTextContentOfChildElement(sdElem, decryptString(7484, -22390), false);
	String description = XMLUtil.getTextContentOfChildElement(sdElem, decryptString(7474, -4103), false);
	String cleanupMode = XMLUtil.getTextContentOfChildElement(sdElem, decryptString(7430, -11284), false);
	String maxFileAge = XMLUtil.getTextContentOfChildElement(sdElem, decryptString(7424, -32392), false);
	
	try {
	  if (physicalPath == null || directoryType == null) {
		throw new Exception(AgsadminLogCode.MISSING_XML_ELEMS.params(decryptString(7533, 17281),decryptString(7465, -10053))
							.message());
	  }
	}
	catch (Exception e) {
	  throw wrapException(e);
	}

	// The directory type must match a ServerDirectoryType constant name exactly; valueOf here is
	// outside any try.
	ServerDirectory sd = new ServerDirectory(name, physicalPath, ServerDirectoryType.valueOf(directoryType));

	try {
	  if (description != null)
		sd.setDescription(description);
	}
	catch (Exception e) {
	  throw wrapException(e);
	}

	try {
	  if (virtualPath != null)
		sd.setVirtualPath(virtualPath);
	}
	catch (Exception e) {
	  throw wrapException(e);
	}

	try {
	  if (cleanupMode != null)
		sd.setCleanupMode(ServerDirectoryCleanupMode.valueOf(cleanupMode));
	}
	catch (Exception e) {
	  throw wrapException(e);
	}

	try {
	  if (maxFileAge != null)
		sd.setMaxFileAge(Long.parseLong(maxFileAge));
	}
	catch (Exception e) {
	  throw wrapException(e);
	}

	return sd;
  }

  /**
   * Writes name, physical path, type, cleanup mode and max file age, then virtual path and
   * description only when non-null, matching the optional handling in xmlToServerDirectory. Name,
   * path and virtual path are trimmed but the description is not, so a name of " data " is written
   * as data. Name, path, type and cleanup mode must be non-null, since each is dereferenced.
   */
  public static Element toXML(ServerDirectory dir, Document doc)
	throws Exception
  {
	Args.checkForNull(dir);
	Args.checkForNull(doc);

	Element dirElem = XMLUtil.createElement(doc, decryptString(7462, -13500), null);
	try {
	  dirElem.appendChild(XMLUtil.createElement(doc, decryptString(7502, 30597), dir.getName().trim()));
	  dirElem.appendChild(XMLUtil.createElement(doc, decryptString(7523, 13441), dir.getDirectoryPath().trim()));
	  dirElem.appendChild(XMLUtil.createElement(doc, decryptString(7522, -28724), dir.getDirectoryType().toString()));
	  dirElem.appendChild(XMLUtil.createElement(doc, decryptString(7489, 2122), dir.getCleanupMode().toString()));
	  dirElem.appendChild(XMLUtil.createElement(doc, decryptString(7429, 14978), String.valueOf(dir.getMaxFileAge())));
	  if (dir.getVirtualPath() != null)
		dirElem.appendChild(XMLUtil.createElement(doc, decryptString(7495, 13475), dir.getVirtualPath().trim()));
	}
	catch (Exception e) {
	  throw wrapException(e);
	}

	try {
	  if (dir.getDescription() != null)
		dirElem.appendChild(XMLUtil.createElement(doc, decryptString(7474, -4103), dir.getDescription()));
	}
	catch (Exception e) {
	  throw wrapException(e);
	}

	return dirElem;
  }

  /**
   * Reads the item children and converts the date text to milliseconds. It first tries a plain
   * long, so 12345 gives 12345. If that fails, it parses with a SimpleDateFormat pattern from the
   * table in the JVM's default time zone. If both fail, or the child is missing, the date stays 0.
   */
  public static Item xmlToPackageItem(Element e)
    throws Exception
  {
    Args.checkForNull(e);  
    String itemID = XMLUtil.getTextContentOfChildElement(e, decryptString(7481, 15067), false);
    String itemName = XMLUtil.getTextContentOfChildElement(e, decryptString(7494, -7762), false);
    String description = XMLUtil.getTextContentOfChildElement(e, decryptString(7474, -4103), false);
    String date = XMLUtil.getTextContentOfChildElement(e, decryptString(7485, -11028), false);
    String committed = XMLUtil.getTextContentOfChildElement(e, decryptString(7441, -412), false);
    String pathOnServer = XMLUtil.getTextContentOfChildElement(e, decryptString(7480, -9502), false);
    
    Item packageItem = new Item();
    packageItem.setItemID(itemID);
    long millis = 0L;
    try {
      // Long.parseLong throws NumberFormatException for null too, so a missing date reaches the
      // pattern attempt. There, parse(null) throws NullPointerException, which is caught.
      millis = Long.parseLong(date);
    }
    catch (Exception ex) {    
      try {
    	//Not a number, so try to parse the date time as string in local time
        SimpleDateFormat formatter = new SimpleDateFormat(decryptString(7427, -10443));
        // A new formatter is made per call because SimpleDateFormat holds mutable parse state and
        // is not safe to share between threads. parse(String) may stop before the end of the text,
        // so characters after a matching prefix are ignored.
        Date dateObj = formatter.parse(date);
    	millis = dateObj.getTime();
      }
      catch (ParseException | NullPointerException pex) {
        // unparseable or missing date, keep 0
      }
    }
    // An unparsable or missing date gives 0 here, which cannot be told apart from a stored value
    // of 0.
    packageItem.setDate(millis);
    packageItem.setItemName(itemName);
    packageItem.setDescription(description);
    // Committed is true only for true in any letter case; a missing child gives false.
    packageItem.setCommitted(Boolean.parseBoolean(committed));
    packageItem.setPathOnServer(pathOnServer);
    
    return packageItem;
  }
  
  /**
   * Writes name, id, date, description, path on server and committed flag. The date is written as
   * decimal milliseconds, a form that the first Long.parseLong attempt in xmlToPackageItem reads
   * back exactly.
   */
  public static Element toXML(Item packageItem, Document doc)
    throws Exception
  {
    Args.checkForNull(packageItem);
    Args.checkForNull(doc);

    Element itemElem = XMLUtil.createElement(doc, decryptString(7514, 28376), null);
    itemElem.appendChild(XMLUtil.createElement(doc, decryptString(7467, 12010), packageItem.getItemName()));
    itemElem.appendChild(XMLUtil.createElement(doc, decryptString(7526, 10179), packageItem.getItemID()));
    itemElem.appendChild(XMLUtil.createElement(doc, decryptString(7509, -3805), String.valueOf(packageItem.getDate())));
    itemElem.appendChild(XMLUtil.createElement(doc, decryptString(7474, -4103), packageItem.getDescription()));
    itemElem.appendChild(XMLUtil.createElement(doc, decryptString(7458, -10585), packageItem.getPathOnServer()));
    itemElem.appendChild(XMLUtil.createElement(doc, decryptString(7435, 1641), String.valueOf(packageItem.isCommitted())));

    return itemElem;
  }
  
  //------ private methods ------
  private static Exception wrapException(Exception e)
  {
	// Returns its argument unchanged, so every throw wrapException(e) rethrows the same object
	// with its original type and stack trace.
	return e;
  }

  // removes the XOR mask from one chunk of the encoded string table
  private static String decodeChunk(String chunk, int seed)
  {
	// Unmasks one chunk by XORing each char with seed ^ mask, where mask follows a seven-value
	// cycle by position. With seed 101, position 0 uses 101 ^ 25 = 124, position 1 uses 101 ^ 88 =
	// 61, and position 7 uses 124 again. The do-while touches index 0 before testing the length,
	// so the chunk must be non-empty.
	char[] chars = chunk.toCharArray();
	int i = 0;
	do {
	  int mask;
	  switch (i % 7) {
		case 0: mask = 25; break;
		case 1: mask = 88; break;
		case 2: mask = 127; break;
		case 3: mask = 10; break;
		case 4: mask = 19; break;
		case 5: mask = 61; break;
		default: mask = 94; break;
	  }
	  chars[i] = (char) (chars[i] ^ (seed ^ mask));
	  i++;
	} while (i < chars.length);
	// Interning makes equal decoded texts share one String instance.
	return new String(chars).intern();
  }

  // decodes an entry of the string table, caching the result
  private static String decryptString(int id, int seed)
  {
	// An id maps to a table slot by XOR with 0x1d07, keeping the low 16 bits. So 7507 gives 84 and
	// 7424 gives 7. The result must be below 108, the table size.
	int index = (id ^ 0x1d07) & 0xffff;
	// Each slot is decoded only once. Later calls with the same id return the cached string
	// whatever seed they pass, so an id must always be used with one seed. There is no lock: two
	// threads may both decode a slot, and they store equal results when they use the same seed.
	if (STRING_CACHE[index] == null) {
	  char[] chars = STRING_TABLE[index].toCharArray();
	  int shift;
	  // The low byte of the entry's first char selects a shift from a fixed 256-value table: cases
	  // 0 to 254, plus the default for 255.
	  switch (chars[0] & 0xff) {
		case 0: shift = 226; break;
		case 1: shift = 179; break;
		case 2: shift = 196; break;
		case 3: shift = 87; break;
		case 4: shift = 62; break;
		case 5: shift = 39; break;
		case 6: shift = 99; break;
		case 7: shift = 169; break;
		case 8: shift = 69; break;
		case 9: shift = 43; break;
		case 10: shift = 7; break;
		case 11: shift = 204; break;
		case 12: shift = 137; break;
		case 13: shift = 111; break;
		case 14: shift = 4; break;
		case 15: shift = 234; break;
		case 16: shift = 76; break;
		case 17: shift = 107; break;
		case 18: shift = 89; break;
		case 19: shift = 18; break;
		case 20: shift = 247; break;
		case 21: shift = 44; break;
		case 22: shift = 45; break;
		case 23: shift = 88; break;
		case 24: shift = 34; break;
		case 25: shift = 208; break;
		case 26: shift = 205; break;
		case 27: shift = 249; break;
		case 28: shift = 203; break;
		case 29: shift = 228; break;
		case 30: shift = 126; break;
		case 31: shift = 182; break;
		case 32: shift = 207; break;
		case 33: shift = 150; break;
		case 34: shift = 41; break;
		case 35: shift = 113; break;
		case 36: shift = 14; break;
		case 37: shift = 239; break;
		case 38: shift = 115; break;
		case 39: shift = 3; break;
		case 40: shift = 128; break;
		case 41: shift = 66; break;
		case 42: shift = 214; break;
		case 43: shift = 82; break;
		case 44: shift = 65; break;
		case 45: shift = 149; break;
		case 46: shift = 211; break;
		case 47: shift = 231; break;
		case 48: shift = 96; break;
		case 49: shift = 170; break;
		case 50: shift = 22; break;
		case 51: shift = 156; break;
		case 52: shift = 153; break;
		case 53: shift = 254; break;
		case 54: shift = 19; break;
		case 55: shift = 184; break;
		case 56: shift = 143; break;
		case 57: shift = 21; break;
		case 58: shift = 215; break;
		case 59: shift = 2; break;
		case 60: shift = 63; break;
		case 61: shift = 119; break;
		case 62: shift = 176; break;
		case 63: shift = 192; break;
		case 64: shift = 38; break;
		case 65: shift = 13; break;
		case 66: shift = 218; break;
		case 67: shift = 209; break;
		case 68: shift = 189; break;
		case 69: shift = 162; break;
		case 70: shift = 120; break;
		case 71: shift = 125; break;
		case 72: shift = 141; break;
		case 73: shift = 248; break;
		case 74: shift = 108; break;
		case 75: shift = 101; break;
		case 76: shift = 16; break;
		case 77: shift = 223; break;
		case 78: shift = 36; break;
		case 79: shift = 235; break;
		case 80: shift = 206; break;
		case 81: shift = 37; break;
		case 82: shift = 118; break;
		case 83: shift = 49; break;
		case 84: shift = 163; break;
		case 85: shift = 199; break;
		case 86: shift = 79; break;
		case 87: shift = 47; break;
		case 88: shift = 219; break;
		case 89: shift = 109; break;
		case 90: shift = 165; break;
		case 91: shift = 61; break;
		case 92: shift = 106; break;
		case 93: shift = 233; break;
		case 94: shift = 140; break;
		case 95: shift = 48; break;
		case 96: shift = 84; break;
		case 97: shift = 152; break;
		case 98: shift = 244; break;
		case 99: shift = 200; break;
		case 100: shift = 92; break;
		case 101: shift = 35; break;
		case 102: shift = 187; break;
		case 103: shift = 72; break;
		case 104: shift = 222; break;
		case 105: shift = 224; break;
		case 106: shift = 131; break;
		case 107: shift = 178; break;
		case 108: shift = 139; break;
		case 109: shift = 127; break;
		case 110: shift = 193; break;
		case 111: shift = 20; break;
		case 112: shift = 175; break;
		case 113: shift = 58; break;
		case 114: shift = 151; break;
		case 115: shift = 255; break;
		case 116: shift = 195; break;
		case 117: shift = 103; break;
		case 118: shift = 75; break;
		case 119: shift = 185; break;
		case 120: shift = 227; break;
		case 121: shift = 85; break;
		case 122: shift = 46; break;
		case 123: shift = 172; break;
		case 124: shift = 42; break;
		case 125: shift = 94; break;
		case 126: shift = 213; break;
		case 127: shift = 183; break;
		case 128: shift = 8; break;
		case 129: shift = 17; break;
		case 130: shift = 229; break;
		case 131: shift = 134; break;
		case 132: shift = 15; break;
		case 133: shift = 77; break;
		case 134: shift = 1; break;
		case 135: shift = 217; break;
		case 136: shift = 241; break;
		case 137: shift = 54; break;
		case 138: shift = 64; break;
		case 139: shift = 9; break;
		case 140: shift = 114; break;
		case 141: shift = 12; break;
		case 142: shift = 181; break;
		case 143: shift = 154; break;
		case 144: shift = 105; break;
		case 145: shift = 157; break;
		case 146: shift = 225; break;
		case 147: shift = 161; break;
		case 148: shift = 250; break;
		case 149: shift = 237; break;
		case 150: shift = 30; break;
		case 151: shift = 31; break;
		case 152: shift = 164; break;
		case 153: shift = 158; break;
		case 154: shift = 220; break;
		case 155: shift = 91; break;
		case 156: shift = 190; break;
		case 157: shift = 188; break;
		case 158: shift = 26; break;
		case 159: shift = 236; break;
		case 160: shift = 242; break;
		case 161: shift = 53; break;
		case 162: shift = 6; break;
		case 163: shift = 201; break;
		case 164: shift = 5; break;
		case 165: shift = 253; break;
		case 166: shift = 33; break;
		case 167: shift = 78; break;
		case 168: shift = 167; break;
		case 169: shift = 174; break;
		case 170: shift = 25; break;
		case 171: shift = 74; break;
		case 172: shift = 68; break;
		case 173: shift = 159; break;
		case 174: shift = 93; break;
		case 175: shift = 50; break;
		case 176: shift = 246; break;
		case 177: shift = 121; break;
		case 178: shift = 59; break;
		case 179: shift = 238; break;
		case 180: shift = 124; break;
		case 181: shift = 145; break;
		case 182: shift = 144; break;
		case 183: shift = 138; break;
		case 184: shift = 191; break;
		case 185: shift = 28; break;
		case 186: shift = 135; break;
		case 187: shift = 117; break;
		case 188: shift = 136; break;
		case 189: shift = 186; break;
		case 190: shift = 197; break;
		case 191: shift = 116; break;
		case 192: shift = 210; break;
		case 193: shift = 10; break;
		case 194: shift = 160; break;
		case 195: shift = 0; break;
		case 196: shift = 171; break;
		case 197: shift = 27; break;
		case 198: shift = 251; break;
		case 199: shift = 198; break;
		case 200: shift = 40; break;
		case 201: shift = 147; break;
		case 202: shift = 51; break;
		case 203: shift = 252; break;
		case 204: shift = 23; break;
		case 205: shift = 146; break;
		case 206: shift = 81; break;
		case 207: shift = 80; break;
		case 208: shift = 52; break;
		case 209: shift = 71; break;
		case 210: shift = 55; break;
		case 211: shift = 98; break;
		case 212: shift = 83; break;
		case 213: shift = 142; break;
		case 214: shift = 11; break;
		case 215: shift = 216; break;
		case 216: shift = 243; break;
		case 217: shift = 73; break;
		case 218: shift = 86; break;
		case 219: shift = 100; break;
		case 220: shift = 123; break;
		case 221: shift = 90; break;
		case 222: shift = 56; break;
		case 223: shift = 168; break;
		case 224: shift = 245; break;
		case 225: shift = 97; break;
		case 226: shift = 132; break;
		case 227: shift = 32; break;
		case 228: shift = 177; break;
		case 229: shift = 104; break;
		case 230: shift = 221; break;
		case 231: shift = 24; break;
		case 232: shift = 148; break;
		case 233: shift = 155; break;
		case 234: shift = 112; break;
		case 235: shift = 133; break;
		case 236: shift = 212; break;
		case 237: shift = 70; break;
		case 238: shift = 232; break;
		case 239: shift = 194; break;
		case 240: shift = 130; break;
		case 241: shift = 57; break;
		case 242: shift = 60; break;
		case 243: shift = 110; break;
		case 244: shift = 122; break;
		case 245: shift = 180; break;
		case 246: shift = 173; break;
		case 247: shift = 95; break;
		case 248: shift = 202; break;
		case 249: shift = 102; break;
		case 250: shift = 230; break;
		case 251: shift = 129; break;
		case 252: shift = 67; break;
		case 253: shift = 166; break;
		case 254: shift = 240; break;
		default: shift = 29; break;
	  }
	  // The even-position key is the seed's low byte minus the shift, wrapped into 0..255; the odd
	  // key does the same with the seed's second byte. Negative seeds work through the masks:
	  // -17675 & 0xffff is 47861, whose bytes are 245 and 186. For seed 28460 (bytes 44 and 111)
	  // and a shift of 99, the even key is 44 - 99 + 256 = 201 and the odd key is 111 - 99 = 12.
	  int evenKey = (seed & 0xff) - shift;
	  if (evenKey < 0) {
		evenKey += 256;
	  }
	  int oddKey = ((seed & 0xffff) >>> 8) - shift;
	  if (oddKey < 0) {
		oddKey += 256;
	  }
	  // Even and odd positions keep separate running keys. After each char, its key is rotated
	  // right by 3 within a byte and XORed with the char just decoded, so each output depends on
	  // earlier outputs of the same parity. For example, key 201 rotates to 57 before that XOR.
	  for (int i = 0; i < chars.length; i++) {
		if (i % 2 == 0) {
		  chars[i] = (char) (chars[i] ^ evenKey);
		  evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
		}
		else {
		  chars[i] = (char) (chars[i] ^ oddKey);
		  oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
		}
	  }
	  // The result is stored interned, so every later call for this slot returns this same
	  // instance.
	  STRING_CACHE[index] = new String(chars).intern();
	}
	return STRING_CACHE[index];
  }
}
