package com.esri.arcgis.discovery.util;

import java.io.File;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reads the setup of the web server under its home folder: the connectors of its conf/server.xml.
 */
public class TomcatUtil
{
    private static final String SERVER_XML = "conf" + File.separator + "server.xml";
    private static final String SSL_CONNECTOR = "//Connector[@SSLEnabled='true']";

    /**
     * @return the port of the web server's SSL connector; 0 when SSL is off
     */
    public static int isSSLEnabled(String webServerHomeDir) throws Exception
    {
        File serverXml = new File(webServerHomeDir, SERVER_XML);
        if (!serverXml.isFile())
        {
            return 0;
        }
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(serverXml);
        Element connector = (Element) XMLUtil.runXPathQuery(SSL_CONNECTOR, doc, XPathConstants.NODE);
        if (connector == null || connector.getAttribute("port").isEmpty())
        {
            return 0;
        }
        return Integer.parseInt(connector.getAttribute("port"));
    }

    /**
     * @return the https form of an http URL: an explicit port becomes the web server's SSL port
     */
    public static String convertToHttpsURL(String url) throws Exception
    {
        URL http = new URL(url);
        if (!"http".equalsIgnoreCase(http.getProtocol()))
        {
            return url;
        }
        int port = http.getPort() < 0 ? -1 : isSSLEnabled(PathFinder.getWebServerHomeDir(false));
        return new URL("https", http.getHost(), port > 0 ? port : -1, http.getFile()).toString();
    }
}
