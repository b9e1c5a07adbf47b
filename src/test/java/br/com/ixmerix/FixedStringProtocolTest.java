/*
 * Checks FixedStringProtocol cutting a record into fields by their declared widths and building
 * the record back from the field values.
 */
package br.com.ixmerix;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FixedStringProtocolTest {

    @Test
    void parsesAndBuildsFixedWidthRecords() {
        FixedStringProtocol p = new FixedStringProtocol();
        p.addField("id", 2);
        p.addField("nome", 10);
        p.addField("data", 8);
        // The widths 2, 10 and 8 add up to the 20 characters of the record.
        assertTrue(p.parseData("01joao      20020110"));
        assertEquals("01", p.getFieldValue("id"));
        assertEquals("joao      ", p.getFieldValue("nome"));
        assertEquals("20020110", p.getFieldValue("data"));
        assertTrue(p.getXMLData().contains("\t<nome>joao      </nome>\r\n"));

        // A value longer than its field is cut to the width and a shorter one is padded with
        // spaces. So 100 becomes 10, and a 5-letter name gets 5 trailing spaces to fill 10.
        p.setFieldValue("id", "100");
        p.setFieldValue("nome", "maria");
        assertEquals("10maria     20020110", p.getData());
        assertEquals(20, p.getDataLength());

        // An unknown field returns an empty string and leaves a NullPointerException text in
        // getLastError.
        assertEquals("", p.getFieldValue("idade"));
        assertTrue(p.getLastError().contains("NullPointerException"));
    }
}
