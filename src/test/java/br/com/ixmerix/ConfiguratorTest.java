/*
 * Checks that Configurator loads settings on demand from the file named by setConfigFile. The
 * loaded settings are held in static state, which setProperties(null) clears.
 */
package br.com.ixmerix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfiguratorTest {

    @Test
    void readsSettingsFromPropertiesFile(@TempDir Path dir) throws Exception {
        Path f = Files.writeString(dir.resolve("app.properties"), "host=localhost\nporta=25\n");
        // Clearing the cached properties makes the next getProperty read the newly set file. The
        // state is static and shared with any other test in the same JVM.
        Configurator.setProperties(null);
        Configurator.setConfigFile(f.toString());
        assertEquals("localhost", Configurator.getProperty("host"));
        assertEquals("25", Configurator.getProperty("porta"));
        assertNull(Configurator.getProperty("usuario"));

        Configurator.setProperties(null);
        Configurator.setConfigFile(dir + File.separator + "nada.properties");
        // A missing file makes getProperty throw. Once the file appears under that name, the next
        // call succeeds, so a failed load leaves nothing cached.
        assertThrows(FileNotFoundException.class, () -> Configurator.getProperty("host"));
        Files.move(f, dir.resolve("nada.properties"));
        assertEquals("localhost", Configurator.getProperty("host"));
        // Cleared again so later tests start without these settings.
        Configurator.setProperties(null);
    }
}
