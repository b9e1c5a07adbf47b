/*
 * Checks TransferNet recording the processing of a transfer file in an in-memory H2 database in
 * Oracle mode. getFileID looks the original file name up in db_transfertco.movimento and, failing
 * that, in dbmta_tco.movimento, and keeps the id it finds. setStartOfProcess, setEndOfProcess and
 * updateHistory then fill the historico_movimento row with that id, so getFileID has to run first.
 */
package br.com.ixmerix;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

class TransferNetTest {

    @Test
    void recordsProcessingOfTransferFile() throws Exception {
        // Without DB_CLOSE_DELAY, the memory database lives only while this connection stays open.
        Connection c = DriverManager.getConnection("jdbc:h2:mem:tn;MODE=Oracle", "sa", "");
        Statement st = c.createStatement();
        for (String schema : new String[] {"db_transfertco", "dbmta_tco"}) {
            st.execute("create schema " + schema);
            st.execute("create table " + schema + ".movimento (movseqarq int, movnomeorg varchar(50))");
        }
        st.execute("create table db_transfertco.historico_movimento (movseqarq int, histmovdthora_inicio timestamp,"
                + " histmovdthora_termino timestamp, histmovqtde_regs_ok int, histmovqtde_regs_rej int,"
                + " histmovqtde_regs_tot int, histmovnomearq_rej varchar(50), histmovstatus varchar(10))");
        PreparedStatement ins = c.prepareStatement("insert into db_transfertco.movimento values (?, ?)");
        ins.setInt(1, 7);
        ins.setString(2, "a.txt");
        ins.execute();
        ins = c.prepareStatement("insert into dbmta_tco.movimento values (?, ?)");
        ins.setInt(1, 9);
        ins.setString(2, "b.txt");
        ins.execute();
        ins = c.prepareStatement("insert into db_transfertco.historico_movimento (movseqarq) values (?)");
        ins.setInt(1, 7);
        ins.execute();

        TransferNet tn = new TransferNet();
        tn.setTransferNetConnection(c);
        // No file id has been found yet, so updateHistory reports false.
        assertFalse(tn.updateHistory(1, 0, 1, "x", "OK"));
        // This name exists only in the second schema, so the lookup falls through to it. A name in
        // neither table gives -1.
        assertEquals(9, tn.getFileID("b.txt"));
        assertEquals(-1, tn.getFileID("c.txt"));
        assertEquals(7, tn.getFileID("a.txt"));
        // The last error text becomes the failure message if the start cannot be recorded.
        assertTrue(tn.setStartOfProcess(), tn.getLastError());
        assertTrue(tn.setEndOfProcess());
        assertTrue(tn.updateHistory(8, 2, 10, "a.rej", "OK"));

        ResultSet rs = st.executeQuery("select * from db_transfertco.historico_movimento where movseqarq = 7");
        assertTrue(rs.next());
        assertNotNull(rs.getTimestamp("histmovdthora_inicio"));
        assertNotNull(rs.getTimestamp("histmovdthora_termino"));
        // Columns 4 to 8 hold the ok, rejected and total counts, the reject file name and the
        // status.
        assertEquals("8 2 10 a.rej OK", rs.getInt(4) + " " + rs.getInt(5) + " " + rs.getInt(6) + " "
                + rs.getString(7) + " " + rs.getString(8));

        st.execute("drop table dbmta_tco.movimento");
        // When a lookup query itself fails, getFileID returns 0 rather than -1, and updateHistory
        // then reports false.
        assertEquals(0, tn.getFileID("b.txt"));
        assertFalse(tn.updateHistory(1, 1, 2, "b.rej", "ERRO"));

        tn.closeTransferNetConnection();
        // closeTransferNetConnection closes the connection that was passed in.
        assertTrue(c.isClosed());
        assertEquals(0, tn.getFileID("a.txt"));
        // After closing, lookups return 0 and leave a NullPointerException text in getLastError.
        assertTrue(tn.getLastError().contains("NullPointerException"));
    }
}
