/*
 * Checks three network-facing Utils helpers: status messages to a monitor server over TCP,
 * messages to users through NetSend, and environment entries looked up through JNDI. The first two
 * report their outcome through the static GetLastError.
 */
package br.com.ixmerix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import monitor.MonitorServer;

class UtilsNetworkTest {

    @Test
    void sendsStatusToMonitor() throws Exception {
        MonitorServer monitor = new MonitorServer();
        assertTrue(Utils.enviaMensagemMonitor("127.0.0.1", monitor.getPort(), "COD7", "1", "ok"));
        // On success, the last error holds the reply the monitor sent back.
        assertEquals("Recebido do Monitor: OK codigo COD7\n", Utils.GetLastError());
        // Counts open descriptors through /proc, Linux only. Twenty more sends must leave fewer
        // than ten new ones open, so each send has to close its socket.
        int abertos = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 20; i++) {
            Utils.enviaMensagemMonitor("127.0.0.1", monitor.getPort(), "COD" + i, "1", "ok");
        }
        assertTrue(new File("/proc/self/fd").list().length - abertos < 10);
        // Port 1 has nothing listening, so the send returns false with a ConnectException text
        // after the method name.
        assertFalse(Utils.enviaMensagemMonitor("127.0.0.1", 1, "COD8", "1", "ok"));
        assertTrue(Utils.GetLastError().startsWith("enviaMensagemMonitor() java.net.ConnectException"));
    }

    @Test
    void sendsNetworkMessageToUser() throws Exception {
        // NetSend's deliveries end up as lines in net-send.log in the working directory. The file
        // is deleted before and after so lines from other runs do not count.
        File log = new File("net-send.log");
        log.delete();
        try {
            assertTrue(Utils.NetSend("ana", "Servidor reiniciado"));
            assertTrue(Utils.NetSend("bia", "Backup ok"));
            // The lines appear asynchronously, so the test polls for up to five seconds for both.
            // It sorts them because their order is not fixed.
            for (int i = 0; i < 500 && (!log.exists() || Files.readAllLines(log.toPath()).size() < 2); i++) {
                Thread.sleep(10);
            }
            assertEquals(java.util.List.of("ana: Servidor reiniciado", "bia: Backup ok"),
                    Files.readAllLines(log.toPath()).stream().sorted().toList());
        } finally {
            log.delete();
        }
    }

    @Test
    void readsEnvironmentEntryFromJndi(@TempDir Path dir) throws Exception {
        Files.writeString(dir.resolve("default.properties"), "mailServer=smtp.ixmerix.com.br\nporta=25\n");
        // These system properties make InitialContext use simple-jndi with the temporary directory
        // as its root, so default.properties supplies the entries getEnv finds under
        // java:comp/env.
        String[][] props = {{"java.naming.factory.initial", "org.osjava.sj.SimpleJndiContextFactory"},
                {"org.osjava.sj.root", dir.toString()}, {"org.osjava.sj.jndi.shared", "true"},
                {"org.osjava.sj.delimiter", "/"}, {"org.osjava.sj.space", "java:comp/env"}};
        for (String[] p : props) {
            System.setProperty(p[0], p[1]);
        }
        try {
            assertEquals("smtp.ixmerix.com.br", Utils.getEnv("mailServer"));
            assertEquals("25", Utils.getEnv("porta"));
            // A name that is not defined gives null instead of an exception.
            assertNull(Utils.getEnv("nada"));
        } finally {
            // The properties are cleared so later tests do not inherit this JNDI setup.
            for (String[] p : props) {
                System.clearProperty(p[0]);
            }
        }
    }
}
