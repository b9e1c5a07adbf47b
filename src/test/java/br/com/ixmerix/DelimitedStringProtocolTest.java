/*
 * Checks DelimitedStringProtocol splitting a delimited line into named fields. It also checks the
 * XML view and the fixed-width rebuild of those fields.
 */
package br.com.ixmerix;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DelimitedStringProtocolTest {

    @Test
    void parsesNamedFieldsWithQuotedRuns() {
        DelimitedStringProtocol p = new DelimitedStringProtocol();
        p.setDelimiter(";");
        p.addField("id", 2);
        p.addField("nome", 12);
        p.addField("data", 0);
        // A delimiter inside double quotes does not split the value, and the quotes stay in it.
        assertTrue(p.parseData("01;\"ana;bia\";20020110"));
        assertEquals("01", p.getFieldValue("id"));
        assertEquals("\"ana;bia\"", p.getFieldValue("nome"));
        assertEquals("20020110", p.getFieldValue("data"));
        assertTrue(p.getXMLData().contains("\t<nome>\"ana;bia\"</nome>\r\n"));
        // getData pads each value with spaces to its declared width. The quoted name has 9
        // characters, so it gets 3 spaces to fill 12, and width 0 adds nothing.
        assertEquals("01\"ana;bia\"   20020110", p.getData());
        // An unknown field name returns an empty string.
        assertEquals("", p.getFieldValue("idade"));
    }

    @Test
    void namesFieldsItselfWhenNoneWereAdded() {
        DelimitedStringProtocol p = new DelimitedStringProtocol();
        p.setDelimiter(";");
        // With no fields added, parseData names them Field0, Field1 and so on by position.
        assertTrue(p.parseData("a;b;c"));
        assertEquals(3, p.getFieldCount());
        assertEquals("a", p.getFieldValue("Field0"));
        assertEquals("c", p.getFieldValue(2));
        assertEquals("<root_data>\r\n\t<Field0>a</Field0>\r\n\t<Field1>b</Field1>\r\n\t<Field2>c</Field2>\r\n</root_data>\r\n",
                p.getXMLData());
        // Auto-named fields get no padding, so getData simply concatenates the values.
        assertEquals("abc", p.getData());
        // A second parse on the same object still resolves the position names.
        assertTrue(p.parseData("d;e;f"));
        assertEquals("e", p.getFieldValue("Field1"));
    }
}
