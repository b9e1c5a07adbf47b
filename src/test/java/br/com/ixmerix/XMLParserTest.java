/*
 * Exercises XMLParser both ways: building output through a startXML, start-element, write and
 * end-element call sequence, in XML or in raw delimited mode, and reading element and attribute
 * values out of a string with static lookups.
 */
package br.com.ixmerix;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class XMLParserTest {

    @Test
    void buildsXmlOrRawText() {
        XMLParser x = new XMLParser();
        x.startXML();
        x.startElementWithAttributes("cadastro", new String[] {"id", "name"}, new String[] {"1", "ana"});
        x.writeElementString("nome", "joao");
        x.endElement("cadastro");
        assertEquals("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\r\n<cadastro id=\"1\" name=\"ana\">\r\n"
                + "\t<nome>joao</nome>\r\n</cadastro>\r\n", x.getXMLBuffer());
        assertEquals("", x.getXML());

        // The same instance is switched to raw mode and restarted with startXML; only element
        // values are written, each followed by the separator, so "1" and "2" give "1;2;".
        x.setRawData(true);
        x.setRawFieldSeparator(";");
        x.startXML();
        x.startElement("linha");
        x.writeElementString("a", "1");
        x.writeElementString("b", "2");
        x.endElement("linha");
        assertEquals("1;2;", x.getRawBuffer());
    }

    @Test
    void findsElementsValuesAndAttributes() {
        String xml = "<root><cad id=\"7\" tipo=\"pf\"><nome>ana</nome><end><rua>x</rua></end></cad><nome>bia</nome></root>";
        assertEquals("<nome>ana</nome>", XMLParser.getElement(xml, "nome"));
        assertEquals("ana", XMLParser.getElementValue(xml, "nome"));
        // A slash path walks nested elements, cad then end then rua.
        assertEquals("x", XMLParser.getElementValue(xml, "cad/end/rua"));
        // An element with children yields its inner markup unchanged.
        assertEquals("<nome>ana</nome><end><rua>x</rua></end>", XMLParser.getElementValue(xml, "cad"));
        assertEquals("pf", XMLParser.getAtributeValue(xml, "tipo"));
        // A missing element or attribute yields an empty string.
        assertEquals("", XMLParser.getElement(xml, "cep"));
        assertEquals("", XMLParser.getAtributeValue(xml, "cep"));
        // "nome" must not match inside the longer tag nomeMae.
        assertEquals("bia", XMLParser.getElementValue("<r><nomeMae>ana</nomeMae><nome>bia</nome></r>", "nome"));
    }
}
