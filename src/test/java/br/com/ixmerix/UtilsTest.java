/*
 * Checks the static helpers in Utils: CPF and CNPJ check digits, padding and cutting strings,
 * number and date checks, splitting strings, date formatting by time zone, file handling, the
 * rejected-records file, running commands and class methods, finding a class's folder, and timed
 * output. Several helpers report failure through the static GetLastError rather than by throwing.
 * Two tests capture the log4j logger of Utils with a WriterAppender.
 */
package br.com.ixmerix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilsTest {

    @Test
    void validatesCpfAndCnpj() {
        // ValidaCPF trims its input, and a wrong check digit or a non-digit character makes it
        // false. The digits follow the CPF mod-11 rule: for 111444777 the sum is 162, 162 mod 11
        // is 8, and 11 minus 8 gives the first digit 3; the second digit works out to 5.
        assertTrue(Utils.ValidaCPF(" 11144477735 "));
        assertFalse(Utils.ValidaCPF("11144477734"));
        assertFalse(Utils.ValidaCPF("1114447773x"));
        assertTrue(Utils.isCpf("11144477735"));
        assertFalse(Utils.isCpf("11144477745"));
        assertFalse(Utils.isCpf("abc"));
        assertTrue(Utils.isCnpj("11222333000181"));
        assertFalse(Utils.isCnpj("11222333000182"));
        // A CNPJ needs 14 digits, so 13 fail even before the check digits are tested.
        assertFalse(Utils.isCnpj("1122233300018"));
    }

    @Test
    void formatsPadsAndCutsValues() {
        // The value is trimmed, padded with the fill text up to the width, or cut to its first
        // characters when longer. With no side given, the padding goes on the right.
        assertEquals("12000", Utils.FormataValor(" 12", "0", 5));
        assertEquals("12345", Utils.FormataValor("1234567", "0", 5));
        // 'E' pads on the left and 'D' on the right.
        assertEquals("00012", Utils.FormataValor(" 12", "0", 5, 'E'));
        assertEquals("12   ", Utils.FormataValor("12", " ", 5, 'D'));
        // The pattern's zeros set the width. An empty pattern returns the input unchanged.
        assertEquals("0042", Utils.FormataNumero("42", "0000"));
        assertEquals("x", Utils.FormataNumero("x", ""));
        assertEquals("ababab", Utils.RepeteString("ab", 3));
        // printAligned pads to the width with spaces and cuts longer text to it.
        assertEquals("abc  |abc", Utils.printAligned("abc", 5) + "|" + Utils.printAligned("abcdef", 3));
        assertEquals("1234.56", Utils.RemovePontoDecimal("1.234.56"));
        assertEquals("5", Utils.RemovePontoDecimal(".5"));
        // Extra decimals are cut, not rounded: 3.14159 to three places gives 3.141, not 3.142. No
        // trailing zeros are added, so 3.5 stays 3.5.
        assertEquals("3.141", Utils.NroCasasDecimais(3.14159, 3));
        assertEquals("3.14", Utils.NroCasasDecimais(3.14159, 2));
        assertEquals("3.5", Utils.NroCasasDecimais(3.5, 2));
    }

    @Test
    void checksAndConvertsValues() {
        // A leading minus sign is accepted, but a decimal point is not.
        assertTrue(Utils.isNumber("-12"));
        assertFalse(Utils.isNumber("1.5"));
        // Dates are dd/MM/yyyy with an optional time, and day 32 or month 13 are rejected.
        assertTrue(Utils.isDate("31/12/2020 23:59:59"));
        assertFalse(Utils.isDate("32/01/2020"));
        assertFalse(Utils.isDate("01/13/2020"));
        // The String overload treats blank text as empty; the Object overload only treats null as
        // empty.
        assertTrue(Utils.isNullOrEmpty("  "));
        assertFalse(Utils.isNullOrEmpty((Object) "  "));
        assertTrue(Utils.isNullOrEmpty((Object) null));
        assertEquals("", Utils.nullToStr(null));
        // TryParseInt returns null instead of throwing on text that is not a number.
        assertEquals(7, Utils.TryParseInt("7"));
        assertNull(Utils.TryParseInt("x"));
    }

    @Test
    void cutsCleansAndSplitsStrings() {
        // Mid counts from 1, so Mid("abcdef", 2, 3) gives bcd. Left of null gives an empty string.
        assertEquals("ab|ef|bcd|", Utils.Left("abcdef", 2) + "|" + Utils.Right("abcdef", 2) + "|"
                + Utils.Mid("abcdef", 2, 3) + "|" + Utils.Left(null, 2));
        // A length past the end returns the whole string.
        assertEquals("abc", Utils.Left("abc", 9));
        assertEquals("a", Utils.tiraAspas("\"a\""));
        assertEquals("a", Utils.tiraDelimitador("||a||", "||"));
        // Accents are removed and the base letters kept.
        assertEquals("acao Eu", Utils.tiraAcentos("a\u00e7\u00e3o \u00c9u"));
        assertEquals("a--b--c", Utils.StringReplace("a-b-c", "-", "--"));
        // Empty tokens between repeated delimiters are skipped.
        assertArrayEquals(new String[] {"a", "b"}, Utils.StringTokenToStringArray("a,,b", ","));
        // A pair without the separator maps its key to an empty string, not null.
        Hashtable h = Utils.StringTokenToHashTable("a=1;b=2;c", ";", "=");
        assertEquals("1|2|", h.get("a") + "|" + h.get("b") + "|" + h.get("c"));
        assertEquals(Arrays.asList("a", "b"), Utils.StringArrayToVector(new String[] {"a", "b"}));
        assertEquals(Arrays.asList(1, "b"), Utils.ObjectArrayToVector(new Object[] {1, "b"}));
        // A null array gives an empty Vector.
        assertTrue(Utils.StringArrayToVector(null).isEmpty());
    }

    @Test
    void formatsDatesInTimeZone() {
        // Epoch zero shows as 21:00 on the previous day, three hours behind UTC, so the expected
        // value depends on the zone used by the two-argument form.
        assertEquals("1969-12-31 21:00", Utils.GetDateTime(new Date(0), "yyyy-MM-dd HH:mm"));
        // The third argument is a time zone ID.
        assertEquals("02:00", Utils.GetDateTime(new Date(0), "HH:mm", "GMT+2"));
    }

    @Test
    void handlesFiles(@TempDir Path dir) throws Exception {
        String d = dir.resolve("a/b").toString();
        // Missing parent folders are created as well.
        assertTrue(Utils.CreateDirectory(d));
        assertTrue(Utils.CreadDirectory(dir.resolve("c").toString()));
        assertTrue(new File(d).isDirectory() && new File(dir.toFile(), "c").isDirectory());
        String f = d + File.separator + "x.txt";
        // The boolean chooses append over overwrite.
        assertTrue(Utils.writeToFile(f, false, "b\nA\n"));
        assertTrue(Utils.writeToFile(f, true, "c\n"));
        // getFileContent joins the lines without separators.
        assertEquals("bAc", Utils.getFileContent(f));
        // Lines are sorted by character code, so the uppercase A comes before the lowercase
        // letters.
        Utils.sortFileContet(f);
        assertEquals(Arrays.asList("A", "b", "c"), Files.readAllLines(Path.of(f)));
        File copy = dir.resolve("y.txt").toFile();
        assertTrue(Utils.copyFile(new File(f), copy));
        // MoveFile leaves no copy at the source.
        assertTrue(Utils.MoveFile(copy.toString(), dir.resolve("z.txt").toString()));
        assertFalse(copy.exists());
        assertEquals("AbcAbc", Utils.getFileContent(f) + Utils.getFileContent(dir.resolve("z.txt").toString()));
        // A missing file reads as an empty string.
        assertEquals("", Utils.getFileContent(dir.resolve("nada.txt").toString()));
        // Moving a file that no longer exists returns false.
        assertFalse(Utils.MoveFile(copy.toString(), f));
        // The path comes back without a trailing separator. A name without any separator is
        // returned as it is.
        assertEquals(d, Utils.extractFilePath(f));
        assertEquals("x.txt", Utils.extractFileName(f));
        assertEquals("x.txt", Utils.extractFileName("x.txt"));
        assertEquals(System.getProperty("user.dir"), Utils.getCurrentDirectory());
    }

    @Test
    void writesRejectedRecordsFile(@TempDir Path dir) throws Exception {
        // Each rejected record is a Hashtable whose erro entry holds the line to write.
        Vector v = new Vector();
        for (String e : new String[] {"linha 1 invalida", "linha 2 invalida"}) {
            Hashtable h = new Hashtable();
            h.put("erro", e);
            v.add(h);
        }
        String hora = Utils.GetDateTime(new Date(), "ddMMyyyyHH");
        // The file holds a header of H plus the file name, then one line per record, then T plus a
        // ddMMyyyyHHmmss stamp plus an 8-digit record count, each ending in CRLF. With true, an
        // empty CTL file is also written.
        assertTrue(Utils.GerarArquivoRejeitados(v, "rej.txt", dir.toString(), true));
        String s = Files.readString(dir.resolve("rej.txt"));
        // The hour is taken both before and after the write, so the check passes even if the hour
        // changes during the call.
        assertTrue(s.contains("T" + hora) || s.contains("T" + Utils.GetDateTime(new Date(), "ddMMyyyyHH")), s);
        assertTrue(s.matches("Hrej.txt\r\nlinha 1 invalida\r\nlinha 2 invalida\r\nT\\d{14}00000002\r\n"), s);
        assertEquals(0, Files.size(dir.resolve("CTL.rej.txt")));

        v.add(new Hashtable());
        // A record without an erro entry makes the whole call fail with an error text.
        assertFalse(Utils.GerarArquivoRejeitados(v, "rej2.txt", dir.toString(), false));
        assertTrue(Utils.GetLastError().startsWith("Erro em GerarArquivoRejeitados()"));
    }

    @Test
    void runsCommandsAndClassMethods(@TempDir Path dir) throws Exception {
        StringWriter log = new StringWriter();
        Logger.getLogger(Utils.class).addAppender(new WriterAppender(new SimpleLayout(), log));
        File f = dir.resolve("feito").toFile();
        // With "true" and "5000", the command has finished by the time runCommand returns, so the
        // file already exists.
        Utils.runCommand("touch " + f, "true", "5000");
        assertTrue(f.exists());
        assertNull(Utils.GetLastError());
        // An unknown command sets the last error instead of throwing.
        Utils.runCommand("comando-que-nao-existe", "true", "0");
        assertNotNull(Utils.GetLastError());

        // runClass calls the named static method by reflection. DebugStart logs its start line
        // through the Utils logger.
        Utils.runClass("br.com.ixmerix.Utils", "DebugStart");
        assertTrue(log.toString().contains("Debug iniciando..."));
        // An unknown method does not throw, but an unknown class throws ClassNotFoundException.
        Utils.runClass("br.com.ixmerix.Utils", "naoExiste");
        assertThrows(ClassNotFoundException.class, () -> Utils.runClass("br.com.ixmerix.NaoExiste", null));
    }

    @Test
    void findsFolderOfClass() throws Exception {
        // For classes loaded from a folder, the result is that folder with a trailing slash. For
        // classes loaded from a jar, it is the jar's folder.
        assertEquals(new File("target/classes").getAbsolutePath() + "/", Utils.getPathOfClass(Utils.class));
        File jar = new File(Logger.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        assertEquals(jar.getParent() + "/", Utils.getPathOfClass(Logger.class));
    }

    @Test
    void timesAndThrottlesOutput() {
        StringWriter log = new StringWriter();
        Logger.getLogger(Utils.class).addAppender(new WriterAppender(new SimpleLayout(), log));
        // DebugStop logs the time since DebugStart in ms, so a sleep of 50 gives at least two
        // digits.
        Utils.DebugStart("inicio");
        Utils.sleep(50);
        Utils.DebugStop();
        assertTrue(log.toString().matches("(?s).*inicio.*Debug: Tempo Total: \\d{2,} ms.*"), log.toString());

        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf));
        try {
            // Only a, printed with timeout 0, appears. The second call falls within its 60000 ms
            // window and prints nothing.
            Utils.printWithTimeOut("a", 0);
            Utils.printWithTimeOut("b", 60000);
        } finally {
            System.setOut(out);
        }
        assertEquals("a", buf.toString());
    }
}
