package com.daldevex.datasources;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * What part 002 does otherwise than part 001. The tests that both parts share come from part 001's
 * test jar and run here on this part's own classes.
 */
public class Part002Test {

    @Test
    public void settingsToStringMasksThePassword() {
        assertEquals("DatabaseConnectSettings{databaseName=sales, username=u, password=****, serverName=host, dbType=MySQL}",
                new DatabaseConnectSettings("sales", "u", "secret", "host", DataTypes.MySQL).toString());
    }
}
