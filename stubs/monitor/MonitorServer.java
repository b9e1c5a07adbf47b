/*
 * Stand-in for the monitor server that Utils.enviaMensagemMonitor talks to: it listens on a free
 * port of this machine, reads the one <monitor>...</monitor> line of each connection and answers
 * with a line naming the <codigo> it read.
 */
package monitor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import br.com.ixmerix.XMLParser;

public class MonitorServer extends Thread {

    private final ServerSocket server;

    public MonitorServer() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        setDaemon(true);
        start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    @Override
    public void run() {
        while (true) {
            try (Socket s = server.accept()) {
                String linha = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
                String codigo = XMLParser.getElementValue(linha == null ? "" : linha, "codigo");
                s.getOutputStream().write(("OK codigo " + codigo + "\n").getBytes());
            } catch (IOException e) {
                return;
            }
        }
    }
}
