/*
 * Holds an ordered list of named fields, each with a size and a value, and converts between them
 * and two text forms. parseData(String) splits a delimited line into the field values, using a
 * regex built from the field count that keeps double-quoted values whole. parseData() and
 * getXMLData render the current values as a flat root_data XML block, and getData writes them as
 * fixed-width text padded or cut to each size. The Fields vector holds the order, and names key
 * both hashtables, so addField must define a field before its value reaches any output.
 * setDelimiter must be called before parsing, since the default delimiter is empty.
 */
package br.com.ixmerix;

import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * <p>Title: DelimitedStringProtocol</p>
 *
 * <p>Description: Class to handle a string terminated with delimiters</p>
 */
public class DelimitedStringProtocol
{
    private static Logger logger = Logger.getLogger (DelimitedStringProtocol.class);
    
    /**
     * Holds the last string given to the constructor or to parseData(String).
     */
    private StringBuffer strDataBuffer = new StringBuffer();
    /**
     * XML rebuilt by each parseData call and returned by getXMLData.
     */
    private StringBuffer strXMLData = new StringBuffer();
    private String ProtocolName = "";
    private String ProtocolVersion = "";
    private String MessageType = "";
    private String LastError = "";
    private String delimiter = "";
    private int DataLength = 0;
    /**
     * Field names in definition order; this order drives parsing, the XML and getData.
     */
    private Vector Fields = new Vector();
    /**
     * Maps a field name to its Integer size; 0 means no fixed size.
     */
    private Hashtable FieldsSize = new Hashtable();
    /**
     * Maps a field name to its value; it may hold names not in Fields, which parseData and getData
     * ignore.
     */
    private Hashtable FieldsData = new Hashtable();
    private boolean Debug = false;
    
    public DelimitedStringProtocol()
    {

    }
    
    public DelimitedStringProtocol(String strData)
    {
        // Only stores the string; the fields stay empty until parseData(String) is called.
        strDataBuffer.delete(0, strData.length());
        strDataBuffer.append(strData);
    }
    
    /**
     * Re-adding an existing name moves it to the end of the order and replaces its size, but keeps
     * its value.
     */
    public void addField(String Field, int length)
    {
        Fields.remove(Field);
        Fields.add(Field);
        FieldsSize.remove(Field);
        FieldsSize.put(Field, new Integer(length));
    }
    
    //remove todos os campos criados
    public void removeAllFields()
    {
        Fields.clear();
        FieldsSize.clear();
        FieldsData.clear();
    }
    
    /**
     * Changes only the size; a name never passed to addField is not in Fields and so plays no part
     * in parsing or output.
     */
    public void setFieldLength(String Field, int length)
    {
        FieldsSize.remove(Field);
        FieldsSize.put(Field,new Integer(length));
    }
    
    public void setDebug(boolean bDebug)
    {
        this.Debug = bDebug;
    }
    
    /**
     * Writes each field as an element named after it, in Fields order, with the value inserted as
     * it is; a field whose size or value is missing is written empty. Returns false only if
     * building the XML throws.
     */
    public boolean parseData() throws Exception
    {
        try
        {
            int nlength = 0;
            String strvalue = "";
            int pos = 0;
            
            strXMLData.delete(0,strXMLData.length());
            strXMLData.append("<root_data>\r\n");
            for (int r = 0; r < Fields.size(); r++ )
            {
                String s = (String)Fields.get(r);
                try
                {
                    nlength = new Integer(FieldsSize.get(s).toString()).intValue();
                    strvalue = FieldsData.get(s).toString();
                }
                catch(Exception e)
                {
                    strvalue = "";
                }
                strXMLData.append("\t<" + s + ">" + strvalue + "</" + s + ">\r\n");
                
                pos += nlength;
                
            }
            strXMLData.append("</root_data>\r\n");
            
            if (Debug)
            {
                logger.info(strXMLData.toString());
            }
            
            return true;
        }
        
        catch(Exception e)
        {
            LastError = e.toString();
            return false;
        }
    }
        
    public boolean parseData(String strData)
    {
        try
        {
            strDataBuffer.delete(0, strDataBuffer.length());
            strDataBuffer.append(strData);
            
            strXMLData.delete(0,strXMLData.length());
            strXMLData.append("<root_data>\r\n");
            int nlength = 0;
            String strvalue[] = null;
            int pos = 1;
            
            // With no fields defined, fields Field0, Field1, ... are created from the split: "a;b"
            // with ";" gives Field0=a and Field1=b, each of size 0. The XML is built by getXMLData.
            if (Fields.size() < 1)
            {
                strvalue = strData.split(
                    "["+getDelimiter()+"]");
                for (int i=0; i < strvalue.length; i++) //caso não tenha cadastrado nome dos campos
                {
                    addField("Field"+i, 0);
                    setFieldValue("Field"+i, strvalue[i]);
                }
                return true;
            }
            
            //caso exista um campo que seja vazio e o mesmo seja o ultimo
            //o split não conta o ultimo ,;| que tenha na linha, 
            
            //tenta interpretar a linha levando em questão o delimitador
            String pattern = "^";
            String del = getDelimiter();
            
            // A delimiter that is one of these regex metacharacters gets a backslash, so "|"
            // becomes \| and is matched literally instead of acting as alternation.
            if ("|.$^(){}[]+?*\\".indexOf(del) != -1)
                del = "\\" + del; //fabrica padrao para evitar erros atravez do ponto 
            
            // Builds one group per field: a double-quoted run, tried first so that a delimiter
            // inside quotes stays in the value, or else the shortest text up to the next
            // delimiter. For two fields and ";" the pattern becomes ^(".*?"|.*?);(".*?"|.*?)$, so
            // x;"y;z" gives x and "y;z" with the quotes kept.
            for (int i = 0; i < Fields.size(); i++)
            {
                pattern += "(\".*?\"|.*?)" + del;
            }
            
            pattern = pattern.substring(0, pattern.length()-del.length());//retira o ultimo delimitador
            
            pattern += "$";
            Pattern pat = Pattern.compile(pattern);
            Matcher m = pat.matcher(strData);
            
            // Extra delimiters end up in the last field, since only the last group runs to $: with
            // three fields, a;b;c;d gives c;d as the third value. Too few delimiters make the
            // match fail.
            if (m.matches())
            {
                strvalue = new String[m.groupCount()]; 
                for (int i = 1; i <= m.groupCount(); i++)
                {
                    strvalue[i-1] = m.group(i);
                }
            }
            else
            {
                //se mesmo assim não funcionar então faz no braço
                strvalue = strData.split(
                    "["+getDelimiter()+"]");
                // Each character of the delimiter string acts as a separator in this split. Pieces
                // map to fields by position; if there are more pieces than fields, Fields.get
                // throws and the method returns false with LastError set.
                for (int i=0; i < strvalue.length; i++)
                {
                    setFieldValue((String)Fields.get(i), strvalue[i]);
                }
            }

            // Fields beyond the pieces found get an empty value, and values stored by the fallback
            // split are set again here. A field without a size stops the parse with false and a
            // LastError naming that field.
            for (int r = 0; r < Fields.size(); r++ )
            {
                String s = (String)Fields.get(r);
                try
                {
                    nlength = new Integer(FieldsSize.get(s).toString()).intValue();
                }
                catch(Exception e)
                {
                    LastError = "Erro no campo: " + s + ": " + e.toString();
                    return false;
                }
                strXMLData.append("\t<" + s + ">" + (strvalue.length > r
                                   ? strvalue[r] :"") + "</" + s + ">\r\n");

                setFieldValue(s, strvalue.length > r ? strvalue[r] :"");

                    pos += nlength;
            }
            strXMLData.append("</root_data>\r\n");
            
            if (Debug)
            {
                logger.info(strXMLData.toString());
            }
            
            return true;
        }
        
        catch(Exception e)
        {
            // Exceptions are reported as false here, including the invalid pattern "[]" that the
            // no-fields split builds from an empty delimiter.
            e.printStackTrace();
            LastError = e.toString();
            return false;
        }
        
    }
    
    public String getFieldValue(String Field)
    {
        return getFieldValue(Field, true);
    }
    
    public int getFieldCount()
    {
        return Fields.size();
    }
    
    public String getFieldName(int i)
    {
        return (String) Fields.get(i);
    }
    
    public String getFieldValue(int i)
    {
        return getFieldValue((String)Fields.get(i), true);
    }
    
    /**
     * With CheckSize, a value longer than a positive field size is cut to that size: size 2 and
     * value 100 give 10. An unknown name makes the lookup throw, so "" is returned and LastError
     * is set.
     */
    public String getFieldValue(String Field, boolean CheckSize)
    {
        try
        {
            String str = "";
            str = FieldsData.get(Field).toString();
            
            if (CheckSize)
            {
            
                for (int r = 0; r < Fields.size(); r++ )
                {
                    String s = (String)Fields.get(r);
                    if (s.equals(Field))
                    {
                        int nlength = new Integer(FieldsSize.get(s).toString()).intValue();
                        
                        if (str.length() > nlength && nlength > 0)
                        { //é maior que o tamanho maximo
                            str = str.substring(0, nlength);
                        }
                        return str;
                    }
                }
                return str;
            }
            else
            {
                return str;
            }
        }
        catch(Exception e)
        {
            LastError = e.toString();
            return "";
        }
        
    }
    
    /**
     * The field need not be defined; a null value makes Hashtable.put throw, giving false.
     */
    public boolean setFieldValue(String Field, String strValue)
    {
        try
        {
            FieldsData.remove(Field);
            FieldsData.put(Field,strValue);
            return true;
        }
        catch(Exception e)
        {
            LastError = e.toString();
            return false;
        }
    }
    
    public String getProtocolName()
    {
        return ProtocolName;
    }
    
    public String getProtocolVersion()
    {
        return ProtocolVersion;
    }
    
    public void setProtocolName(String protocolName)
    {
        ProtocolName = protocolName;
    }
    
    public void setProtocolVersion(String protocolVersion)
    {
        ProtocolVersion = protocolVersion;
    }
    
    public String getMessageType()
    {
        return MessageType;
    }
    
    public void setMessageType(String messageType)
    {
        MessageType = messageType;
    }
    
    /**
     * Rebuilds the XML from the current values first, so values set with setFieldValue appear
     * without another parse.
     */
    public String getXMLData()
    {
        try {
            parseData();
        } catch (Exception ex) {
        }
        return strXMLData.toString();
    }
    
    /**
     * Concatenates values in field order with no delimiter, each padded with spaces or cut to its
     * size; a size of 0 leaves the value unchanged. With id of size 2 and value 100, and nome of
     * size 30 and value maria jose, the output starts with 10 and then maria jose plus 20 spaces.
     */
    public String getData()
    {
        try
        {
            StringBuffer strData = new StringBuffer();
            for (int r = 0; r < Fields.size(); r++ )
            {
                String s = (String)Fields.get(r);
                // A field without a size throws here, so the whole result is "" and LastError is
                // set.
                int nlength = new Integer(FieldsSize.get(s).toString()).intValue();
                
                String str = getFieldValue(s);
                //adiciona "Spaces" ou corta a string para ficar com o tamanho correto.
                
                if (nlength > 0)//possui tamanho fixo?
                {
                    if (str.length() < nlength)
                    { //é menor que o tamanho fixo
                        //adiciona espaços no final...
                        str = str
                                +Utils.RepeteString(Constantes.SPACE, nlength-str.length());
                    }
                    else if (str.length() > nlength)
                    { //é maior que o tamanho fixo
                        str = str.substring(0, nlength);//corta a string conforme o tamanho maximo
                    }
                }
                
                strData.append(str);
            }
            
            if (Debug)
            {
                logger.info(strData.toString());
            }
            
            return strData.toString();
        }
        catch(Exception e)
        {
            LastError = e.toString();
            return "";
        }
        
    }
    
    public void clearError()
    {
        // Sets null rather than the initial "", so getLastError returns null after a clear.
        LastError = null;
    }
    
    public String getLastError()
    {
        return LastError;
    }
    
    /**
     * Builds the full getData string just to measure it, so the result is 0 when getData fails.
     */
    public int getDataLength()
    {
        return getData().length();
    }
    
    /**
     * Demonstrates a round trip: parse a quoted line, print the values, XML and fixed-width text,
     * then set new values and print them again.
     */
    public static void main(String[] args) throws Exception
    {
        DelimitedStringProtocol p = new DelimitedStringProtocol();
        
        p.setDelimiter(";");
        
        p.addField("id", 2);
        p.addField("nome", 30);
        p.addField("data", 14);
        
        String str = "01;\"joao maria         ;          x\";10102002115800";
        
        p.parseData(str);
        
        logger.info( "id:" + p.getFieldValue("id"));
        logger.info( "nome:" + p.getFieldValue("nome"));
        logger.info( "data:" + p.getFieldValue("data"));
        
        logger.info(p.getXMLData());
        logger.info(p.getData());
        
        p.setFieldValue("id", "100");
        p.setFieldValue("nome", "maria jose");
        p.setFieldValue("data", "01/01/2002");
        
        logger.info(p.getXMLData());
        logger.info(p.getData());
        
        logger.info("id:" + p.getFieldValue("id"));
        logger.info("nome:" + p.getFieldValue("nome"));
        logger.info("data:" + p.getFieldValue("data"));
        
        logger.info(p.getXMLData());
        logger.info(p.getData());
    }

    public String getDelimiter()
    {
        return delimiter;
    }

    public void setDelimiter(String delimiter)
    {
        this.delimiter = delimiter;
    }    

}
