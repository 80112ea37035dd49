/*
 * Holds the five values needed to reach a database (name, user, password, server and type), fixed
 * at construction and read through getters. The constructor rejects any null argument and strips
 * curly braces from the database name before storing it. toString masks the password.
 */
package com.daldevex.datasources;

import java.io.Serializable;

public class DatabaseConnectSettings implements Serializable {

    private final String              databaseName;

    private final String              username;

    private final String              password;

    private final String              serverName;

    private final DataTypes           dbType;

    /**
     * Checks run in argument order, so when several arguments are null the message names only the
     * first, e.g. a null username and a null password report only username.
     */
    public DatabaseConnectSettings(String databaseName, String username, String password, String serverName,
            DataTypes dbType) {
        if (databaseName == null)
            throw new IllegalArgumentException("Database Cannot Be Null");
        if (username == null)
            throw new IllegalArgumentException("username Cannot Be Null");
        if (password == null)
            throw new IllegalArgumentException("password Cannot Be Null");
        if (serverName == null)
            throw new IllegalArgumentException("serverName Cannot Be Null");
        if (dbType == null)
            throw new IllegalArgumentException("dbType Cannot Be Null");
        // Every "{" and "}" is removed wherever it occurs, so "{sales}" and "sa{l}es" both become
        // "sales"; the other four values are stored exactly as passed.
        this.databaseName = databaseName.replaceAll("\\{", "").replaceAll("\\}", "");
        this.username     = username;
        this.password     = password;
        this.serverName   = serverName;
        this.dbType       = dbType;
    }


    /**
     * @return the databaseName
     */
    public String getDatabaseName() {
        return databaseName;
    }


    /**
     * @return the username
     */
    public String getUsername() {
        return username;
    }


    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }



    /**
     * @return the serverName
     */
    public String getServerName() {
        return serverName;
    }


    /**
     * @return the dbType
     */
    public DataTypes getDbType() {
        return dbType;
    }


    @Override
    public String toString() {
        return "DatabaseConnectSettings{" + "databaseName=" + databaseName + ", username=" + username + ", password=****" + ", serverName=" + serverName + ", dbType=" + dbType + '}';
    }

    
}
