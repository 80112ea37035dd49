/*
 * Supplies JDBC connections and provider-specific connection settings from a properties file. The
 * constructor reads the file once. It keeps the whole Properties in config and takes the unit name
 * and provider name from it. openAccess and buildSettings then look up keys formed as unitName +
 * "." + a provider suffix, with a built-in default for any missing key. Only the providers
 * "toplink" and "hibernate", in any letter case, fill in values. closeAccess commits and closes a
 * connection it is given.
 */
package com.daldevex.datasources;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConfigFileAccessibleSource implements DataAccessibleSource {

    /**
     * Property key whose value becomes unitName, the prefix of every connection key, e.g. value
     * "server" gives keys like "server.hibernate.connection.url".
     */
    public static final  String MODE_VARIABLE_DIRECT = "data.mode.direct";
    /**
     * Property key whose value selects the provider branch in openAccess and buildSettings.
     */
    public static final  String PROVIDER_VARIABLE = "jpa.provider";
    /**
     * Path handed to FileInputStream; a relative path resolves against the process working
     * directory.
     */
    private String location;

    public static final String DEFAULT_LOCATION = "config/datamode.properties";
    /**
     * Set before the file is opened, so it is never null after construction; it may hold nothing
     * if the file could not be read.
     */
    private Properties config;
    private String unitName;

    /**
     * Stays null when the file cannot be read; also null when the file lacks jpa.provider.
     */
    private String providerName;

    /**
     * Reads the file right away; a missing or unreadable file does not throw, it leaves the
     * defaults described in readUnitName.
     */
    public ConfigFileAccessibleSource(String location) {
        this.location = location;
        this.unitName = readUnitName();
    }

    public ConfigFileAccessibleSource() {
        this(DEFAULT_LOCATION);
    }

    /**
     * Besides returning the unit name, this fills config and providerName as side effects. Any
     * exception while opening or loading gives "embedded". A readable file without
     * data.mode.direct gives null.
     */
    private String readUnitName() {
        config = new Properties();
        FileInputStream rin = null;
        try {
            rin = new FileInputStream(location);
            config.load(rin);
            providerName = config.getProperty(PROVIDER_VARIABLE);
            return config.getProperty(MODE_VARIABLE_DIRECT);
        } catch (Exception e) {
            return "embedded";
        } finally {
            // Closes the stream whether or not load succeeded; a failure to close is ignored.
            try {
                if (rin != null) {
                    rin.close();
                }
            } catch (IOException ex2) {
            }
        }
    }

    /**
     * Returns null instead of throwing when anything fails; the exception is only printed.
     */
    @Override
    public  Connection openAccess() {
        Connection c = null;
        String className = "";
        String username = "";
        String password = "";
        String dburl = "";
        try {

            // Example: provider "Hibernate" and unit "server" read
            // "server.hibernate.connection.username", falling back to "app" if absent. A null
            // providerName throws NullPointerException here, which the catch below turns into a
            // null result.
            if (getProviderName().equalsIgnoreCase("toplink")) {
                username = config.getProperty(getUnitName() + ".toplink.jdbc.user", "root");
                password = config.getProperty(getUnitName() + ".toplink.jdbc.password", "");
                dburl = config.getProperty(getUnitName() + ".toplink.jdbc.url", "jdbc:mysql://localhost/test");
                className = config.getProperty(getUnitName() + ".toplink.jdbc.driver", "org.apache.derby.jdbc.ClientDriver");//driverClassname
            }
            if (getProviderName().equalsIgnoreCase("hibernate")) {
                username = config.getProperty(getUnitName() + ".hibernate.connection.username", "app");
                password = config.getProperty(getUnitName() + ".hibernate.connection.password", "app");
                dburl = config.getProperty(getUnitName() + ".hibernate.connection.url", "jdbc:mysql://203.0.113.10/fme");
                className = config.getProperty(getUnitName() + ".hibernate.connection.driver_class", "org.apache.derby.jdbc.ClientDriver");//driverClassname
            }

            // The driver class is loaded by name before DriverManager is asked for a connection.
            // With any other provider className stays "", Class.forName fails and the method
            // returns null.
            Class.forName(className);
            c = DriverManager.getConnection(dburl, username, password);
        } catch (Exception e) {

             e.printStackTrace();
        }


        return c;
    }



    /**
     * Keys in the returned map drop the unit prefix, e.g. "server.toplink.jdbc.user" is stored as
     * "toplink.jdbc.user". Every value has a non-null default, so Hashtable never gets a null. An
     * unrecognised provider gives an empty map. A null provider makes the lookups throw; the
     * exception is swallowed and the map is empty.
     */
    public Map buildSettings() {
       Map settings = new Hashtable();
       // Both lines print whatever the provider, before any branch is chosen.
       System.out.println("Provider Name: " + getProviderName());
           System.out.println(config.getProperty(getUnitName() + ".hibernate.connection.url", "jdbc:mysql://localhost/test"));
        try {
            if (getProviderName().equalsIgnoreCase("toplink")) {
                settings.put("toplink.jdbc.user", config.getProperty(getUnitName() + ".toplink.jdbc.user", "root"));
                settings.put("toplink.jdbc.password", config.getProperty(getUnitName() + ".toplink.jdbc.password", ""));
                settings.put("toplink.jdbc.url", config.getProperty(getUnitName() + ".toplink.jdbc.url", "jdbc:mysql://localhost/test"));
                settings.put("toplink.jdbc.driver", config.getProperty(getUnitName() + ".toplink.jdbc.driver", "org.apache.derby.jdbc.ClientDriver"));//driverClassname
            }
            if (getProviderName().equalsIgnoreCase("hibernate")) {
                settings.put("hibernate.connection.username", config.getProperty(getUnitName() + ".hibernate.connection.username", "app"));
                settings.put("hibernate.connection.password", config.getProperty(getUnitName() + ".hibernate.connection.password", "app"));
                settings.put("hibernate.connection.url", config.getProperty(getUnitName() + ".hibernate.connection.url", "jdbc:mysql://localhost/test"));
                settings.put("hibernate.connection.driver_class", config.getProperty(getUnitName() + ".hibernate.connection.driver_class", "org.apache.derby.jdbc.ClientDriver"));//driverClassname
            }

        } catch (Exception e) {
        }
       
       return settings;
    }
    
    public String getProviderName() {
        return providerName;
    }

    public String getUnitName() {
        return unitName;
    }

    /**
     * Commits, rolls back if the commit fails, and always closes the connection. A failed commit
     * whose rollback works throws IllegalStateException. The connection must not be null.
     */
    @Override
    public  void closeAccess(Connection connection) {
        try {
            connection.commit();
        } catch (SQLException ex) {
            try {
                connection.rollback();
                Logger.getLogger(ConfigFileAccessibleSource.class.getName()).log(Level.SEVERE, null, ex);
                // IllegalStateException is not an SQLException, so it escapes the inner catch; the
                // finally block still closes the connection first.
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
