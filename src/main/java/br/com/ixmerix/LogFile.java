/*
 * Appends timestamped lines to daily log files and echoes each message to log4j. The folder, base
 * name and on/off switch are static, so the instance setters and the static writeLog change them
 * for every caller at once. Each write opens the file, appends one line and closes it again.
 * Failures are logged through log4j and reported as false, not thrown.
 */
package br.com.ixmerix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class LogFile {

	private static Logger logger = Logger.getLogger( LogFile.class );
	
	private static String m_PathLog	= ".";
	private static String m_LogFile  = "LogFileDefault";
	
	private static boolean m_bLigaLog = true;

	private static String pathSeparator = System.getProperty("file.separator");

	/**
	 * Objetivo : Mudar o nome do arquivo de LOG
	 * @param LogFileName Nome do arquivo padrão
	 */
	public void SetFileName(String LogFileName) 
	{
		m_LogFile = LogFileName;
	}
	/**
	 * Objetivo : Mudar o diretório do arquivo de LOG
	 * @param strPathLog Diretório onde o arquivo será salvo
	 */
	public void SetLogPath(String strPathLog) 
	{
		// The path is passed to Utils.CreadDirectory before it is stored. Like the file name, it
		// is static and shared by every instance.
		Utils.CreadDirectory(strPathLog);
		m_PathLog = strPathLog;
	}
	/**
	 * Objetivo : Ligar ou desligar o log
	 * @param bLiga
	 */
	public void SetLigaLog(boolean bLiga)
	{
		m_bLigaLog = bLiga;
	}
	
	/**
	 * Returns the name set by SetFileName, without folder, date or extension.
	 */
	public String GetFileName()
	{
		return m_LogFile;
	}
	
  	/**
	 * Objetivo : Gravar registro em arquivo
	 * @param Path Path onde o arquivo será salvo
	 * @param File Nome do arquivo
	 * @param Valor Valor que será enviado para o arquivo
	 */
	public static boolean writeLog(String Path, String File, String Valor)
	{
		if(!m_bLigaLog) {
			return true;
		}

		// Replaces the shared path and name, so later info, error or write calls without a path
		// also go to this file.
		m_LogFile = File;
		m_PathLog = Path;
		
		return write(Valor);
	}

	/**
	 * All five level methods write the same way, put no level marker in the line and discard
	 * write's result.
	 */
	public static void info(String Valor) {

		write(Valor);
		
	}

	public static void error(String Valor) {
		
		write(Valor);
		
	}

	public static void debug(String Valor) {
		
		write(Valor);
		
	}

	public static void trace(String Valor) {
		
		write(Valor);
		
	}

	public static void fatal(String Valor) {
		
		write(Valor);
		
	}

	public static boolean write(String Valor)
	{
		if(!m_bLigaLog) {
			return true;
		}

		try
		{
			   Date now = new Date();
			 
		     DateFormat df = new SimpleDateFormat("yyyyMMdd");
		//      Fuso horário GMT-3
		     df.setCalendar(Calendar.getInstance( TimeZone.getTimeZone( "GMT-3" ) ));  
		 
		     DateFormat df2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		//      Fuso horário GMT-3
		     df2.setCalendar(Calendar.getInstance( TimeZone.getTimeZone( "GMT-3" ) ));
		 
			FileOutputStream	fout;
			String currentTime = df.format(now);
			String currentTime2 = df2.format(now);
			
			// The yyyyMMdd date from df starts a new file each day: with the defaults the name is
			// ./LogFileDefault, then eight date digits, then .log.
			String FileName = m_PathLog + pathSeparator + m_LogFile + currentTime + ".log";
			logger.info(Valor);
			// The append flag is true only when the file already exists; otherwise the stream
			// creates it.
			fout = new FileOutputStream(FileName,new File(FileName).exists());
			// The line gets a timestamp from df2, in GMT-3 like the file date, and ends with CRLF.
			// Bytes use the platform default charset.
			Valor = currentTime2 + " " + Valor; 
			fout.write(Valor.getBytes());
			fout.write("\r\n".getBytes());
			
			fout.flush();
			fout.close();
		}
		catch(Exception e)
		{
			logger.info(e.getMessage());
			return false;
		}
		return true;
	}

	public static boolean write(String Valor, String strSufixoNomeArq)
	{
		if(!m_bLigaLog) {
			return true;
		}

		try
		{
			   Date now = new Date();
			 
		     DateFormat df2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		//      Fuso horário GMT-3
		     df2.setCalendar(Calendar.getInstance( TimeZone.getTimeZone( "GMT-3" ) ));
		 
			FileOutputStream	fout;
			String currentTime2 = df2.format(now);
			
			// The caller's suffix takes the place of the date, so every call with the same suffix
			// appends to one file whatever the day.
			String FileName = m_PathLog + pathSeparator + m_LogFile + strSufixoNomeArq + ".log";
			logger.info(Valor);
			fout = new FileOutputStream(FileName,new File(FileName).exists());
			Valor = currentTime2 + " " + Valor; 
			fout.write(Valor.getBytes());
			fout.write("\r\n".getBytes());
			
			fout.flush();
			fout.close();
		}
		catch(Exception e)
		{
			logger.info(e.getMessage());
			return false;
		}
		return true;
	}
	
	public static String getStackTraceAsString(Exception exception) {

		StringBuffer strBuffer = new StringBuffer();

		strBuffer.append("\r\n* .... * EXCEPTION * .... *\r\n");

		String[] array = gerarArrayStackTrace(exception);

		for (int i = 0; i < array.length; i++) {
			if (array[i] != null) {
				strBuffer.append(array[i] + "\r\n");
			}
		}

		strBuffer.append("* .... *\r\n");

		// Retorna StackTrace (completo)
		return strBuffer.toString();
	}

	private static String[] gerarArrayStackTrace(Exception e) {
		StringWriter stackTrace = new StringWriter();
		// At most 50 lines are kept; unused slots stay null and getStackTraceAsString skips them.
		String array[] = new String[50];
		int x = 0;
		int y = 0;
		String SEPARADOR_LINHA = System.getProperty("line.separator");
		int t = SEPARADOR_LINHA.length();
		e.printStackTrace(new PrintWriter(stackTrace));
		String buffer = stackTrace.toString();
		int i;
		// Splits on the system line separator. A three-line trace that ends with a separator fills
		// slots 0 to 2; x then equals the buffer length, so no tail is added below.
		while( y < array.length && (i = buffer.indexOf(SEPARADOR_LINHA, x)) > -1 ) {
			array[y++] = buffer.substring(x, i);
			x = i + t;
		}
		if ( x < buffer.length() && y < array.length ) array[y] = buffer.substring(x);

		return array;
	}
	

}
