/*
 * Stand-in for Oracle's JDBC driver and the SMS gateway's procedure ECEL.SP_GRAVA_MENSAGEM, which
 * Utils.EnviaSMS calls. No Oracle server or client can run here, so this driver accepts
 * "jdbc:oracle:" URLs (user and password are ignored) and hands out connections whose prepareCall
 * of that procedure does the gateway's work: it checks the message and the phone, refuses a
 * message already queued for the same phone, and queues the rest for the life of the JVM. It also
 * counts the calls prepared and not closed yet.
 */
package oracle.jdbc.driver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

public class OracleDriver implements Driver {

    private static final List<String> fila = new ArrayList<String>();
    private static final AtomicInteger abertas = new AtomicInteger();

    static {
        try {
            DriverManager.registerDriver(new OracleDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith("jdbc:oracle:");
    }

    public Connection connect(String url, Properties info) {
        if (!acceptsURL(url)) {
            return null;
        }
        return (Connection) proxy(Connection.class, (p, m, a) -> {
            if (m.getName().equals("close")) {
                return null;
            }
            if (m.getName().equals("prepareCall") && ((String) a[0]).contains("ECEL.SP_GRAVA_MENSAGEM(")) {
                return procedure();
            }
            throw new SQLFeatureNotSupportedException(m.getName());
        });
    }

    /** How many calls of the procedure were prepared and are not closed yet. */
    public static int chamadasAbertas() {
        return abertas.get();
    }

    /** Parameters: 1 message, 5 phone; out 9 the message's sequence number, out 10 the error code. */
    private static CallableStatement procedure() {
        Map<Integer, Object> params = new HashMap<Integer, Object>();
        boolean[] fechada = {false};
        abertas.incrementAndGet();
        return (CallableStatement) proxy(CallableStatement.class, (p, m, a) -> {
            switch (m.getName()) {
            case "setString":
            case "setInt":
                params.put((Integer) a[0], a[1]);
                return null;
            case "registerOutParameter":
                return null;
            case "close":
                if (!fechada[0]) {
                    fechada[0] = true;
                    abertas.decrementAndGet();
                }
                return null;
            case "execute":
                params.put(10, grava(params));
                return false;
            case "getInt":
                return ((Number) params.get(a[0])).intValue();
            case "getString":
                return String.valueOf(params.get(a[0]));
            default:
                throw new SQLFeatureNotSupportedException(m.getName());
            }
        });
    }

    private static int grava(Map<Integer, Object> params) {
        String mensagem = (String) params.get(1);
        String telefone = (String) params.get(5);
        if (mensagem == null || mensagem.trim().isEmpty()) {
            return 1;
        }
        if (telefone == null || telefone.trim().isEmpty()) {
            return 2;
        }
        synchronized (fila) {
            String item = telefone + "\n" + mensagem;
            if (fila.contains(item)) {
                return 14;
            }
            fila.add(item);
            params.put(9, fila.size());
        }
        return 0;
    }

    private static Object proxy(Class<?> type, InvocationHandler handler) {
        return Proxy.newProxyInstance(OracleDriver.class.getClassLoader(), new Class<?>[] {type}, handler);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("getParentLogger");
    }
}
