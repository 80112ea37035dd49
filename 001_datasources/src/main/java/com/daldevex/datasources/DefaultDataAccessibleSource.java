/*
 * Describes one database target by type, host, port, database and credentials. It turns them into
 * a JDBC URL with per-type defaults and hands out a Connection opened from that URL. loadSource
 * builds a fully set instance for each DataTypes value and caches it in a static pool, so matching
 * settings share one instance and therefore its single cached Connection. openAccess reuses that
 * connection while it is open and reopens through DriverManager once it is closed. Helpers also
 * produce per-type SQL text and labels, and two main methods are manual connection trials.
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

public class DefaultDataAccessibleSource implements DataAccessibleSource,Serializable {
   
    /**
     * Raw values from the setters. The getters turn null into "", and server name and port fall
     * back to per-type defaults, so toDef never puts "null" into a URL.
     */
    private String className;
    private String password;
    private String username;
    private String protocolDef;
    private String serverName;
    private String port;
    private String systemID;
    private boolean ignorePort;
    /**
     * Shared by all instances and keyed by loadSource's settings string, upper-cased but for the
     * user and password. The synchronized wrapper makes each single get or put atomic.
     */
    private static final Map<String,DefaultDataAccessibleSource> DATA_SOURCES_POOL = Collections.synchronizedMap(new HashMap());
    private String seperator;
    private String seperator2;
    /**
     * Chooses the branch in every per-type switch below. The separator and mode getters accept
     * null; getPort and getDataSourceType do not.
     */
    private DataTypes dataType;
    /**
     * Last connection opened by openNewConnection. openAccess returns it while it is open, so
     * every caller of this instance gets the same Connection.
     */
    private Connection connection;

    public DefaultDataAccessibleSource(DataTypes dataType) {
        this.dataType = dataType;
    }

    /**
     * Without an argument the source is MySQL.
     */
    public DefaultDataAccessibleSource() {
        this.dataType = DataTypes.MySQL;
    }

    public String getClassName() {
        if(className==null)return "";
        return className;
    }

    public String getPassword() {
        if(password==null)return "";
        return password;
    }

    public String getUsername() {
        if(username==null)return "";
        return username;
    }

    public String getProtocolDef() {
        if(protocolDef==null)return "";
        return protocolDef;
    }

    public String getServerName() {
         // An empty server name counts as unset. WinODBC gets "" because its URL carries no host;
         // every other type gets "localhost".
         if(serverName!=null && !serverName.equalsIgnoreCase(""))return serverName;
        if(dataType==DataTypes.WinODBC){
            return "";
        }else{
        return "localhost";
        }
    }

    public String getPort() {
         // An empty port also counts as unset, e.g. MySQL after setPort("") gives "3306". WinODBC
         // and any unlisted type give "".
         if(port!=null && !port.equalsIgnoreCase(""))return port;
        switch(dataType){
            case H2 :return "9092";
            case MySQL :return "3306";
            case OracleXE :return "1521";
            case SQLServer :return "1433";
            case Sybase:return "7100";
            case JavaDB :return "1527";
            case PostgreSQL :return "5432";
            case WinODBC :return "";
            default:return "";
        }
    }

    /**
     * Human-readable setup hints for display; types without hints give "".
     */
    public String getConnectionTips() {
        switch(dataType){
            case H2 :return "";
            case MySQL :return "Running Port Must Be Default. TCP/IP Connection Must Be Enabled and Remote Connection Apart from Localhost must be allowed";
            case OracleXE :return "Oracle 10g Express Edition Express Edition. Ensure The Listener and Database is Started";
            case SQLServer :return "Running Port Must Be Default: 1433, TCP/IP Connections Must be Enabled, SQL Server Authentication Must Be Enabled and Used As Login For User: harmony, Remote Connection to Server Must Be Allowed. Also Issue Command: svrnetcn from CMD to enable TCP/IP. Ensure That User: harmony has all rights on Database: salespoint";
            case Sybase:return "";
            case JavaDB :return "";
            case WinODBC :return "";
            default:return "";
        }
    }
     /**
      * Every branch returns the same MySQL-style text whatever dataType is. Example: "sales",
      * "pc1", "bob", "x'y" give GRANT ALL ON `sales`.* TO 'bob'@'pc1' identified by 'x''y'.
      */
     public String getGrantUserStatement(String database,String clientSystemName,String username,String password) {
        switch(dataType){
            case H2 :
            case MySQL :return "GRANT ALL ON "+quoteIdentifier(database)+".* TO "+quoteLiteral(username)+"@"+quoteLiteral(clientSystemName)+" identified by "+quoteLiteral(password);
            case SQLServer :return "GRANT ALL ON "+quoteIdentifier(database)+".* TO "+quoteLiteral(username)+"@"+quoteLiteral(clientSystemName)+" identified by "+quoteLiteral(password);
            case Sybase:
            case JavaDB :
            case WinODBC :
            default:return "GRANT ALL ON "+quoteIdentifier(database)+".* TO "+quoteLiteral(username)+"@"+quoteLiteral(clientSystemName)+" identified by "+quoteLiteral(password);
        }
    }

    /**
     * Wraps in backticks and doubles any backtick inside, e.g. a`b becomes `a``b`. A null name
     * becomes `null`.
     */
    private static String quoteIdentifier(String name) {
        return "`" + String.valueOf(name).replace("`", "``") + "`";
    }

    /**
     * Doubles backslashes and single quotes, then wraps in single quotes, e.g. a\b'c becomes
     * 'a\\b''c'. A null value becomes 'null'.
     */
    private static String quoteLiteral(String value) {
        return "'" + String.valueOf(value).replace("\\", "\\\\").replace("'", "''") + "'";
    }

    public String getSystemID() {
        if(systemID==null)return "";
        return systemID;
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
     * Builds the JDBC URL for this source.
     */
    public final String toDef() {
        // OracleXE ignores the protocol and separators. It always targets service XE, and puts the
        // username and password before the @.
        if(dataType==DataTypes.OracleXE){
           return "jdbc:oracle:thin:"+getUsername()+"/"+getPassword()+"@"+getServerName()+":"+getPort()+"/XE";
        }
        return getProtocolDef()+getSeperator()+getServerName()+(dataType==DataTypes.WinODBC?"":":")+getPort()+(getSystemID().equalsIgnoreCase("")?"":getSeperator2())+getSystemID();
    }

    @Override
    public String toString() {
        return toDef();
    }

    /**
     * A cheap query to check that a connection answers. JavaDB needs VALUES rather than a bare
     * SELECT. Oracle counts rows of sys.all_tables. Other types use SELECT 1.
     */
    public String getTestCommand() {
        switch(dataType){
            case H2 :
            case SQLServer :
            case MySQL :return "SELECT 1";
            case JavaDB :return "VALUES 1";
            case OracleXE :return "SELECT count(*) FROM sys.all_tables";
            default:return "SELECT 1";
        }
    }

    /**
     * The enum constant's name, e.g. "OracleXE".
     */
    public String getDataSourceType() {
        return dataType.name();
    }

    /**
     * Manual trial: loads the H2 and MySQL drivers, opens a TCP connection to a fixed H2 URL,
     * prints whether it is closed, then closes it. Any failure prints "Already in use" and the
     * stack trace.
     */
    public static void main(String[] args) {
        try {
            Connection h2Connection = null;
            String h2Url = "jdbc:h2:tcp://db-host.example/~/.harmony/storage/salespoint";
            Class.forName("org.h2.Driver");
            Class.forName("com.mysql.jdbc.Driver");
            h2Connection = DriverManager.getConnection(h2Url,"sa","<H2_PASSWORD>");
            System.out.println("Is Closed: "+h2Connection.isClosed());
            h2Connection.close();
        } catch (Exception exception) {System.out.println("Already in use");
            exception.printStackTrace();
        }
    }

    /**
     * Manual trial: builds a MySQL source by hand with an empty port, so the URL uses 3306. It
     * prints that URL, opens a connection and runs "use mysql" and a GRANT, printing each result.
     */
    public static void mainMySQL(String[] args) {
        DefaultDataAccessibleSource ss = new DefaultDataAccessibleSource(DataTypes.MySQL);
        ss.setClassName("com.mysql.jdbc.Driver");
        ss.setPassword("<MYSQL_ROOT_PASSWORD>");
        ss.setUsername("root");
        ss.setServerName("db-host.example");
        ss.setPort("");
        ss.setProtocolDef("jdbc:mysql:");
        System.out.println(ss);
        Connection cc = ss.openAccess();
        System.out.println(cc.getClass().getCanonicalName());
        try{
            System.out.println(cc.isClosed());
            PreparedStatement statement1 = cc.prepareStatement("use mysql");
            int rows = statement1.executeUpdate();
            System.out.println(rows+" row(s) affected");
            Statement stat = cc.createStatement();
            boolean ok = stat.execute("grant all privileges on *.* to test6@localhost identified by 'test123'");
            System.out.println(ok+" row(s) affected");
            statement1.close();
            stat.close();
        }catch(Exception exception){
            exception.printStackTrace();
        }
    }

    /**
     * Returns a pooled source for the given settings, creating and caching it on first use.
     */
    public static DefaultDataAccessibleSource loadSource(DataTypes sourceType,String server,String port,String dbName,String user,String pass){
         // Example key: MySQL, "db", "", "sales", "u", "p" gives "MYSQL:DB::SALES:u:p". Settings
         // that differ only in letter case share one cached source, unless the user or password
         // differs.
         String poolName=(sourceType+":"+server+":"+port+":"+dbName+":").toUpperCase()+user+":"+pass;
        if(DATA_SOURCES_POOL.containsKey(poolName)){
            return DATA_SOURCES_POOL.get(poolName);
        }
        DefaultDataAccessibleSource ss = null;
        // Each case sets driver class, credentials, database (as systemID) and URL protocol. H2,
        // JavaDB and WinODBC never set server or port, so the server and port arguments have no
        // effect for them and the getters' defaults apply. A null sourceType throws
        // NullPointerException at this switch.
        switch(sourceType){
            case H2 :
               ss = new DefaultDataAccessibleSource(DataTypes.H2);
                ss.setClassName("org.h2.Driver");
                ss.setPassword(pass);
                ss.setUsername(user);
                ss.setSystemID(dbName);
                ss.setProtocolDef("jdbc:h2:tcp:");
                break;
            
            case MySQL :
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
        // Later calls whose key matches get this same instance back, and with it its cached
        // connection.
        DATA_SOURCES_POOL.put(poolName,ss);
        return ss;
    }

    public void setSeperator(String seperator) {
        this.seperator = seperator;
    }

    /**
     * Text between protocol and host in toDef: "//" for most types, "" for WinODBC so the DSN
     * follows "jdbc:odbc:" directly.
     */
    public String getSeperator() {
        if(dataType==null)return "//";
        switch(dataType){
            case H2 :return "//";
            case MySQL :return "//";
            case OracleXE :return "@";
            case SQLServer :return "//";
            case Sybase:return "//";
            case JavaDB :return "//";
            case WinODBC :return "";
            default:return "//";
        }
    }

    /**
     * Text between port and database in toDef, used only when systemID is non-empty: "/" for most
     * types, "" for WinODBC.
     */
    public String getSeperator2() {
        if(dataType==null)return "/";
        switch(dataType){
            case H2 :return "/";
            case MySQL :return "/";
            case OracleXE :return ":";
            case SQLServer :return "/";
            case Sybase:return "/";
            case JavaDB :return "/";
            case WinODBC :return "";
            default:return "/";
        }
    }

    /**
     * Short mode label per type. MySQL maps to "server". PostgreSQL has no case and, like a null
     * type, gets "h2".
     */
    public String getSettingsModeName() {
        if(dataType==null)return "h2";
        switch(dataType){
            case H2 :return "h2";
            case MySQL :return "server";
            case OracleXE :return "oracle";
            case SQLServer :return "sqlserver";
            case Sybase:return "sybase";
            case JavaDB :return "javadb";
            case WinODBC :return "odbc";
            default:return "h2";
        }
    }

    public void setSeperator2(String seperator2) {
        this.seperator2 = seperator2;
    }

    /**
     * Same as getSystemID, so "" when no database was set.
     */
    public String getDatabase() {
        return getSystemID();
    }

    /**
     * Opens a connection when none is cached or the cached one is closed, otherwise returns the
     * cached one. If isClosed or reopening throws, the field is cleared and one recursive call
     * tries a fresh open. With the field null, that call cannot recurse again. The result is the
     * field, or null if every attempt failed.
     */
    @Override
    public Connection openAccess() {
        if(connection == null){
            try {
                return openNewConnection();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }else{
            try {
                if(connection.isClosed()){
                    return openNewConnection();
                }else{
                    return connection;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                connection = null;
                openAccess();
                return connection;
            }
        }
        return null;
    }

    /**
     * Loads the driver by class name and connects to the toDef URL. The field changes only when
     * getConnection succeeds; an unset className ("") makes Class.forName throw first.
     */
    private Connection openNewConnection()throws Exception{
        Class.forName(getClassName());
        connection = DriverManager.getConnection(toDef(),getUsername(),getPassword());
        return connection;
    }

    /**
     * Same as openAccess.
     */
    public Connection getConnection() {
        return openAccess();
    }

    /**
     * Behaves as in ConfigFileAccessibleSource, and logs under that class's logger name. The
     * parameter shadows the field. Closing the cached connection makes the next openAccess on this
     * instance open a new one, because isClosed then reports true.
     */
    @Override
    public void closeAccess(Connection connection) {
     try {
            connection.commit();
        } catch (SQLException ex) {
            try {
                connection.rollback();
                Logger.getLogger(ConfigFileAccessibleSource.class.getName()).log(Level.SEVERE, null, ex);
                throw new IllegalStateException("Commit failed, the work was rolled back", ex);
            } catch (SQLException ex2) {
                Logger.getLogger(ConfigFileAccessibleSource.class.getName()).log(Level.SEVERE, null, ex2);
            }
        } finally {
            try {
                connection.close();
            } catch (SQLException ex1) {
                Logger.getLogger(ConfigFileAccessibleSource.class.getName()).log(Level.SEVERE, null, ex1);
            }
        }

    }
}
