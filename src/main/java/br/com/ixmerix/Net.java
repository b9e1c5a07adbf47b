/*
 * Socket helpers: a background thread that accepts TCP connections, plus static read and write
 * calls that log every exchange through log4j. Read failures are not thrown: they are recorded in
 * the static lastError and signalled by a null return. The static readLine flag picks whether
 * readSocket returns one text line or whatever a single read delivers.
 */
package br.com.ixmerix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.log4j.Logger;

public class Net
{
	private static Logger logger = Logger.getLogger( Net.class ) ;
	
	private static String lastError;
	
	private static boolean readLine = false;
	
	public static class AcceptedSocket	extends Thread
	{
        private Socket socket = null;		
		private ServerSocket server = null;
		private int porServer = 1180;
	    
		@Override
		public void run()
		{
           // After any IOException the outer loop pauses 500 ms and starts accepting again. The
           // server stays as created; if creating it failed, server is still null and another
           // attempt is made.
           while ( true )
           try
           {
              while ( true )
              {
             	 
                 if (server == null) {
                	 
                	 server = new ServerSocket( porServer );
                 }
                 
                 // Each accepted connection replaces the socket field, so getSocket gives only the
                 // most recent one. The 3000 ms timeout makes reads on it throw after three idle
                 // seconds, and readSocket turns that into null.
                 socket = server.accept();
                 logger.info("Nova conexao iniciada: " + socket.getRemoteSocketAddress().toString() + "/" + socket.getLocalAddress().toString());
                 socket.setSoTimeout(3000);
                 Utils.sleep(500);
              }
           }
              catch (IOException e) 
              {
                 e.printStackTrace();
                 Utils.sleep(500);
              }

       }
		public void releaseSocket() {
			
			socket = null;
			
		}

		public void setSocket(Socket socket) {
			
			this.socket = socket;
			
		}

		public Socket getSocket() {
			
			return this.socket;
			
		}

		public ServerSocket getServer() {
			return server;
		}
		public void setServer(ServerSocket server) {
			this.server = server;
		}
		public int getPorServer() {
			return porServer;
		}
		public void setPorServer(int porServer) {
			this.porServer = porServer;
		}
		
	}

		
		
	    public static String readSocket(Socket socket) 
	    {
	    	
	    	byte[] b = new byte[4096];
	    	
	    	try {
		    	
	    		if (readLine) {
	    			
	    			////////////////////////////////////////
	    			// Leitura de uma linha, byte a byte
	    			////////////////////////////////////////
	                // Nothing after the '\n' is taken from the socket, so the next line waits there.
	                ByteArrayOutputStream linha = new ByteArrayOutputStream();
	                InputStream in = socket.getInputStream();
	                int c;
	                while ((c = in.read()) != -1 && c != '\n') {
	                	linha.write(c);
	                }
	                // Returns null only when the stream ended before any byte arrived. A trailing
	                // carriage return is dropped, so OK followed by CR LF yields OK.
	                String ret = c == -1 && linha.size() == 0 ? null : linha.toString().replaceFirst("\r$", "");
	                logger.info("Recebido: " + ret);
	                
	                return ret;
	    			
	    		} else { 
				
			    	////////////////////////////////////////
			    	// Leitura utilizando o InputStream.read
			    	////////////////////////////////////////
			        int n = socket.getInputStream().read(b, 0, b.length);
			
			        // One read returns up to 4096 bytes, which may be part of a message or several
			        // messages; -1 means the peer closed the stream.
			        if (n == -1) {
			        	
			        	return null;
			        	
			        }
			        
			        String ret = new String(b, 0, n);
	
	                logger.info("Recebido: " + ret);
	                
			        return ret;

	    		}
	
		      } catch (IOException e) {
		         
		    	  lastError = e.getMessage();
		         
		    	  return null;
		         
		      }

	    }
	    
	    public static void writeSocket(Socket socket, String data) throws IOException 
	    {
	    	
            logger.info("Enviado: " + data);
	    	
		      // Unlike readSocket, this lets IOException reach the caller and does not set
		      // lastError.
		      socket.getOutputStream().write(data.getBytes());
		      
	    }
	    
		/**
		 * Pegar última mensagem de erro
		 * @return última mensagem de erro
		 */
		public static String getLastError() {
			return lastError;
		}
		public static void setLastError(String lastError) {
			Net.lastError = lastError;
		}
		public static boolean isReadLine() {
			return readLine;
		}
		public static void setReadLine(boolean readLine) {
			Net.readLine = readLine;
		}

}
