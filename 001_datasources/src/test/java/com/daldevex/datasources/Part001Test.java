/*
 * Holds the checks whose results differ from part 002. Here toString prints the password as given,
 * and MigrateTest.main prints a host line first and ends with true followed by the address it was
 * given.
 */
package com.daldevex.datasources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * What part 001 does otherwise than part 002, and MigrateTest.
 */
public class Part001Test {

    @Test
    public void settingsToStringShowsThePassword() {
        assertEquals("DatabaseConnectSettings{databaseName=sales, username=u, password=secret, serverName=host, dbType=MySQL}",
                new DatabaseConnectSettings("sales", "u", "secret", "host", DataTypes.MySQL).toString());
    }

    @Test
    public void migrateTestChecksTheAddressGiven() {
        // The pattern \R splits on any line break, so both Unix and Windows line endings work.
        String[] lines = MainsTest.printed(() -> MigrateTest.main(new String[]{"127.0.0.1"})).split("\\R");
        assertTrue(lines[0].startsWith("host: "));
        assertEquals("true", lines[lines.length - 2]);
        assertEquals("127.0.0.1", lines[lines.length - 1]);
    }
}
