/*
 * Builds one server machine, turns it into a DOM element with XMLSerializer, prints the document
 * as indented XML, then reads a machine back from that same element.
 */
import com.esri.arcgis.discovery.admin.State;
import com.esri.arcgis.discovery.admin.machine.ServerMachine;
import com.esri.arcgis.discovery.admin.store.XMLSerializer;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Example caller, outside the library jar: writes a server machine into a new DOM document,
 * prints it, and reads it back.
 */
public class ServerMachineXml
{
    public static void main(String[] args) throws Exception
    {
        ServerMachine machine = new ServerMachine("machine1.example.org");
        machine.setAdminURL("http://machine1.example.org:6080/admin");
        // A new machine starts as STOPPED, so setting STARTED shows that a non-default state
        // survives the round trip.
        machine.setConfiguredState(State.STARTED);

        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element elem = XMLSerializer.toXML(machine, doc);
        // Appending makes the element the document root, and the root is what the transformer
        // prints.
        doc.appendChild(elem);

        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        StringWriter out = new StringWriter();
        transformer.transform(new DOMSource(doc), new StreamResult(out));
        System.out.println(out);

        // Reads from the element held in memory, not from the printed text.
        ServerMachine back = XMLSerializer.xmlToServerMachine(elem);
        System.out.println("read back: " + back.getMachineName() + " " + back.getAdminURL()
                + " " + back.getConfiguredState());
    }
}
