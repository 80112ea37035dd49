/*
 * Checks that DataTypes.nameAs matches each constant name in any letter case and falls back to H2
 * for a name that matches none, such as Postgres.
 */
package com.daldevex.datasources;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class DataTypesTest {

    @Test
    public void nameAsTakesAnyLetterCaseAndGivesH2ForAnUnknownName() {
        for (DataTypes type : DataTypes.values()) {
            assertSame(type, DataTypes.nameAs(type.name().toLowerCase()));
            assertSame(type, DataTypes.nameAs(type.name().toUpperCase()));
        }
        assertSame(DataTypes.H2, DataTypes.nameAs("Postgres"));
    }
}
