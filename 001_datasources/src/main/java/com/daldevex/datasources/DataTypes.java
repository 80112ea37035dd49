/*
 * Lists the database kinds the sources here can target. DefaultDataAccessibleSource switches on
 * these values to choose driver class, default port, URL separators, test query and mode label.
 */
package com.daldevex.datasources;

public enum DataTypes {

    MySQL,
    H2,
    SQLServer,
    Sybase,
    OracleXE,
    PostgreSQL,
    WinODBC,
    JavaDB;

    /**
     * Case-insensitive lookup by name; falls back to H2 when nothing matches.
     */
    public static DataTypes nameAs(String name) {
        // A null name throws NullPointerException here. Example: "mysql" gives MySQL, "JAVADB"
        // gives JavaDB, and "Derby" or "" matches nothing and gives H2.
        if (name.equalsIgnoreCase("H2")) {
            return DataTypes.H2;
        } else if (name.equalsIgnoreCase("MySQL")) {
            return MySQL;
        } else if (name.equalsIgnoreCase("SQLServer")) {
            return SQLServer;
        } else if (name.equalsIgnoreCase("Sybase")) {
            return Sybase;
        } else if (name.equalsIgnoreCase("OracleXE")) {
            return DataTypes.OracleXE;
        } else if (name.equalsIgnoreCase("PostgreSQL")) {
            return PostgreSQL;
        } else if (name.equalsIgnoreCase("WinODBC")) {
            return WinODBC;
        } else if (name.equalsIgnoreCase("JavaDB")) {
            return JavaDB;
        }
        return H2;
    }
}
