package com.daldevex.datasources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * Part 002 runs these tests too.
 */
public class DefaultDataAccessibleSourceTest {

    @Test
    public void loadSourceBuildsEachTypesUrlWithServerAndPortDefaults() {
        String[] urls = {"jdbc:mysql://localhost:3306/sales", "jdbc:h2:tcp://localhost:9092/sales", "jdbc:jtds:sqlserver://localhost:1433/sales",
            "jdbc:jtds:sybase://localhost:/sales", "jdbc:oracle:thin:u/sales@localhost:1521/XE", "jdbc:postgresql://localhost:5432/sales",
            "jdbc:odbc:sales", "jdbc:derby://localhost:1527/sales"};
        for (DataTypes type : DataTypes.values()) {
            assertEquals(urls[type.ordinal()], DefaultDataAccessibleSource.loadSource(type, "", "", "sales", "u", "p").toDef());
        }
        assertEquals("jdbc:mysql://db:3307/sales", DefaultDataAccessibleSource.loadSource(DataTypes.MySQL, "db", "3307", "sales", "u", "p").toDef());
    }

    @Test
    public void loadSourceHandsBackTheSameSourceForSettingsInAnotherLetterCase() {
        assertSame(DefaultDataAccessibleSource.loadSource(DataTypes.MySQL, "db", "3307", "sales", "u", "p"),
                DefaultDataAccessibleSource.loadSource(DataTypes.MySQL, "DB", "3307", "SALES", "U", "P"));
    }
}
