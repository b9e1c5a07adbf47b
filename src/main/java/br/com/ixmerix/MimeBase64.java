package br.com.ixmerix;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

/**
 * Writes a file's bytes as MIME base64: lines of at most 76 characters, each ending in CRLF.
 */
public class MimeBase64 {

	public static void encode(String fileName, BufferedWriter out) throws IOException {
		out.write(Base64.getMimeEncoder().encodeToString(Files.readAllBytes(Paths.get(fileName))));
		out.write("\r\n");
		out.flush();
	}
}
