/*
 * Describes one database connection by type, driver class, server, port, database name and
 * credentials, builds its JDBC URL in toDef, and opens and hands out one cached Connection per
 * instance. loadSource fills an instance with the driver class and URL prefix for the requested
 * type and keeps it in a static shared pool, so identical arguments return the same object and
 * therefore the same cached connection. Getters supply fallbacks for unset values, such as
 * localhost and the type's usual port. openAccess reconnects whenever the cached connection is
 * missing or closed, and closeAccess commits and closes a connection the caller hands back.
 */
package com.daldevex.datasources;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DefaultDataAccessibleSource implements DataAccessibleSource, Serializable {

    private String                                    className;

    private String                                    password;

    private String                                    username;

    private String                                    protocolDef;

    private String                                    serverName;

    private String                                    port;

    private String                                    systemID;

    private boolean                                   ignorePort;

    /**
     * Keys are the concatenation of all loadSource arguments, upper-cased but for the user and
     * password. Argument sets that differ only in letter case elsewhere therefore share one source.
     */
    private final static Map<String, DefaultDataAccessibleSource> DATA_SOURCES_POOL = Collections.synchronizedMap(new HashMap<String, DefaultDataAccessibleSource>());

    private String                                    seperator;

    private String                                    seperator2;

    private DataTypes                                 dataType;

    /**
     * The last connection opened by this instance; openAccess keeps returning it while it stays
     * open.
     */
    private Connection connection;


    /**
     * dataType drives every per-type choice below: default port, separators, URL shape, test
     * statement and mode name.
     */
    public DefaultDataAccessibleSource(DataTypes dataType) {
        this.dataType = dataType;
    }

    /**
     * With no argument the type is MySQL, so an unset port falls back to 3306.
     */
    public DefaultDataAccessibleSource() {
        this.dataType = DataTypes.MySQL;
    }

    /**
     * Like the other plain string getters, this turns null into "", so toDef never writes "null"
     * into the URL and the driver gets "" rather than null for unset credentials.
     */
    public String getClassName() {
        if (this.className == null)
            return "";
        return this.className;
    }

    public String getPassword() {
        if (this.password == null)
            return "";
        return this.password;
    }

    public String getUsername() {
        if (this.username == null)
            return "";
        return this.username;
    }

    public String getProtocolDef() {
        if (this.protocolDef == null)
            return "";
        return this.protocolDef;
    }

    /**
     * Null or "" gives "localhost", except for WinODBC, which gets "" because its URL has no host
     * part; any other value, even blanks, is returned as set.
     */
    public String getServerName() {
        if (this.serverName == null || this.serverName.equalsIgnoreCase(""))
            if(dataType == DataTypes.WinODBC)
                return "";
            else return "localhost";
        return this.serverName;
    }

    /**
     * A null or empty port falls back to the usual port for the type. Types without one, including
     * any type not listed, give "".
     */
    public String getPort() {
        if (this.port == null || this.port.equalsIgnoreCase(""))
            switch (this.dataType) {
                case H2:
                    return "9092";
                case MySQL:
                    return "3306";
                case OracleXE:
                    return "1521";
                case SQLServer:
                    return "1433";
                case Sybase:
                    return "7100";
                case JavaDB:
                    return "1527";
                case PostgreSQL:
                    return "5432";
                case WinODBC:
                    return "";
                default:
                    return "";
            }
        return this.port;
    }

    /**
     * Tips for setting up the server of this type, whatever the port.
     */
    public String getConnectionTips() {
        switch (this.dataType) {
            case H2:
                return "";
            case MySQL:
                return "Running Port Must Be Default. TCP/IP Connection Must Be Enabled and Remote Connection Apart from Localhost must be allowed";
            case OracleXE:
                return "Oracle 10g Express Edition Express Edition. Ensure The Listener and Database is Started";
            case SQLServer:
                return "Running Port Must Be Default: 1433, TCP/IP Connections Must be Enabled, SQL Server Authentication " +
                        "Must Be Enabled and Used As Login For User: harmony, Remote Connection to Server Must Be Allowed. Also Issue Command: svrnetcn from CMD to enable TCP/IP. Ensure That User: harmony has all rights on Database: salespoint";
            case Sybase:
                return "";
            case JavaDB:
                return "";
            case WinODBC:
                return "";
            default:
                return "";
        }
    }

    /**
     * Every type uses the same GRANT form, whatever the port. The database name is quoted as an
     * identifier and the user, host and password as literals, so embedded quotes cannot end them.
     */
    public String getGrantUserStatement(String database, String clientSystemName, String username, String password) {
        switch (this.dataType) {
            default:
                // Example: database "sales", client "host1", user "bob" and password "p'w" give
                // GRANT ALL ON `sales`.* TO 'bob'@'host1' identified by 'p''w'.
                return "GRANT ALL ON " + quoteIdentifier(database) + ".* TO " + quoteLiteral(username) + "@" + quoteLiteral(clientSystemName) + " identified by " + quoteLiteral(password);
        }
    }

    /**
     * Inner backticks are doubled; null becomes `null`.
     */
    private static String quoteIdentifier(String name) {
        return "`" + String.valueOf(name).replace("`", "``") + "`";
    }

    /**
     * Backslashes and single quotes are doubled; null becomes 'null'.
     */
    private static String quoteLiteral(String value) {
        return "'" + String.valueOf(value).replace("\\", "\\\\").replace("'", "''") + "'";
    }

    public String getSystemID() {
        if (this.systemID == null)
            return "";
        return this.systemID;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setProtocolDef(String protocolDef) {
        this.protocolDef = protocolDef;
    }

    public void setSystemID(String systemID) {
        this.systemID = systemID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * The Oracle branch ignores protocolDef and the separators. It always targets service XE, with
     * username and password placed before "@".
     */
    public final String toDef() {
        // Example: user "u", password "p" and no server or port set give
        // "jdbc:oracle:thin:u/p@localhost:1521/XE"; the database name plays no part here.
        if(this.dataType == DataTypes.OracleXE){
            return "jdbc:oracle:thin:" + this.getUsername() + "/" + this.getPassword() + "@" + this.getServerName() + ":" + this.getPort() + "/XE";
        }
        else {
            return this.getProtocolDef() + this.getSeperator() + this.getServerName() + (this.dataType == DataTypes.WinODBC?"":":") + this.getPort() + (this.getSystemID().equalsIgnoreCase("") ?
                "" : this.getSeperator2()) + this.getSystemID();
        }
    }

    @Override
    public String toString() {
        return this.toDef();
    }

    /**
     * Only JavaDB and OracleXE get their own statement; every other type, listed here or not, gets
     * "SELECT 1".
     */
    public String getTestCommand() {
        switch (this.dataType) {
            case H2:
                return "SELECT 1";
            case MySQL:
                return "SELECT 1";
            case JavaDB:
                return "VALUES 1";
            case OracleXE:
                return "SELECT count(*) FROM sys.all_tables";
            default:
                return "SELECT 1";
        }
    }

    public String getDataSourceType() {
        // The enum constant's name as declared, e.g. "OracleXE", not the lower-case mode name from
        // getSettingsModeName.
        return this.dataType.name();
    }


    /**
     * Loads the H2 driver, opens one fixed connection, prints whether it is closed and closes it;
     * any failure, whatever its cause, prints "Already in use" and the stack trace.
     */
    public static void main(String[] args) {

        try {
            Class.forName("org.h2.Driver");
            Connection h2Connection = DriverManager.getConnection("jdbc:h2:tcp://dbhost.example/~/.harmony/storage/salespoint", "sa", "<password>");

            System.out.println("Is Closed: " + h2Connection.isClosed());
            h2Connection.close();
        }
        catch (Exception exception) {
            System.out.println("Already in use");
            exception.printStackTrace();
        }

    }

    /**
     * Builds a MySQL source by hand rather than through loadSource, so it is not pooled; the empty
     * port makes getPort supply 3306. It prints the URL and the connection class, then runs two
     * statements on the connection from openAccess.
     */
    public static void mainMySQL(String[] args) {

        DefaultDataAccessibleSource ss = new DefaultDataAccessibleSource(DataTypes.MySQL);
        ss.setClassName("com.mysql.jdbc.Driver");
        ss.setPassword("<password>");
        ss.setUsername("root");
        ss.setServerName("dbhost.example");
        ss.setPort("");
        ss.setProtocolDef("jdbc:mysql:");
        System.out.println(ss);
        Connection cc = ss.openAccess();
        System.out.println(cc.getClass().getCanonicalName());
        try {
            System.out.println(cc.isClosed());
            PreparedStatement statement1 = cc.prepareStatement("use mysql");
            int rows = statement1.executeUpdate();

            System.out.println( rows + " row(s) affected");

            Statement stat = cc.createStatement();
            boolean ok = stat.execute("grant all privileges on *.* to test6@localhost identified by 'test123'");
            System.out.println( ok + " row(s) affected");
            statement1.close();
            stat.close();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }

    }


    /**
     * Pooled instances are shared and mutable, so a setter called on a returned source changes it
     * for every later caller that passes the same arguments.
     */
    public static DefaultDataAccessibleSource loadSource(DataTypes sourceType, String server, String port, String dbName, String user, String pass) {
        // A null argument becomes "null" in the key. The key is upper-cased but for the user and
        // password, so those keep their letter case.
        String poolName = (sourceType + ":" + server + ":" + port + ":" + dbName + ":").toUpperCase() + user + ":" + pass;
        // A hit returns the existing instance as it stands, with its cached connection and any
        // setter changes made since it was created.
        if (DATA_SOURCES_POOL.containsKey(poolName))
            return DATA_SOURCES_POOL.get(poolName);
        else {
            DefaultDataAccessibleSource ss = null;
            switch (sourceType) {
                case H2:
                    ss = new DefaultDataAccessibleSource(DataTypes.H2);
                    ss.setClassName("org.h2.Driver");
                    ss.setPassword(pass);
                    ss.setUsername(user);
                    ss.setSystemID(dbName);
                    ss.setProtocolDef("jdbc:h2:tcp:");
                    break;
                case MySQL:
                    ss = new DefaultDataAccessibleSource(DataTypes.MySQL);
                    ss.setClassName("com.mysql.jdbc.Driver");
                    ss.setPassword(pass);
                    ss.setServerName(server);
                    ss.setPort(port);
                    ss.setUsername(user);
                    ss.setSystemID(dbName);
                    ss.setProtocolDef("jdbc:mysql:");
                    break;
                case OracleXE:
                    ss = new DefaultDataAccessibleSource(DataTypes.OracleXE);
                    ss.setClassName("oracle.jdbc.OracleDriver");
                    ss.setPassword(pass);
                    ss.setServerName(server);
                    ss.setPort(port);
                    ss.setUsername(user);
                    ss.setSystemID(dbName);
                    ss.setProtocolDef("jdbc:oracle:thin:");
                    break;
                case SQLServer:
                    ss = new DefaultDataAccessibleSource(DataTypes.SQLServer);
                    ss.setClassName("net.sourceforge.jtds.jdbc.Driver");
                    ss.setPassword(pass);
                    ss.setServerName(server);
                    ss.setPort(port);
                    ss.setUsername(user);
                    ss.setSystemID(dbName);
                    ss.setProtocolDef("jdbc:jtds:sqlserver:");
                    break;
                case Sybase:
                    ss = new DefaultDataAccessibleSource(DataTypes.Sybase);
                    ss.setClassName("net.sourceforge.jtds.jdbc.Driver");
                    ss.setPassword(pass);
                    ss.setServerName(server);
                    ss.setPort(port);
                    ss.setUsername(user);
                    ss.setSystemID(dbName);
                    ss.setProtocolDef("jdbc:jtds:sybase:");
                    break;
                case JavaDB:
                    ss = new DefaultDataAccessibleSource(DataTypes.JavaDB);
                    ss.setClassName("org.apache.derby.jdbc.ClientDriver");
                    ss.setPassword(pass);
                    ss.setUsername(user);
                    ss.setSystemID(dbName);
                    ss.setProtocolDef("jdbc:derby:");
                    break;
                case WinODBC:
                    ss = new DefaultDataAccessibleSource(DataTypes.WinODBC);
                    ss.setClassName("sun.jdbc.odbc.JdbcOdbcDriver");
                    ss.setPassword(pass);
                    ss.setUsername(user);
                    ss.setSystemID(dbName);
                    ss.setProtocolDef("jdbc:odbc:");
                    break;
                case PostgreSQL:
                    ss = new DefaultDataAccessibleSource(DataTypes.PostgreSQL);
                    ss.setClassName("org.postgresql.Driver");
                    ss.setPassword(pass);
                    ss.setServerName(server);
                    ss.setPort(port);
                    ss.setUsername(user);
                    ss.setSystemID(dbName);
                    ss.setProtocolDef("jdbc:postgresql:");
                    break;

            }
            // The instance is stored before it is returned, so the next call with the same key,
            // from any thread, gets this same instance.
            DATA_SOURCES_POOL.put(poolName, ss);
            return ss;
        }
    }

    public void setSeperator(String seperator) {
        this.seperator = seperator;
    }

    /**
     * Goes between the URL prefix and the host in toDef. PostgreSQL is not listed and, like a null
     * type, gets "//" through the fallbacks.
     */
    public String getSeperator() {
        if (dataType == null)
            return "//";
        switch (dataType) {
            case H2:
                return "//";
            case MySQL:
                return "//";
            case OracleXE:
                return "@";
            case SQLServer:
                return "//";
            case Sybase:
                return "//";
            case JavaDB:
                return "//";
            case WinODBC:
                return "";
            default:
                return "//";
        }
    }

    /**
     * Goes between the port and the systemID, and only when the systemID is not empty. PostgreSQL
     * and a null type get "/".
     */
    public String getSeperator2() {
        if (dataType == null)
            return "/";
        switch (dataType) {
            case H2:
                return "/";
            case MySQL:
                return "/";
            case OracleXE:
                return ":";
            case SQLServer:
                return "/";
            case Sybase:
                return "/";
            case JavaDB:
                return "/";
            case WinODBC:
                return "";
            default:
                return "/";
        }
    }

    /**
     * MySQL maps to "server", not to its own name. PostgreSQL, which is not listed, and a null
     * type both fall back to "h2".
     */
    public String getSettingsModeName() {
        if (dataType == null)
            return "h2";
        switch (dataType) {
            case H2:
                return "h2";
            case MySQL:
                return "server";
            case OracleXE:
                return "oracle";
            case SQLServer:
                return "sqlserver";
            case Sybase:
                return "sybase";
            case JavaDB:
                return "javadb";
            case WinODBC:
                return "odbc";
            default:
                return "h2";
        }
    }

    public void setSeperator2(String seperator2) {
        this.seperator2 = seperator2;
    }

    /**
     * Same value as getSystemID, which loadSource fills with the database name.
     */
    public String getDatabase() {
        return getSystemID();
    }

    @Override
    public Connection openAccess() {
        // With no cached connection, opens one; a failure to load the driver or to connect prints
        // the trace and returns null rather than throwing.
        if(connection == null)
            try {
                return openNewConnection();
            } catch (Exception exception) {
                exception.printStackTrace();
                return null;
            }
        else {
            try {
                // A closed cached connection is replaced with a fresh one; an open one is returned
                // as is, so repeated calls share one Connection.
                if(connection.isClosed())
                    return openNewConnection();
            else return connection;
            } catch (Exception exception) {
                exception.printStackTrace();
                // If the check or the reconnect throws, the cache is cleared and openAccess runs
                // again. Its return value is dropped, and the field it filled (a new connection,
                // or still null if that attempt also failed) is what gets returned below.
                connection = null;
                this.openAccess();
            }
            return connection;
        }
    }

    private Connection openNewConnection() throws Exception {
        // Loads the driver class named by getClassName, then connects with the URL from toDef and
        // the stored credentials, caching the result before returning it. For OracleXE the
        // credentials go both into the URL and into the arguments.
        Class.forName(getClassName());
        connection = DriverManager.getConnection(toDef(), getUsername(), getPassword());
        return connection;
    }

    /**
     * Another name for openAccess, with the same caching and the same null on failure.
     */
    public Connection getConnection(){
        return openAccess();
    }

    @Override
    public void closeAccess(Connection c) {
        // Commits pending work before closing. If the commit fails, the work is rolled back and an
        // IllegalStateException carrying the cause is thrown. If the rollback fails too, only that
        // failure is logged and nothing is thrown.
        try {
            c.commit();
        } catch (SQLException ex) {
            try {
                c.rollback();
                Logger.getLogger(ConfigFileAccessibleSource.class.getName()).log(Level.SEVERE, null, ex);
                throw new IllegalStateException("Commit failed, the work was rolled back", ex);
            } catch (SQLException ex1) {
                Logger.getLogger(ConfigFileAccessibleSource.class.getName()).log(Level.SEVERE, null, ex1);
            }
        } finally {
            try {
                // Runs in finally, so the connection is closed whether or not the commit worked,
                // even while the IllegalStateException is propagating; a failure to close is only
                // logged.
                c.close();
            } catch (SQLException ex) {
                Logger.getLogger(ConfigFileAccessibleSource.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

}
