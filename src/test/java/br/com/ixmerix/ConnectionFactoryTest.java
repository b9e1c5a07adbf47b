/*
 * Drives ConnectionFactory against an in-memory H2 database in Oracle mode, configured through
 * config.properties in the directory given to setConfigDir. It covers plain and parameterised
 * statements and the pipe-and-comma string form of results. It also covers autocommit off with an
 * explicit commit, and failures reported as null or false results plus getException.
 */
package br.com.ixmerix;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConnectionFactoryTest {

    /**
     * DB_CLOSE_DELAY=-1 keeps the named memory database alive between connections, so the separate
     * connection below sees the same table.
     */
    private static final String URL = "jdbc:h2:mem:cf;MODE=Oracle;DB_CLOSE_DELAY=-1";

    @Test
    void opensDatabaseFromConfigAndRunsStatements(@TempDir Path dir) throws Exception {
        Files.writeString(dir.resolve("config.properties"),
                "driver=org.h2.Driver\nconnection=" + URL + "\nuser=sa\npassword=\n");
        ConnectionFactory cf = new ConnectionFactory();
        cf.setConfigDir(dir.toString());
        assertTrue(cf.execSQLWithNoResults("create table pessoa (id int, nome varchar(20))"));
        // An i: prefix binds the parameter as an integer. The later i:x case shows that a
        // non-numeric value after the prefix fails with NumberFormatException.
        assertTrue(cf.execSQLWithNoResults("insert into pessoa values (?, ?)", new String[] {"i:1", "ana"}));
        assertTrue(cf.execSQLWithNoResults("insert into pessoa values (?, ?)", new String[] {"i:2", "bia"}));
        // Each column value is followed by a pipe and rows are joined by commas. Two rows of two
        // columns give four pipe-terminated values with one comma between the rows, and no rows
        // give an empty string.
        assertEquals("1|ana|,2|bia|", cf.execSQLAsString("select * from pessoa order by id"));
        assertEquals("bia|", cf.execSQLAsString("select nome from pessoa where id = ?", new String[] {"i:2"}));
        assertEquals("", cf.execSQLAsString("select nome from pessoa where nome = ?", new String[] {"eva"}));
        // The next statement closes the ResultSet returned by the previous execSQL, so a result
        // must be read before another statement runs.
        ResultSet anterior = cf.execSQL("select nome from pessoa");
        assertTrue(cf.execSQLWithNoResults("update pessoa set nome = nome"));
        assertTrue(anterior.isClosed());
        // A failing query returns null instead of throwing.
        assertNull(cf.execSQLAsString("select * from nada"));

        cf.closeConnection();
        // The insert made after this stays invisible to another connection until
        // commitPendingTransation runs.
        cf.setAutoCommit(false);
        assertTrue(cf.execSQLWithNoResults("insert into pessoa values (3, 'caio')"));
        try (Connection other = DriverManager.getConnection(URL, "sa", "")) {
            String count = "select count(*) from pessoa";
            // getValues only formats a ResultSet, so a fresh ConnectionFactory can format one that
            // comes from a different connection.
            assertEquals("2|", new ConnectionFactory().getValues(other.createStatement().executeQuery(count)));
            cf.commitPendingTransation();
            assertEquals("3|", new ConnectionFactory().getValues(other.createStatement().executeQuery(count)));
        }
        // getRsVal reads the given column, counted from 1, of the first row.
        assertEquals("caio", cf.getRsVal(cf.execSQL("select nome from pessoa where id = 3"), 1));

        // A failed statement returns false and leaves the cause in getException.
        assertFalse(cf.execSQLWithNoResults("insert into nada values (1)"));
        assertNotNull(cf.getException());
        assertNull(cf.execSQL("select * from pessoa where id = ?", new String[] {"i:x"}));
        assertTrue(cf.getException() instanceof NumberFormatException);
        cf.closeConnection();
    }
}
