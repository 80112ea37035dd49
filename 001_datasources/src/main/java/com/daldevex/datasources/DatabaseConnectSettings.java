/*
 * Immutable, serializable bundle of what is needed to reach a database: name, credentials, server
 * and DataTypes. The constructor checks each argument before assigning any field, so an instance
 * never holds null.
 */
package com.daldevex.datasources;

import java.io.Serializable;

public class DatabaseConnectSettings implements Serializable {
    private final String databaseName;
    private final String username;
    private final String password;
    private final String serverName;
    private final DataTypes dbType;

    /**
     * Will Fire AN IllegalArgumentException If Some Parameters Are NULL
     */
    public DatabaseConnectSettings(String databaseName, String username, String password, String serverName, DataTypes dbType) {
        // Only null is rejected; empty strings pass every check.
        if(databaseName==null)throw new IllegalArgumentException("Database Cannot Be Null");
        if(username==null)throw new IllegalArgumentException("username Cannot Be Null");
        if(password==null)throw new IllegalArgumentException("password Cannot Be Null");
        if(serverName==null)throw new IllegalArgumentException("serverName Cannot Be Null");
        if(dbType==null)throw new IllegalArgumentException("dbType Cannot Be Null");
        // replaceAll takes a regular expression, hence the escaped braces. Every { and } anywhere
        // in the name is removed, e.g. "{sales}" and "sa{l}es" both become "sales".
        this.databaseName = databaseName.replaceAll("\\{", "").replaceAll("\\}", "");
        this.username = username;
        this.password = password;
        this.serverName = serverName;
        this.dbType = dbType;
    }


    public String getDatabaseName() {
        return databaseName;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getServerName() {
        return serverName;
    }

    public DataTypes getDbType() {
        return dbType;
    }

    @Override
    public String toString() {
        return "DatabaseConnectSettings{" + "databaseName=" + databaseName + ", username=" + username + ", password=" + (password==null?"NULL":password) + ", serverName=" + serverName + ", dbType=" + dbType + '}';
    }

}
