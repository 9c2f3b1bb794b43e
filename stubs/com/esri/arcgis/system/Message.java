/*
 * Stand-in for the engine bridge: a message that keeps its name, namespace and parameters. It writes itself to a
 * stream, and reads itself back, in a plain XML form of its own:
 *   <message name=".." namespace=".."><param name="..">value</param>...</message>
 * where a list value is a sequence of <item> elements and a value with named fields a sequence of
 * <field name=".."> elements. A byte stream holds the same text in UTF-8.
 */
package com.esri.arcgis.system;

import com.esri.arcgis.interop.AutomationException;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Message implements IMessage, IPersistStream
{
    // The code of the error reported when a stream holds no message in the form above
    private static final int UNREADABLE = 1;

    private String name;
    private String namespaceURI;
    private Parameters parameters = new Parameters();

    public Message()
    {
    }

    public void readXML(IStream stream) throws AutomationException
    {
        Element root;
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(textOf(stream)))).getDocumentElement();
        }
        catch (Exception exception)
        {
            throw new AutomationException("The stream holds no readable message: " + exception.getMessage(), UNREADABLE);
        }
        if (!root.getTagName().equals("message"))
        {
            throw new AutomationException("The stream holds a " + root.getTagName() + ", not a message", UNREADABLE);
        }
        name = root.getAttribute("name");
        namespaceURI = root.hasAttribute("namespace") ? root.getAttribute("namespace") : null;
        parameters = new Parameters();
        for (Element param : children(root))
        {
            parameters.add(param.getAttribute("name"), valueOf(param));
        }
    }

    public void writeXML(IStream stream)
    {
        StringBuilder xml = new StringBuilder("<message");
        if (name != null)
        {
            xml.append(" name=\"").append(escape(name)).append('"');
        }
        if (namespaceURI != null)
        {
            xml.append(" namespace=\"").append(escape(namespaceURI)).append('"');
        }
        xml.append('>');
        for (int index = 0; index < parameters.names.size(); index++)
        {
            xml.append("<param name=\"").append(escape(parameters.names.get(index))).append("\">");
            append(xml, parameters.values.get(index));
            xml.append("</param>");
        }
        xml.append("</message>");

        if (stream instanceof IXMLStream)
        {
            ((IXMLStream)stream).loadFromString(xml.toString());
        }
        else
        {
            byte[] bytes = xml.toString().getBytes(StandardCharsets.UTF_8);
            ((IMemoryBlobStream2)stream).importFromMemory(bytes, bytes.length);
        }
    }

    public void load(IStream stream) throws AutomationException
    {
        readXML(stream);
    }

    public void save(IStream stream, int mode)
    {
        writeXML(stream);
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getNamespaceURI()
    {
        return namespaceURI;
    }

    public void setNamespaceURI(String namespaceURI)
    {
        this.namespaceURI = namespaceURI;
    }

    public IXMLSerializeData getParameters()
    {
        return parameters;
    }

    private static String textOf(IStream stream)
    {
        if (stream instanceof IXMLStream)
        {
            return ((IXMLStream)stream).saveToString();
        }
        IMemoryBlobStream2 blob = (IMemoryBlobStream2)stream;
        int[] size = new int[1];
        blob.getMemory(null, size);
        byte[] bytes = new byte[size[0]];
        blob.getMemory(bytes, null);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static void append(StringBuilder xml, Object value)
    {
        if (value instanceof Iterable)
        {
            for (Object item : (Iterable<?>)value)
            {
                xml.append("<item>");
                append(xml, item);
                xml.append("</item>");
            }
        }
        else if (value instanceof Map)
        {
            for (Map.Entry<?, ?> field : ((Map<?, ?>)value).entrySet())
            {
                xml.append("<field name=\"").append(escape(String.valueOf(field.getKey()))).append("\">");
                append(xml, field.getValue());
                xml.append("</field>");
            }
        }
        else if (value != null)
        {
            xml.append(escape(value.toString()));
        }
    }

    // Reads back what append wrote: text as a String, items as a List, fields as a Map
    private static Object valueOf(Element element)
    {
        List<Element> children = children(element);
        if (children.isEmpty())
        {
            return element.getTextContent();
        }
        if (children.get(0).getTagName().equals("field"))
        {
            Map<String, Object> fields = new LinkedHashMap<String, Object>();
            for (Element field : children)
            {
                fields.put(field.getAttribute("name"), valueOf(field));
            }
            return fields;
        }
        List<Object> items = new ArrayList<Object>();
        for (Element item : children)
        {
            items.add(valueOf(item));
        }
        return items;
    }

    private static List<Element> children(Element element)
    {
        List<Element> children = new ArrayList<Element>();
        NodeList nodes = element.getChildNodes();
        for (int index = 0; index < nodes.getLength(); index++)
        {
            if (nodes.item(index).getNodeType() == Node.ELEMENT_NODE)
            {
                children.add((Element)nodes.item(index));
            }
        }
        return children;
    }

    private static String escape(String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static class Parameters implements IXMLSerializeData
    {
        private final List<String> names = new ArrayList<String>();
        private final List<Object> values = new ArrayList<Object>();

        public void addBoolean(String name, boolean value)
        {
            add(name, value);
        }

        public void addString(String name, String value)
        {
            add(name, value);
        }

        public void addObject(String name, Object value)
        {
            add(name, value);
        }

        public int find(String name)
        {
            return names.indexOf(name);
        }

        public String getString(int index)
        {
            Object value = values.get(index);
            return (value == null) ? null : value.toString();
        }

        private void add(String name, Object value)
        {
            names.add(name);
            values.add(value);
        }
    }
}
