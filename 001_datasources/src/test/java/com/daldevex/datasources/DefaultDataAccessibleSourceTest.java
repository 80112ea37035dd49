/*
 * Checks the URL that DefaultDataAccessibleSource.loadSource builds for each type, when loadSource
 * hands back a cached source, and the MySQL grant statement and connection tips.
 */
package com.daldevex.datasources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * Part 002 runs these tests too.
 */
public class DefaultDataAccessibleSourceTest {

    @Test
    public void loadSourceBuildsEachTypesUrlWithServerAndPortDefaults() {
        // Entries follow DataTypes declaration order because each is picked by ordinal. With empty
        // server and port, every URL uses localhost and the type's usual port. Oracle embeds the
        // user and password and uses XE in place of the database name, and ODBC uses the name
        // alone.
        String[] urls = {"jdbc:mysql://localhost:3306/sales", "jdbc:h2:tcp://localhost:9092/sales", "jdbc:jtds:sqlserver://localhost:1433/sales",
            "jdbc:jtds:sybase://localhost:7100/sales", "jdbc:oracle:thin:u/p@localhost:1521/XE", "jdbc:postgresql://localhost:5432/sales",
            "jdbc:odbc:sales", "jdbc:derby://localhost:1527/sales"};
        for (DataTypes type : DataTypes.values()) {
            assertEquals(urls[type.ordinal()], DefaultDataAccessibleSource.loadSource(type, "", "", "sales", "u", "p").toDef());
        }
        // A given server and port replace the defaults, here db and 3307.
        assertEquals("jdbc:mysql://db:3307/sales", DefaultDataAccessibleSource.loadSource(DataTypes.MySQL, "db", "3307", "sales", "u", "p").toDef());
        assertEquals("jdbc:oracle:thin:u/p@db:1522/XE", DefaultDataAccessibleSource.loadSource(DataTypes.OracleXE, "db", "1522", "sales", "u", "p").toDef());
    }

    @Test
    public void loadSourceHandsBackTheSameSourceForSettingsInAnotherLetterCaseButNotForOtherCredentials() {
        DefaultDataAccessibleSource source = DefaultDataAccessibleSource.loadSource(DataTypes.MySQL, "db", "3307", "sales", "u", "p");
        // Server and database names match in any letter case, so DB and SALES return the cached
        // source, but a change of case in the user or password gives a new source.
        assertSame(source, DefaultDataAccessibleSource.loadSource(DataTypes.MySQL, "DB", "3307", "SALES", "u", "p"));
        assertNotSame(source, DefaultDataAccessibleSource.loadSource(DataTypes.MySQL, "db", "3307", "sales", "u", "P"));
        assertNotSame(source, DefaultDataAccessibleSource.loadSource(DataTypes.MySQL, "db", "3307", "sales", "U", "p"));
    }

    @Test
    public void quotedGrantStatementAndTipsAreGivenWhateverThePort() {
        for (String port : new String[]{"", "3307"}) {
            DefaultDataAccessibleSource source = DefaultDataAccessibleSource.loadSource(DataTypes.MySQL, "db", port, "sales", "u", "p");
            // Single quotes in the user and password are doubled and the database name is
            // backquoted; the port changes neither string.
            assertEquals("GRANT ALL ON `sales`.* TO 'O''Brien'@'client' identified by 'it''s'", source.getGrantUserStatement("sales", "client", "O'Brien", "it's"));
            assertEquals("Running Port Must Be Default. TCP/IP Connection Must Be Enabled and Remote Connection Apart from Localhost must be allowed", source.getConnectionTips());
        }
    }
}
