/*
 * Checks that the DatabaseConnectSettings constructor rejects a null in any of its five arguments
 * with IllegalArgumentException, and that it removes braces around the database name.
 */
package com.daldevex.datasources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Part 002 runs these tests too.
 */
public class DatabaseConnectSettingsTest {

    @Test
    public void aNullArgumentIsRefused() {
        // Pass i sets only argument i to null, so each refusal is tested on its own.
        for (int i = 0; i < 5; i++) {
            try {
                new DatabaseConnectSettings(i == 0 ? null : "db", i == 1 ? null : "u", i == 2 ? null : "p", i == 3 ? null : "host", i == 4 ? null : DataTypes.MySQL);
                fail("null argument " + i + " accepted");
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void bracesAreStrippedFromTheDatabaseName() {
        assertEquals("sales", new DatabaseConnectSettings("{sales}", "u", "p", "host", DataTypes.MySQL).getDatabaseName());
    }
}
