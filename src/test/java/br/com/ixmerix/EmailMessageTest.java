/*
 * Sends mail through EmailMessage to a GreenMail SMTP server, started on a free loopback port
 * before each test, and inspects what arrives. The SMTP port is static state on EmailMessage, so
 * setSMTPport has to run before the sends that should use it. The tests cover several recipients,
 * a stopped server, a server that rejects every command, and files sent as base64 attachments.
 */
package br.com.ixmerix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.Address;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

class EmailMessageTest {

    private GreenMail smtp;

    @BeforeEach
    void startServer() {
        // Port 0 lets the server pick a free port, which is read back right after start.
        smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        EmailMessage.setSMTPport(smtp.getSmtp().getPort());
    }

    @AfterEach
    void stopServer() {
        smtp.stop();
    }

    @Test
    void sendsMailToSeveralRecipients() throws Exception {
        // Recipients are separated by semicolons. The body has a line starting with a dot, which
        // SMTP escapes in transfer, so the test checks that it arrives unchanged.
        String r = new EmailMessage().sendMail("127.0.0.1", "de@ixmerix.com.br", "ana@x.com;bia@x.com",
                "Aviso", "Primeira linha\r\n.ponto");
        assertEquals("Mensagem enviada com sucesso...", r);
        // Two deliveries are expected, one per recipient, and each one lists both addresses as
        // recipients.
        assertTrue(smtp.waitForIncomingEmail(5000, 2));
        MimeMessage[] got = smtp.getReceivedMessages();
        assertEquals(2, got.length);
        assertEquals("Aviso", got[0].getSubject());
        assertEquals("de@ixmerix.com.br", got[0].getFrom()[0].toString());
        assertEquals("[ana@x.com, bia@x.com]", Arrays.toString(got[0].getAllRecipients()));
        // The received body starts with a CRLF ahead of the text that was sent.
        assertEquals("\r\nPrimeira linha\r\n.ponto", GreenMailUtil.getBody(got[0]));

        // Once the server is stopped, sendMail returns something other than the success text
        // instead of throwing.
        smtp.stop();
        assertNotEquals("Mensagem enviada com sucesso...",
                new EmailMessage().sendMail("127.0.0.1", "de@x.com", "ana@x.com", "Aviso", "x"));

        // A single-connection fake server greets with 220 and then answers every line with 550.
        // This checks that sendMail returns the server's rejection line as its result.
        try (ServerSocket recusa = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread t = new Thread(() -> {
                try (Socket c = recusa.accept()) {
                    c.getOutputStream().write("220 ok\r\n".getBytes());
                    BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream()));
                    while (in.readLine() != null) {
                        c.getOutputStream().write("550 recusado\r\n".getBytes());
                    }
                } catch (IOException e) {
                }
            });
            // Daemon, so a thread blocked in accept or read cannot keep the JVM alive. Closing the
            // server socket at the end of the try also unblocks it.
            t.setDaemon(true);
            t.start();
            EmailMessage.setSMTPport(recusa.getLocalPort());
            assertEquals("550 recusado", new EmailMessage().sendMail("127.0.0.1", "de@x.com", "ana@x.com", "Aviso", "x"));
        }
    }

    @Test
    void sendsMailWithBase64Attachments(@TempDir Path dir) throws Exception {
        // The values 0 to 255 followed by 0 to 43 cover every byte value, so the base64 round trip
        // is checked for all of them.
        byte[] bytes = new byte[300];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        Path a = Files.write(dir.resolve("dados.bin"), bytes);
        Path b = Files.writeString(dir.resolve("nota.txt"), "ola");
        // Attachment paths are joined by semicolons. Each file becomes its own part after the body
        // text, named by the full path that was given.
        String r = new EmailMessage().sendMail("127.0.0.1", "de@x.com", "ana@x.com", "Anexos", "Veja",
                a + ";" + b);
        assertEquals("Mensagem enviada com sucesso...", r);
        assertTrue(smtp.waitForIncomingEmail(5000, 1));
        MimeMessage m = smtp.getReceivedMessages()[0];
        MimeMultipart parts = (MimeMultipart) m.getContent();
        // Three parts: the body text, then the two attachments in the order they were listed.
        assertEquals(3, parts.getCount());
        assertTrue(GreenMailUtil.getBody(parts.getBodyPart(0)).startsWith("Veja"));
        assertEquals(a.toString(), parts.getBodyPart(1).getFileName());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        parts.getBodyPart(1).getInputStream().transferTo(out);
        assertArrayEquals(bytes, out.toByteArray());
        assertEquals(b.toString(), parts.getBodyPart(2).getFileName());
        assertEquals("ola", new String(parts.getBodyPart(2).getInputStream().readAllBytes()));
    }
}
