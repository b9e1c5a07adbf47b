/*
 * Checks LogFile writing time-stamped lines into dated or suffixed files. The path, file name and
 * on/off switch are set on one instance but used by the static write methods, so they are shared
 * state.
 */
package br.com.ixmerix;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogFileTest {

    @Test
    void writesTimeStampedLinesToDailyAndSuffixedFiles(@TempDir Path dir) throws Exception {
        LogFile log = new LogFile();
        log.SetLogPath(dir.resolve("logs").toString());
        log.SetFileName("app");
        assertEquals("app", log.GetFileName());

        // The daily file is the base name, then the current date as yyyyMMdd, then .log.
        String dia = Utils.GetDateTime(new Date(), "yyyyMMdd");
        assertTrue(LogFile.write("linha 1"));
        LogFile.info("linha 2");
        String daily = Files.readString(dir.resolve("logs/app" + dia + ".log"));
        // Each line is a yyyy/MM/dd HH:mm:ss stamp, a space, the text and CRLF. info writes to the
        // same daily file.
        assertTrue(daily.matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d linha 1\r\n\\S+ \\S+ linha 2\r\n"), daily);

        // A suffix replaces the date in the file name.
        assertTrue(LogFile.write("erro", "_rej"));
        assertTrue(Files.readString(dir.resolve("logs/app_rej.log")).endsWith(" erro\r\n"));

        log.SetLigaLog(false);
        // With logging off, writeLog still returns true but creates no file.
        assertTrue(LogFile.writeLog(dir.toString(), "off", "nada"));
        log.SetLigaLog(true);
        assertFalse(Files.exists(dir.resolve("off" + dia + ".log")));
        assertTrue(LogFile.writeLog(dir.toString(), "on", "algo"));
        assertTrue(Files.exists(dir.resolve("on" + dia + ".log")));
        // A directory that does not exist makes writeLog return false.
        assertFalse(LogFile.writeLog(dir.resolve("nao/existe").toString(), "x", "y"));
    }

    @Test
    void turnsStackTraceIntoText() {
        // The trace is wrapped between marker lines, and every line ends in CRLF.
        String s = LogFile.getStackTraceAsString(new IllegalStateException("boom"));
        assertTrue(s.startsWith("\r\n* .... * EXCEPTION * .... *\r\njava.lang.IllegalStateException: boom\r\n\tat "), s);
        assertTrue(s.endsWith("* .... *\r\n"));
    }
}
