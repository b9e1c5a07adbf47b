/*
 * Sends mail by speaking SMTP over a plain socket to the given server, on the port held in the
 * static SMTPport. The array overloads connect, read the greeting, send HELO, MAIL FROM, one RCPT
 * per recipient and DATA, then write headers and body, and finish with "." and QUIT. Commands that
 * get a reply use the reader form of sendln, while header and body lines use the writer-only form,
 * since the server answers nothing until the final dot. The String overloads split ";"-separated
 * lists and delegate.
 */
package br.com.ixmerix;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.net.Socket;

public class EmailMessage {
	/**
	 * Shared by every instance and read at each connection, so setSMTPport must run before the
	 * sendMail it should affect.
	 */
	static int SMTPport=25;
    static Socket socket;
    static DataInputStream in;
    static DataOutputStream out;
    static PrintStream prout;

    public static void main(String argv[]) {
        new EmailMessage();
    }

    public String sendMail (String mailServer,String De,String[] Para,String Assundo,String Mensagem){
        try (Socket s = new   Socket (mailServer, SMTPport)) {
            // ISO-8859-1 is used in both directions, so each character travels as one byte.
            BufferedReader in  = new BufferedReader(new InputStreamReader(s.getInputStream(), "8859_1"));
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(s.getOutputStream(), "8859_1"));
            in.readLine(); // the server's greeting, read before the first command

            // Commands use the reader form, which reads the whole reply after each and stops the
            // mail at a 4xx or 5xx reply or a closed connection.
            sendln(in,out,"HELO theWorld");
            sendln(in,out,"MAIL FROM: <"+linhaUnica(De)+">");
            for(int r=0;r<Para.length;r++)
            	sendln(in,out,"RCPT TO: <"+linhaUnica(Para[r])+">");
            sendln(in,out,"DATA");
            // Header lines follow DATA directly, so the message has no separate header step.
            sendln(out,"Subject: "+linhaUnica(Assundo));
            sendln(out,"From: "+linhaUnica(De));
            for(int r=0;r<Para.length;r++)
            	sendln(out,"To: "+linhaUnica(Para[r]));
             // sendln adds its own CRLF, so this writes an empty line that ends the headers and an
             // empty first body line.
             sendln(out,"\r\n");
             // transparencia doubles a leading dot on each line, so a body line "." cannot end
             // DATA early; ".x" becomes "..x".
             sendln(out,transparencia(Mensagem)+"\r\n\r\n");
             sendln(out,"\r\n");
            // The lone dot ends DATA, and its reply tells whether the server accepted the message.
            sendln(in,out,".");
            sendln(in,out,"QUIT");
            return "Mensagem enviada com sucesso...";
        }
        catch (Exception e) {
            // A refused command returns the server's reply, such as "550 ..."; other failures, such
            // as connecting or a null Para, return their message, which may be null.
            return e.getMessage();
        }
    }

	public String sendMail (String mailServer,String De,String[] Para,String Assundo,String Mensagem,String[] Anexos){
        try (Socket s = new   Socket (mailServer, SMTPport)) {
            BufferedReader in  = new BufferedReader(new InputStreamReader(s.getInputStream(), "8859_1"));
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(s.getOutputStream(), "8859_1"));
            String boundary = "DataSeparatorString";
            in.readLine(); // the server's greeting, read before the first command

            sendln(in,out,"HELO theWorld");
            sendln(in,out,"MAIL FROM: <"+linhaUnica(De)+">");
            for(int r=0;r<Para.length;r++)
            	sendln(in,out,"RCPT TO: <"+linhaUnica(Para[r])+">");
            sendln(in,out,"DATA");
            sendln(out,"MIME-Version: 1.0");
            sendln(out,"Subject: "+linhaUnica(Assundo));
            sendln(out,"From: "+linhaUnica(De));
            for(int r=0;r<Para.length;r++)
            	sendln(out,"To: "+linhaUnica(Para[r]));
             sendln(out,"Content-Type: multipart/mixed; boundary="+"\"" + boundary + "\"");
             sendln(out,"\r\n--" + boundary);
             // The header carries its own CRLF, so the part headers end with the blank line MIME
             // requires.
             sendln(out,"Content-Type: text/plain; charset=\"us-ascii\"\r\n");
             sendln(out,transparencia(Mensagem)+"\r\n\r\n");

             //tratando anexos
             if(Anexos.length>0)
             {
                 for(int r=0;r<Anexos.length;r++)
                 {
                     sendln(out,"\r\n--" + boundary);
                     sendln(out,"Content-Type:application/octet-stream; name=" + linhaUnica(Anexos[r]));
                     sendln(out,"Content-Disposition: attachment;filename="+"\"" + linhaUnica(Anexos[r])+"\"");
                     sendln(out,"Content-transfer-encoding: base64\r\n");
                     // Passes the attachment name and the same writer, so whatever it writes goes
                     // straight into the DATA stream.
                     MimeBase64.encode(Anexos[r],out);
                 }
             }
             // The boundary followed by "--" closes the multipart body.
             sendln(out,"\r\n\r\n--" + boundary + "--\r\n");

            sendln(in,out,".");
            sendln(in,out,"QUIT");
            return "Mensagem enviada com sucesso...";
        }
        catch (Exception e) {
            return e.getMessage();
        }
    }

    /**
     * Dropping CR and LF keeps a value on one line, so "a\r\nRCPT" becomes "aRCPT" and cannot add
     * a command or header. A null comes back null and prints as "null" when concatenated.
     */
    private static String linhaUnica(String s) {
        return s == null ? null : s.replaceAll("[\r\n]", "");
    }

    private static String transparencia(String s) {
        // (?m) makes ^ match at the start of every line, not only the first.
        return s == null ? null : s.replaceAll("(?m)^\\.", "..");
    }

    private void sendln(BufferedReader in,BufferedWriter out ,String s) throws IOException {
        out.write(s + "\r\n");
        out.flush();
        // A reply may take several lines, "250-..." up to the last one, "250 ...".
        do {
            s = in.readLine();
        } while (s != null && s.length() > 3 && s.charAt(3) == '-');
        if (s == null || s.startsWith("4") || s.startsWith("5")) {
            throw new IOException(s == null ? "Conexao encerrada pelo servidor" : s);
        }
    }

    /**
     * Errors are printed and swallowed, so a failed write does not stop sendMail; only the next
     * reader-form call notices.
     */
    public void sendln(BufferedWriter out,String s) {
        try {
            out.write(s + "\r\n");
            out.flush();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Para is split on ";" before the array version runs.
     */
    public String sendMail (String mailServer,String De,String Para,String Assundo,String Mensagem){
    	return sendMail (mailServer,De,
    			Utils.StringTokenToStringArray(Para,";"),
    			Assundo,
    			Mensagem);
    }

    public String sendMail (String mailServer,String De,String Para,String Assundo,String Mensagem,String Anexos){
    	return sendMail (mailServer,De,
    			Utils.StringTokenToStringArray(Para,";"),
    			Assundo,
    			Mensagem,
    			Utils.StringTokenToStringArray(Anexos,";"));
    }

	public static int getSMTPport() {
		return SMTPport;
	}

	/**
	 * There is no range check, and every later send uses the new port.
	 */
	public static void setSMTPport(int pport) {
		SMTPport = pport;
	}
}
