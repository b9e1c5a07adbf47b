/*
 * Runs Net.AcceptedSocket as a thread that accepts one connection on a loopback server socket. The
 * static readSocket and writeSocket helpers are then used on that socket. The read-line mode and
 * the last error are static state.
 */
package br.com.ixmerix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

class NetTest {

    @Test
    void acceptsReadsAndWritesSockets() throws Exception {
        Net.AcceptedSocket accepted = new Net.AcceptedSocket();
        accepted.setServer(new ServerSocket(0, 50, InetAddress.getLoopbackAddress()));
        accepted.setDaemon(true);
        accepted.start();
        try (Socket client = new Socket(InetAddress.getLoopbackAddress(), accepted.getServer().getLocalPort())) {
            // start returns before accept completes, so this polls for up to two seconds for the
            // thread to publish the socket.
            for (int i = 0; i < 200 && accepted.getSocket() == null; i++) {
                Thread.sleep(10);
            }
            Socket s = accepted.getSocket();
            client.getOutputStream().write("ola servidor".getBytes());
            // Outside read-line mode, a read returns the bytes already sent.
            assertEquals("ola servidor", Net.readSocket(s));
            // In read-line mode, each call returns one line without its newline, even when both
            // lines arrived in a single write.
            Net.setReadLine(true);
            client.getOutputStream().write("linha 1\nlinha 2\n".getBytes());
            assertEquals("linha 1", Net.readSocket(s));
            assertEquals("linha 2", Net.readSocket(s));
            Net.setReadLine(false);
            Net.writeSocket(s, "resposta\n");
            assertEquals("resposta", new BufferedReader(new InputStreamReader(client.getInputStream())).readLine());
            s.close();
            // Reading a closed socket returns null and keeps the exception message as the last
            // error.
            assertNull(Net.readSocket(s));
            assertEquals("Socket is closed", Net.getLastError());
        }
    }
}
