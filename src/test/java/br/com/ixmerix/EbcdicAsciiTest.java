/*
 * Checks that getEbcdicString produces one character per input character and that getAsciiString
 * turns the result back into the original text, punctuation included.
 */
package br.com.ixmerix;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class EbcdicAsciiTest {

    @Test
    void convertsBetweenAsciiAndEbcdic() {
        String ebcdic = EbcdicAscii.getEbcdicString("Az 09");
        assertEquals("\u00c1\u00a9\u0040\u00f0\u00f9", ebcdic);
        assertEquals("Az 09", EbcdicAscii.getAsciiString(ebcdic));
        assertEquals("a!b|c", EbcdicAscii.getAsciiString(EbcdicAscii.getEbcdicString("a!b|c")));
    }
}
