package com.esri.arcgis.discovery.admin.util;

import com.esri.arcgis.discovery.admin.AgsadminLogCode;
import com.esri.arcgis.discovery.admin.system.AsyncJobsManager;
import com.esri.arcgis.discovery.json.JSONArray;
import com.esri.arcgis.discovery.json.JSONObject;
import com.esri.arcgis.discovery.util.Args;
import com.esri.arcgis.discovery.util.StreamUtil;
import com.esri.arcgis.discovery.util.URLUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.TrustManager;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.IOUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;

public class HttpUtil {
  /** Default connection timeout. */
  public static final int CONNECTION_TIMEOUT= 1000 * 5;
  
  private static TrustManager[] trustManagers;
  private static final String[] encodedStrings;
  private static final String[] decodedStrings;

  // Unpacks the scrambled string table that decodeString reads from.
  static {
    String[] strings = new String[41];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int chunkLength = 4;
    int position = -1;
    int key = 117;
    boolean lastPart = false;
    while (true) {
      position++;
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      for (int j = 0; j < chars.length; j++) {
        int mask;
        switch (j % 7) {
          case 0: mask = 105; break;
          case 1: mask = 105; break;
          case 2: mask = 110; break;
          case 3: mask = 40; break;
          case 4: mask = 109; break;
          case 5: mask = 33; break;
          default: mask = 4; break;
        }
        chars[j] = (char) (chars[j] ^ (key ^ mask));
      }
      strings[count++] = new String(chars).intern();
      position += chunkLength;
      if (position < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }
      if (lastPart) {
        break;
      }
      packed = "";
      packedLength = packed.length();
      chunkLength = 19;
      position = -1;
      key = 108;
      lastPart = true;
    }
    encodedStrings = strings;
    decodedStrings = new String[41];
    trustManagers = null;
  }

  /**
   * Posts the given files and parameters as a multipart request to the specified URL.
   * 
   * @param url The URL to post to.
   * @param filesToPost Part names mapped to the paths of the files to send.
   * @param params The request parameters.
   * @param username The username for authentication.
   * @param password The password for authentication.
   * @return a JSONObject containing the response
   * @throws Exception if the request fails or no response is returned.
   */
  public static JSONObject postFilesToURL(String url, 
      Map<String, String> filesToPost, Map<String, String> params, String username, String password)
  		throws Exception {
    DefaultHttpClient httpClient = null;
    
    try {
      if (null == params)
        params = new HashMap<String, String>();
      if (!params.containsKey(""))
        params.put("", decodeString(12066, -27788));
      
      httpClient = getNewHttpClient(url);
      
      // Add the username and password, if specified.
      if (null != username && null != password ) {
        httpClient.getCredentialsProvider().setCredentials(
          AuthScope.ANY,
             new UsernamePasswordCredentials(username, password));
      }
      
      HttpPost post = new HttpPost(url);
      
      post.getParams().setParameter(decodeString(12082, -5205), new Integer(CONNECTION_TIMEOUT));
      
      // Add the files.
      MultipartEntity multipart = new MultipartEntity();

      if (null != filesToPost) {
        for (String key : filesToPost.keySet()) {
          String path= filesToPost.get( key );
          multipart.addPart(key, new FileBody(new File(path)));
        }
      }
      
      // Add the parameters.
      if (null != params) {
        for (String paramName : params.keySet()) {
          multipart.addPart(paramName, new StringBody(params.get(paramName)));         
        }
      }
      
      post.setEntity( multipart );
      
      // Set the referrer.
      post.setHeader(decodeString(12067, -10936), AdminTokenUtil.ADMIN_REFERER);      
      post.setHeader(decodeString(12046, 4713), AdminTokenUtil.ADMIN_REFERER);
      
      // Capture the response as a JSON object.
      String responseStr = httpClient.execute(post,
        new BasicResponseHandler());
      
      if (null == responseStr) {
        throw new Exception(AgsadminLogCode.REMOTE_ADMIN_UNRESPONSIVE.message());
      }
      
      JSONObject response= new JSONObject( responseStr );
 
     return response;
    } catch (IOException e) {
      throw handleConnectionIOException(url, e);
    }
    finally {
      if( httpClient != null )
        httpClient.getConnectionManager().shutdown(); 
    }
  } 
 
  /**
	 * Posts the given input streams and parameters as a multipart request to
	 * the specified URL.
	 * 
	 * @param url
	 *            The URL to post to.
	 * @param inputStreamToPost
	 *            Part names mapped to the streams to send.
	 * @param params
	 *            The request parameters.
	 * @param headers
	 *            The headers to add to the request; if null, the referrer
	 *            headers are set instead.
	 * @param username
	 *            The username for authentication.
	 * @param password
	 *            The password for authentication.
	 * @return a JSONObject containing the response
	 * @throws Exception
	 *             if the request fails or no response is returned.
	 */
	public static JSONObject postInputStreamToURL( String url,
			Map<String, InputStream> inputStreamToPost,
			Map<String, String> params, Map<String, String> headers,
			String username, String password) throws Exception {
		DefaultHttpClient httpClient = null;

		try {
			if (null == params)
				params = new HashMap<String, String>();
			if (!params.containsKey(""))
				params.put("", decodeString(12066, -27788));

			httpClient = getNewHttpClient(url);

			// Add the username and password, if specified.
			if (null != username && null != password) {
			  httpClient.getCredentialsProvider().setCredentials(
          AuthScope.ANY,
              new UsernamePasswordCredentials(username, password));
			}

			HttpPost post = new HttpPost(url);

			post.getParams().setParameter(decodeString(12082, -5205), new Integer(CONNECTION_TIMEOUT));

			// Add the inputStreamToPost.
			MultipartEntity multipart = new MultipartEntity();

			if (null != inputStreamToPost) {
				for (String key : inputStreamToPost.keySet()) {
					InputStream is = inputStreamToPost.get(key);
					multipart.addPart(key, new InputStreamBody(is, key));
				}
			}

			// Add the parameters.
			if (null != params) {
				for (String paramName : params.keySet()) {
					multipart.addPart(paramName,
							new StringBody(params.get(paramName)));
				}
			}
			
			List <NameValuePair> parameters = new ArrayList <NameValuePair>();
			if (null != params) {
				for (String name : params.keySet()) {
					parameters.add(new BasicNameValuePair(name, params.get(name)));
				}
			}
			
			post.setEntity(multipart);

			// Set the referrer.
			if( null == headers ) {
  			post.setHeader(decodeString(12067, -10936), AdminTokenUtil.ADMIN_REFERER);			
  			post.setHeader(decodeString(12046, 4713), AdminTokenUtil.ADMIN_REFERER);
			} else {
			  Set<String> keys = headers.keySet();
			  Iterator<String> it = keys.iterator();
			  String key;
			  while( it.hasNext() ) {
			    key= it.next();
			    post.setHeader( key, headers.get(key) );
			  }
			}
			
			// Capture the response as a JSON object.
			String responseStr = httpClient.execute(post,
					new BasicResponseHandler());

			if (null == responseStr) {
				throw new Exception(AgsadminLogCode.REMOTE_ADMIN_UNRESPONSIVE
						.message());
			}

			JSONObject response = new JSONObject( responseStr );

			return response;

		} catch( IOException e ) {
			throw handleConnectionIOException(url, e);
		}
		finally {
		  if( httpClient != null )
		    httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * 
	 * Posts the given input streams and parameters as a multipart request to
	 * the specified URL.
	 * 
	 * @param url
	 *            The URL to post to.
	 * @param inputStreamToPost
	 *            Part names mapped to the streams to send.
	 * @param params
	 *            The request parameters.
	 * @param username
	 *            The username for authentication.
	 * @param password
	 *            The password for authentication.
	 * @return a JSONObject containing the response
	 * @throws Exception
	 *             if the request fails or no response is returned.
	 */
	public static JSONObject postInputStreamToURL( String url,
			Map<String, InputStream> inputStreamToPost,
			Map<String, String> params, String username, String password)
			throws Exception {
		return postInputStreamToURL(url, inputStreamToPost, params, null,
				username, password);
	}

	/**
	 * Posts the given properties as a url-encoded form to the specified URL.
	 * 
	 * @param url
	 *            The URL to post to.
	 * @param props
	 *            The request parameters.
	 * @param username
	 *            The username for authentication.
	 * @param password
	 *            The password for authentication.
	 * @return a JSONObject containing the response
	 * @throws Exception
	 *             if the request fails or no response is returned.
	 */
	public static JSONObject postPropsToURL( String url,
			Map<String, String> props, String username, String password)
			throws Exception {
		if (null == props)
			props = new HashMap<String, String>();
		if (!props.containsKey(""))
			props.put("", decodeString(12066, -27788));
		
	  try {
	    if( AsyncJobsManager.isJobAsync() ) {
	      props.put( decodeString(12089, -6239), AsyncJobsManager.getAsyncJobId() );
	    }
	  } catch(Exception e) {
	    throw passException( e );
	  }

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		if (null != props) {
			for (String name : props.keySet()) {
				nameValuePairs
						.add(new BasicNameValuePair(name, props.get(name)));
			}
		}

		return postToURL(url, nameValuePairs, null, username, password);
	}

	/**
	 * Posts parameters that may have several values each as a url-encoded
	 * form to the specified URL.
	 * 
	 * @param url
	 *            The URL to post to.
	 * @param httpParams
	 *            The request parameters.
	 * @param username
	 *            The username for authentication.
	 * @param password
	 *            The password for authentication.
	 * @return a JSONObject containing the response
	 * @throws Exception
	 *             if the request fails or no response is returned.
	 */
	public static JSONObject postMultValPropsToURL( String url,
			Map<String, List<String>> httpParams, String username,
			String password) throws Exception {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		if (null != httpParams) {
			for (String name : httpParams.keySet()) {
				List<String> list = httpParams.get(name);
				if (null != list) {
					for (String paramValue : list) {
						nameValuePairs.add(new BasicNameValuePair(name,
								paramValue));
					}
				}
			}
		}

		nameValuePairs.add(new BasicNameValuePair("", decodeString(12034, 25857)));

		return postToURL(url, nameValuePairs, null, username, password);
	}

	/**
	 * 
	 * @param url
	 *            The url of the server hosting the data set.
	 * @param params
	 *            The name-value pairs of parameters, sent url-encoded in the
	 *            request body.
	 * @param headers
	 *            The headers to add to the request.
	 * @param username
	 *            The username for authentication.
	 * @param password
	 *            The password for authentication.
	 * @return A JSONObject, containing the response, if the request was
	 *         successful.
	 * @throws Exception
	 *             If an exception occurs communicating with the server.
	 */
  public static JSONObject postToURL(String url,
    List<NameValuePair> params, Map<String, String> headers, String username,
    String password) throws Exception {
    
    DefaultHttpClient httpClient = null;
    
    try {
      httpClient = getNewHttpClient(url);
      
      // Add the username and password, if specified.
      if (null != username && null != password ) {
        httpClient.getCredentialsProvider().setCredentials(
          AuthScope.ANY,
             new UsernamePasswordCredentials(username, password));
      }
      
      HttpPost post = new HttpPost(url);
      
      post.getParams().setParameter(decodeString(12082, -5205), new Integer(CONNECTION_TIMEOUT));
      UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params,
          decodeString(12072, -3191));
      
      post.setEntity(formEntity);
      
      if (null != headers) {
        for (String headerName : headers.keySet()) {
          String value = headers.get(headerName);
          post.setHeader(headerName, value);
        }
      }
      
      // Set the referrer.
      if (null == headers || !headers.containsKey(decodeString(12067, -10936))
          && !headers.containsKey(decodeString(12046, 4713))) {
        post.setHeader(decodeString(12067, -10936), AdminTokenUtil.ADMIN_REFERER);      
        post.setHeader(decodeString(12046, 4713), AdminTokenUtil.ADMIN_REFERER);
      }
      
      // Capture the response as a JSON object.
      String response = httpClient.execute(post, new BasicResponseHandler());
  
      if (null == response) {
        throw new Exception(AgsadminLogCode.REMOTE_ADMIN_UNRESPONSIVE.message());
      }
  
      JSONObject json= new JSONObject( response );
      
      return json;
    } catch (IOException e) {
      throw handleConnectionIOException(url, e);
    }
    finally {
      if( httpClient != null )
        httpClient.getConnectionManager().shutdown();
    }
  }
  
  /**
   * <p>
   * Gets a specified URL and returns the response as a JSONObject.</p>
   * 
   * @param url The url of the server hosting the data set.
   * @param params Not sent with the request.
   * @param headers HTTP headers.
   * @return A JSONObject, containing the response, if the request was successful.
   * @throws Exception If an exception occurs communicating with the server.
   */
  public static JSONObject getFromURL(String url,
    List<NameValuePair> params, Map<String, String> headers)
    throws Exception {
    
    DefaultHttpClient httpClient = null;
    InputStream is = null;
    
    try {
      httpClient = getNewHttpClient(url);
  
      HttpGet get = new HttpGet( url );
      
      get.getParams().setParameter(decodeString(12082, -5205), new Integer(CONNECTION_TIMEOUT));
      
      if (null != headers) {
        for (String headerName : headers.keySet()) {
          String value = headers.get(headerName);
          get.setHeader(headerName, value);
        }
      }
      
      // Capture the response as a JSON object.
      HttpResponse httpResp= httpClient.execute(get);
      is= httpResp.getEntity().getContent();
      byte[] data= StreamUtil.readBytesFromStream(is);
      
      JSONObject json= new JSONObject(new String(data)); 
      
      return json;
    } catch (IOException e) {
      throw new IOException( AgsadminLogCode.AGS_CONNECTION_ERROR.params(
          new Object[]{HttpUtil.getHost(url)}).message());
    }
    finally {
      try {
        is.close();
      } catch(Exception e) {
        // do nothing
      }
      try {
        if( null != httpClient ) 
          httpClient.getConnectionManager().shutdown();
      } catch(Exception e) {
        throw passException( e ); 
      }
    }
  }

  /**
   * 
   * @param url The url of the server hosting the data set.
   * @param params The name-value pairs of parameters, and their values, which
   *                 will be appended to the URL after creating url-encoded name=value pairs.
   * @param username The username for authentication.
   * @param password The password for authentication.
   * @return An InputStream from which the data can be read.
   * @throws Exception If an exception occurs communicating with the server.
   */
  public static InputStream getFromURL(String url, Map<String, String> params,
    String username, String password) throws Exception {
    return getFromURL(url, params, username, password, null);
  }
  
  /**
   * Posts the given parameters as a url-encoded form to the specified URL,
   * without authentication.
   * 
   * @param url The URL to post to.
   * @param params The request parameters.
   * @param headers The headers to add to the HTTP request.
   * @return a JSONObject containing the response
   * @throws Exception If an exception occurs communicating with the server.
   */
  public static JSONObject postPropsToURL(String url,
    Map<String, String> params, Map<String, String> headers) throws Exception {
    if (null == params)
      params = new HashMap<String, String>();
    if (!params.containsKey(""))
      params.put("", decodeString(12066, -27788));
    
    try {
      if( AsyncJobsManager.isJobAsync() )
        params.put(decodeString(12044, -11061), AsyncJobsManager.getAsyncJobId() );
    } catch(Exception e) {
      throw passException( e );
    }

    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    if (null != params) {
      for (String name : params.keySet()) {
        nameValuePairs.add(new BasicNameValuePair(name, 
                           params.get(name)));
      }
    }
    
    return postToURL(url, nameValuePairs, headers, null, null);
  }

  /**
   * <p>Gets the specified URL and returns the whole response body as an in-memory
   * InputStream.</p>
   * 
   * @param url The url of the server hosting the data set.
   * @param params The name-value pairs of parameters, and their values, which
   *                 will be appended to the URL after creating url-encoded name=value pairs.
   * @param username The username for authentication.
   * @param password The password for authentication.
   * @param headers The headers to add to the HTTP request.
   * @return An InputStream from which the data can be read.
   * @throws Exception If an exception occurs communicating with the server.
   */
  public static InputStream getFromURL(String url, Map<String, String> params,
      String username, String password, Map<String, String> headers) throws Exception {
    
    DefaultHttpClient httpClient = null;
  
    InputStream is= null;
    
    try {
      if (null == params)
        params = new HashMap<String, String>();
      if (!params.containsKey(""))
        params.put("", decodeString(12066, -27788));
      
      String paramStr= "";
      if( null != params ) {
        Set<String> s;
        Iterator<String> _it;
        String key;
        s= params.keySet();
        _it= s.iterator();
        while( _it.hasNext() ) {
          key= _it.next();
          paramStr+= URLEncoder.encode( key, decodeString(12072, -3191) ) + 
                     "" + URLEncoder.encode( params.get(key), decodeString(12072, -3191) ) + 
                     "";
        }
      }
      
      url += "" + paramStr;

	    httpClient  = getNewHttpClient(url);
  
	    // Add the username and password, if specified.
	    if (null != username && null != password) {
	      httpClient.getCredentialsProvider().setCredentials(
          AuthScope.ANY,
              new UsernamePasswordCredentials(username, password));
	    }
	
	    HttpGet get = new HttpGet( url );
	    
	    get.getParams().setParameter(decodeString(12082, -5205), new Integer(CONNECTION_TIMEOUT));
	    
	    if (null != headers) {
	      for (String headerName : headers.keySet()) {
	        String value = headers.get(headerName);
          get.setHeader(headerName, value);
	      }
	    }
	    
	    // Set the referrer.
	    if (null == headers || !headers.containsKey(decodeString(12067, -10936))
	        && !headers.containsKey(decodeString(12046, 4713))) {
        get.setHeader(decodeString(12067, -10936), AdminTokenUtil.ADMIN_REFERER);      
        get.setHeader(decodeString(12046, 4713), AdminTokenUtil.ADMIN_REFERER); 
	    }
	
	    HttpResponse httpResp= httpClient.execute(get);
	    is= httpResp.getEntity().getContent();
      byte[] data= StreamUtil.readBytesFromStream(is);
      return new ByteArrayInputStream(data);
    } catch( IOException e ) {
      throw handleConnectionIOException( url, e );
    }
    finally {
      try {
        is.close();
      } catch(Exception e) {
        // do nothing
      }
      try {
        if( null != httpClient ) 
          httpClient.getConnectionManager().shutdown();
      } catch(Exception e) {
        throw passException( e ); 
      }
    }
  }
  
  /**
   * 
   * @param url The url of the server hosting the data set.
   * @param params The name-value pairs of parameters, and their values, which
   *                 will be appended to the URL after creating url-encoded name=value pairs.
   * @param username The username for authentication.
   * @param password The password for authentication.
   * @return A DownloadFileResponse object containing all available information about the request.
   * @throws Exception
   */
  public static DownloadFileResponse getDownloadFileResponseFromURL(String url, Map<String, String> params,
    String username, String password) throws Exception {
      
    DefaultHttpClient httpClient = null;

    InputStream is= null;
    
    try {
      if (null == params)
        params = new HashMap<String, String>();
      
      String paramStr= "";
      if( null != params ) {
        Set<String> s;
        Iterator<String> _it;
        String key;
        s= params.keySet();
        _it= s.iterator();
        while( _it.hasNext() ) {
          key= _it.next();
          paramStr+= URLEncoder.encode( key, decodeString(12043, -30513) ) + 
                     "" + URLEncoder.encode( params.get(key), decodeString(12072, -3191) ) + 
                     "";
        }
      }
      
      url += "" + paramStr;

      httpClient = getNewHttpClient(url);
  
      // Add the username and password, if specified.
      if (null != username && null != password) {
        httpClient.getCredentialsProvider().setCredentials(
          AuthScope.ANY,
            new UsernamePasswordCredentials(username, password));
      }
  
      HttpGet get = new HttpGet( url );
  
      get.getParams().setParameter(decodeString(12064, -6362), new Integer(CONNECTION_TIMEOUT));
      
      get.setHeader(decodeString(12086, -14878), AdminTokenUtil.ADMIN_REFERER);      
      get.setHeader(decodeString(12069, -28344), AdminTokenUtil.ADMIN_REFERER);    
      
      HttpResponse response= httpClient.execute(get);
      
      DownloadFileResponse downResp= new DownloadFileResponse();
      
      HttpEntity httpEntity= response.getEntity();
      
      Header[] headers= response.getAllHeaders();
      
      // Take the filename from the first matching header only.
      String filename= "";
      Header header;
      for( int i = 0; i < headers.length; i++ ) {
        header= headers[i];
        if( header.getName().equalsIgnoreCase(decodeString(12045, -4078)) ) { 
          String v= header.getValue();
          if( null == v )
            break;
          int pos= v.indexOf( decodeString(12080, 4117) );
          if( 0 < pos ) {
            filename= v.substring( pos+10, v.length()-1 );
          } 
          break;
        }
      }
      downResp.setFilename(filename);
      
      is= httpEntity.getContent();
      
      byte[] data= IOUtils.toByteArray(is);
      downResp.fileLength= data.length;
      downResp.instream= new ByteArrayInputStream(data);
      downResp.data= data;
      
      return downResp;
    } catch(IOException e) {
       throw handleConnectionIOException( url, e );
    }  finally {
      try {
        is.close();
      } catch(Exception e) {
        // do nothing
      }
      try {
        if( null != httpClient ) 
          httpClient.getConnectionManager().shutdown();
      } catch(Exception e) {
        throw passException( e ); 
      }
    }
  }

  protected static IOException handleConnectionIOException ( String url, IOException e ) {
    return new IOException( AgsadminLogCode.AGS_COMPONENT_CONNECTION_ERROR.params(
      URLUtil.getUrlWithoutQueryParameters( url ) ).message() + 
                            decodeString(12083, -15043) + e.getMessage() );
  }

  /**
   * <p>Checks the JSON response for a failure status or an error object and
   * throws an Exception if one is found.</p>
   * 
   * @param jsonRespObj The response object to check for success/failure message.
   * @param url Url of the source which generated the response.
   * @throws Exception
   */
	public static void assertResponseSuccess(JSONObject jsonRespObj,
			String url) throws Exception {
		if (jsonRespObj.has(decodeString(12092, -11044))) {
			if (jsonRespObj.getString(decodeString(12090, -16027)).equalsIgnoreCase(decodeString(12095, -28656))) {
				StringBuilder errorMsg = new StringBuilder();
				errorMsg.append(decodeString(12084, -20549));

				JSONArray msgs = jsonRespObj.optJSONArray(decodeString(12076, 32006));
				if (null != msgs) {
					errorMsg = new StringBuilder();
					for (int i = 0; i < msgs.length(); i++)
						errorMsg.append(msgs.get(i));
				}

				throw new Exception(
						AgsadminLogCode.AGS_HOST_RETURNED_ERROR.params(
								url, errorMsg).message());
			}
		} else if (jsonRespObj.has(decodeString(12081, 25704))) {
			if (!jsonRespObj.getBoolean(decodeString(12078, 31318))) {
				StringBuilder errorMsg = new StringBuilder();
				errorMsg.append(decodeString(12071, 20881));

				JSONArray msgs = jsonRespObj.optJSONArray(decodeString(12042, -1801));
				if (null != msgs) {
					errorMsg = new StringBuilder();
					for (int i = 0; i < msgs.length(); i++)
						errorMsg.append(msgs.get(i));
				}

				throw new Exception(
						AgsadminLogCode.AGS_HOST_RETURNED_ERROR.params(
								url, errorMsg).message());
			}
		}
    
		if (jsonRespObj.has(decodeString(12073, 9640))) {
			JSONObject errorObj = jsonRespObj.getJSONObject(decodeString(12073, 9640));
			int code = errorObj.optInt(decodeString(12074, -30130));
			String message = errorObj.optString(decodeString(12093, 29012));
			if (message == null) {
				message = decodeString(12068, 12594);
			}
			throw new HttpException(
				AgsadminLogCode.AGS_HOST_RETURNED_ERROR.params(url, message)
					.message(), code);
		}
	}

  /**
   * <p>Checks if the provided url is up.</p>
   * 
   * @param url
   */
  public static boolean isURLAlive(String url) {
    if (null == url)
      return false;
    
    HttpGet get = null;
    DefaultHttpClient httpClient = null;
    try {
      URL u= new URL(url);
      
      if (u.getProtocol().toLowerCase().equals(decodeString(12065, 2001))) {
        u.openConnection().connect();
        return true;
      }

      get = new HttpGet( url );
      
      httpClient = getNewHttpClient(url);
      HttpResponse httpResp = httpClient.execute(get);
      httpResp.getEntity();
      
      return true;
    } catch (Exception e) {
      if (null != get)
        get.abort();
      return false;
    } finally {
      if (null != httpClient)
        httpClient.getConnectionManager().shutdown();
    }
  }
  
  /**
   * <p>Gets host from url.</p>
   * 
   * @param url
   */
  public static String getHost(String url) {
    if( null == url )
      return null;
    
    String hostName= null;
    try {
      URL u= new URL(url);
      hostName= u.getHost();
    } catch(Exception e) {
      // do nothing
    } 
    
    return hostName;
    
  }
  
  /**
   * <p>Returns the https admin form of the given URL; a URL already in that
   * form is returned unchanged.</p>
   * 
   * @param url
   */
  public static String getHttpsAdminUrl(String url) {
    String result = null;
    if (url == null) return result;
    if (url.startsWith(decodeString(12040, -13149))) result = url;
    else {
      result = url.replace(decodeString(12075, 13419), decodeString(12047, -24585));
      result = result.replace( decodeString(12091, 10671), decodeString(12087, -29013) );
    }
    return result;
  }
  
  /**
   * <p>Returns the http admin form of the given URL; a URL already in that
   * form is returned unchanged.</p>
   * 
   * @param url
   */
  public static String getHttpAdminUrl(String url) {
    String result = null;
    if (url == null) return result;
    if (url.startsWith(decodeString(12079, -8375))) result = url;
    else {
      result = url.replace(decodeString(12047, -24585), decodeString(12079, -8375));
      result = result.replace( decodeString(12094, -1839), decodeString(12085, 26421));
    }
    return result;
  }
  
  /**
   * <p>Return an admin URL (http or https) similar to the one provided but with possibly
   * complementary protocol and port.</p>
   * 
   * @param url
   */
  public static String getAdminUrlComplement(String url) {
    String result = null;
    if (url == null) return result;
    if (url.startsWith(decodeString(12047, -24585)) && url.contains(decodeString(12094, -1839))) {
      result = url.replace(decodeString(12047, -24585), decodeString(12079, -8375));
      result = result.replace( decodeString(12094, -1839), decodeString(12085, 26421));
    } else if (url.startsWith(decodeString(12079, -8375)) && url.contains(decodeString(12085, 26421))) {
      result = url.replace(decodeString(12079, -8375), decodeString(12047, -24585));
      result = result.replace( decodeString(12085, 26421), decodeString(12094, -1839));
    } else result = url;
    return result;
  }
  
  /**
   * <p>Creates an HttpClient that automatically handles both http and https connections.</p>
   * 
   * @param targetUrl
   */
  public static DefaultHttpClient getNewHttpClient(String targetUrl) throws Exception {
    Args.checkForNull(targetUrl);
    URL u= new URL(targetUrl);
    
    try {
      if( u.getProtocol().equalsIgnoreCase(decodeString(12041, 8835)) ) {
        return new DefaultHttpClient();
      }
    } catch(Exception e) {
      throw passException( e );
    }

    SSLSocketFactory sf= SSLSocketFactory.getSocketFactory();
    int port;
    if( u.getPort() != -1 )
      port= u.getPort();
    else
      port= u.getDefaultPort();

    Scheme scheme = new Scheme(decodeString(12070, -7718), port, sf); 
    SchemeRegistry registry= new SchemeRegistry();

    registry.register(scheme);
    ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(registry);

    DefaultHttpClient httpclient = new DefaultHttpClient(ccm);
    return httpclient;
  }
  
  /**
   * Copies the request parameters into a map and adds a default entry.
   * 
   * @param request
   * @return the parameter map
   */
  public static Map<String,String> getParameterMapFromRequest(HttpServletRequest request) {
    Enumeration<String> e= request.getParameterNames();
    Map<String,String> paramsMap= new HashMap<String,String>();
    String paramName;
    while( e.hasMoreElements() ) {
      paramName= e.nextElement();
      
      paramsMap.put( paramName, request.getParameter( paramName ) );
    }
    paramsMap.put( "", decodeString(12077, 25645) );
    return paramsMap;
  }
  
  private static Exception passException( Exception e ) {
    return e;
  }

  // Decodes the string with the given id once and caches it.
  private static String decodeString(int id, int seed) {
    int index = (id ^ 0x2f2a) & 0xffff;
    if (decodedStrings[index] == null) {
      char[] chars = encodedStrings[index].toCharArray();
      int shift;
      switch (chars[0] & 0xff) {
        case 0: shift = 148; break;
        case 1: shift = 212; break;
        case 2: shift = 91; break;
        case 3: shift = 11; break;
        case 4: shift = 141; break;
        case 5: shift = 117; break;
        case 6: shift = 225; break;
        case 7: shift = 14; break;
        case 8: shift = 72; break;
        case 9: shift = 60; break;
        case 10: shift = 79; break;
        case 11: shift = 147; break;
        case 12: shift = 118; break;
        case 13: shift = 152; break;
        case 14: shift = 25; break;
        case 15: shift = 249; break;
        case 16: shift = 243; break;
        case 17: shift = 99; break;
        case 18: shift = 205; break;
        case 19: shift = 181; break;
        case 20: shift = 202; break;
        case 21: shift = 201; break;
        case 22: shift = 81; break;
        case 23: shift = 120; break;
        case 24: shift = 115; break;
        case 25: shift = 56; break;
        case 26: shift = 3; break;
        case 27: shift = 146; break;
        case 28: shift = 213; break;
        case 29: shift = 136; break;
        case 30: shift = 132; break;
        case 31: shift = 44; break;
        case 32: shift = 95; break;
        case 33: shift = 17; break;
        case 34: shift = 168; break;
        case 35: shift = 131; break;
        case 36: shift = 113; break;
        case 37: shift = 153; break;
        case 38: shift = 238; break;
        case 39: shift = 242; break;
        case 40: shift = 190; break;
        case 41: shift = 47; break;
        case 42: shift = 109; break;
        case 43: shift = 8; break;
        case 44: shift = 125; break;
        case 45: shift = 82; break;
        case 46: shift = 215; break;
        case 47: shift = 104; break;
        case 48: shift = 214; break;
        case 49: shift = 46; break;
        case 50: shift = 163; break;
        case 51: shift = 172; break;
        case 52: shift = 138; break;
        case 53: shift = 247; break;
        case 54: shift = 200; break;
        case 55: shift = 114; break;
        case 56: shift = 112; break;
        case 57: shift = 50; break;
        case 58: shift = 235; break;
        case 59: shift = 38; break;
        case 60: shift = 224; break;
        case 61: shift = 67; break;
        case 62: shift = 26; break;
        case 63: shift = 2; break;
        case 64: shift = 35; break;
        case 65: shift = 51; break;
        case 66: shift = 218; break;
        case 67: shift = 32; break;
        case 68: shift = 4; break;
        case 69: shift = 29; break;
        case 70: shift = 236; break;
        case 71: shift = 250; break;
        case 72: shift = 140; break;
        case 73: shift = 194; break;
        case 74: shift = 211; break;
        case 75: shift = 58; break;
        case 76: shift = 191; break;
        case 77: shift = 30; break;
        case 78: shift = 31; break;
        case 79: shift = 217; break;
        case 80: shift = 254; break;
        case 81: shift = 185; break;
        case 82: shift = 88; break;
        case 83: shift = 252; break;
        case 84: shift = 15; break;
        case 85: shift = 232; break;
        case 86: shift = 177; break;
        case 87: shift = 43; break;
        case 88: shift = 66; break;
        case 89: shift = 22; break;
        case 90: shift = 192; break;
        case 91: shift = 246; break;
        case 92: shift = 144; break;
        case 93: shift = 57; break;
        case 94: shift = 55; break;
        case 95: shift = 1; break;
        case 96: shift = 92; break;
        case 97: shift = 253; break;
        case 98: shift = 175; break;
        case 99: shift = 182; break;
        case 100: shift = 145; break;
        case 101: shift = 228; break;
        case 102: shift = 93; break;
        case 103: shift = 80; break;
        case 104: shift = 209; break;
        case 105: shift = 78; break;
        case 106: shift = 48; break;
        case 107: shift = 73; break;
        case 108: shift = 83; break;
        case 109: shift = 184; break;
        case 110: shift = 103; break;
        case 111: shift = 174; break;
        case 112: shift = 49; break;
        case 113: shift = 9; break;
        case 114: shift = 255; break;
        case 115: shift = 27; break;
        case 116: shift = 160; break;
        case 117: shift = 159; break;
        case 118: shift = 197; break;
        case 119: shift = 133; break;
        case 120: shift = 89; break;
        case 121: shift = 179; break;
        case 122: shift = 127; break;
        case 123: shift = 170; break;
        case 124: shift = 151; break;
        case 125: shift = 64; break;
        case 126: shift = 196; break;
        case 127: shift = 87; break;
        case 128: shift = 195; break;
        case 129: shift = 105; break;
        case 130: shift = 102; break;
        case 131: shift = 41; break;
        case 132: shift = 12; break;
        case 133: shift = 37; break;
        case 134: shift = 171; break;
        case 135: shift = 7; break;
        case 136: shift = 107; break;
        case 137: shift = 162; break;
        case 138: shift = 28; break;
        case 139: shift = 42; break;
        case 140: shift = 123; break;
        case 141: shift = 36; break;
        case 142: shift = 164; break;
        case 143: shift = 186; break;
        case 144: shift = 86; break;
        case 145: shift = 124; break;
        case 146: shift = 220; break;
        case 147: shift = 143; break;
        case 148: shift = 226; break;
        case 149: shift = 188; break;
        case 150: shift = 45; break;
        case 151: shift = 65; break;
        case 152: shift = 40; break;
        case 153: shift = 54; break;
        case 154: shift = 5; break;
        case 155: shift = 251; break;
        case 156: shift = 119; break;
        case 157: shift = 199; break;
        case 158: shift = 20; break;
        case 159: shift = 129; break;
        case 160: shift = 21; break;
        case 161: shift = 135; break;
        case 162: shift = 62; break;
        case 163: shift = 241; break;
        case 164: shift = 244; break;
        case 165: shift = 157; break;
        case 166: shift = 77; break;
        case 167: shift = 52; break;
        case 168: shift = 96; break;
        case 169: shift = 97; break;
        case 170: shift = 70; break;
        case 171: shift = 59; break;
        case 172: shift = 100; break;
        case 173: shift = 240; break;
        case 174: shift = 173; break;
        case 175: shift = 237; break;
        case 176: shift = 110; break;
        case 177: shift = 229; break;
        case 178: shift = 39; break;
        case 179: shift = 33; break;
        case 180: shift = 207; break;
        case 181: shift = 23; break;
        case 182: shift = 166; break;
        case 183: shift = 76; break;
        case 184: shift = 150; break;
        case 185: shift = 94; break;
        case 186: shift = 245; break;
        case 187: shift = 34; break;
        case 188: shift = 68; break;
        case 189: shift = 208; break;
        case 190: shift = 53; break;
        case 191: shift = 156; break;
        case 192: shift = 158; break;
        case 193: shift = 84; break;
        case 194: shift = 165; break;
        case 195: shift = 206; break;
        case 196: shift = 71; break;
        case 197: shift = 223; break;
        case 198: shift = 142; break;
        case 199: shift = 176; break;
        case 200: shift = 234; break;
        case 201: shift = 134; break;
        case 202: shift = 233; break;
        case 203: shift = 85; break;
        case 204: shift = 16; break;
        case 205: shift = 169; break;
        case 206: shift = 183; break;
        case 207: shift = 98; break;
        case 208: shift = 221; break;
        case 209: shift = 198; break;
        case 210: shift = 90; break;
        case 211: shift = 248; break;
        case 212: shift = 189; break;
        case 213: shift = 128; break;
        case 214: shift = 167; break;
        case 215: shift = 193; break;
        case 216: shift = 178; break;
        case 217: shift = 149; break;
        case 218: shift = 18; break;
        case 219: shift = 108; break;
        case 220: shift = 154; break;
        case 221: shift = 101; break;
        case 222: shift = 19; break;
        case 223: shift = 63; break;
        case 224: shift = 139; break;
        case 225: shift = 204; break;
        case 226: shift = 24; break;
        case 227: shift = 137; break;
        case 228: shift = 121; break;
        case 229: shift = 219; break;
        case 230: shift = 111; break;
        case 231: shift = 216; break;
        case 232: shift = 203; break;
        case 233: shift = 126; break;
        case 234: shift = 122; break;
        case 235: shift = 74; break;
        case 236: shift = 187; break;
        case 237: shift = 222; break;
        case 238: shift = 155; break;
        case 239: shift = 210; break;
        case 240: shift = 106; break;
        case 241: shift = 161; break;
        case 242: shift = 6; break;
        case 243: shift = 180; break;
        case 244: shift = 239; break;
        case 245: shift = 130; break;
        case 246: shift = 75; break;
        case 247: shift = 116; break;
        case 248: shift = 0; break;
        case 249: shift = 227; break;
        case 250: shift = 61; break;
        case 251: shift = 13; break;
        case 252: shift = 69; break;
        case 253: shift = 10; break;
        case 254: shift = 231; break;
        default: shift = 230; break;
      }
      int evenKey = (seed & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((seed & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      decodedStrings[index] = new String(chars).intern();
    }
    return decodedStrings[index];
  }
  
  /**
   * Result of a file download: the file name, its length and its content.
   */
  public static class DownloadFileResponse {
    int fileLength;
    String filename;
    InputStream instream;
    byte[] data;
    
    /**
     * Public empty constructor.
     */
    public DownloadFileResponse() {
      
    }
    
    public DownloadFileResponse(int fileLength, String filename, InputStream instream) {
      this.fileLength = fileLength;
      this.filename = filename;
      this.instream = instream;
    }

    public byte[] getData() {
      return data;
    }
    
    public void setData( byte[] data ) {
      this.data= data;
    }

    public int getFileLength() {
      return fileLength;
    }

    public void setFileLength(int fileLength) {
      this.fileLength = fileLength;
    }

    public String getFilename() {
      return filename;
    }
    
    public void setFilename(String filename) {
      this.filename = filename;
    }
    
    public InputStream getInstream() {
      return instream;
    }
    
    public void setInstream(InputStream instream) {
      this.instream = instream;
    }  
  }
}
