package br.com.ixmerix;

/**
 * Classe Principal do JavaTools
 *
 */
public class JavaTools {

	/**
	 * Empty entry point; it does nothing.
	 */
	public static void main(String[] args) {
	}
}
