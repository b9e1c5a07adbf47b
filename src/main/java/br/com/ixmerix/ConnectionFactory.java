/*
 * Runs SQL over one JDBC connection per instance, opened from the driver, connection, user and
 * password keys of config.properties in configDir. Each exec method goes through getConnection,
 * which reuses the open connection or opens a new one, then closes the previous statement and
 * prepares a new one. Failures are printed or logged, stored for getException, and reported as a
 * null or false result. The autoCommit flag is applied only when a connection is opened, so
 * setAutoCommit must come before the first exec; commitPendingTransation commits work done with it
 * off. closeObjects releases the statement and result set, and closeConnection also closes the
 * connection.
 */
package br.com.ixmerix;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * Keeps one connection, statement and result set per instance. Each exec call closes and replaces
 * pstmt and rs, so read a result before the next call.
 */
public class ConnectionFactory
{
    Logger logger =  Logger.getLogger (getClass());

    private DataSource ds = null;
    private Connection con = null;
    private ResultSet rs = null;
    private PreparedStatement pstmt = null;
    /**
     * Holds the last exception caught by getConnection, the exec methods or
     * commitPendingTransation; it is never cleared, so it may belong to an earlier call.
     */
    private Exception lastException = null;
    
    /**
     * Applied to the connection only when getConnection opens one; closeConnection and
     * closeObjects set it back to true.
     */
    private boolean autoCommit = true;
    
    /**
     * Directory searched for config.properties; the current directory by default.
     */
    private String configDir = ".";
    
    
    public String getConfigDir()
    {
        return configDir;
    }

    public void setConfigDir(String configDir)
    {
        this.configDir = configDir;
    }
    
    public ConnectionFactory()
    {
    }
    
    public synchronized Connection getConnection()
    {
        try {
            //get the InitialContext
            Context ctx = new InitialContext();
            ctx = null;
            if (ctx == null) 
            {
                // An open connection is returned as it is; the file is read only when a new
                // connection is needed.
                if (con == null)
                {
                    // "conf" and "conf/" both give "conf/config.properties"; the default "." gives
                    // "./config.properties".
                    IniFile properties = new IniFile(new java.io.File(getConfigDir(), "config.properties").getPath());
                    String driver = properties.readKey("driver");
                    String connection = properties.readKey("connection");
                    String user = properties.readKey("user");
                    String pwd = properties.readKey("password");

                    // closeConnection resets autoCommit, so the caller's choice is kept across it.
                    boolean commit = autoCommit;
                    closeConnection();
                    autoCommit = commit;
                    // Makes up to ten attempts, logging Utils.GetLastError and waiting via
                    // Utils.sleep(1000) after each failure.
                    int retrys = 0;
                    while (con == null && retrys < 10)
                    {
                        con = Utils.AbrirDB(driver, connection, user, pwd);
                        if (con != null) break;
                        logger.info (Utils.GetLastError());
                        retrys++;
                        Utils.sleep(1000);
                    }

                    // If all ten attempts fail, con is still null, so this call throws and the
                    // catch records the exception and returns null.
                    con.setAutoCommit(autoCommit);
                    
                }
                return con;
            }
                
            //look up the DataSource
            ds = 
                (javax.sql.DataSource)ctx.lookup ("java:comp/env/jdbc/auditoria");
            return ds.getConnection();
        }
        catch (Exception e) 
        {
            lastException = e;
            return null;
        }
    }
    
    public synchronized ResultSet execSQL(String sql)
    {
        try
        {
            logger.info("Executando: " + sql);
            con = getConnection();
            if (pstmt != null) pstmt.close();
            // If getConnection returned null, this call throws and the method returns null with
            // lastException set.
            pstmt = con.prepareStatement(sql);
            rs = pstmt.executeQuery();
            return rs;
        }
        catch(Exception e)
        {
            logger.info("SQL: " +sql);
            e.printStackTrace();
            lastException = e;
            return null;
        }
    }

    public synchronized String execSQLAsString(String sql, String params[])
    {
        return getValues(execSQL(sql, params));
    }

    public synchronized String execSQLAsString(String sql)
    {
        return getValues(execSQL(sql));
    }
    
    /**
     * Reads the 1-based columnIndex of the next row of rs, then closes the whole connection, which
     * also resets autoCommit to true.
     */
    public synchronized String getRsVal(ResultSet rs, int columnIndex)
    {
        try
        {
            rs.next();
            String val = rs.getString(columnIndex);
            closeConnection();
            return val;
        }
        catch(SQLException e)
        {
            e.printStackTrace();
            return null;
        }
    }
    
    public synchronized ResultSet execSQL(String sql, String[] params)
    {
        try
        {
            logger.info("Executando: " + sql);
            con = getConnection();
            if (pstmt != null) pstmt.close();
            pstmt = con.prepareStatement(sql);
            // Parameters bind in order at 1-based positions, and a value prefixed "i:" is bound as
            // an int, so {"i:42", "ana"} sets 42 and then the string "ana". A non-numeric suffix
            // makes parseInt throw, and the method returns null.
            for (int i=0; i < params.length; i++)
            {
                if (params[i].startsWith("i:"))
                pstmt.setInt(i+1, Integer.parseInt(params[i].substring(2)));
                else
                pstmt.setString(i+1, params[i]);
            }
            rs = pstmt.executeQuery();
            return rs;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            lastException = e;
            return null;
        }
    }

    public synchronized boolean execSQLWithNoResults(String sql)
    {
        try
        {
            logger.info("Executando: " + sql);
            con = getConnection();
            if (pstmt != null) pstmt.close();
            pstmt = con.prepareStatement(sql);
            // Success means only that execute raised no exception; update counts and any result
            // set are not returned.
            pstmt.execute();
            return true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            lastException = e;
            return false;
        }
    }
    
    public synchronized boolean execSQLWithNoResults(String sql, String[] params)
    {
        try
        {
            logger.info("Executando: " + sql);
            con = getConnection();
            if (pstmt != null) pstmt.close();
            pstmt = con.prepareStatement(sql);
            for (int i=0; i < params.length; i++)
            {
                if (params[i].startsWith("i:"))
                {
                    pstmt.setInt(i+1, Integer.parseInt(params[i].substring(2)));
                }
                else
                {
                    pstmt.setString(i+1, params[i]);
                }
            }
            pstmt.execute();
            return true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            lastException = e;
            return false;
        }
    }
    
    /**
     * Has an effect only when autoCommit was false when the connection opened; with no connection
     * it does nothing.
     */
    public synchronized void commitPendingTransation()
    {
        if (con != null)
        {
            try
            {
                con.commit();
            } catch (SQLException e)
            {
                e.printStackTrace();
                lastException = e;
            }
        }
    }
    
    /**
     * Each close sits in its own try, so a failure on one still lets the others run; a failing
     * close leaves that field holding its old reference.
     */
    public synchronized void closeConnection()
    {
        autoCommit = true;
        try
        {
            if (rs != null)
                rs.close();
            rs = null;
        }
        catch(SQLException e)
        {
        }
        
        try
        {
            if (pstmt != null)
                pstmt.close();
            pstmt = null;
        }
        catch(SQLException e)
        {
        }
        
        try
        {
            if (con != null)
                con.close();
            con = null;
        }
        catch(SQLException e)
        {
        }
    }

    /**
     * Keeps the connection open for the next exec call. autoCommit is reset here, but the open
     * connection keeps the setting it got when opened.
     */
    public synchronized void closeObjects()
    {
        autoCommit = true;
        try
        {
            if (rs != null)
                rs.close();
            rs = null;
        }
        catch(SQLException e)
        {
        }
        
        try
        {
            if (pstmt != null)
                pstmt.close();
            pstmt = null;
        }
        catch(SQLException e)
        {
        }
    }
    
    public Exception getException()
    {
        return lastException;
    }

    public boolean isAutoCommit()
    {
        return autoCommit;
    }

    /**
     * Takes effect on the next connection getConnection opens, not on one already open.
     */
    public void setAutoCommit(boolean autoCommit)
    {
        this.autoCommit = autoCommit;
    }
    
    /**
     * Each column ends with "|", rows are joined by ",", and the trailing comma is dropped. Rows
     * (1,a),(2,b) give "1|a|,2|b|"; no rows give "". A SQL NULL appears as "null". A null rs, from
     * a failed query, gives null.
     */
    public String getValues(ResultSet rs)
    {
        String ret = "";
        if (rs == null)
            return null;
        try
        {
            while (rs.next())
            {
                for (int r = 0; r < rs.getMetaData().getColumnCount(); r++)
                {
                    ret += rs.getString(r+1) + "|";
                }
                ret += ",";
            }
            if (ret.length() > 0)
                ret = ret.substring(0, ret.length() - 1);
            
            return ret;
        } catch (SQLException e)
        {
            e.printStackTrace();
            return null;
        }
    }
    
}
