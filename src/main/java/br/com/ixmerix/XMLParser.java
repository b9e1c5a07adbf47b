package br.com.ixmerix;

import org.apache.log4j.Logger;

/**
 * Builds XML, or delimited raw text when rawData is set, in a reusable buffer. Also offers static
 * helpers that find elements and attributes by plain string search. Names and values are written
 * as given, without escaping.
 */
public class XMLParser {

    private static Logger logger = Logger.getLogger(XMLParser.class);
    private static String lastError;
    private StringBuffer xml = new StringBuffer();
    private boolean rawData = false;
    private String rawFieldSeparator = ","; 
    private String rawLineSeparator = "|";

    public boolean isRawData() {
        return rawData;
    }

    public void setRawData(boolean rawData) {
        this.rawData = rawData;
    }

    public String getRawFieldSeparator() {
        return rawFieldSeparator;
    }

    public void setRawFieldSeparator(String rawFieldSeparator) {
        this.rawFieldSeparator = rawFieldSeparator;
    }

    public String getRawLineSeparator() {
        return rawLineSeparator;
    }

    public void setRawLineSeparator(String rawLineSeparator) {
        this.rawLineSeparator = rawLineSeparator;
    }
    
    public XMLParser() {
    }

    public XMLParser(String xml) {
        this.xml.delete(0, this.xml.length());
        this.xml.append(xml);
    }

    /**
     * Obtem o elemento e valor do XML Ex.: <teste codproc="0">valor</teste>
     * obtem, retornando: <teste codproc="0">valor</teste>
     * @param xml É o XML fonte.
     * @param element Elemento desejado.
     * @return El elemento encontrado no XML. Ou string vazia caso nao
     * encontre o elemento.
     */
    public static String getElement(String xml, String element) {
        try {
            // A path like "cadastro/nome" narrows xml to each segment in turn. The last segment
            // then becomes the element searched below.
            if (element.indexOf("/") != -1) {
                String elems[] = element.split("[/]");
                if ((elems != null) && (elems.length > 0)) {
                    for (int i = 0; i < elems.length; i++) {
                        xml = getElement(xml, elems[i]);
                        element = elems[i];
                    }
                }
            }
            String endnode = "</" + element + ">";
            element = "<" + element;
        
            int posi = -1;
            int posf = -1;
            // Only the first occurrence of each tag is used; a tag that only begins with the name,
            // such as <nomeMae> for nome, is passed over.
            posi = xml.indexOf(element);
            while (posi != -1 && ">/ \t\r\n".indexOf(xml.charAt(posi + element.length())) == -1) {
                posi = xml.indexOf(element, posi + 1);
            }
            posf = xml.indexOf(endnode);
        
            if ((posi == -1) || (posf == -1)) {
                return "";
            }
            String str = xml.substring(posi,posf + endnode.length());
            return str;
        } catch (Exception e) {
            // lastError is static, so every instance and thread shares it.
            lastError = e.toString();
            return "";
        }
    }

    /**
     * Obtem o valor de um elemento do XML Ex.: <teste codproc="0">valor</teste>
     * obtem, retornando: valor
     * @param xml É o XML fonte.
     * @param element Elemento desejado.
     * @return o valor do elemento encontrado no XML. Ou string vazia caso nao
     * encontre o elemento.
     */
    public static String getElementValue(String xml, String element) {
        try {
            xml = getElement(xml,element);
            if (element.indexOf("/") != -1) {
                String elems[] = element.split("[/]");
                element = elems[elems.length - 1];
            }
            String endnode = "</" + element + ">";
            element = "<" + element;

            int posi = -1;
            int posf = -1;
            posi = xml.indexOf(element);
            posf = xml.indexOf(endnode);

            if ((posi == -1) || (posf == -1)) {
                return "";
            }
            posi += element.length();
            // Starts at the '>' that ends the opening tag, which the check below then strips. For <teste
            // codproc="0">valor</teste>, posi becomes 6 and nf is 18, so the result is ">valor"
            // and then "valor". Without attributes, posi and nf are both 6.
            int nf = xml.indexOf(">", posi);
            String str = xml.substring(
                nf != -1 && element.length() + 1 < nf ? nf : posi, posf);
            if (str.startsWith(">")) {
                str = str.substring(1);
            }
            return str;
        } catch (Exception e) {
            lastError = e.toString();
            return "";
        }
    }

    /**
     * Obtem o valor de um atributo do XML Ex.:
     * <teste codproc="0">valor</teste>
     * obtem codproc, retornando: 0
     * @param xml É o XML fonte.
     * @param atribute Atributo desejado.
     * @return o valor do atributo encontrado no XML. Ou string vazia caso nao
     * encontre o atribute.
     */
    public static String getAtributeValue(String xml, String atribute) {
        try {
            String endnode = "\"";
            atribute = " " + atribute;

            int posi = 0;
            posi = xml.indexOf(atribute);

            if (posi == -1) {
                return "";
            }
            // skip the attribute name plus the '="' that follows it
            posi += atribute.length() + 2;
            String str = xml.substring(posi, xml.indexOf(endnode, posi));
            return str;
        } catch (Exception e) {
            lastError = e.toString();
            return "";
        }
    }

    public void startXML() {
        xml.delete(0, xml.length());
        // Raw mode writes no XML declaration.
        if (this.rawData) return;
        xml.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\r\n");
    }

    public void startElement(String element) {
        if (this.rawData) return;
        xml.append("<" + element + ">\r\n");
    }

    public void startElementWithAttributes(String element, String[] attributes,
        String[] attributesValues) {
        if (this.rawData) return;
        xml.append("<" + element);
        for (int r = 0; r < attributes.length; r++) {
            xml.append(" " + attributes[r] + "=\"" + attributesValues[r] +
                "\"");
        }
        xml.append(">\r\n");
    }

    public void writeString(String value) {
        xml.append(value);
    }

    public void writeElementString(String element, String value) {
        if (this.rawData) {
            // In raw mode each value is followed by the field separator. rawLineSeparator is not
            // appended by any method here.
            xml.append(value+this.rawFieldSeparator);
            return;
        }
        xml.append("\t<" + element + ">");
        xml.append(value);
        endElement(element);
    }

    public void endElement(String element) {
        if (this.rawData) return;
        xml.append("</" + element + ">\r\n");
    }

    public String getXML() {
        return xml.toString();
    }

    /**
     * Returns the content and empties the buffer so the instance can build the next document.
     */
    public String getXMLBuffer() {
        String xmlbuf = xml.toString();
        xml.delete(0,xml.length());
        xml.setLength(0);
        return xmlbuf;
    }

    public String getRawBuffer(){
        return getXMLBuffer();
    }

    public static void main(String[] args) {
        XMLParser r = new XMLParser();
        r.startElementWithAttributes("cadastro", new String[]{"id","name"}, new String[]{"1","jesus"});
        r.writeElementString("nome", "joao");
        r.writeElementString("endereco", "teste");
        r.endElement("cadastro");
        logger.info(r.getXML());
        logger.info(XMLParser.getElementValue(r.getXML(), "nome"));
        logger.info(XMLParser.getElementValue(r.getXML(), "endereco"));
        logger.info(XMLParser.getElementValue(r.getXML(), "cadastro"));
    }
}
