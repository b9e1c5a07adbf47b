/*
 * Shared string constants for whitespace, line breaks, single digits and separator characters,
 * referenced by name, as DelimitedStringProtocol.getData does with Constantes.SPACE to pad fields.
 */
package br.com.ixmerix;

public interface Constantes
{
    public static final String VAZIO = "";
    public static final String SPACE = " ";
    public static final String CR = "\r";
    public static final String LF = "\n";
    public static final String CRLF = "\r\n";
    public static final String TAB = "\t";
    
    /**
     * Each digit constant is the one-character string of that digit, not a number.
     */
    public static final String ZERO = "0";
    public static final String UM = "1";
    public static final String DOIS = "2";
    public static final String TRES = "3";
    public static final String QUATRO = "4";
    public static final String CINCO = "5";
    public static final String SEIS = "6";
    public static final String SETE = "7";
    public static final String OITO = "8";
    public static final String NOVE = "9";
    
    public static final String VIRGULA = ",";
    public static final String PONTO_E_VIRGULA = ";";
    public static final String DOIS_PONTOS = ":";
    public static final String IGUAL = "=";
    
}
