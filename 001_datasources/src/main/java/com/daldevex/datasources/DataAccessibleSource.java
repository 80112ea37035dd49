/*
 * Contract for handing out a JDBC Connection and releasing it through closeAccess.
 */
package com.daldevex.datasources;

import java.sql.Connection;

public interface DataAccessibleSource {
    public Connection openAccess();
    public void closeAccess(Connection connection);
}
