/*
 * Collects static helpers for JDBC access, string padding and cutting, tokenizing, replacing, date
 * and number formatting, check-digit validation, file handling, and calls to external processes, a
 * TCP monitor and a stored procedure. Most methods catch their own exceptions and signal failure
 * by returning null, false or "", writing the reason into the static lastError that GetLastError
 * returns. executeQuery keeps its Statement and ResultSet in static fields, so a caller reads the
 * returned rows and then calls closeAndFreeResultSetAndStatemant before the next executeQuery
 * replaces them. Time stamps come from GetDateTime, which fixes the calendar to GMT-3.
 */
package br.com.ixmerix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.net.Socket;
import java.net.URL;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

public class Utils {

	private static Logger logger = Logger.getLogger(Utils.class);

	String chave;
	String texto_pleno;
	String texto_cifrado;
	/**
	 * Start and stop times in milliseconds set by DebugStart and DebugStop; one pair is shared by
	 * all callers, so overlapping timings overwrite each other.
	 */
	private static long inicioDebug = 0, fimDebug = 0;
	/**
	 * Holds the last failure text, and for EnviaSMS and enviaMensagemMonitor also success text;
	 * most helpers leave it unchanged when they succeed, so it can still hold a message from an
	 * earlier call.
	 */
	private static String lastError;
	/**
	 * Statement and ResultSet of the latest executeQuery, kept so
	 * closeAndFreeResultSetAndStatemant can close both later; each executeQuery overwrites them
	 * without closing the previous pair.
	 */
	private static Statement st= null;
	private static ResultSet rs = null;

	/**
	 * Loads the driver class by name so it registers with DriverManager, then opens the
	 * connection; any failure, such as an unknown driver class or a refused login, gives null with
	 * the reason in lastError.
	 */
	public static Connection AbrirDB(String strDriver, String strConexao, String strUsuario, String strSenha) {
		try {
			Class.forName(strDriver);
			Connection Conn = DriverManager.getConnection(strConexao, strUsuario, strSenha);
			return (Conn);
		} catch (Exception e) {
			lastError = e.toString();
			logger.error(e.toString());
			return null;
		}
	}

	/**
	 * The Statement stays open because closing it would close the returned ResultSet; release both
	 * with closeAndFreeResultSetAndStatemant once the rows are read. Returns null on failure.
	 */
	public static ResultSet executeQuery(Connection Conn, String Query) {
		try {
			st = Conn.createStatement();
			rs = st.executeQuery(Query);
			return rs;
		} catch (Exception e) {
			lastError = e.toString();
			logger.error(e.toString());
			return null;
		}
	}
	
	/**
	 * Time of the last print, starting at class load. With timeout 1000 a tight loop of calls
	 * prints at most about once a second and silently drops the other strings.
	 */
	private static long lastTimeOut=System.currentTimeMillis(); 
	public static void printWithTimeOut(String s, int timeout) {
		if ((System.currentTimeMillis() - lastTimeOut) > timeout) {
			System.out.print(s);
			lastTimeOut=System.currentTimeMillis();
		}
	}

	/**
	 * Removes at most one leading and one trailing double quote, so "\"ab\"" gives "ab" and a lone
	 * "\"" gives "" after the first step.
	 */
	public static String tiraAspas(String s){
		if (null == s)
			return s;
		if (s.startsWith("\""))
			s = s.substring(1);
		if (s.endsWith("\""))
			s = s.substring(0, s.length() - 1);
		return s;
	}
	/**
	 * Same as tiraAspas for any delimiter: ("|a|", "|") gives "a".
	 */
	public static String tiraDelimitador(String s, String delim){
		if (null == s)
			return s;
		if (s.startsWith(delim))
			s = s.substring(delim.length());
		if (s.endsWith(delim))
			s = s.substring(0, s.length() - delim.length());
		return s;
	}
	
	/**
	 * For statements whose results are not needed; the Statement is closed in finally even when
	 * execute throws, and true means only that no exception occurred.
	 */
	public static boolean execute(Connection Conn, String Query) {
		try {
			Statement st = null;
			try{
				st = Conn.createStatement();
				st.execute(Query);
			}finally{
				closeAndFreeStatement(st);
			};
			return true;
		} catch (Exception e) {
			lastError = e.toString();
			logger.error(e.toString());
			return false;
		}
	}

	/**
	 * Each close has its own catch, so a null or already closed rs does not stop st from being
	 * closed; both fields are cleared afterwards.
	 */
	public static void closeAndFreeResultSetAndStatemant() {
		try{rs.close();}catch(Exception e){};
		rs = null;
		try{st.close();}catch(Exception e){};
		st = null;
	}

	public static void closeAndFreeResultSet(ResultSet rs) {
		try{rs.close();}catch(Exception e){};
		rs = null;
	}
	
	/**
	 * Closes the given ResultSet and then also the shared pair left by executeQuery.
	 */
	public static void closeAndFreeResultSet(ResultSet rs, boolean FreeAndNil) {
		closeAndFreeResultSet(rs);
		closeAndFreeResultSetAndStatemant();
		
	}
	
	public static void closeAndFreeStatement(Statement st){
		try{st.close();}catch(Exception e){};
		st = null;
	}

	/**
	 * Starts the external net send command with the target and message as separate arguments; true
	 * means only that the process started, not that the message arrived.
	 */
	public static boolean NetSend(String Destino, String Mensagem) {
		try {
			Runtime.getRuntime().exec(new String[] { "net", "send", Destino, Mensagem });
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static String nullToStr(String strNullValue) {
		try {
			String str = strNullValue;
			if (str != null) {
				return strNullValue;
			} else {
				return "";
			}
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * True for null or text made only of whitespace, so "  " counts as empty.
	 */
	public static boolean isNullOrEmpty(String str) {
		try {
			if (str != null) {
				if (!str.trim().equals("")) {
					return false;
				} else {
					return true;
				}
			} else {
				return true;
			}
		} catch (Exception e) {
			return true;
		}
	}
	/**
	 * Only tests for null; an argument whose static type is String selects the String overload
	 * instead.
	 */
	public static boolean isNullOrEmpty(Object obj) {
		try {
			if (obj == null) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * A count of zero or less gives ""; ("ab", 3) gives "ababab".
	 */
	public static String RepeteString(String str, int count) {
		StringBuffer strtmp = new StringBuffer();
		for (int r = 0; r < count; r++) {
			strtmp.append(str);
		}
		return strtmp.toString();
	}

	public static String getCurrentDirectory() {
		Properties p = System.getProperties();
		String CurDir = p.getProperty("user.dir");
		return CurDir;
	}

	public static boolean CreadDirectory(String strPath) {
		return CreateDirectory(strPath);
	}

	/**
	 * The boolean from mkdirs is not examined, so true means only that no exception was thrown.
	 */
	public static boolean CreateDirectory(String strPath) {
		try {
			File fd = new File(strPath);
			fd.mkdirs();
			return true;
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * Any file at Destino is deleted first so the rename does not meet an existing target; the
	 * result is whatever renameTo reports.
	 */
	public static boolean MoveFile(String Origem, String Destino) {
		File f;
		try {
			f = null;
			try {
				f = new File(Destino);
				f.delete();
				f = null;
			} catch (Exception e) {
				f = null;
			}
			f = new File(Origem);
			if (f.renameTo(new File(Destino))) {
				f = null;
				return true;
			}
			f = null;
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	public static String FormataValor(String strValor, String strChar, int Qtd) {
		// Surrounding spaces are dropped first. ("12", "0", 5) gives "12000", and longer input is
		// cut to Qtd.
		strValor = strValor.trim();
		if (strValor.length() >= Qtd) {
			return (strValor.substring(0, Qtd));
		} else {
			return (strValor + RepeteString(strChar, Qtd - strValor.length()));
		}
	}

	/**
	 * An empty format falls back to grouped thousands with two decimals, so "1234.5" gives
	 * "1,234.50" under a locale with comma grouping and point decimals. Text that Double cannot
	 * parse comes back unchanged.
	 */
	public static String FormataNumero(String strValor, String strFormato) {
		strValor.trim();
		if (strFormato.equalsIgnoreCase("")) {
			strFormato = "###,###,###,##0.00";
		}
		try {
			Double d = new Double(strValor);
			DecimalFormat df = new DecimalFormat(strFormato);
			String strRet = df.format(d);
			return strRet;
		} catch (NumberFormatException nfe) {
			return strValor;
		}
	}

	/**
	 * Accepts only what Long can parse, an optional sign and digits within long range, so "12.0"
	 * and "1e3" are false.
	 */
	public static boolean isNumber(String Data) {
		try {
			new Long(Data);
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * Expects two-digit day, month and four-digit year at offsets 0, 3 and 6 with any separator,
	 * then optional hour, minute and second at 11, 14 and 17. Seconds are read only when the text
	 * is exactly 19 characters long. Each part is range-checked on its own, day against 1-31
	 * whatever the month and hour against 0-24; short text or non-digit parts make substring or
	 * Integer throw, which gives false.
	 */
	public static boolean isDate(String Data) {
		try {
			String dia = Data.substring(0, 2);
			String mes = Data.substring(3, 5);
			String ano = Data.substring(6, 10);
			String hora = "0";
			String minuto = "0";
			String segundo = "0";

			if (Data.length() >= 13) {
				hora = Data.substring(11, 13);
			}
			if (Data.length() >= 16) {
				minuto = Data.substring(14, 16);
			}
			if (Data.length() == 19) {
				segundo = Data.substring(17, 19);
			}

			int n = 0;
			n = new Integer(dia).intValue();
			if (n < 1 || n > 31) {
				return false;
			}
			n = new Integer(mes).intValue();
			if (n < 1 || n > 12) {
				return false;
			}
			n = new Integer(ano).intValue();
			if (n < 1900 || n > 9999) {
				return false;
			}
			n = new Integer(hora).intValue();
			if (n < 0 || n > 24) {
				return false;
			}
			n = new Integer(minuto).intValue();
			if (n < 0 || n > 59) {
				return false;
			}
			n = new Integer(segundo).intValue();
			if (n < 0 || n > 59) {
				return false;
			}

			return true;
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * strDir 'D' pads on the right like the three-argument overload; any other value pads on the
	 * left, so ("7", "0", 3, 'E') gives "007". Longer input keeps its first Qtd characters.
	 */
	public static String FormataValor(String strValor, String strChar, int Qtd, char strDir) {
		strValor = strValor.trim();
		if (strValor.length() >= Qtd) {
			return (strValor.substring(0, Qtd));
		} else {
			if (strDir == 'D') {
				return (strValor + RepeteString(strChar, Qtd - strValor.length()));
			}
			return (RepeteString(strChar, Qtd - strValor.length()) + strValor);
		}
	}

	/**
	 * Removes only the first point: "1.234.5" gives "1234.5", "12." gives "12" and ".5" gives "5".
	 */
	public static String RemovePontoDecimal(String valor) {
		if (valor == null)
			return valor;
		if (valor.length() == 0)
			return valor;
		int indice = valor.indexOf('.');
		if (indice == -1)
			return valor;
		if (indice == 0)
			return valor.substring(1);

		StringBuffer temp = new StringBuffer(valor.length());
		temp.append(valor.substring(0, indice));
		if (indice < (valor.length() - 1)) {
			temp.append(valor.substring(indice + 1));
		}
		return temp.toString();
	}

	/**
	 * Cuts the number to at most QtdCasasDecimais digits after the point. (3.14159, 3) gives
	 * "3.141" and (3.5, 2) gives "3.5".
	 */
	public static String NroCasasDecimais(Double Numero, int QtdCasasDecimais) {
		String strDoubleNumber = Numero.toString();
		int Pos = strDoubleNumber.indexOf(".");
		if (Pos > 0) {
			strDoubleNumber = strDoubleNumber.substring(0, Math.min(Pos + 1 + QtdCasasDecimais, strDoubleNumber.length()));
		}
		return strDoubleNumber;
	}

	/**
	 * Formats in the GMT-3 zone whatever the JVM default zone is.
	 */
	public static String GetDateTime(Date Data, String Formato) {
		DateFormat dtger = new SimpleDateFormat(Formato);
		dtger.setCalendar(Calendar.getInstance(TimeZone.getTimeZone("GMT-3")));
		return (dtger.format(Data));
	}

	/**
	 * A null gmtFormat keeps the JVM default zone; an unknown zone ID makes TimeZone.getTimeZone
	 * fall back to GMT.
	 */
	public static String GetDateTime(Date Data, String Formato, String gmtFormat) {
		DateFormat dtger = new SimpleDateFormat(Formato);
		if (gmtFormat != null) {
			dtger.setCalendar(Calendar.getInstance(TimeZone.getTimeZone(gmtFormat)));
		}
		return (dtger.format(Data));
	}

	/**
	 * Each character of strToken is a separate delimiter and empty tokens are dropped, so
	 * ("a,,b;c", ",;") gives {"a", "b", "c"}.
	 */
	public static String[] StringTokenToStringArray(String strValor, String strToken) {
		Vector vStringTokens = new Vector();
		StringTokenizer strTokenValues = new StringTokenizer(strValor, strToken);
		while (strTokenValues.hasMoreTokens()) {
			vStringTokens.addElement(strTokenValues.nextToken());
		}
		String[] Paras = new String[vStringTokens.size()];
		for (int s = 0; s < vStringTokens.size(); s++) {
			Paras[s] = (vStringTokens.elementAt(s)).toString();
		}
		return Paras;
	}

	/**
	 * A null array gives an empty Vector rather than null.
	 */
	public static Vector StringArrayToVector(String[] s) {
		Vector v = new Vector();
		if (s != null) {
			for (int i = 0; i < s.length; i++) {
				v.add(s[i]);
			}
		} else {
			return v;
		}
		return v;
	}

	/**
	 * Same as StringArrayToVector for elements of any type.
	 */
	public static Vector ObjectArrayToVector(Object[] s) {
		Vector v = new Vector();
		if (s != null) {
			for (int i = 0; i < s.length; i++) {
				v.add(s[i]);
			}
		} else {
			return v;
		}
		return v;
	}

	/**
	 * Splits into pairs by strToken, then each pair by tokenInterno: ("a=1;b=2;c", ";", "=") gives
	 * {a=1, b=2, c=""}. A pair without a value gets "", tokens after the second are ignored, a
	 * pair made only of tokenInterno characters is skipped, and a repeated key keeps its last
	 * value.
	 */
	public static Hashtable StringTokenToHashTable(String strValor, String strToken, String tokenInterno) {
		Hashtable hStringTokens = new Hashtable();
		StringTokenizer strTokenValues = new StringTokenizer(strValor, strToken);
		StringTokenizer st = null;
		while (strTokenValues.hasMoreElements()) {
			st = new StringTokenizer(strTokenValues.nextToken(), tokenInterno);
			if (st.hasMoreTokens()) {
				String key = "", val = "";
				try {
					key = st.nextToken();
				} catch (Exception e) {
				}
				try {
					val = st.nextToken();
				} catch (Exception e) {
				}
				hStringTokens.put(key, val);
			}
		}
		return hStringTokens;
	}

	/**
	 * Replaces every occurrence, resuming each search after the inserted text so a rep containing
	 * find is not matched again: ("aa", "a", "ab") goes "aba" then "abab". A null argument is
	 * caught and gives null with lastError set.
	 */
	public static String StringReplace(String strBuffer, String find, String rep) {
		try {
			StringBuffer str = new StringBuffer();
			str.append(strBuffer);

			int pos = 1;
			boolean primeiro = true;
			while (pos != -1) {
				// a busca seguinte começa logo após o texto inserido
				pos = str.toString().indexOf(find, primeiro ? 0 : pos + rep.length());
				primeiro = false;
				if (pos != -1) {
					str.delete(pos, pos + find.length());
					str.insert(pos, rep);
				}
			}
			return str.toString();
		} catch (Exception e) {
			lastError = e.toString();
			logger.error(e.toString());
			return null;
		}
	}

	/**
	 * An interrupt ends the sleep early and is only logged; the exception does not reach the
	 * caller.
	 */
	public static void sleep(int milis) {
		try {
			Thread.sleep(milis);
		} catch (InterruptedException e) {
			e.printStackTrace();
			logger.error(e.toString());
		}
	}

	/**
	 * A tam beyond the length is clamped, so ("abc", 5) gives "abc"; a negative tam or null str
	 * gives "".
	 */
	public static String Left(String str, int tam) {
		try {
			if (tam > str.length())
				tam = str.length();
			return str.substring(0, tam);
		} catch (Exception e) {
			return "";
		}

	}

	/**
	 * ("abcd", 2) gives "cd"; a tam beyond the length returns the whole string.
	 */
	public static String Right(String str, int tam) {
		try {
			if (tam > str.length())
				tam = str.length();
			return str.substring(str.length() - tam);
		} catch (Exception e) {
			return "";
		}

	}

	/**
	 * start is 1-based, so ("abcdef", 2, 3) gives "bcd"; a start of 0 or less acts as 1, and a
	 * length running past the end is cut there.
	 */
	public static String Mid(String str, int start, int tam) {
		try {
			if (--start < 0)
				start = 0;

			if ((start + tam) > str.length())
				tam = (str.length() - start);

			return str.substring(start, start+tam);
		} catch (Exception e) {
			return "";
		}

	}

	/**
	 * Writes a header line "H" plus the file name, then one line per element, then a trailer. Each
	 * element must be a Hashtable with an "erro" key. The path is joined with File.separator.
	 */
	public static boolean GerarArquivoRejeitados(Vector vRejeitados, String ArquivoDestino, String PathDestino,
			boolean bGerarCTL) {
		try {
			FileWriter fr = new FileWriter((PathDestino + File.separator + ArquivoDestino));
			int nreg = 0;
			try {
				fr.write("H" + ArquivoDestino + "\r\n");
				Hashtable erros = new Hashtable();
				for (int s = 0; s < vRejeitados.size(); s++) {
					erros = (Hashtable) vRejeitados.elementAt(s);
					fr.write(erros.get("erro").toString() + "\r\n");
					nreg++;
				}
			} finally {
				// The trailer is written in finally, so it is written even when an element fails,
				// and nreg then counts only lines already written. It is "T", the time as
				// ddMMyyyyHHmmss, and nreg zero-padded on the left to 8 digits, so 3 lines end in
				// 00000003.
				if (fr != null) {
					fr.write("T" + GetDateTime(new Date(), "ddMMyyyyHHmmss")
							+ FormataValor(new Integer(nreg).toString(), "0", 8, 'E') + "\r\n");
					fr.close();
					fr = null;
				}

				// An empty file named "CTL." plus the file name is created only after the data
				// file is closed.
				if (bGerarCTL) {
					fr = new FileWriter((PathDestino + File.separator + "CTL." + ArquivoDestino));
					fr.close();
					fr = null;
				}

			}

			// An exception from the loop, such as a missing "erro" key, still reaches the catch
			// after finally runs and gives false.
			return true;
		} catch (Exception ex) {
			lastError = "Erro em GerarArquivoRejeitados() - " + ex.toString();
			logger.error(ex.toString());
			return false;
		}
	}

	public static String GetLastError() {
		return lastError;
	}

	/**
	 * Calls a stored procedure with ten parameters: strMensagem, three single spaces, the phone,
	 * strCoServico and strCoFonte as integers, strIp, and two integer outputs, the tenth being a
	 * status code. A null connection makes the method open its own and close it in finally; a
	 * passed connection stays open. Null strCoServico and strCoFonte default to "8" and "1".
	 */
	public static boolean EnviaSMS(Connection ConnSMS,String strTelefone, String strMensagem, String strIp,
			String strCoServico, String strCoFonte) {
		try {
			boolean internalConnection = false;
			CallableStatement cs = null;
			try {
				if (ConnSMS == null) {
					ConnSMS = AbrirDB("oracle.jdbc.driver.OracleDriver", "jdbc:oracle:oci:@rac", "<DB_USER>",
							"<DB_PASSWORD>");
					internalConnection = true;
				}

				if (strCoServico == null) {
					strCoServico = "8";
				}

				if (strCoFonte == null) {
					strCoFonte = "1";
				}

				String SQLQuery = "";

				SQLQuery = "begin ECEL.SP_GRAVA_MENSAGEM(?,?,?,?,?,?,?,?,?,?); end;";
				cs = ConnSMS.prepareCall(SQLQuery);

				// A phone shorter than two characters throws here and the outer catch returns
				// false.
				if (strTelefone.substring(0, 2).equalsIgnoreCase("55")) {// Desconsiderando
					// 55
					// do
					// DDI
					strTelefone = strTelefone.substring(2);
				}

				cs.setString(1, strMensagem);
				cs.setString(2, " ");
				cs.setString(3, " ");
				cs.setString(4, " ");
				cs.setString(5, strTelefone);
				// strCoServico and strCoFonte must parse as integers; other text throws and gives
				// false.
				cs.setInt(6, new Integer(strCoServico).intValue());
				cs.setInt(7, new Integer(strCoFonte).intValue());
				cs.setString(8, strIp);
				cs.registerOutParameter(9, Types.INTEGER);
				cs.registerOutParameter(10, Types.INTEGER);// código de erro
				cs.execute();

				// Status 0 returns true; any other code is mapped to a text and the method returns
				// false after finally.
				if (cs.getInt(10) == 0) {

					lastError= "Telefone: " + strTelefone + ", OK"; 
					return true;
				} else {

					switch (cs.getInt(10)) {
					case 1:
						lastError = "Falta informar mensagem";
						break;
					case 2:
						lastError = "Falta informar celular destino";
						break;
					case 3:
						lastError = "Falta informar servico";
						break;
					case 4:
						lastError = "Falta informar fonte";
						break;
					case 10:
						lastError = "Servico nao existe";
						break;
					case 11:
						lastError = "Fonte nao existe";
						break;
					case 12:
						lastError = "Celular destino nao ativo para este servico/fonte";
						break;
					case 13:
						lastError = "Celular origem nao ativo para \"WEB/Internet\"";
						break;
					case 14:
						lastError = "Mensagem ja enviada anteriormente";
						break;
					default:
						lastError = "Erro desconhecido";
						break;
					}
					// The raw code is kept next to the text, so a code that falls to the default
					// branch is still visible.
					lastError = "Telefone: " + strTelefone + ", ERRO: " + cs.getString(10) + " - " + lastError;

				}
			} finally {
				closeAndFreeStatement(cs);
				if (internalConnection) {
					try{ConnSMS.close();}catch (Exception e) {};
					ConnSMS = null;
				}
			}
			return false;
		} catch (Exception e) {
			lastError = "EnviaSMS() - " + e.getMessage();
			logger.error(e.toString());
			return false;
		}
	}

	public static void DebugStart(String str) {
		inicioDebug = System.currentTimeMillis();
		logger.info(str);
	}

	public static void DebugStart() {
		inicioDebug = System.currentTimeMillis();
		logger.info("Debug iniciando...");
	}

	public static void DebugStop() {
		fimDebug = System.currentTimeMillis();
		logger.info("Debug: Tempo Total: " + (fimDebug - inicioDebug) + " ms...");
	}

	/**
	 * Prints to standard output rather than to the logger.
	 */
	public static void DebugStop(String str) {
		fimDebug = System.currentTimeMillis();
		System.out.println(str + " - Debug: Tempo Total: " + (fimDebug - inicioDebug) + " ms...");
	}

	/**
	 * Reads from the JNDI environment context java:comp/env; an unbound name gives null, while a
	 * bound value that is not a String throws ClassCastException to the caller.
	 */
	public static String getEnv(String var) {
		InitialContext ctx;
		try {
			ctx = new InitialContext();
			return (String) ctx.lookup("java:comp/env/" + var);
		} catch (NamingException ex) {
			return null;
		}
	}

	/**
	 * Checks both check digits of an 11-digit number. The first is the sum of digits one to nine
	 * weighted 1 to 9, mod 11, with 10 becoming 0; the second weights digits two to ten by 1 to 9
	 * the same way. Non-digits make parseInt throw and give false; trim runs before the try, so a
	 * null argument is not caught.
	 */
	public static boolean ValidaCPF(String cpf_orig) {
		int idx;
		long dig1, dig2;
		String cpf = cpf_orig.trim();

		dig1 = 0;
		dig2 = 0;
		try {
			if (cpf != null && cpf.length() == 11) {
				for (idx = 1; idx < 10; idx++)
					dig1 += (Integer.parseInt(cpf.substring(idx - 1, idx)) * idx);

				// For leading digits 123456789 the sum is 285, and 285 mod 11 is 10, so the
				// expected tenth digit is 0.
				dig1 = (dig1 % 11);
				if (dig1 == 10)
					dig1 = 0;

				if (String.valueOf(dig1).equalsIgnoreCase(cpf.substring(9, 10))) {
					for (idx = 2; idx < 11; idx++)
						dig2 += (Integer.parseInt(cpf.substring(idx - 1, idx)) * (idx - 1));

					dig2 = (dig2 % 11);
					if (dig2 == 10)
						dig2 = 0;

					if (!String.valueOf(dig2).equalsIgnoreCase(cpf.substring(10))) {
						return false;
					}
				} else {
					return false;
				}
			} else {
				return false;
			}

			return true;
		} catch (Exception e) {
			logger.error(e.toString());
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Writes one XML line with codigo, nivel, valor and the current GMT-3 time, then does a single
	 * read of at most 1024 bytes as the reply. The socket is closed by try-with-resources. A reply
	 * taking over 10 seconds times out, and a peer closing without reply makes read return -1,
	 * which new String rejects; both end in false.
	 */
	public static boolean enviaMensagemMonitor(String Servidor, int Porta, String codigo, String nivel, String valor) {
		try (Socket s = new Socket(Servidor, Porta)) {
			s.setSoTimeout(10000);
			StringBuffer msg = new StringBuffer();
			msg.append("<monitor><codigo>");
			msg.append(codigo);
			msg.append("</codigo><nivel>");
			msg.append(nivel);
			msg.append("</nivel><valor>");
			msg.append(valor);
			msg.append("</valor><data>");
			msg.append(GetDateTime(new Date(), "dd/MM/yyyy HH:mm:ss"));

			msg.append("</data></monitor>\n");
			s.getOutputStream().write(msg.toString().getBytes());
			lastError = "Enviado ao Monitor: " + msg.toString();
			byte[] b = new byte[1024];
			int n = s.getInputStream().read(b);
			lastError = "Recebido do Monitor: " + new String(b,0,n);
			return true;
		} catch (Exception e) {
			lastError = "enviaMensagemMonitor() " + e.toString();
			logger.error(e.toString());
			return false;
		}
	}

	public static void setLastError(String lastError) {
		Utils.lastError = lastError;
	}
	
	/**
	 * Weights the first nine digits 10 down to 2 and takes 11 minus the sum mod 11, with values
	 * above 9 becoming 0; the second digit repeats this over the first ten digits with weights 11
	 * down to 2. Long.parseLong screens out text that is not numeric.
	 */
	public static boolean isCpf(String cpf){
		int soma = 0;
		try{
			Long.parseLong(cpf);
		}catch(Exception e){
			return false;
		}
		if(cpf.length()==11){
			for (int i = 0; i < 9; i++) {
				soma += (10-i)*(cpf.charAt(i) - '0');	
			}
			soma = 11 - soma % 11;
			if(soma > 9)soma =0;
			if(soma == cpf.charAt(9)-'0'){
				soma = 0;
				for (int i = 0; i < 10; i++) {
					soma += (11-i)*(cpf.charAt(i) - '0');	
				}		
				soma = 11 - soma % 11;
				if(soma > 9)soma =0;
				if(soma == cpf.charAt(10)-'0'){
					return true;
				}else return false;
			}else return false;
		}else return false;
	}
	/**
	 * The first check digit weights the first twelve digits 5,4,3,2 then 9 down to 2, because j
	 * wraps from 1 back to 9; the second weights the first thirteen 6,5,4,3,2 then 9 down to 2.
	 * Each is 11 minus the sum mod 11, with 10 or 11 becoming 0.
	 */
	public static boolean isCnpj(String cnpj){
		int soma = 0;
		try{
			Long.parseLong(cnpj);
		}catch(Exception e){
			return false;
		}
		if(cnpj.length()==14){
			int j=5;
			for (int i = 0; i < 12; i++) {
				soma += (j--)*(cnpj.charAt(i) - '0');
				if(j<2)j=9;
			}
			soma = 11 - soma % 11;
			if(soma > 9)soma =0;
			if(soma == cnpj.charAt(12)-'0'){
				soma = 0;
				j=6;
				for (int i = 0; i < 13; i++) {
					soma += (j--)*(cnpj.charAt(i) - '0');	
					if(j<2)j=9;
				}		
				soma = 11 - soma % 11;
				if(soma > 9)soma =0;
				if(soma == cnpj.charAt(13)-'0'){
					return true;
				}else return false;
			}else return false;
		}else return false;
	}
	
	/**
	 * Finds the directory a class was loaded from by turning its class-file resource URL into a
	 * plain path. A jar location is cut back to the folder holding the jar; for a loose class file
	 * the file name and then the package folders are removed, so /app/classes/p/q/A.class gives
	 * /app/classes/. Encoded %20 sequences become spaces.
	 */
	public static String getPathOfClass(Class classe){
		StringBuffer buffer = new StringBuffer(classe.getName());
		String guardaPacote = null;

		int x = buffer.toString().lastIndexOf('.');
		if (x > -1) {
			x = x + 1;
			guardaPacote = buffer.substring(0, x);
			guardaPacote = guardaPacote.replace('.', '/');
			buffer.delete(0, x);
		}
		
		buffer.append(".class");
		URL url = classe.getResource(buffer.toString());
		buffer.replace(0, buffer.length(), url.getPath());
		if (buffer.substring(0, 5).equals("file:")) {
			buffer.delete(0, 5);
		}
		// Only a Windows path, "/C:/...", loses its leading '/'.
		if (buffer.length() > 2 && buffer.charAt(0) == '/' && buffer.charAt(2) == ':') {
			buffer.delete(0, 1);
		}
		int t = buffer.length();
		x = buffer.toString().indexOf(".jar!");
		if (x > -1) {
			// keeps the folder that holds the jar
			buffer.delete(buffer.lastIndexOf("/", x) + 1, t);
		} else {

			x = buffer.toString().lastIndexOf('/');
			x = x + 1;
			buffer.delete(x, t);
		}
		if (guardaPacote != null) {
			x = buffer.toString().lastIndexOf(guardaPacote);
			if (x > -1)
				buffer.delete(x, buffer.length());
		}
		buffer.replace(0, buffer.length(), buffer.toString());
		String s = buffer.toString();
		s = StringReplace(s,"%20"," ");
		return s;	
	}
	
	/**
	 * Creates the class through its no-argument constructor, then, when method is non-null, calls
	 * the public method of that name that takes no parameters. Loading and construction errors
	 * reach the caller; lookup and invocation errors are only logged.
	 */
	public static void runClass(String name, String method) throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		
		Class thisClass = ClassLoader.getSystemClassLoader().loadClass(name);
		Object oClass = thisClass.newInstance();

		Method thisMethod = null;
		Class[] params = new Class[] { String[].class };
		try {
			if(method != null){
				thisMethod = thisClass.getMethod(method, null);
				thisMethod.invoke(oClass, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.toString());
			thisClass = null;
			thisMethod = null;
			params = null;
		}
	}
	
	/**
	 * Splits cmd on single spaces, so "a b c" becomes three arguments. When wait parses as true it
	 * polls every 10 ms until the process exits, a positive integer timeout in ms passes, or the
	 * process's standard output ends; each poll consumes one byte of that output. On timeout the
	 * loop only stops waiting and the process keeps running.
	 */
	public static void runCommand(String cmd, String wait, String timeout){
		long itimeout = System.currentTimeMillis();
		// Cleared first, so null afterwards means no exception was raised.
		lastError = null;
		try {
			logger.info("Executando o comando: [" + cmd  +"] wait: "+ wait + " timeout: " + timeout);
			Process p =  new java.lang.ProcessBuilder(cmd.split(" ")).start();
			if (Boolean.parseBoolean(wait)) {
				while(true){
					try {
						int ntimeout = Integer.parseInt(timeout);
						if(ntimeout>0 && (System.currentTimeMillis() - itimeout) > ntimeout){
							System.out.println("Comando concluído por timeout...");
							break;
						}
					} catch (Exception e) {
						//pode ficar em branco
					}
					try {
						int i = p.exitValue();
						logger.info("Comando concluído exitCode:"+ i + "...");
						break;
					} catch (Exception e) {
						//se for erro de thread 
						if (!(e instanceof IllegalThreadStateException)) {
							//se for qualquer outra coisa, deve ser imprimida
							e.printStackTrace(); 
						}
						if(p.getInputStream().read() < 0){ // não há mais entrada de dados, sair do loop
							break;
						}
						Thread.sleep(10);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.toString());
			lastError = e.getMessage();
		}
	}

	/**
	 * Text before the last separator, without it: where the separator is '/', "/a/b.txt" gives
	 * "/a". A string with no separator makes substring throw.
	 */
	public static String extractFilePath(String s) {
		return s.substring(0, s.lastIndexOf(File.separator));
	}

	/**
	 * "/a/b.txt" gives "b.txt" where the separator is '/'. A name with no separator comes back
	 * whole.
	 */
	public static String extractFileName(String s) {
		return s.substring(s.lastIndexOf(File.separator) + 1);
	}

	/**
	 * Pads with spaces or cuts to exactly maxSize characters: ("ab", 4) gives "ab  ".
	 */
	public static String printAligned(String s, int maxSize) {
		return s.length() < maxSize ? s + RepeteString(" ", maxSize - s.length()) : s.substring(0, maxSize);
	}

	/**
	 * Reads every line into an array grown in steps of 1000, trims it to the line count, sorts
	 * case-insensitively and rewrites the same file with the platform line separator. The whole
	 * file is held in memory, and the file is overwritten only after reading completes.
	 */
	public static void sortFileContet(String fileName) {
		try {
			LineNumberReader in = null;
			in = new LineNumberReader(new FileReader(fileName));
			String[] myStringArray = new String[1000];
			String line;
			int x = 0;
			while ((line = in.readLine()) != null) {
				myStringArray[x] = line;
				x++;
				if (myStringArray.length == x) {
					String[] tmp = new String[myStringArray.length + 1000];
					System.arraycopy(myStringArray, 0, tmp, 0, myStringArray.length);
					myStringArray = tmp;
				}

			}
			in.close();
			// Trimming to x drops the unused null slots, which the case-insensitive comparator
			// would throw on.
			String[] tmp = new String[x];
			System.arraycopy(myStringArray, 0, tmp, 0, tmp.length);
			myStringArray = tmp;

			Arrays.sort(myStringArray, String.CASE_INSENSITIVE_ORDER);

			FileWriter fw = new FileWriter(fileName);
			for (int i = 0; i < myStringArray.length; i++) {
				fw.write(myStringArray[i] + System.getProperty("line.separator"));
			}
			fw.close();

		} catch (IOException e) {
			e.printStackTrace();
			logger.error(e.toString());
		}
	}

	/**
	 * Copies characters through the default charset, decoding and re-encoding the content; both
	 * streams are closed by try-with-resources.
	 */
	public static boolean copyFile(File src, File dst) {
		try (FileReader in = new FileReader(src); FileWriter out = new FileWriter(dst)) {
			char[] buf = new char[1024];
			for (int len = in.read(buf, 0, buf.length); len > 0; len = in.read(buf, 0, buf.length))
				out.write(buf, 0, len);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.toString());
			return false;
		}
	}

	
	/**
	 * append true adds to the end of an existing file and false replaces it; the file is created
	 * if absent.
	 */
	public static boolean writeToFile(String file, boolean append,String string) {
		try {
			FileWriter fw = new FileWriter(file, append);
			fw.write(string);
			fw.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.toString());
			return false;
		}
	}
	
	/**
	 * Joins lines with nothing between them, so lines "a" and "b" give "ab". An empty file gives
	 * null because the first readLine returns null; a read error gives "".
	 */
	public static String getFileContent(String fileName) {
		try (FileReader fileReader = new FileReader(fileName);
				BufferedReader reader = new BufferedReader(fileReader)) {
			String ret = reader.readLine();
			while (true) {
				String s = reader.readLine();
				if (s == null)
					break;
				ret += s;
			}
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.toString());
			lastError = e.getMessage();
			return "";
		}
	}

	/**
	 * Each character found in comAcentos at index s is replaced by the character at the same index
	 * of semAcentos, so both tables must keep the same length and order; the last two entries map
	 * to a space. Characters not in the table are copied unchanged.
	 */
	public static String tiraAcentos(String str){
		try {
			String comAcentos = "\u00e1\u00e9\u00ed\u00f3\u00fa\u00c1\u00c9\u00cd\u00d3\u00da\u00e0\u00e8\u00ec\u00f2\u00f9\u00c0\u00c8\u00cc\u00d2\u00d9\u00e2\u00ea\u00ee\u00f4\u00fb\u00c2\u00ca\u00ce\u00d4\u00db\u00e4\u00eb\u00ef\u00f6\u00fc\u00c4\u00cb\u00cf\u00d6\u00dc\u00e3\u00f5\u00e7\u00c7\u00aa\u00ba";
			String semAcentos = "aeiouAEIOUaeiouAEIOUaeiouAEIOUaeiouAEIOUaocC  ";
			StringBuffer strRet = new StringBuffer();
			boolean achouAcento = false;
			int s=0;
			for (int r = 0; r < str.length(); r++) {
				achouAcento = false;
				for (s = 0; s < comAcentos.length(); s++) {
					if(str.charAt(r)== comAcentos.charAt(s)){
						achouAcento = true;
						break;
					}
				}
				if (achouAcento) {
					strRet.append(semAcentos.charAt(s));
				}else{
					strRet.append(str.charAt(r));
				}
			}
			return strRet.toString();
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.toString());
			lastError = e.getMessage();
			return str;
		}
	}

	/**
	 * Returns null instead of throwing for null or non-numeric text.
	 */
	public static Integer TryParseInt(String s){
		try{
			int n=Integer.parseInt(s);
			return n;
		}catch (Exception e) {
			return null;
		}
	}
}
