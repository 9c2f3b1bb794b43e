/*
 * Connects callers to a single background thread that sets up the ArcGIS engine and license and
 * then serves catalog requests. init() starts the worker and blocks on a latch until setup ends,
 * then rethrows any setup failure it finds waiting in the reply queue. handleRequest() puts a SOAP
 * or binary request on an unbounded input queue and blocks for the next reply on the output queue,
 * so replies are paired with requests only by their order. The worker turns each request into a
 * message, picks a builder by the message name, asks the admin client for folders, services, token
 * or format data, and encodes the reply in the request's own format. Failures become replies
 * carrying the exception, which handleRequest() rethrows, and cleanup() stops the worker through a
 * flag and a shutdown request.
 */
package com.esri.arcgis.discovery.admin.rediscovery.util;

import com.esri.arcgis.discovery.BinaryRequest;
import com.esri.arcgis.discovery.BinaryResponse;
import com.esri.arcgis.discovery.Request;
import com.esri.arcgis.discovery.Response;
import com.esri.arcgis.discovery.SecurityCredential;
import com.esri.arcgis.discovery.SoapRequest;
import com.esri.arcgis.discovery.SoapResponse;
import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.admin.client.AdminClient;
import com.esri.arcgis.discovery.admin.security.Privilege;
import com.esri.arcgis.discovery.admin.services.Extension;
import com.esri.arcgis.discovery.admin.services.ServiceCfg;
import com.esri.arcgis.discovery.json.JSONObject;
import com.esri.arcgis.discovery.logging.Level;
import com.esri.arcgis.discovery.logging.Logger;
import com.esri.arcgis.discovery.logging.LoggerFactory;
import com.esri.arcgis.discovery.servicelib.EsriProductCode;
import com.esri.arcgis.discovery.servicelib.impl.EmptyResponse;
import com.esri.arcgis.discovery.servicelib.impl.SOThreadClassLoader;
import com.esri.arcgis.discovery.servicelib.impl.ShutdownRequest;
import com.esri.arcgis.discovery.util.Args;
import com.esri.arcgis.discovery.util.JSONUtil;
import com.esri.arcgis.discovery.util.PathFinder;
import com.esri.arcgis.discovery.util.TomcatUtil;
import com.esri.arcgis.interop.AutomationException;
import com.esri.arcgis.server.IServiceDescription3;
import com.esri.arcgis.server.IServiceDescription3Proxy;
import com.esri.arcgis.server.IServiceDescriptionArray;
import com.esri.arcgis.server.IServiceDescriptionArrayProxy;
import com.esri.arcgis.system.AoInitialize;
import com.esri.arcgis.system.EngineInitializer;
import com.esri.arcgis.system.IDocumentVersion;
import com.esri.arcgis.system.IMemoryBlobStream2;
import com.esri.arcgis.system.IMessage;
import com.esri.arcgis.system.IPersistStream;
import com.esri.arcgis.system.IStream;
import com.esri.arcgis.system.IStringArray;
import com.esri.arcgis.system.IXMLSerializeData;
import com.esri.arcgis.system.IXMLStream;
import com.esri.arcgis.system.MemoryBlobStream;
import com.esri.arcgis.system.StrArray;
import com.esri.arcgis.system.XMLStream;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

/*
This class passes SOAP and binary catalog requests to a worker thread. It defines 2 functions
to talk to that thread:

cleanup() used to shutdown CatalogWorker thread
handleRequest() used to process SOAP/Binary request
*/
public class Catalog
{

  /**
   * Catalog identifier stored by init(); getCatalogID() returns null until init() has run.
   */
  protected String id = null;

  /**
   * The single worker thread. It stays null before init(), and cleanup() checks for that, so
   * cleanup() does nothing on a catalog that was never initialized.
   */
  protected CatalogWorker catalogThread = null;

  /**
   * Carries requests from handleRequest() to the worker. The same instance is handed to the
   * worker's constructor, so both threads share it. The queue has no capacity bound, so put()
   * waits only when interrupted.
   */
  protected BlockingQueue<Request> inQueue = new LinkedBlockingQueue();
  /**
   * Carries replies back, including the startup-failure reply that init() inspects. The worker
   * answers requests one at a time in arrival order, so the reply a caller takes matches its
   * request only by position.
   */
  protected BlockingQueue<Response> outQueue = new LinkedBlockingQueue();
  /**
   * Server logger created in init() and handed to the worker as well, so both threads write to the
   * same log.
   */
  protected Logger logger = null;

  public Catalog() {}

  /**
   * Must run before handleRequest(). It starts the worker and waits on a one-count latch, which
   * the worker releases in its finally block whether setup succeeded or failed. A failing worker
   * queues its error reply before that finally block runs, so the reply is already visible when
   * await() returns.
   */
  public void init(String id)
    throws Exception
  {
    // A null id is rejected here, before any thread is started.
    Args.checkForNull(new Object[] { id });
    this.id = id;
    logger = LoggerFactory.getServerLogger(PathFinder.getDefaultLogHomeDir(), PathFinder.getEtcDir(false), PathFinder.getDefaultStatsDir());

    CountDownLatch latch = new CountDownLatch(1);
    catalogThread = new CatalogWorker(inQueue, outQueue, latch);
    // The worker logs through the catalog's logger instead of the one built by its own field
    // initializer.
    catalogThread.setLogger(logger);
    catalogThread.start();
    // Blocks until engine and license initialization has ended on the worker thread. An interrupt
    // here propagates out of init() as InterruptedException.
    latch.await();

    // No request has been queued yet, so anything in the queue at this point can only be the
    // startup-failure reply. A non-null exception is logged and rethrown wrapped in
    // RuntimeException. By then the worker thread has already returned.
    synchronized (outQueue)
    {
      if (outQueue.peek() != null)
      {
        Response response = outQueue.poll();
        if ((response != null) && (response.getException() != null))
        {
          Throwable exception = response.getException();
          logger.log(Level.SEVERE, CatalogLogCode.INTERNAL_SERVER_ERROR.params(new String[] { exception.getLocalizedMessage() }), exception);
          throw new RuntimeException(exception);
        }
      }
    }
  }

  /**
   * Returns the id given to init(), unchanged.
   */
  public String getCatalogID()
  {
    return this.id;
  }

  /**
   * Synchronous call. The calling thread only hands the request over and waits, so the real work
   * runs on the worker thread with its engine setup and class loader. The result is the worker's
   * SoapResponse or BinaryResponse.
   */
  protected Response handleRequest(Request request)
    throws Exception
  {
    logger.log(Level.FINE, CatalogLogCode.REQUEST_RECEIVED, new String[0]);
    // Refused before queuing because LinkedBlockingQueue.put rejects null with
    // NullPointerException. This check gives a logged, descriptive exception instead.
    if (request == null) 
    {     
      logger.log(Level.SEVERE, CatalogLogCode.REQUEST_CANNOT_BE_NULL, new String[0]);
      throw new Exception(CatalogLogCode.REQUEST_CANNOT_BE_NULL.message());
    }
    enqueueRequest(request);
    // Takes the next reply in the output queue, which is assumed to belong to the request just
    // queued.
    Response response = dequeueResponse();
    // Worker failures arrive as EmptyResponse objects carrying the exception. It is wrapped in a
    // new checked Exception, so callers see the original as the cause.
    if (response.getException() != null)
    {
      throw new Exception(response.getException());
    }
    logger.log(Level.FINE, CatalogLogCode.PROCESSED_REQUEST, new String[0]);
    return response;
  }

  /**
   * Returns at once when the worker never started or has already ended, for example after a
   * startup failure. Otherwise it signals the worker and returns without joining it, so the worker
   * may still be finishing a request after cleanup() returns.
   */
  public void cleanup()
  {
    if ((catalogThread == null) || (!catalogThread.isAlive())) {
      return;
    }
    catalogThread.stopThread();
  }

  /**
   * An InterruptedException is logged as a shutdown and rethrown. handleRequest() then fails
   * instead of waiting for a reply to a request that was never queued.
   */
  protected void enqueueRequest(Request request)
    throws InterruptedException
  {
    try
    {
      inQueue.put(request);
    }
    catch (InterruptedException interruptedException)
    {
      logger.log(Level.INFO, CatalogLogCode.SHUTTING_DOWN, new String[0]);
      throw interruptedException;
    }
  }

  /**
   * take() blocks with no timeout; an interrupt is logged as a shutdown and rethrown to the
   * caller.
   */
  protected Response dequeueResponse()
    throws InterruptedException
  {
    Response response = null;
    try
    {
      response = outQueue.take();
    }
    catch (InterruptedException interruptedException)
    {
      logger.log(Level.INFO, CatalogLogCode.SHUTTING_DOWN, new String[0]);
      throw interruptedException;
    }
    return response;
  }

  /*
  Worker thread that initializes the engine and its license in its own thread and then handles the requests
  queued by the client
  */
  private class CatalogWorker extends Thread
  {
    /**
     * All four are decoded once, in the static block below. The number in each name equals the
     * table index that its decodeString() key yields.
     */
    private static final String PRELOADED_52;
    private static final String PRELOADED_17;
    private static final String PRELOADED_14;
    private static final String PRELOADED_25;
    /**
     * Placeholder queues from the field initializer. The constructor replaces both with the
     * catalog's shared queues before the thread starts.
     */
    protected BlockingQueue<Request> inQueue = new LinkedBlockingQueue();
    protected BlockingQueue<Response> outQueue = new LinkedBlockingQueue();
    /**
     * Written by stopThread() on the caller's thread and read by the worker loop. volatile makes
     * the write visible to the worker without locking.
     */
    private volatile boolean stopRequested = false;
    /**
     * Replaced by setLogger() from init() before start(), so this logger is used only if
     * setLogger() is never called.
     */
    private Logger logger = LoggerFactory.getServerLogger(PathFinder.getDefaultLogHomeDir(), PathFinder.getEtcDir(false), PathFinder.getDefaultStatsDir());

    /**
     * Counted down in run()'s finally block, so init() resumes after setup, whether it succeeded
     * or failed.
     */
    private CountDownLatch latch = null;
    /**
     * Created at the start of run() on the worker thread. Every builder method then uses it.
     */
    private AdminClient adminClient = null;
    /**
     * Raw entries filled by the static block in 53 slots. decodeString() caches the decoded form
     * of each entry in DECODED_STRINGS at the same index.
     */
    private static final String[] ENCODED_STRINGS;
    private static final String[] DECODED_STRINGS;

    /*
    Reads the encoded string table. The first chunk has a fixed length, every later chunk is preceded by a
    character holding its length.
    */
    static
    {
      String[] encoded = new String[53];
      int count = 0;
      // The loop first walks one text with blobKey 104, then resets to a second text with blobKey
      // 98, and stops when that one is exhausted.
      String blob = "";
      int chunkLength = 14;
      // Starts at -1 because each pass begins by incrementing it. On later passes the same
      // increment steps past the length character just read.
      int position = -1;
      int blobKey = 104;
      boolean secondBlob = false;
      while (true)
      {
        position++;
        // Trace: on the first pass position is 0 and chunkLength is 14, so characters 0 to 13 form
        // the first entry. position then becomes 14, the character there sets the next length, and
        // the next pass starts reading at 15.
        String chunk = blob.substring(position, position + chunkLength);
        char[] chars = chunk.toCharArray();
        int charIndex = 0;
        do
        {
          int charMask;
          // Each character is XORed with blobKey combined with a mask that repeats every seven
          // characters, so characters 0, 7, 14 and so on share a mask.
          switch (charIndex % 7)
          {
            case 0: charMask = 18; break;
            case 1: charMask = 50; break;
            case 2: charMask = 72; break;
            case 3: charMask = 69; break;
            case 4: charMask = 24; break;
            case 5: charMask = 108; break;
            default: charMask = 45; break;
          }
          chars[charIndex] = (char) (chars[charIndex] ^ (blobKey ^ charMask));
          charIndex++;
        }
        while (charIndex < chars.length);
        // Entries are interned and stored in reading order. count is not checked against the 53
        // slots, so the two texts together must hold at most 53 chunks.
        encoded[count++] = new String(chars).intern();
        position += chunkLength;
        if (position < blob.length())
        {
          // The length character is read by its numeric code, so one chunk can be up to 65535
          // characters long.
          chunkLength = blob.charAt(position);
          continue;
        }
        if (secondBlob)
        {
          break;
        }
        blob = "";
        // The second text's first chunk length is the numeric code of this character literal, read
        // the same way as the length characters inside the text.
        chunkLength = '$';
        position = -1;
        blobKey = 98;
        secondBlob = true;
      }
      ENCODED_STRINGS = encoded;
      // Left empty here. decodeString() fills slots on first use, apart from the four entries
      // decoded just below.
      DECODED_STRINGS = new String[53];
      // Decoded eagerly, so a bad index or key fails during class initialization instead of at
      // first use.
      PRELOADED_14 = decodeString(-26268, 23161);
      PRELOADED_17 = decodeString(-26245, -5193);
      PRELOADED_25 = decodeString(-26253, -19935);
      PRELOADED_52 = decodeString(-26274, 1650);
    }

    /**
     * Takes the catalog's queues and latch; nothing runs until start() is called.
     */
    public CatalogWorker(BlockingQueue<Request> inQueue, BlockingQueue<Response> outQueue, CountDownLatch latch)
    {
      this.inQueue = inQueue;
      this.outQueue = outQueue;
      this.latch = latch;
      // The thread name is taken from the string table.
      setName(decodeString(-26297, -16001));
      // As a daemon, this thread does not keep the JVM alive once all non-daemon threads have
      // ended.
      setDaemon(true);
    }

    /**
     * Setup comes first, then requests are processed one after another on this thread until a
     * stop.
     */
    @Override
    public void run()
    {
      try
      {
        this.adminClient = new AdminClient();
        // The class path entry is a file in the ArcGIS library directory whose name comes from the
        // string table. Only its URL form is used.
        File classPathEntry = new File(PathFinder.getArcGISLibDir(false) + File.separator + decodeString(-26266, -22260));
        // The new loader is given the previous context loader as its parent argument. It is
        // installed before engine initialization, so engine setup runs with it as this thread's
        // context loader.
        setContextClassLoader(new SOThreadClassLoader(new URL[] { classPathEntry.toURI().toURL() }, getContextClassLoader()));
        logger.log(Level.FINE, CatalogLogCode.INIT_ENGINE, new String[0]);
        // Engine first, then license. A failure at either step lands in the catch below.
        EngineInitializer.initializeServer(EsriProductCode.SERVER.toInt());
        logger.log(Level.FINE, CatalogLogCode.INIT_LICENSE, new String[0]);
        new AoInitialize().initialize(30);
      }
      catch (Throwable error)
      {
        // The catch takes Throwable, so Errors such as linkage failures also reach init() as a
        // failure reply instead of ending the thread unreported.
        logger.log(Level.SEVERE, CatalogLogCode.CATALOG_STARTUP_FAILED, error);
        /*
        If engine initialization fails, queue a response carrying the exception so that init() can report
        the failure to the client
        */
        Response skipRunResponse = new EmptyResponse();
        skipRunResponse.setException(error);
        // Queued before the finally block releases the latch, which is what lets init() find it
        // right after await().
        sendResponse(skipRunResponse);
        // The finally block still runs after this return, so init() is never left waiting on the
        // latch.
        return;
      }
      finally
      {
        this.latch.countDown();
      }

      // The flag is checked only between requests, so a stop takes effect once the current
      // request's reply has been queued.
      while (!this.stopRequested)
      {
        try
        {
          Request request = takeRequest();
          // takeRequest() returns null after an interrupt. Both null and a ShutdownRequest end the
          // thread without queuing a reply.
          if ((request == null) || (request instanceof ShutdownRequest))
          {
            logger.log(Level.FINE, CatalogLogCode.SHUTTING_DOWN, new String[0]);
            return;
          }
          // A successful request yields one reply, and each catch below also queues one, which
          // keeps replies in step with requests for handleRequest().
          sendResponse(processRequest(request));
        }
        catch (AutomationException automationException)
        {
          // replaceAll treats its first argument as a regular expression and its second as a
          // replacement, where dollar signs and backslashes are special. The error code is
          // rendered in hexadecimal by Long.toHexString, with no prefix added.
          String message = automationException.getMessage().replaceAll(decodeString(-26294, 6480), decodeString(-26249, 6756) + Long.toHexString(automationException.getCode()) + "");
          // Unlike the other handlers, only the rewritten message is logged, not the exception
          // object.
          logger.log(Level.SEVERE, CatalogLogCode.ERROR_PROCESSING_CATALOG_REQUEST.params(new String[] { message }), new String[0]);
          Response emptyResponse = new EmptyResponse();
          emptyResponse.setException(automationException);
          sendResponse(emptyResponse);
        }
        catch (IOException ioException)
        {
          logger.log(Level.SEVERE, CatalogLogCode.ERROR_PROCESSING_CATALOG_REQUEST.params(new String[] { ioException.getLocalizedMessage() }), ioException); 
          Response errorResponse = new EmptyResponse();
          errorResponse.setException(ioException);
          sendResponse(errorResponse);
        }
        catch (UnsupportedOperationException unsupportedOperationException)
        {
          // UnsupportedOperationException is a subclass of RuntimeException, so this handler must
          // stay ahead of the RuntimeException one to be reached. All five handlers queue the same
          // kind of error reply.
          logger.log(Level.SEVERE, CatalogLogCode.ERROR_PROCESSING_CATALOG_REQUEST.params(new String[] { unsupportedOperationException.getLocalizedMessage() }), unsupportedOperationException); 
          Response errorResponse = new EmptyResponse();
          errorResponse.setException(unsupportedOperationException);
          sendResponse(errorResponse);
        }
        catch (RuntimeException runtimeException)
        {
          // Also receives NullPointerException, including the one raised when dispatchMessage()
          // matches no message name and its null result is then used.
          logger.log(Level.SEVERE, CatalogLogCode.ERROR_PROCESSING_CATALOG_REQUEST.params(new String[] { runtimeException.getLocalizedMessage() }), runtimeException); 
          Response errorResponse = new EmptyResponse();
          errorResponse.setException(runtimeException); 
          sendResponse(errorResponse);
        }
        catch (Exception exception)
        {
          logger.log(Level.SEVERE, CatalogLogCode.ERROR_PROCESSING_CATALOG_REQUEST.params(new String[] { exception.getLocalizedMessage() }), exception); 
          Response errorResponse = new EmptyResponse();
          errorResponse.setException(exception); 
          sendResponse(errorResponse);
        }
      }
    }

    /**
     * Binary is tested before SOAP. A request of neither type becomes an IOException, which run()
     * turns into an error reply.
     */
    private Response processRequest(Request request)
      throws AutomationException, IOException, Exception
    {
      if (request instanceof BinaryRequest) 
      {
        return handleBinaryRequest((BinaryRequest)request);     
      }
      if ((request instanceof SoapRequest)) 
      {   
        return handleSoapRequest((SoapRequest)request);      
      }
      throw new IOException(CatalogLogCode.UNKNOWN_REQUEST_TYPE.message());
    }

    /*
    Process a SOAP based discovery request
    */
    private Response handleSoapRequest(SoapRequest soapRequest)
      throws AutomationException, IOException, Exception
    {
      // The XML text is loaded into an XML stream and parsed into a message. The reply message is
      // later written back to XML text the same way.
      String requestXml = soapRequest.getSoapRequest();
      logger.debug(decodeString(-26298, 9496));
      IXMLStream requestStream = new XMLStream();
      requestStream.loadFromString(requestXml);

      IMessage inMessage = new com.esri.arcgis.system.Message();
      inMessage.readXML((IStream)requestStream);

      Map customProperties=new HashMap();
      // Optional environment property whose key comes from the string table. When present it must
      // be JSON text for an object: it is turned into a map and passed on to the federated service
      // lookups. When absent, an empty map is passed. Malformed JSON throws, and run() reports
      // that as an error reply.
      String myProperties = (String)soapRequest.getAllEnvProperties().get(decodeString(-26292, 5668));
      if(myProperties!=null)
      { 
        JSONObject jsonObj = new JSONObject(myProperties);
        customProperties = JSONUtil.toMap(jsonObj);
      }

      // Comes back null when the message name matches no builder.
      IMessage localInMessage = dispatchMessage(inMessage, soapRequest.getRequestURL(), soapRequest.getFolderName(), soapRequest.getSecurityCredential(),customProperties);

      logger.debug(decodeString(-26295, -30239));
      IXMLStream responseStream = new XMLStream();
      localInMessage.writeXML((IStream)responseStream);
      String responseXml = responseStream.saveToString();

      return new SoapResponse(responseXml);
    }

    /*
    Process a binary request
    */
    private Response handleBinaryRequest(BinaryRequest binaryRequest)
      throws AutomationException, IOException, Exception
    {
      logger.debug(decodeString(-26248, -31286));
      // The request bytes are copied into an in-memory stream, and the message is loaded from it
      // through its persistence interface.
      MemoryBlobStream requestStream = new MemoryBlobStream();
      int requestLength = binaryRequest.getBinaryRequest().length;
      ((IMemoryBlobStream2)requestStream).importFromMemory(binaryRequest.getBinaryRequest(), requestLength);

      com.esri.arcgis.system.Message inMessage = new com.esri.arcgis.system.Message();
      ((IPersistStream)inMessage).load((IStream)requestStream);

      Map customProperties=new HashMap();
      String myProperties = (String)binaryRequest.getAllEnvProperties().get(decodeString(-26242, 24893));
      if(myProperties!=null)
      { 
        JSONObject jsonObj = new JSONObject(myProperties);
        customProperties = JSONUtil.toMap(jsonObj);
      } 

      IMessage outMsg = dispatchMessage((IMessage)inMessage, binaryRequest.getRequestURL(), binaryRequest.getFolderName(), binaryRequest.getSecurityCredential(),customProperties);
      MemoryBlobStream responseStream = new MemoryBlobStream();
      // The reply message is saved into a fresh stream, with the document version set first, and
      // then read back as bytes.
      logger.debug(decodeString(-26293, 1709));
      ((IDocumentVersion)responseStream).setDocumentVersion(10);
      ((IPersistStream)outMsg).save((IStream)responseStream, -1);
      // getMemory is called twice. The code relies on the first call, made with no buffer, to fill
      // responseSize[0]. The array is then allocated at that size, and the second call copies the
      // bytes into it.
      byte[] responseBytes = null;
      int[] responseSize = new int[1];
      ((IMemoryBlobStream2)responseStream).getMemory(responseBytes, responseSize);
      responseBytes = new byte[responseSize[0]];
      ((IMemoryBlobStream2)responseStream).getMemory(responseBytes, responseSize);
      // The byte array is sized to the saved stream contents and carries the whole reply.
      return new BinaryResponse(responseBytes);
    }

    /*
    Based on the type of message received, process it and send appropriate response back
    */
    private IMessage dispatchMessage(IMessage inMessage, String requestURL, String folderName, SecurityCredential securityCredentials,Map<String, String> customProperties)
      throws AutomationException, IOException, Exception
    {
      // Stays null when no name below matches. The caller then fails on it, as noted in run().
      IMessage outMessage = null;

      // Checked explicitly so the failure carries the catalog's own message.
      if (inMessage == null)
        throw new NullPointerException(CatalogLogCode.INPUT_MESSAGE_MUST_NOT_BE_NULL.message());
      String messageName = inMessage.getName();
      // Names are compared case-insensitively against seven string-table names in this order, and
      // the first match wins. Each branch passes on only the inputs its builder uses.
      if (messageName.equalsIgnoreCase(decodeString(-26263, -32186))) 
        outMessage = buildAllServicesMessage(inMessage, requestURL,folderName, securityCredentials,customProperties);
      else if (messageName.equalsIgnoreCase(decodeString(-26256, 13569))) 
        outMessage = buildServicesMessage(inMessage, requestURL,folderName, securityCredentials,customProperties); 
      else if (messageName.equalsIgnoreCase(decodeString(-26265, 12328))) 
        outMessage = buildFolderNamesMessage(inMessage,folderName,securityCredentials);
      else if (messageName.equalsIgnoreCase(decodeString(-26255, 26535))) 
        outMessage = buildMessageVersionMessage(inMessage);
      else if (messageName.equalsIgnoreCase(decodeString(-26252, -9057))) 
        outMessage = buildMessageFormatMessage(inMessage);
      else if (messageName.equalsIgnoreCase(decodeString(-26304, 1265))) 
        outMessage = buildTokenServiceMessage(inMessage, requestURL);
      else if (messageName.equalsIgnoreCase(decodeString(-26267, -13890))) 
        outMessage = buildTokenRequiredMessage(inMessage); 
      return outMessage;
    }

    /*
    Builds a response telling the client whether a token is required
    */
    private IMessage buildTokenRequiredMessage(IMessage inMessage)
      throws Exception
    {
      // The reply's single parameter is the admin client's token-required flag, added as a
      // boolean.
      logger.debug(decodeString(-26303, -22796));

      IMessage outMessage = new com.esri.arcgis.system.Message();
      // Every builder copies the request's namespace when it has one, so replies carry the
      // caller's namespace.
      if (inMessage.getNamespaceURI() != null) {
        outMessage.setNamespaceURI(inMessage.getNamespaceURI());
      }
      boolean tokenRequired = this.adminClient.isTokenRequired();
      outMessage.setName(decodeString(-26300, -18900));
      outMessage.getParameters().addBoolean(decodeString(-26299, 17119), tokenRequired);
      return outMessage;
    }

    /*
    Send back the token service url to client, or an empty one when no token service url is set
    */
    private IMessage buildTokenServiceMessage(IMessage inMessage, String requestURL)
      throws Exception
    {
      logger.debug(decodeString(-26289, 19740));

      IMessage outMessage = new com.esri.arcgis.system.Message();
      if (inMessage.getNamespaceURI() != null) {
        outMessage.setNamespaceURI(inMessage.getNamespaceURI());
      }
      // String.replace removes every literal occurrence (not a regular expression) of a
      // string-table value from the request URL. The remainder is the base to which the token
      // service path is appended.
      String tokenURL = requestURL.replace(decodeString(-26278, 25630), "");
      String tokenServiceURL = this.adminClient.getTokenServiceURL();
      // null and empty both mean there is no token service. The reply then carries an empty URL
      // instead of the stripped request URL.
      if ((tokenServiceURL != null) && (!tokenServiceURL.equals(""))) {
        tokenURL = tokenURL + tokenServiceURL;
        // A positive result from the web server's SSL check switches the built URL to HTTPS; zero
        // or a negative result leaves it unchanged.
        if (TomcatUtil.isSSLEnabled(PathFinder.getWebServerHomeDir(false)) > 0) {
          tokenURL = TomcatUtil.convertToHttpsURL(tokenURL);
        }
      } else {
        tokenURL = "";
      }

      outMessage.setName(decodeString(-26264, 29274));
      outMessage.getParameters().addString(decodeString(-26301, -6063), tokenURL);
      return outMessage;
    }

    /*
    Send back its message format to client
    */
    private IMessage buildMessageFormatMessage(IMessage inMessage)
      throws Exception
    {
      logger.debug(decodeString(-26277, -19342));

      IMessage outMessage = new com.esri.arcgis.system.Message();
      if (inMessage.getNamespaceURI() != null) {
        outMessage.setNamespaceURI(inMessage.getNamespaceURI());
      }
      // A null format yields a reply with only the namespace set: no name and no parameter.
      String messageFormat = this.adminClient.getMessageFormat();
      if (messageFormat == null)
        return outMessage;
      outMessage.setName(decodeString(-26269, -27187));
      outMessage.getParameters().addString(decodeString(-26262, 24184), messageFormat); 
      return outMessage;
    }

    /*
    Send its message version to client
    */
    private IMessage buildMessageVersionMessage(IMessage inMessage)
      throws Exception
    {
      logger.debug(decodeString(-26279, 11446));

      IMessage outMessage = new com.esri.arcgis.system.Message();
      if (inMessage.getNamespaceURI() != null) {
        outMessage.setNamespaceURI(inMessage.getNamespaceURI());
      }
      // Same shape as the format reply: a null version means an unnamed reply with no parameter.
      String messageVersion = this.adminClient.getMessageVersion();
      if (messageVersion == null)
        return outMessage;
      outMessage.setName(decodeString(-26246, 20488));
      outMessage.getParameters().addString(decodeString(-26258, 8305), messageVersion); 
      return outMessage;
    }

    /*
    Send list of folders to client
    */
    private IMessage buildFolderNamesMessage(IMessage inMessage, String folderName, SecurityCredential securityCredentials)
      throws Exception
    {
      logger.debug(decodeString(-26290, 19691));

      IMessage outMessage = new com.esri.arcgis.system.Message();
      if (inMessage.getNamespaceURI() != null) {
        outMessage.setNamespaceURI(inMessage.getNamespaceURI());
      }

      // Folders are only listed when the request is not for a particular folder
      String[] folderNames = new String[0];
      // Within this case, the caller's credentials decide which of three lookups is used.
      if (isBlank(folderName))
      {
        if (securityCredentials != null)
        {
          // On a federated server the folder list is fetched without user or roles. Other servers
          // filter it by the caller's username and parsed roles.
          if (SiteManager.getInstance().getSecurityManager().isFederatedServer())
          {
            folderNames = this.adminClient.getFolderNames();
          }
          else
          {
            folderNames = this.adminClient.getFolderNames(securityCredentials.getUsername(), parseList(securityCredentials.getRoles()));
          }
        }
        else
        {
          // Callers without credentials get the lookup with null user and null roles.
          folderNames = this.adminClient.getFolderNames(null, null);
        }
      }
      IStringArray folderArray = new StrArray();
      // A null array from the admin client gives an empty list, and blank names inside it are
      // skipped.
      if (folderNames != null) {
        
        for (String eachFolderName : folderNames) {
          if (!isBlank(eachFolderName)) {
            folderArray.add(eachFolderName);
          }
        }
      }
      outMessage.setName(decodeString(-26247, -9482));
      outMessage.getParameters().addObject(decodeString(-26270, 267), folderArray);
      return outMessage;
    }

    private IMessage buildServicesMessage(IMessage inMessage, String requestURL, String folderName, SecurityCredential credential,Map<String, String> customProperties)
      throws Exception
    {
      logger.debug(decodeString(-26257, -22470));

      // Starting array. It is replaced whenever a branch below passes null to
      // addServiceDescriptions().
      IServiceDescriptionArray descriptions = new IServiceDescriptionArrayProxy(decodeString(-26251, -9854), decodeString(-26261, -9022), null);

      IXMLSerializeData parameters = inMessage.getParameters();
      String requestedFolder = null;
      // find() returns a negative index when the message has no folder parameter, which leaves
      // requestedFolder null.
      int folderIndex = parameters.find(decodeString(-26302, -2102));
      if (folderIndex >= 0)
      {
        requestedFolder = parameters.getString(folderIndex);
      }

      // Case one: the request path names a folder. Its services are added with null as the folder
      // argument, so their names and URLs get no folder prefix.
      if (!isBlank(folderName))
      {
        // A folder named in the message that differs from the request's folder yields no services
        if ((requestedFolder == null) || (folderName.equalsIgnoreCase(requestedFolder)))
        {
          // Federated lookups take the access privilege and the custom properties instead of user
          // and roles.
          if ((credential != null) && (SiteManager.getInstance().getSecurityManager().isFederatedServer()))
          {
            ServiceCfg[] serviceCfgs = this.adminClient.getServiceCfgsInFederatedMode(folderName, Privilege.ACCESS, customProperties);
            descriptions = addServiceDescriptions(null, serviceCfgs, requestURL, descriptions);
          }
          else if (credential != null)
          {
            ServiceCfg[] serviceCfgs = this.adminClient.getServiceCfgs(folderName, credential.getUsername(), parseList(credential.getRoles()));
            descriptions = addServiceDescriptions(null, serviceCfgs, requestURL, descriptions);
          }
          else
          {
            descriptions = addServiceDescriptions(null, this.adminClient.getServiceCfgs(folderName, null, null), requestURL, descriptions); 
          }
        }
      } 
      else if (requestedFolder == null)
      {
        if ((credential != null) && (SiteManager.getInstance().getSecurityManager().isFederatedServer()))
        {
          ServiceCfg[] serviceCfgs = this.adminClient.getServiceCfgsInFederatedMode("", Privilege.ACCESS, customProperties);
          descriptions = addServiceDescriptions(null, serviceCfgs, requestURL, descriptions);
        }
        else if (credential != null)
        {
          ServiceCfg[] serviceCfgs = this.adminClient.getServiceCfgs("", credential.getUsername(), parseList(credential.getRoles()));
          descriptions = addServiceDescriptions(null, serviceCfgs, requestURL, descriptions);
        }
        else {
          descriptions = addServiceDescriptions(null, this.adminClient.getServiceCfgs("", null, null), requestURL, descriptions);
        }        

        // Here the folder list is fetched by username and roles even on a federated server, unlike
        // in buildFolderNamesMessage(). Only the per-folder service lookup switches to federated
        // mode.
        if (credential != null)
        {
          List roleList = parseList(credential.getRoles());
          String[] folderNames = this.adminClient.getFolderNames(credential.getUsername(), roleList);
          for (String eachFolder : folderNames )
          {
            ServiceCfg[] folderServiceCfgs;
            if (SiteManager.getInstance().getSecurityManager().isFederatedServer())
              folderServiceCfgs = this.adminClient.getServiceCfgsInFederatedMode(eachFolder, Privilege.ACCESS, customProperties);
            else
              folderServiceCfgs = this.adminClient.getServiceCfgs(eachFolder, credential.getUsername(), roleList);
            // The return value is ignored because a non-null array is passed in, and
            // addServiceDescriptions() appends to that same array.
            addServiceDescriptions(eachFolder, folderServiceCfgs, requestURL, descriptions);
          }
        }
        else
        {
          String[] folderNames = this.adminClient.getFolderNames(null, null);
          for (String eachFolder : folderNames )
          {
            addServiceDescriptions(eachFolder, this.adminClient.getServiceCfgs(eachFolder, null, null), requestURL, descriptions);
          }
        }

      }
      else if (credential != null)
      {
        if (SiteManager.getInstance().getSecurityManager().isFederatedServer())
        {
          ServiceCfg[] serviceCfgs = this.adminClient.getServiceCfgsInFederatedMode(requestedFolder, Privilege.ACCESS, customProperties);
          descriptions = addServiceDescriptions(requestedFolder, serviceCfgs, requestURL, null);
        }
        else
        {
          ServiceCfg[] serviceCfgs = this.adminClient.getServiceCfgs(requestedFolder, credential.getUsername(), parseList(credential.getRoles()));
          descriptions = addServiceDescriptions(requestedFolder, serviceCfgs, requestURL, null);
        }
      }
      else
      {
        descriptions = addServiceDescriptions(requestedFolder, this.adminClient.getServiceCfgs(requestedFolder, null, null), requestURL, null);
      }

      IMessage outMessage = new com.esri.arcgis.system.Message();
      if (inMessage.getNamespaceURI() != null)
      {
        outMessage.setNamespaceURI(inMessage.getNamespaceURI());
      }
      // The reply name and parameter name come from the string table, and the array is attached as
      // an object parameter.
      outMessage.setName(decodeString(-26260, 24765));
      outMessage.getParameters().addObject(decodeString(-26250, -14044), descriptions);

      return outMessage;
    }

    private IMessage buildAllServicesMessage(IMessage inMessage, String requestURL, String folderName, SecurityCredential credential, Map<String, String> customProperties)
      throws Exception
    {
      logger.debug(decodeString(-26280, -13123));
      // Works like buildServicesMessage() but reads no folder parameter from the message, so only
      // the request path decides the scope.
      IServiceDescriptionArray descriptions = new IServiceDescriptionArrayProxy(decodeString(-26244, -5068), decodeString(-26272, 12182), null);

      IMessage outMessage = new com.esri.arcgis.system.Message();
      if (inMessage.getNamespaceURI() != null) {
        outMessage.setNamespaceURI(inMessage.getNamespaceURI());
      }

      // A blank path lists root services plus every accessible folder, with folder prefixes. A
      // named path lists only that folder, without a prefix, in a new array.
      if (isBlank(folderName))
      {
        if (credential != null)
        {
          ServiceCfg[] rootServiceCfgs;
          if (SiteManager.getInstance().getSecurityManager().isFederatedServer())
          {
            rootServiceCfgs = this.adminClient.getServiceCfgsInFederatedMode("", Privilege.ACCESS, customProperties);
          }
          else
          {
            rootServiceCfgs = this.adminClient.getServiceCfgs("", credential.getUsername(), parseList(credential.getRoles()));
          }
          descriptions = addServiceDescriptions(null, rootServiceCfgs, requestURL, descriptions);
        }
        else
        {
          descriptions = addServiceDescriptions(null, this.adminClient.getServiceCfgs("", null, null), requestURL, descriptions);
        }
        // Declared outside the loop and reassigned for each folder; no value is carried from one
        // folder to the next.
        ServiceCfg[] folderServiceCfgs = null;
        
        if (credential != null)
        {
          List roleList = parseList(credential.getRoles());
          // As in buildServicesMessage(), folder names are filtered by user and roles in both
          // federated and non-federated mode.
          String[] folderNames = this.adminClient.getFolderNames(credential.getUsername(), roleList);
          for (String eachFolder : folderNames) {
            if(SiteManager.getInstance().getSecurityManager().isFederatedServer())
              folderServiceCfgs = this.adminClient.getServiceCfgsInFederatedMode(eachFolder, Privilege.ACCESS, customProperties);
            else
              folderServiceCfgs = this.adminClient.getServiceCfgs(eachFolder, credential.getUsername(), roleList);
            addServiceDescriptions(eachFolder, folderServiceCfgs, requestURL, descriptions);
          }
        }
        else
        {
          String[] folderNames = this.adminClient.getFolderNames(null, null);
          for (String eachFolder : folderNames) {
            addServiceDescriptions(eachFolder, this.adminClient.getServiceCfgs(eachFolder, null, null), requestURL, descriptions); 
          }
          
        }
      } else {
          ServiceCfg[] serviceCfgs;
          if (credential != null)
          {
              if (SiteManager.getInstance().getSecurityManager().isFederatedServer())
              {
                  serviceCfgs = this.adminClient.getServiceCfgsInFederatedMode(folderName, Privilege.ACCESS, customProperties);
                  descriptions = addServiceDescriptions(null, serviceCfgs, requestURL, null);
              }
              else
              {
                  serviceCfgs = this.adminClient.getServiceCfgs(folderName, credential.getUsername(), parseList(credential.getRoles()));
                  descriptions = addServiceDescriptions(null, serviceCfgs, requestURL, null);
              }
          } else{
              descriptions = addServiceDescriptions(null, this.adminClient.getServiceCfgs(folderName, null, null), requestURL, null);
          }
      }
      outMessage.setName(decodeString(-26243, 12393));
      outMessage.getParameters().addObject(decodeString(-26291, 24662), descriptions);
      return outMessage;
    }

    /*
    Add the description of each started, non-deprecated service in a service description array. If a service has
    enabled extensions it adds them as well in the array after the service description
    */
    private IServiceDescriptionArray addServiceDescriptions(String folder, ServiceCfg[] serviceCfgs, String baseURL, IServiceDescriptionArray descriptions)
      throws Exception
    {
      IServiceDescription3 description = null;
      // Passing null asks for a new array. Passing an array makes this method append to it and
      // return that same array.
      if (descriptions == null) {
        descriptions = new IServiceDescriptionArrayProxy(decodeString(-26251, -9854), decodeString(-26261, -9022), null);
      }
      // A null configuration array adds nothing, and the array comes back as it was.
      if (serviceCfgs == null)
        return descriptions;
      for (ServiceCfg serviceCfg : serviceCfgs)
      {
        if ((serviceCfg.getConfiguredState() != com.esri.arcgis.discovery.admin.State.STARTED) || ((serviceCfg.isDeprecated()) )) 
        {
          continue;
        }
        description = new IServiceDescription3Proxy(decodeString(-26259, 12332), decodeString(-26254, -21829), null);
        // A null name leaves the description's name unset. The URL below still includes it,
        // because Java string concatenation renders null as the text null.
        if (serviceCfg.getName() != null)
        {
          String serviceName = serviceCfg.getName();
          if (!isBlank(folder)) {
            serviceName = folder + "" + serviceName;
          }
          description.setName(serviceName);
        }
        if (serviceCfg.getType() != null) {
          description.setType(serviceCfg.getType().toString());
        }
        if (serviceCfg.getDescription() != null) {
          description.setDescription(serviceCfg.getDescription());
        }
        if (serviceCfg.getCapabilities() != null) {
          description.setCapabilities(serviceCfg.getCapabilities());
        }
        // The URL is built in this order: base URL, optional folder, service name, then type,
        // joined by the literals between them. A blank folder leaves only base, name and type.
        String serviceURL = baseURL + "";
        if (!isBlank(folder)) {
          serviceURL = serviceURL + folder + "";
        }
        serviceURL = serviceURL + serviceCfg.getName() + "" + serviceCfg.getType();
        description.setURL(serviceURL);
        descriptions.add(description);

        // Extensions are visited in the map's key-set order. Each enabled one is added right after
        // its service, so a service and its extensions stay next to each other in the array.
        Map extensions = serviceCfg.getAllExtensions();
        for (String extensionType: (Set<String>)extensions.keySet())
        {
          Extension extension = (Extension)extensions.get(extensionType);
          if (extension.isEnabled()) {
            // An extension entry reuses the service's name and description. It takes its type from
            // the map key, the service type as parent, its own capabilities, and a URL that
            // extends the service URL with the key.
            IServiceDescription3 extensionDescription = new IServiceDescription3Proxy(decodeString(-26241, 32404), decodeString(-26296, 20599), null);
            if (serviceCfg.getName() != null)
            {
              String extensionName = serviceCfg.getName();
              if (!isBlank(folder)) {
                extensionName = folder + "" + extensionName;
              }
              extensionDescription.setName(extensionName);
            }
            extensionDescription.setType(extensionType);
            extensionDescription.setParentType(serviceCfg.getType());
            if (serviceCfg.getDescription() != null) {
              extensionDescription.setDescription(serviceCfg.getDescription());
            }
            if (extension.getCapabilities() != null) {
              extensionDescription.setCapabilities(extension.getCapabilities());
            }
            extensionDescription.setURL(serviceURL + "" + extensionType);
            descriptions.add(extensionDescription);
          }
        }
      }
      return descriptions;
    }

    /*
    Thread functions to allow client to shutdown it
    */
    public void stopThread()
    {
      // If the worker is between requests, the flag makes it leave at the next loop check, even
      // with requests still queued. If it is blocked in take(), the ShutdownRequest queued below
      // is what ends it.
      this.stopRequested = true;
      // notifyAll requires the queue's monitor, hence the synchronized block; calling it without
      // the monitor would throw IllegalMonitorStateException.
      synchronized (this.inQueue)
      {
        this.inQueue.notifyAll();
      }
      // wakes the worker if it waits for a request
      this.inQueue.add(new ShutdownRequest());
      logger.debug(decodeString(-26271, 7288));
    }

    /**
     * Called by init() before start().
     */
    public void setLogger(Logger logger)
    {
      this.logger = logger;
    }

    /**
     * A null value counts as blank, so callers can test folder and service names without a
     * separate null check. Whitespace is not trimmed.
     */
    private boolean isBlank(String value) {
      if ((value == null) || (value.equals(""))) {
        return true;
      }
      return value.equals("");
    }

    /**
     * Never throws. An interrupt during put is logged as a shutdown, and the reply is then not
     * queued.
     */
    private void sendResponse(Response response)
    {
      try
      {
        this.outQueue.put(response);
      }
      catch (InterruptedException interruptedException)
      {
        this.logger.log(Level.INFO, CatalogLogCode.SHUTTING_DOWN, new String[0]);
      }
    }

    /**
     * An interrupt is logged and turned into a null return, which run() treats like a
     * ShutdownRequest.
     */
    private Request takeRequest()
    {
      Request request = null;
      try
      {
        request = this.inQueue.take();
      }
      catch (InterruptedException interruptedException)
      {
        this.logger.log(Level.INFO, CatalogLogCode.SHUTTING_DOWN, new String[0]);
      }
      return request;
    }

    /**
     * Null roles give an empty list. Otherwise the string is split with String.split, whose
     * argument is a regular expression, and each kept piece is trimmed before it is added.
     */
    private List<String> parseList(String roles)
    {
      ArrayList roleList = new ArrayList();
      if (roles == null) {
        return roleList;
      }
      for (String role : roles.split("")) {
        if (!role.equals("")) {
          roleList.add(role.trim());
        }
      }
      return roleList;
    }

    /*
    Decodes an entry of the encoded string table and caches the result
    */
    private static String decodeString(int key, int mask)
    {
      // The low 16 bits of key XOR 0x996A give the table index. For example, a key whose low 16
      // bits are 0x9964 yields 0x000E, which is index 14. The result must be below 53.
      int index = (key ^ 0xffff996a) & 0xffff;
      // Cached per slot. A later call for the same slot returns the stored string without using
      // mask, so only the first mask passed for a slot has any effect.
      if (DECODED_STRINGS[index] == null)
      {
        char[] chars = ENCODED_STRINGS[index].toCharArray();
        int seed;
        // The seed comes from a 256-way table indexed by the low byte of the still-encoded first
        // character; the default case covers value 255.
        switch (chars[0] & 0xff)
        {
          case 0: seed = 34; break;
          case 1: seed = 146; break;
          case 2: seed = 57; break;
          case 3: seed = 37; break;
          case 4: seed = 93; break;
          case 5: seed = 96; break;
          case 6: seed = 120; break;
          case 7: seed = 64; break;
          case 8: seed = 46; break;
          case 9: seed = 49; break;
          case 10: seed = 63; break;
          case 11: seed = 116; break;
          case 12: seed = 126; break;
          case 13: seed = 28; break;
          case 14: seed = 112; break;
          case 15: seed = 157; break;
          case 16: seed = 16; break;
          case 17: seed = 200; break;
          case 18: seed = 35; break;
          case 19: seed = 30; break;
          case 20: seed = 138; break;
          case 21: seed = 52; break;
          case 22: seed = 147; break;
          case 23: seed = 43; break;
          case 24: seed = 235; break;
          case 25: seed = 128; break;
          case 26: seed = 26; break;
          case 27: seed = 130; break;
          case 28: seed = 87; break;
          case 29: seed = 10; break;
          case 30: seed = 205; break;
          case 31: seed = 237; break;
          case 32: seed = 223; break;
          case 33: seed = 70; break;
          case 34: seed = 199; break;
          case 35: seed = 247; break;
          case 36: seed = 8; break;
          case 37: seed = 248; break;
          case 38: seed = 73; break;
          case 39: seed = 230; break;
          case 40: seed = 117; break;
          case 41: seed = 78; break;
          case 42: seed = 179; break;
          case 43: seed = 195; break;
          case 44: seed = 118; break;
          case 45: seed = 74; break;
          case 46: seed = 175; break;
          case 47: seed = 218; break;
          case 48: seed = 184; break;
          case 49: seed = 13; break;
          case 50: seed = 140; break;
          case 51: seed = 97; break;
          case 52: seed = 105; break;
          case 53: seed = 31; break;
          case 54: seed = 239; break;
          case 55: seed = 33; break;
          case 56: seed = 251; break;
          case 57: seed = 7; break;
          case 58: seed = 36; break;
          case 59: seed = 144; break;
          case 60: seed = 77; break;
          case 61: seed = 119; break;
          case 62: seed = 170; break;
          case 63: seed = 67; break;
          case 64: seed = 169; break;
          case 65: seed = 192; break;
          case 66: seed = 66; break;
          case 67: seed = 2; break;
          case 68: seed = 18; break;
          case 69: seed = 142; break;
          case 70: seed = 188; break;
          case 71: seed = 254; break;
          case 72: seed = 23; break;
          case 73: seed = 42; break;
          case 74: seed = 59; break;
          case 75: seed = 3; break;
          case 76: seed = 172; break;
          case 77: seed = 50; break;
          case 78: seed = 206; break;
          case 79: seed = 203; break;
          case 80: seed = 29; break;
          case 81: seed = 90; break;
          case 82: seed = 88; break;
          case 83: seed = 20; break;
          case 84: seed = 255; break;
          case 85: seed = 111; break;
          case 86: seed = 234; break;
          case 87: seed = 129; break;
          case 88: seed = 141; break;
          case 89: seed = 162; break;
          case 90: seed = 219; break;
          case 91: seed = 216; break;
          case 92: seed = 81; break;
          case 93: seed = 122; break;
          case 94: seed = 123; break;
          case 95: seed = 108; break;
          case 96: seed = 154; break;
          case 97: seed = 148; break;
          case 98: seed = 227; break;
          case 99: seed = 84; break;
          case 100: seed = 53; break;
          case 101: seed = 217; break;
          case 102: seed = 101; break;
          case 103: seed = 5; break;
          case 104: seed = 17; break;
          case 105: seed = 72; break;
          case 106: seed = 58; break;
          case 107: seed = 133; break;
          case 108: seed = 224; break;
          case 109: seed = 167; break;
          case 110: seed = 182; break;
          case 111: seed = 233; break;
          case 112: seed = 135; break;
          case 113: seed = 61; break;
          case 114: seed = 24; break;
          case 115: seed = 137; break;
          case 116: seed = 80; break;
          case 117: seed = 215; break;
          case 118: seed = 54; break;
          case 119: seed = 166; break;
          case 120: seed = 196; break;
          case 121: seed = 131; break;
          case 122: seed = 252; break;
          case 123: seed = 94; break;
          case 124: seed = 211; break;
          case 125: seed = 99; break;
          case 126: seed = 220; break;
          case 127: seed = 163; break;
          case 128: seed = 103; break;
          case 129: seed = 249; break;
          case 130: seed = 91; break;
          case 131: seed = 38; break;
          case 132: seed = 176; break;
          case 133: seed = 221; break;
          case 134: seed = 12; break;
          case 135: seed = 1; break;
          case 136: seed = 143; break;
          case 137: seed = 79; break;
          case 138: seed = 193; break;
          case 139: seed = 183; break;
          case 140: seed = 95; break;
          case 141: seed = 232; break;
          case 142: seed = 214; break;
          case 143: seed = 165; break;
          case 144: seed = 150; break;
          case 145: seed = 114; break;
          case 146: seed = 25; break;
          case 147: seed = 246; break;
          case 148: seed = 44; break;
          case 149: seed = 86; break;
          case 150: seed = 180; break;
          case 151: seed = 60; break;
          case 152: seed = 41; break;
          case 153: seed = 104; break;
          case 154: seed = 47; break;
          case 155: seed = 19; break;
          case 156: seed = 0; break;
          case 157: seed = 208; break;
          case 158: seed = 185; break;
          case 159: seed = 55; break;
          case 160: seed = 160; break;
          case 161: seed = 139; break;
          case 162: seed = 204; break;
          case 163: seed = 92; break;
          case 164: seed = 83; break;
          case 165: seed = 22; break;
          case 166: seed = 158; break;
          case 167: seed = 177; break;
          case 168: seed = 145; break;
          case 169: seed = 6; break;
          case 170: seed = 190; break;
          case 171: seed = 69; break;
          case 172: seed = 125; break;
          case 173: seed = 89; break;
          case 174: seed = 156; break;
          case 175: seed = 186; break;
          case 176: seed = 168; break;
          case 177: seed = 132; break;
          case 178: seed = 106; break;
          case 179: seed = 213; break;
          case 180: seed = 136; break;
          case 181: seed = 15; break;
          case 182: seed = 151; break;
          case 183: seed = 98; break;
          case 184: seed = 11; break;
          case 185: seed = 164; break;
          case 186: seed = 39; break;
          case 187: seed = 244; break;
          case 188: seed = 210; break;
          case 189: seed = 243; break;
          case 190: seed = 121; break;
          case 191: seed = 82; break;
          case 192: seed = 207; break;
          case 193: seed = 236; break;
          case 194: seed = 152; break;
          case 195: seed = 245; break;
          case 196: seed = 222; break;
          case 197: seed = 225; break;
          case 198: seed = 85; break;
          case 199: seed = 171; break;
          case 200: seed = 127; break;
          case 201: seed = 238; break;
          case 202: seed = 71; break;
          case 203: seed = 68; break;
          case 204: seed = 21; break;
          case 205: seed = 191; break;
          case 206: seed = 189; break;
          case 207: seed = 27; break;
          case 208: seed = 226; break;
          case 209: seed = 181; break;
          case 210: seed = 155; break;
          case 211: seed = 250; break;
          case 212: seed = 212; break;
          case 213: seed = 240; break;
          case 214: seed = 187; break;
          case 215: seed = 161; break;
          case 216: seed = 149; break;
          case 217: seed = 9; break;
          case 218: seed = 173; break;
          case 219: seed = 102; break;
          case 220: seed = 110; break;
          case 221: seed = 75; break;
          case 222: seed = 14; break;
          case 223: seed = 253; break;
          case 224: seed = 229; break;
          case 225: seed = 241; break;
          case 226: seed = 48; break;
          case 227: seed = 174; break;
          case 228: seed = 201; break;
          case 229: seed = 242; break;
          case 230: seed = 40; break;
          case 231: seed = 124; break;
          case 232: seed = 202; break;
          case 233: seed = 113; break;
          case 234: seed = 107; break;
          case 235: seed = 159; break;
          case 236: seed = 109; break;
          case 237: seed = 76; break;
          case 238: seed = 4; break;
          case 239: seed = 194; break;
          case 240: seed = 65; break;
          case 241: seed = 45; break;
          case 242: seed = 115; break;
          case 243: seed = 32; break;
          case 244: seed = 51; break;
          case 245: seed = 209; break;
          case 246: seed = 178; break;
          case 247: seed = 228; break;
          case 248: seed = 100; break;
          case 249: seed = 198; break;
          case 250: seed = 231; break;
          case 251: seed = 153; break;
          case 252: seed = 62; break;
          case 253: seed = 197; break;
          case 254: seed = 56; break;
          default: seed = 134; break;
        }
        // The low byte of mask minus the seed, wrapped into 0 to 255. For example, low byte 16
        // with seed 34 gives 16 - 34 = -18, and adding 256 gives 238.
        int evenMask = (mask & 0xff) - seed;
        if (evenMask < 0) {
          evenMask += 256;
        }
        // The same for the second byte of mask; the upper 16 bits of mask are ignored.
        int oddMask = ((mask & 0xffff) >>> 8) - seed;
        if (oddMask < 0) {
          oddMask += 256;
        }
        // Even and odd positions use separate running masks, each updated right after it is used.
        for (int position = 0; position < chars.length; position++)
        {
          if (position % 2 == 0)
          {
            chars[position] = (char) (chars[position] ^ evenMask);
            // Rotates the 8-bit mask right by three and XORs in the character just decoded, so
            // each output depends on all earlier characters of the same parity. For example, 238
            // (11101110) rotates to 221 (11011101).
            evenMask = ((evenMask >>> 3 | evenMask << 5) ^ chars[position]) & 0xff;
          }
          else
          {
            chars[position] = (char) (chars[position] ^ oddMask);
            oddMask = ((oddMask >>> 3 | oddMask << 5) ^ chars[position]) & 0xff;
          }
        }
        // Interned like the raw entries, so equal decoded strings share one instance.
        DECODED_STRINGS[index] = new String(chars).intern();
      }
      return DECODED_STRINGS[index];
    }
  }
}
