package br.com.ixmerix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

/**
 * Key/value file backed by Properties, either plain text or XML depending on the xml flag. Every
 * call reloads the file from disk; nothing is cached.
 */
public class IniFile {

	String FileName     = "";
	String ErrorMessage = "";
	
	boolean xml			= false;

	public IniFile(String IniFile) {

		// Associar nome do arquivo
		this.FileName	= IniFile;

	}


	/**
	 * Returns null both for a missing key and for a failure. ErrorMessage is only set on a
	 * failure.
	 */
	public String readKey(String Key) {

		Properties p = null;

		try {

			p = new Properties();

//			# load our INI from file
			try (FileInputStream in = new FileInputStream(this.FileName)) {
				if (isXml()) {
					p.loadFromXML(in);

				} else {
					p.load(in);

				}
			}

			return p.getProperty(Key);

		} catch (Exception e) {

			// Pegar mensagem de erro da Exception
			this.ErrorMessage = e.getMessage();

		} finally {

			p = null;

		}

		return null;

	}


	public int readKeyAsInteger(String Key) {

		Properties p = null;

		try {

			p = new Properties();

//		  # load our INI from file
			try (FileInputStream in = new FileInputStream(this.FileName)) {
				if (isXml()) {
					p.loadFromXML(in);

				} else {
					p.load(in);

				}
			}

			// A missing key passes null to parseInt, which throws, so the method returns -1. This
			// cannot be told apart from a stored -1.
			return Integer.parseInt(p.getProperty(Key));

		} catch (Exception e) {

			// Pegar mensagem de erro da Exception
			ErrorMessage = e.getMessage();

			return -1;

		} finally {

			p = null;

		}

	}


	 public boolean writeKey(String Key, String Valor) {

		 try {

			 // Creates an empty file first so that the first write has something to load; an empty
			 // XML file holds no keys yet and is not parsed.
			 if (!new File(FileName).exists()) {

				 FileWriter fr = new FileWriter(FileName);
				 fr.flush();
				 fr.close();

			 }

			 Properties p = new Properties();

//			 # load our INI from file
			try (FileInputStream in = new FileInputStream(this.FileName)) {
				if (isXml()) {
					if (new File(FileName).length() > 0) {
						p.loadFromXML(in);
					}

				} else {
					p.load(in);

				}
			}

			 // setando campo (ou criando novo campo)
			 p.put(Key, Valor);

			 // Rewrites the whole file. Properties.store does not keep the original comments or
			 // key order.
			 FileOutputStream out = new FileOutputStream(this.FileName);

//			 	# save our INI to file
				if (isXml()) {
					p.storeToXML(out, "Atualizado por IniFile...");

				} else {
					p.store(out, "Atualizado por IniFile...");

				}

				out.flush();
			 out.close();

			 // Retornar sucesso
			 return true;

		 } catch (Exception e) {

			 // Pegar mensagem de erro da Exception
			 ErrorMessage = e.getMessage();

			 // Retornar falha
			 return false;

		 }
	 }
	 
		/**
		 * Always reads the source as plain text, whatever the xml flag says, and writes XML to
		 * fileName.
		 */
		public void convertToXML(String fileName) throws FileNotFoundException,
				IOException {

			Properties p = new Properties();
			try (FileInputStream in = new FileInputStream(this.FileName)) {
				p.load(in);
			}

			try (FileOutputStream out = new FileOutputStream(fileName)) {
				p.storeToXML(out,
						"Atualizado por IniFile...");
			}

		}
	 

	public String getErrorMessage() {

		return this.ErrorMessage;

	}


	public String getFileName() {
		return FileName;
	}




	public void setFileName(String fileName) {
		FileName = fileName;
	}


	public boolean isXml() {
		return xml;
	}


	public void setXml(boolean xml) {
		this.xml = xml;
	}

}
