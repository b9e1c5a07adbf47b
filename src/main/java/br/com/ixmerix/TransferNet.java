/*
 * Records the processing progress of a transferred file in database tables over JDBC. The caller
 * supplies a Connection through setTransferNetConnection, then calls getFileID, which stores the
 * file's sequence number in m_FileID. setStartOfProcess, updateHistory and setEndOfProcess then
 * update the historico_movimento row for that id, so getFileID must come first. Failures are not
 * thrown: methods return false or 0 and keep the exception text for getLastError.
 */
package br.com.ixmerix;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class TransferNet {

    /**
     * Supplied by the caller. closeTransferNetConnection closes it and sets it back to null.
     */
    private Connection m_Conn = null;
    private ResultSet Rs = null;
    /**
     * Id used by every update: 0 means no lookup has succeeded yet or the last one failed, and -1
     * means the file was in neither table.
     */
    private int m_FileID = 0;
    private String m_strError = "";
    private String m_LastError = "";
    private String sqlQuery = "";

    /**
     * Binds each param as a string to placeholders 1..n in order, while callers concatenate
     * numeric values into Query beforehand. Any exception, including one from a null connection,
     * returns false and stores its text. Close errors in finally are ignored, including the
     * NullPointerException when preparation failed.
     */
    private boolean executeQuery(String Query, String... params){
        PreparedStatement st = null;
        try {
            st = m_Conn.prepareStatement(Query);
            for (int i = 0; i < params.length; i++) {
                st.setString(i + 1, params[i]);
            }
            st.execute();
        } catch (Exception e) {
            m_LastError = e.toString();
            return false;
        } finally {
            try {
                st.close();
            } catch (Exception e) {
            }
            st = null;
        }
        return true;
    }

    public void setTransferNetConnection(Connection Conn) {
        m_Conn = Conn;
    }

    /**
     * Looks in db_transfertco.movimento first, then in dbmta_tco.movimento. The first row's
     * movseqarq wins.
     */
    public int getFileID(String Arquivo) {
        sqlQuery = " select movseqarq from db_transfertco.movimento "
                +" where movnomeorg = ?";
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            st = m_Conn.prepareStatement(sqlQuery);
            st.setString(1, Arquivo);
            rs = st.executeQuery();
            if (rs.next()) {
                m_FileID = rs.getInt("movseqarq");
            } else {
                // not found in the transfer schema, try the MTA schema
                sqlQuery = " select movseqarq from dbmta_tco.movimento "
                        +" where movnomeorg = ?";
                // Closes the first result set and statement before the variables are reused, so
                // they are not left open.
                rs.close();
                st.close();
                st = m_Conn.prepareStatement(sqlQuery);
                st.setString(1, Arquivo);
                rs = st.executeQuery();
                if (rs.next()) {
                    m_FileID = rs.getInt("movseqarq");
                } else {
                    m_FileID = -1;
                }
            }
            return m_FileID;
        } catch (Exception e) {
            m_LastError = e.toString();
            // the previous file's id must not stay for the updates
            m_FileID = 0;
            return 0;
        } finally {
            try {
                st.close();
                rs.close();
            } catch (Exception e) {
            }
            st = null;
            rs = null;
        }
    }

    /**
     * Stamps the start time with the database's sysdate on the row for the current m_FileID.
     */
    public boolean setStartOfProcess() {
        sqlQuery = "update db_transfertco.historico_movimento "
            +" set histmovdthora_inicio = sysdate "
            +" where movseqarq = "+m_FileID;
        return executeQuery(sqlQuery);
    }

    public boolean setEndOfProcess() {
        sqlQuery = "update db_transfertco.historico_movimento "
            +" set histmovdthora_termino = sysdate "
            +" where movseqarq = "+m_FileID;
        return executeQuery(sqlQuery);
    }
    
    /**
     * Refuses when m_FileID is 0. The counts are ints concatenated into the SQL, while the reject
     * file name and status are bound as parameters.
     */
    public boolean updateHistory(int NumRegsOk, int NumRegsRejects,
                                 int NumRegsTotal, String ArquivoRejeitado,
                                 String Status){
        if (m_FileID == 0) {
            return false;
        }
        sqlQuery = "update db_transfertco.historico_movimento "
                                  +" set histmovqtde_regs_ok = "+NumRegsOk
            +", histmovqtde_regs_rej = "+NumRegsRejects
            +", histmovqtde_regs_tot = "+NumRegsTotal
            +", histmovnomearq_rej = ?"
                                  +", histmovstatus = ?"
            +" where movseqarq = "+m_FileID;
        return executeQuery(sqlQuery, ArquivoRejeitado, Status);
    }

    public void closeTransferNetConnection() {
        try {
            m_Conn.close();
        } catch (Exception e) {
            m_LastError = e.toString();
        }
        m_Conn = null;
    }
    
    /**
     * Holds the most recent failure text. Successful calls do not clear it.
     */
    public String getLastError(){
        return m_LastError;
    }
}
