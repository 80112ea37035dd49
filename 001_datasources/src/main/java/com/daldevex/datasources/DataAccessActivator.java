/*
 * Keeps the DataAccessibleSource passed to its constructor in a private field.
 */
package com.daldevex.datasources;

public class DataAccessActivator {

    private DataAccessibleSource source;
    
    public DataAccessActivator(DataAccessibleSource source) {
        this.source = source;
    }

}
