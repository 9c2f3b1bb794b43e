/*
 * Keeps one child actor per deployed service and routes management, service and catalog messages
 * through this actor's mailbox. preStart creates a catalog child and an empty name-to-actor map.
 * onReceive fills the map on an initialize request by walking the site's folders and started
 * service configurations. Start and stop requests add or remove single entries, and service and
 * stats requests are forwarded to the mapped actor with the original sender. A request whose
 * target is absent gets an exception reply through replyServiceNotFound. Constant strings come
 * from decode, which lazily unmasks and caches entries of a table built once in the static
 * initializer.
 */
package com.esri.arcgis.discovery.admin.rediscovery.actors;

import akka.actor.ActorRef;
import akka.actor.Props;
import akka.actor.UntypedActor;

import com.esri.arcgis.discovery.admin.AgsadminLogCode;
import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.admin.State;
import com.esri.arcgis.discovery.admin.rediscovery.util.ManagementRequest;
import com.esri.arcgis.discovery.admin.rediscovery.util.ManagementResponse;
import com.esri.arcgis.discovery.admin.rediscovery.util.Message;
import com.esri.arcgis.discovery.admin.rediscovery.util.ServiceRequest;
import com.esri.arcgis.discovery.admin.services.Folder;
import com.esri.arcgis.discovery.admin.services.Service;
import com.esri.arcgis.discovery.admin.services.ServiceCfg;
import com.esri.arcgis.discovery.admin.services.ServiceManager;
import com.esri.arcgis.discovery.logging.Logger;
import com.esri.arcgis.discovery.logging.LoggerFactory;
import com.esri.arcgis.discovery.util.PathFinder;
import com.esri.arcgis.discovery.util.ServiceNameBuilder;

import java.util.HashMap;
import java.util.Map;

public class ServicesManagerActor extends UntypedActor
{
    /**
     * Keys are fully qualified service names and values are child actors of this actor's context.
     * The field stays null until preStart, so every handler below relies on preStart having run
     * first.
     */
    private Map<String, ActorRef> actorsByName = null;
    /**
     * Handles every CATALOG_REQUEST. It is created in preStart and stopped in aroundPostStop. It
     * is not stored in actorsByName, so a STOP management request leaves it running.
     */
    private ActorRef catalogActor;

    /**
     * Shared by all instances and assigned at the end of the static block, so loading the class
     * requires LoggerFactory and PathFinder to succeed.
     */
    private static Logger logger;
    /**
     * Masked entries are indexed by slot 0 to 10. decodedStrings is a parallel cache of the same
     * length that decode fills on first use of each slot.
     */
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    // Key table used when decoding entries of the string table
    private static final int[] DECODE_TABLE = {
            20, 102, 252, 179, 66, 21, 99, 15, 135, 68,
            52, 211, 118, 55, 171, 185, 3, 16, 36, 181,
            38, 7, 49, 160, 142, 145, 126, 152, 224, 215,
            23, 192, 251, 37, 112, 193, 220, 77, 12, 146,
            188, 165, 95, 209, 97, 96, 156, 204, 150, 217,
            236, 8, 176, 253, 143, 67, 106, 232, 13, 44,
            161, 132, 121, 138, 109, 247, 27, 45, 48, 101,
            24, 69, 127, 65, 105, 136, 241, 122, 139, 166,
            222, 223, 58, 116, 73, 134, 154, 30, 219, 178,
            83, 151, 91, 227, 189, 170, 117, 103, 159, 47,
            164, 198, 25, 206, 244, 78, 190, 200, 17, 173,
            208, 218, 88, 100, 84, 131, 70, 245, 203, 43,
            194, 248, 81, 1, 240, 82, 153, 207, 61, 18,
            172, 183, 59, 249, 186, 221, 144, 243, 94, 107,
            231, 2, 233, 157, 51, 79, 230, 147, 10, 195,
            0, 86, 74, 210, 6, 50, 5, 133, 46, 26,
            163, 32, 35, 33, 158, 124, 199, 237, 42, 39,
            202, 216, 228, 129, 29, 71, 63, 167, 85, 175,
            214, 184, 196, 137, 174, 60, 76, 141, 28, 120,
            115, 41, 149, 56, 108, 90, 234, 62, 87, 235,
            89, 128, 75, 34, 54, 140, 205, 180, 123, 93,
            130, 226, 238, 246, 191, 22, 119, 98, 242, 53,
            104, 40, 57, 111, 4, 197, 113, 187, 92, 80,
            250, 255, 148, 110, 11, 162, 125, 19, 155, 177,
            201, 72, 114, 213, 229, 64, 254, 9, 182, 169,
            31, 14, 212, 239, 225, 168
    };

    static {
        // Unpack the two masked segments into the string table;
        // each chunk after the first is prefixed by its length
        String[] strings = new String[11];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\f';
        int index = -1;
        while (true)
        {
            index++;
            strings[count++] = unmaskChunk(data.substring(index, index + chunkLength), 116);
            index += chunkLength;
            if (index >= dataLength)
            {
                break;
            }
            chunkLength = data.charAt(index);
        }

        data = "";
        dataLength = "".length();
        chunkLength = '\b';
        index = -1;
        while (true)
        {
            index++;
            strings[count++] = unmaskChunk(data.substring(index, index + chunkLength), 109);
            index += chunkLength;
            if (index >= dataLength)
            {
                break;
            }
            chunkLength = data.charAt(index);
        }

        encodedStrings = strings;
        // The cache length must equal the length of the strings table, because decode indexes both
        // arrays with the same slot.
        decodedStrings = new String[11];
        // The three directories are read from PathFinder when the class loads, so the logger is
        // fixed for the life of the class.
        logger = LoggerFactory.getServerLogger(PathFinder.getDefaultLogHomeDir(),
                PathFinder.getEtcDir(false), PathFinder.getDefaultStatsDir());
    }

    @Override
    public void preStart() throws Exception {
        // Clear fields from previous requests
        Logger.unsetRequestID();

        // decode maps ID -4400 to slot 3, so this debug line prints the cached entry of slot 3.
        logger.debug(decode(-4400, -9569));
        // Created through getContext, the catalog actor is a child of this actor and is tied to
        // its lifecycle.
        catalogActor = getContext().actorOf(Props.create(ESRICatalogServerActor.class));
        actorsByName = new HashMap<String, ActorRef>(); // Maps FQ ServiceName to corresponding actor reference
    }

    @Override
    public void aroundPostStop()
    {
        // Clear fields from previous requests
        Logger.unsetRequestID();

        // ID -4396 selects slot 7 of the string table.
        logger.debug(decode(-4396, -18405));
        context().stop(catalogActor);
        // Clearing only drops the references held in the map; it does not itself stop the service
        // actors.
        actorsByName.clear();
    }
    @Override
    public void onReceive(Object msg) throws Exception
    {
        // Read once per message; when set, loops stop after one pass and handlers fall through
        boolean flagged = GPJobExecutorSingleton.isFlagged();

        // Clear fields from previous requests
        Logger.setRequestID(null);

        // Any object that is not a Message falls through this check and is dropped without a
        // reply.
        if (msg instanceof Message)
        {
            // Our message system uses 'this' actor as Sender/Receiver
            ActorRef sender = getSender();
            ActorRef receiver = getSelf();
            // messageData is cast differently per case, so each message type must carry the
            // matching payload class.
            Message message = (Message)msg;

            switch (message.type)
            {
                case MANAGEMENT_REQUEST:
                {
                    ManagementRequest messageData = (ManagementRequest)message.messageData;
                    String folderName = messageData.folderName;
                    String serviceName = messageData.serviceName;
                    String serviceType = messageData.serviceType;
                    // INITIALIZE builds keys with the same builder from folder, name and type, so
                    // entries created by either path are found by the same lookups.
                    String fqsn = com.esri.arcgis.discovery.util.ServiceNameBuilder.buildFQServiceName(folderName, serviceName, serviceType);

                    ManagementRequest.Resource resource = messageData.resource;
                    ManagementRequest.Event event = messageData.event;

                    if (resource == ManagementRequest.Resource.SERVICES_MANAGER) // The action is targeted at ServicesManager
                    {
                        if (event == ManagementRequest.Event.INITIALIZE) // Request to initialize
                        {
                            // Interrogate the Site Manager to discover Services!
                            SiteManager siteManager = SiteManager.getInstance();
                            // When the site is not ready, no actors are created, but the SUCCEEDED
                            // reply below is still sent.
                            if (siteManager.isSiteReady())
                            {
                                ServiceManager serviceManager = siteManager.getServiceManager();
                                Folder[] folders = serviceManager.getAllFolders();
                                for (Folder folder : folders)
                                {
                                    ServiceCfg[] servicesInFolder = serviceManager.getAllServiceCfgs(folder.getName());
                                    for (ServiceCfg serviceCfg : servicesInFolder)
                                    {
                                        // Discover only started services
                                        if (serviceCfg.getConfiguredState() == State.STARTED)
                                        {
                                            // The two accepted providers are string table slots 4
                                            // and 0 (IDs -4393 and -4397). The comparison ignores
                                            // case, and a set flag accepts any provider.
                                            if (serviceCfg.getProvider().equalsIgnoreCase(decode(-4393, -8271))
                                                    || serviceCfg.getProvider().equalsIgnoreCase(decode(-4397, 2110))
                                                    || flagged)
                                            {
                                                // Build the FQSN
                                                String fullQualifiedServiceName = ServiceNameBuilder.buildFQServiceName(folder.getName(), serviceCfg.getName(), serviceCfg.getType());

                                                // Make sure we don't create such actors again!
                                                if (!actorsByName.containsKey(fullQualifiedServiceName))
                                                {
                                                    // The containsKey check keeps a repeated INITIALIZE
                                                    // from creating duplicate actors. The log prefix is
                                                    // slot 6 (ID -4395). A type equal to slot 2 (ID
                                                    // -4399) gets a GPServiceActor, and every other type
                                                    // gets a GenericServiceActor; both receive folder,
                                                    // name and type as constructor arguments.
                                                    logger.debug(decode(-4395, 30464) + fullQualifiedServiceName + "");
                                                    ActorRef serviceActor = null;

                                                    // Create corresponding actors
                                                    if (serviceCfg.getType().equalsIgnoreCase(decode(-4399, -24197)))
                                                    {
                                                        serviceActor = getContext().actorOf(Props.create(GPServiceActor.class, folder.getName(), serviceCfg.getName(), serviceCfg.getType()));
                                                    }
                                                    else
                                                    {
                                                        serviceActor = getContext().actorOf(Props.create(GenericServiceActor.class, folder.getName(), serviceCfg.getName(), serviceCfg.getType()));
                                                    }

                                                    // Add
                                                    if (serviceActor != null)
                                                    {
                                                        // Once stored, the entry lets later START requests
                                                        // skip creation and lets STOP, STATS and
                                                        // SERVICE_REQUEST find the actor.
                                                        actorsByName.put(fullQualifiedServiceName, serviceActor);
                                                    }
                                                }
                                            }
                                        }

                                        if (flagged)
                                        {
                                            break;
                                        }
                                    }

                                    if (flagged)
                                    {
                                        break;
                                    }
                                }
                            }

                            // Respond with success
                            ManagementResponse managementResponse = null;
                            // The response payload is null, so the requester receives only the
                            // status.
                            Message responseMessage = Message.buildManagementResponse(ManagementResponse.ResponseStatus.SUCCEEDED, managementResponse);
                            sender.tell(responseMessage, receiver);
                        }

                        if (event == ManagementRequest.Event.INITIALIZE_TEST) // Request to initialize
                        {
                            // Do nothing -- just send success
                            ManagementResponse managementResponse = null;
                            Message responseMessage = Message.buildManagementResponse(ManagementResponse.ResponseStatus.SUCCEEDED, managementResponse);
                            sender.tell(responseMessage, receiver);
                        }

                        if (event == ManagementRequest.Event.STOP) // Request to stop
                        {     
                            // ID -4391 selects slot 10. Stopping through context() is
                            // asynchronous, but the map is cleared right away, so lookups for
                            // these names fail immediately afterwards.
                            logger.debug(decode(-4391, 8377));
                            
                            // Stop all actors!
                            for (ActorRef sActor : actorsByName.values())
                            {
                                context().stop(sActor);

                                if (flagged)
                                {
                                    break;
                                }
                            }

                            // Clear
                            actorsByName.clear();

                            // Respond with success
                            ManagementResponse managementResponse = null;
                            Message responseMessage = Message.buildManagementResponse(ManagementResponse.ResponseStatus.SUCCEEDED, managementResponse);
                            sender.tell(responseMessage, receiver);
                        }

                        // Every event other than these three gets a not-found reply
                        if ((event != ManagementRequest.Event.INITIALIZE && event != ManagementRequest.Event.INITIALIZE_TEST
                                && event != ManagementRequest.Event.STOP) || flagged)
                        {
                            // This reply also counts down the request's wait latch; see
                            // replyServiceNotFound.
                            replyServiceNotFound(message);
                        }

                        if (!flagged)
                        {
                            // Returning here stops SERVICES_MANAGER requests from reaching the
                            // SERVICE branch and the final not-found reply below.
                            return;
                        }
                    }

                    if (resource == ManagementRequest.Resource.SERVICE)
                    {
                        if (event == ManagementRequest.Event.START) // Start service actor
                        {
                            // The service is looked up by folder, name and type. A null result or
                            // a non-matching provider skips actor creation, yet the reply below is
                            // still SUCCEEDED.
                            Service service = SiteManager.getInstance().getServiceManager().getService(folderName, serviceName, serviceType);
                            if (service != null)
                            {
                                // The accepted providers here are slots 1 and 8 (IDs -4398 and
                                // -4389), which differ from the slots used during INITIALIZE.
                                if (service.getProvider().equalsIgnoreCase(decode(-4398, -31208)) ||  
                                    service.getProvider().equalsIgnoreCase(decode(-4389, -31865)))
                                {
                                    // The log prefix is slot 5 (ID -4394).
                                    logger.debug(decode(-4394, 10977) + fqsn + "");

                                    // Check to see if actor exists
                                    if (!actorsByName.containsKey(fqsn))
                                    {
                                        // The GP type check below uses slot 9 (ID -4390).
                                        // Otherwise creation mirrors INITIALIZE, including the
                                        // containsKey guard against duplicates.
                                        ActorRef serviceActor = null;

                                        // Create corresponding actors
                                        if (serviceType.equalsIgnoreCase(decode(-4390, 60)))
                                        {
                                            serviceActor = getContext().actorOf(Props.create(GPServiceActor.class, folderName, serviceName, serviceType));
                                        }
                                        else
                                        {
                                            serviceActor = getContext().actorOf(Props.create(GenericServiceActor.class, folderName, serviceName, serviceType));
                                        }

                                        // Add
                                        if (serviceActor != null)
                                        {
                                            actorsByName.put(fqsn, serviceActor);
                                        }
                                    }
                                }
                            }

                            // Respond with success
                            ManagementResponse managementResponse = null;
                            Message responseMessage = Message.buildManagementResponse(ManagementResponse.ResponseStatus.SUCCEEDED, managementResponse);
                            sender.tell(responseMessage, receiver);

                            if (!flagged)
                            {
                                return;
                            }
                        }
                        else if (event == ManagementRequest.Event.STOP) // Stop, destroy
                        {
                            // Check to see if 'the actor exists
                            if (actorsByName.containsKey(fqsn))
                            {
                                // Stop
                                context().stop(actorsByName.get(fqsn));

                                // Remove from the list
                                actorsByName.remove(fqsn);

                                // Respond with success
                                ManagementResponse managementResponse = null;
                                // Success is reported only when an actor was found and removed. An
                                // unknown fqsn falls through to the not-found reply.
                                Message responseMessage = Message.buildManagementResponse(ManagementResponse.ResponseStatus.SUCCEEDED, managementResponse);
                                sender.tell(responseMessage, receiver);

                                if (!flagged)
                                {
                                    return;
                                }
                            }
                        }
                        else if (event == ManagementRequest.Event.STATS) // Return stat
                        {
                            // Check to see if the actor exists
                            if (actorsByName.containsKey(fqsn))
                            {
                                // Tell the corresponding actor
                                actorsByName.get(fqsn).tell(msg, sender);

                                // The STATS message was passed on unchanged with the requester as
                                // sender, so the service actor answers directly and this actor
                                // sends nothing.
                                if (!flagged)
                                {
                                    return;
                                }
                            }
                        }

                        // Could not find the target actor
                        replyServiceNotFound(message);

                        // Reached when STOP or STATS names an fqsn with no actor, or when the
                        // event is none of START, STOP and STATS.
                        if (!flagged)
                        {
                            return;
                        }
                    }

                    // Reached when the resource is neither SERVICES_MANAGER nor SERVICE.
                    replyServiceNotFound(message);

                    if (!flagged)
                    {
                        return;
                    }
                }
                // With the flag unset, each path in the case above returns, so only
                // SERVICE_REQUEST messages arrive here.
                case SERVICE_REQUEST:
                {
                    // Look up the target service actor and forward the request there!
                    String fqsn = ((ServiceRequest)message.messageData).fqsn;

                    // Check to see if such actor exists
                    if (actorsByName.containsKey(fqsn))
                    {
                        // Tell the corresponding actor
                        actorsByName.get(fqsn).tell(msg, sender);

                        if (!flagged)
                        {
                            return;
                        }
                    }

                    // Could not find the target actor
                    replyServiceNotFound(message);

                    if (!flagged)
                    {
                        return;
                    }
                }
                case CATALOG_REQUEST:
                {
                    // The catalog child receives the original message with the requester as
                    // sender, so it replies directly.
                    catalogActor.tell(msg, sender);

                    if (!flagged)
                    {
                        return;
                    }
                }
                case EXCEPTION:
                {
                    // We had a problem somewhere, notify the user
                    Exception ex = (Exception)message.messageData;
                    // Exceptions are only logged. No reply is sent and no latch is counted down.
                    logger.debug(ex);
                    break;
                }
                default:
                {
                    // Quietly ignore this
                    break;
                }
            }
        }
    }

    /**
     * The latch is counted down before the reply is sent. Because getSender is read here, the
     * method must be called while the message being answered is still in process.
     */
    private void replyServiceNotFound(Message message)
    {
        // Notify the request handler that we could not find such service
        message.waitTimeoutLatch.countDown();

        // Set a message describing what happened
        Message msg = new Message();
        msg.type = Message.MessageType.EXCEPTION;
        msg.messageData = new Exception(AgsadminLogCode.SERVICE_NOT_FOUND.message());

        // Send the response
        getSender().tell(msg, getSelf());
    }

    // Removes the position-dependent mask from one chunk of the string table
    private static String unmaskChunk(String chunk, int seed)
    {
        // The do-while body runs before the length check, so the chunk must hold at least one
        // character.
        char[] chars = chunk.toCharArray();
        int position = 0;
        do
        {
            int mask;
            // The mask cycles through seven values by position. For example, position 9 gives 9 %
            // 7 = 2 and mask 108, and with seed 116 each character is XORed with 116 ^ 108 = 24.
            switch (position % 7)
            {
                case 0:
                    mask = 62;
                    break;
                case 1:
                    mask = 22;
                    break;
                case 2:
                    mask = 108;
                    break;
                case 3:
                    mask = 127;
                    break;
                case 4:
                    mask = 36;
                    break;
                case 5:
                    mask = 110;
                    break;
                default:
                    mask = 12;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (seed ^ mask));
            position++;
        }
        while (position < chars.length);
        // Interning lets equal strings from different chunks share one instance.
        return new String(chars).intern();
    }

    // Decodes and caches an entry of the string table
    private static String decode(int id, int seed)
    {
        // For example, ID -4400 is 0xFFFFEED0, and XOR with 0xFFFFEED3 leaves 3. The IDs -4400
        // through -4397 map to slots 3 to 0, and -4396 through -4389 map to slots 7 down to 8 in
        // the order 7, 6, 5, 4, 11-excluded… more simply, every ID used in this class lands in 0
        // to 10.
        int slot = (id ^ 0xffffeed3) & 0xffff;
        // Each slot is decoded once, and later calls return the cached interned string.
        if (decodedStrings[slot] == null)
        {
            char[] chars = encodedStrings[slot].toCharArray();
            // The low byte of the first encoded character indexes DECODE_TABLE, and the entry
            // found there is subtracted from both seed bytes.
            int tableKey = DECODE_TABLE[chars[0] & 0xff];
            // For example, seed -9569 is 0xFFFFDA9F. evenKey starts at 159 minus the table entry
            // and oddKey at 218 minus it, and each is wrapped into 0..255 by adding 256 when
            // negative.
            int evenKey = (seed & 0xff) - tableKey;
            if (evenKey < 0)
            {
                evenKey += 256;
            }
            int oddKey = ((seed & 0xffff) >>> 8) - tableKey;
            if (oddKey < 0)
            {
                oddKey += 256;
            }
            // Even and odd positions use separate keys, so each of the two chains depends only on
            // its own earlier characters.
            for (int i = 0; i < chars.length; i++)
            {
                if (i % 2 == 0)
                {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    // The key is rotated right by three bits within a byte and then XORed with the
                    // character just decoded, so each later character depends on every earlier one
                    // at the same parity.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                }
                else
                {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            // The decoded text is interned before being cached, so equal constants share one
            // instance across slots.
            decodedStrings[slot] = new String(chars).intern();
        }
        return decodedStrings[slot];
    }
}
