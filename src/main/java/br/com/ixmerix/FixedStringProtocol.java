package br.com.ixmerix;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * 	Classe que abstrai um protocolo Texto Fixo
 */
public class FixedStringProtocol implements Serializable {
	
	/**
	 * Parses and builds fixed-width text records. Fields are cut in the order they were added,
	 * each with a fixed size, and the values can also be shown as a simple XML document.
	 */
	private static Logger logger = Logger.getLogger( FixedStringProtocol.class );

	/**
	 * Buffer do Protocolo
	 */
	private StringBuffer strDataBuffer = new StringBuffer();

	/**
	 * Parser XML
	 */
	private StringBuffer strXMLData = new StringBuffer();

	/**
	 * Nome do Protocolo
	 */
	private String ProtocolName = "";

	/**
	 * Versão do Protocolo
	 */
	private String ProtocolVersion = "";
	
	/**
	 *	Tipo da Mensagem
	 */
	private String MessageType = "";
	
	/**
	 * Parãmetro que guarda mensagem de erro da últimafunção
	 */
	private String LastError = "";

	/**
	 * Tamanho Total do Registro
	 */
	private int DataLength = 0;

	/**
	 * Vector com a lista de campos
	 */
	private Vector Fields = new Vector();
	
	/**
	 * Hashtable com o tamanho dos campos
	 */
	private Hashtable FieldsSize		= new Hashtable();
		
	/**
	 * Valor dos Campos
	 */
	private Hashtable FieldsData		= new Hashtable();
		
	/**
	 * Parâmetro de Debug
	 */
	private boolean Debug = false;


	/**
	 * Construtor da Classe
	 */
	public FixedStringProtocol() {}

	/**
	 * Construtor da Classe
	 * @param strData Dados iniciais do buffer do protocolo
	 */
	public FixedStringProtocol(String strData) {
		// The buffer starts empty, so this delete removes nothing. The buffer ends up holding
		// strData, but no fields are parsed until parseData(String) is called.
		strDataBuffer.delete(0, strData.length());
		strDataBuffer.append(strData);
	}

	/**
	 * Adiciona uma nova campo
	 * @param Field Nome do Campo
	 * @param length Tamanho do Campo
	 */
	public void addField(String Field, int length) {

		// limpar campo se existir
		Fields.remove(Field);
		// Removing the field before adding it means that re-adding an existing field moves it to
		// the end. The order of Fields sets each field's position in the record.
		Fields.add(Field);

		// limpar campo do Hashtable se existir
		FieldsSize.remove(Field);
		// Incluir no Hashtable
		FieldsSize.put(Field, new Integer(length));

	}

	
	/**
	 * Altera o tamanho de um campo
	 * @param Field Nome do Campo
	 * @param length Tamanho do Campo
	 */
	public void setFieldLength(String Field, int length) {
		
		// limpar campo do Hashtable se existir
		FieldsSize.remove(Field);
		// Associar valor no hashTable
		FieldsSize.put(Field, new Integer(length));

	}
	
	/**
	 * Altera parâmetro Debug
	 * 
	 * @param bDebug parâmetro do Debug
	 * @see FixedStringProtocol.Debug
	 */
	public void setDebug(boolean bDebug) {
		Debug = bDebug;
	}


	/**
	 * Parse dos dados, preenchendo os nomes dos campos no XML
	 * @return boolean se deu certo ou não a transformação
	 */
	public boolean parseData() throws Exception {

		// Builds the XML only from the stored values; the data buffer is not read. A field with no
		// value gives an empty element. Every exception is caught, so this never throws despite
		// its signature.
		try {

			String strvalue;
			
			// limpa o buffer
			strXMLData.delete(0, strXMLData.length());

			strXMLData.append("<root_data>\r\n");

			int pos = 0;

			for (int r=0;r<Fields.size();r++) {

				String s = (String)Fields.get(r);

				int nlength = new Integer(FieldsSize.get(s).toString()).intValue();

				try {

					// A missing value makes get return null, and toString then throws. That is
					// caught here and becomes "".
					strvalue = FieldsData.get(s).toString();

				} catch (Exception e) {

					strvalue = "";

				}

				strXMLData.append("\t<" + s + ">" + strvalue + "</" + s + ">\r\n");

				// soma propriedades para o buffer
				pos += nlength;

			}

			strXMLData.append("</root_data>\r\n");

			// Chamada Debug
			if (Debug)
				logger.info(strXMLData.toString());

		} catch (Exception e) {

			// Pegar mensagem de erro da Exception
			LastError = e.toString();

			return false;

		}

		return true;

	}


	/**
	 * Parse dos dados, preenchendo os nomes dos campos no XML
	 * @return boolean se deu certo ou não a transformação
	 */
	public boolean parseData(String strData) {

		// Replaces the buffer and cuts it into fields in the order of Fields. Each value is stored
		// with setFieldValue.
		try {

			strDataBuffer.delete(0, strDataBuffer.length());
			strDataBuffer.append(strData);

			String strvalue;

			// limpa o buffer
			strXMLData.delete(0, strXMLData.length());

			strXMLData.append("<root_data>\r\n");

			// Positions passed to Utils.Mid start at 1. With the fields in main (id 2, nome 30,
			// data 14), id starts at 1, nome at 3 and data at 33, for 46 characters in total.
			int pos = 1;

			for (int r=0;r<Fields.size();r++) {

				String s = (String)Fields.get(r);

				int nlength = new Integer(FieldsSize.get(s).toString()).intValue();

				try {

					strvalue = Utils.Mid(strDataBuffer.toString(),pos,nlength);

				} catch (Exception e) {

					// The fields before this one have already been stored and strXMLData holds a
					// partial document. A failed parse is not rolled back.
					LastError = "Erro no campo: " + s + ": " + e.toString();

					return false;

				}

				strXMLData.append("\t<" + s + ">" + strvalue + "</" + s + ">\r\n");

				// Associar valor no hashTable
				setFieldValue(s, strvalue);

				// soma propriedades para o buffer
				pos += nlength;

			}

			strXMLData.append("</root_data>\r\n");

			// Chamada Debug
			if (Debug)
				logger.info(strXMLData.toString());

		} catch (Exception e) {

			// Pegar mensagem de erro da Exception
			LastError = e.toString();

			return false;

		}

		return true;

	}


	/**
	 * Pegar o valor de um campo do protocolo Fixed String
	 * @param Field Nome do campo
	 * @return Valor do Campo retornado como String
	 */
	public String getFieldValue(String Field) {
		// By default the value is cut to the field's declared size.
		return getFieldValue(Field, true);
	}

	/**
	 * Pegar o valor de um campo do protocolo Fixed String
	 * @param Field Nome do campo
	 * @param CheckSize Checar tamanho ou não
	 * @return Valor do Campo retornado como String
	 */
	public String getFieldValue(String Field, boolean CheckSize) {

		try {

			String str = "";

			// A field with no value throws here. The method then returns "" and sets LastError, so
			// "" can mean either an empty value or a missing one.
			str = FieldsData.get(Field).toString();

			if (CheckSize)
			{
				// Values are only ever cut here, never padded. Padding happens in getData.
				for (int r=0;r<Fields.size();r++) {
	
					String s = (String)Fields.get(r);
	
					if (s.equals(Field)) {
	
						int nlength = new Integer(FieldsSize.get(s).toString()).intValue();
						if (str.length()>nlength)
							str = str.substring(0,nlength);
	
						break;
	
					}
	
				}
			}

			return str;

		} catch (Exception e) {

			// Pegar mensagem de erro da Exception
			LastError = e.toString();

			return "";

		}

	}

	/**
	 * Setar valor para um campo do protocolo
	 * @param Field Nome do campo
	 * @param strValue Valor do Campo retornado como String
	 * @return Se inseriu campo com sucesso
	 */
	public boolean setFieldValue(String Field, String strValue) {

		// Hashtable rejects a null key or value with an exception. That case returns false and
		// sets LastError.
		try {

			// Limpar valor no hashTable antigo
			FieldsData.remove(Field);

			// Associar valor no hashTable
			FieldsData.put(Field, strValue);

		} catch (Exception e) {

			// Pegar mensagem de erro da Exception
			LastError = e.toString();

			return false;

		}

		return true;

	}

	/**
	 * Retornar o nome do protocolo
	 * @return Nome do Protocolo
	 */
	public String getProtocolName() {
		return ProtocolName;
	}


	/**
	 * Retornar a versção do protocolo
	 * @return Versão do protocolo
	 */
	public String getProtocolVersion() {
		return ProtocolVersion;
	}

	/**
	 * Setar o nome do protocolo
	 * @param protocolName - Nome do Protocolo
	 */
	public void setProtocolName(String protocolName) {
		ProtocolName = protocolName;
	}

	/**
	 * Setar a versão do protocolo
	 * @param protocolVersion - Versão do Protocolo
	 */
	public void setProtocolVersion(String protocolVersion) {
		ProtocolVersion = protocolVersion;
	}


	/**
	 * @return Returns the MessageType.
	 */
	public String getMessageType() {
		return MessageType;
	}
	/**
	 * @param messageType The MessageType to set.
	 */
	public void setMessageType(String messageType) {
		MessageType = messageType;
	}


	/**
	 * Retornar o XML do protocolo
	 * @return XML do protocolo
	 */
	public String getXMLData() {

		try {

			// Rebuilds the XML from the current values on every call and ignores errors. After a
			// failure, strXMLData may hold a partial document.
			parseData();

		} catch (Exception e) {}

		return strXMLData.toString();

	}


	/**
	 * Obter o buffer de dados do protocolo
	 * @return Retorna Buffer de dados
	 */
	public String getData() {

		// Builds the record by padding each value on the right with spaces, or cutting it to size.
		// The result is as long as the sum of the sizes. In main, "100" in the size-2 id field
		// becomes "10", and "maria jose" gets 20 trailing spaces. A field with no value becomes
		// all spaces.
		try {

			StringBuffer strData = new StringBuffer();

			// Preencher Buffer de dados
			for (int r=0;r<Fields.size();r++) {

				String s = (String)Fields.get(r);

				int nlength = new Integer(FieldsSize.get(s).toString()).intValue();

				String str = getFieldValue(s);

				if (str.length() < nlength) {
					str = str + Utils.RepeteString(" ", nlength - str.length());
				} else if (str.length() > nlength) {
					str = str.substring(0, nlength);
				}

				strData.append(str);

			}

			// Chamada Debug
			if (Debug)
				logger.info(strData.toString());

			return strData.toString();

		} catch (Exception e) {

			// Pegar mensagem de erro da Exception
			LastError = e.toString();

			return "";

		}

	}


	public String getLastError() {
		return LastError;
	}


	/**
	 * Obter o tamanho total do buffer de dados
	 */
	public int getDataLength() {

		// Rebuilds the record just to measure it. The result is the sum of the field sizes, or 0
		// if getData failed.
		return getData().length();

	}

	 /**
	  * Testar o protocolo
	  * @param args argumentos da função Main
	  */
	  public static void main(String args[]) throws Exception {

		  FixedStringProtocol p = new FixedStringProtocol();

		  p.addField("id", 2);
		  p.addField("nome", 30);
		  p.addField("data", 14);

		  // Testar leitura
		  String str = "01joao maria                   x10102002115800";

		  p.parseData(str);

			logger.info("id:" + p.getFieldValue("id"));
			logger.info("nome:" + p.getFieldValue("nome"));
			logger.info("data:" + p.getFieldValue("data"));
			logger.info(p.getXMLData());
			logger.info(p.getData());

		  // Testar escrita
		  p.setFieldValue("id","100");
		  p.setFieldValue("nome","maria jose");
		  p.setFieldValue("data","01/01/2002");

			logger.info(p.getXMLData());
			logger.info(p.getData());

			logger.info("id:" + p.getFieldValue("id"));
			logger.info("nome:" + p.getFieldValue("nome"));
			logger.info("data:" + p.getFieldValue("data"));
			logger.info(p.getXMLData());
			logger.info(p.getData());


	 }

	/**
	  * Obter o nome de um campo pela posição
	  * @param index posição do campo
	  * @return nome do campo na posição informada
	  */
	public String getFieldName(int index) {

			// An index outside 0..getFieldCount()-1 throws ArrayIndexOutOfBoundsException.
			return (String)Fields.get(index);

	}


	/**
	 * Obter a quantidades de campos associados ao protocolo
	 * @return quantidade de campos associados
	 */
	public int getFieldCount()  {

		return Fields.size();

	}


	/**
	 * Apagar todos os campos
	 */
	public void clearAll() {

		// Clears the layout and the values. strDataBuffer and strXMLData are kept as they were.
		Fields.clear();
		FieldsData.clear();
		FieldsSize.clear();

	}

}
