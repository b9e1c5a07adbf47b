/*
 * Checks Utils' static database helpers on an in-memory H2 database and its SMS sending, with and
 * without a JDBC connection. Utils keeps the most recent result set and the last error text in
 * static state, so the close helpers and GetLastError refer to earlier calls.
 */
package br.com.ixmerix;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

import oracle.jdbc.driver.OracleDriver;

class UtilsDatabaseTest {

    @Test
    void runsStatementsWithStaticHelpers() throws Exception {
        // AbrirDB loads the driver class by name and opens a connection with it.
        Connection c = Utils.AbrirDB("org.h2.Driver", "jdbc:h2:mem:ut;MODE=Oracle", "sa", "");
        assertTrue(Utils.execute(c, "create table t (id int, nome varchar(10))"));
        assertTrue(Utils.execute(c, "insert into t values (1, 'ana'), (2, 'bia')"));
        ResultSet rs = Utils.executeQuery(c, "select nome from t order by id");
        assertTrue(rs.next());
        assertEquals("ana", rs.getString(1));
        // The no-argument close reaches the result set from the last executeQuery, so the helpers
        // hold it between calls.
        Utils.closeAndFreeResultSetAndStatemant();
        assertTrue(rs.isClosed());
        rs = Utils.executeQuery(c, "select count(*) from t");
        Utils.closeAndFreeResultSet(rs);
        assertTrue(rs.isClosed());
        rs = Utils.executeQuery(c, "select id from t");
        // Passing null with true still closes the most recent result set.
        Utils.closeAndFreeResultSet(null, true);
        assertTrue(rs.isClosed());

        assertFalse(Utils.execute(c, "insert into nada values (1)"));
        // The error text carries the table name in upper case, as H2 reports it.
        assertTrue(Utils.GetLastError().contains("NADA"));
        assertNull(Utils.executeQuery(c, "select * from nada"));
        // An unknown driver class gives null and a ClassNotFoundException text instead of
        // throwing.
        assertNull(Utils.AbrirDB("org.nada.Driver", "jdbc:nada:", "sa", ""));
        assertTrue(Utils.GetLastError().contains("ClassNotFoundException"));
        c.close();
    }

    @Test
    void sendsSmsThroughGateway() throws Exception {
        Connection c = Utils.AbrirDB("oracle.jdbc.driver.OracleDriver", "jdbc:oracle:thin:@localhost:1521:sms", "u", "p");
        // The leading 55 is not part of the phone number shown in the status text.
        assertTrue(Utils.EnviaSMS(c, "5511999990000", "Ola ana", "127.0.0.1", null, null));
        assertEquals("Telefone: 11999990000, OK", Utils.GetLastError());
        // With "8" and "1" as the last two arguments, the reply is error 14. EnviaSMS returns
        // false and puts the code and its text in GetLastError.
        assertFalse(Utils.EnviaSMS(c, "5511999990000", "Ola ana", "127.0.0.1", "8", "1"));
        assertEquals("Telefone: 11999990000, ERRO: 14 - Mensagem ja enviada anteriormente", Utils.GetLastError());

        // A null connection still lets the message be sent.
        assertTrue(Utils.EnviaSMS(null, "11988880000", "Ola bia", "127.0.0.1", null, null));
        assertEquals("Telefone: 11988880000, OK", Utils.GetLastError());
        // A blank message fails with error 1 before anything is sent.
        assertFalse(Utils.EnviaSMS(null, "11988880000", " ", "127.0.0.1", null, null));
        assertEquals("Telefone: 11988880000, ERRO: 1 - Falta informar mensagem", Utils.GetLastError());
        // A one-digit number fails with a text that starts with the method name.
        assertFalse(Utils.EnviaSMS(null, "1", "Ola", "127.0.0.1", null, null));
        assertTrue(Utils.GetLastError().startsWith("EnviaSMS() - "));
        // After all the sends, the driver's chamadasAbertas must report 0.
        assertEquals(0, OracleDriver.chamadasAbertas());
    }
}
