package com.esri.arcgis.discovery.util;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM and XPath helpers.
 */
public class XMLUtil
{
    /**
     * @param required whether a missing child is an error
     * @return the text of the parent's first child element of that name; null if there is none
     */
    public static String getTextContentOfChildElement(Node parent, String child, boolean required)
    {
        if (parent != null)
        {
            NodeList nodes = parent.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE && child.equals(node.getNodeName()))
                {
                    return node.getTextContent();
                }
            }
        }
        if (required)
        {
            throw new IllegalArgumentException("missing element " + child);
        }
        return null;
    }

    /**
     * @return the texts of all the parent's child elements of that name; none if the parent is null
     */
    public static String[] getTextContentOfChildElements(Element parent, String child)
    {
        List<String> texts = new ArrayList<String>();
        if (parent != null)
        {
            NodeList nodes = parent.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE && child.equals(node.getNodeName()))
                {
                    texts.add(node.getTextContent());
                }
            }
        }
        return texts.toArray(new String[texts.size()]);
    }

    /**
     * @param text the element's text; null for none
     */
    public static Element createElement(Document doc, String name, String text)
    {
        Element element = doc.createElement(name);
        if (text != null)
        {
            element.setTextContent(text);
        }
        return element;
    }

    /**
     * @param returnType one of the XPathConstants
     * @return the result of the expression, evaluated from the context node
     */
    public static Object runXPathQuery(String expression, Node context, QName returnType)
            throws XPathExpressionException
    {
        return XPathFactory.newInstance().newXPath().evaluate(expression, context, returnType);
    }
}
