/*
 * Checks IniFile reading and writing keys in a plain properties-style file and, after
 * setXml(true), in an XML properties file. It also covers converting the plain file to XML,
 * creating a new XML file, releasing file handles, and reporting errors for a missing file.
 */
package br.com.ixmerix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IniFileTest {

    @Test
    void readsAndWritesPlainAndXmlKeys(@TempDir Path dir) throws Exception {
        IniFile ini = new IniFile(dir.resolve("app.ini").toString());
        assertTrue(ini.writeKey("nome", "ana"));
        assertTrue(ini.writeKey("idade", "30"));
        assertEquals("ana", ini.readKey("nome"));
        // readKeyAsInteger returns -1 when the stored value is not a number, and an absent key
        // reads as null.
        assertEquals(30, ini.readKeyAsInteger("idade"));
        assertEquals(-1, ini.readKeyAsInteger("nome"));
        assertNull(ini.readKey("cidade"));

        String xmlName = dir.resolve("app.xml").toString();
        ini.convertToXML(xmlName);
        // The XML uses the java.util.Properties entry format, one entry element per key.
        assertTrue(Files.readString(Path.of(xmlName)).contains("<entry key=\"nome\">ana</entry>"));
        IniFile xml = new IniFile(xmlName);
        xml.setXml(true);
        assertEquals("ana", xml.readKey("nome"));
        assertTrue(xml.writeKey("cidade", "rio"));
        assertEquals("rio", xml.readKey("cidade"));
        assertEquals(30, xml.readKeyAsInteger("idade"));

        // Writing a key to an XML file that does not exist yet creates the file.
        IniFile novo = new IniFile(dir.resolve("novo.xml").toString());
        novo.setXml(true);
        assertTrue(novo.writeKey("nome", "eva"));
        assertEquals("eva", novo.readKey("nome"));

        // Counts this process's open file descriptors through /proc, so the check works only on
        // Linux. Sixty more reads and writes must leave fewer than ten new descriptors open, which
        // catches streams left unclosed on each call.
        int abertos = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 20; i++) {
            ini.readKey("nome");
            ini.readKeyAsInteger("idade");
            ini.writeKey("idade", "31");
        }
        assertTrue(new File("/proc/self/fd").list().length - abertos < 10);

        // A missing file gives null and an error message instead of an exception.
        IniFile missing = new IniFile(dir.resolve("nada.ini").toString());
        assertNull(missing.readKey("nome"));
        assertNotNull(missing.getErrorMessage());
    }
}
