/*
 * Exercises DefaultDataAccessibleSource against real database servers and offers two static
 * assertions that other source tests reuse. assertOpensAndCloses checks one open and close cycle.
 * assertAFailedCommitIsRolledBackAndThrown checks that closeAccess turns a commit failure into
 * IllegalStateException and still closes the connection. The tests cover connection reuse, a
 * missing server, default ports, the ODBC URL and the Derby test command.
 */
package com.daldevex.datasources;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import org.apache.derby.drda.NetworkServerControl;
import org.junit.Test;

/**
 * Needs this machine's MariaDB and PostgreSQL (see .ci/run); starts its own Derby network server.
 * Part 002 runs these tests too.
 */
public class ConnectionsTest {

    static void assertOpensAndCloses(DataAccessibleSource source) throws Exception {
        Connection connection = source.openAccess();
        // isValid waits at most two seconds for the server to answer.
        assertTrue(connection.isValid(2));
        source.closeAccess(connection);
        assertTrue(connection.isClosed());
    }

    /**
     * The source must reach this machine's PostgreSQL, where a deferred foreign key fails the commit.
     */
    static void assertAFailedCommitIsRolledBackAndThrown(DataAccessibleSource source) throws Exception {
        Connection connection = source.openAccess();
        // With auto-commit off, the insert stays pending until closeAccess commits it, and only
        // then is the deferred constraint checked.
        connection.setAutoCommit(false);
        try (Statement statement = connection.createStatement()) {
            // Temporary tables end with the session, so repeated runs do not clash over table
            // names.
            statement.execute("CREATE TEMP TABLE parent (id int PRIMARY KEY)");
            statement.execute("CREATE TEMP TABLE child (parent int REFERENCES parent DEFERRABLE INITIALLY DEFERRED)");
        }
        try (PreparedStatement insert = connection.prepareStatement("INSERT INTO child VALUES (?)")) {
            // Row 1 references a parent id that was never inserted; because the key is INITIALLY
            // DEFERRED, the insert succeeds and the violation surfaces only at commit.
            insert.setInt(1, 1);
            insert.executeUpdate();
        }
        // Besides the throw, the connection must end up closed, so a failed commit leaves no
        // connection open.
        assertThrows(IllegalStateException.class, () -> source.closeAccess(connection));
        assertTrue(connection.isClosed());
    }

    @Test
    public void openAccessHandsBackTheOpenConnectionAndOpensANewOneAfterClose() throws Exception {
        DefaultDataAccessibleSource source = DefaultDataAccessibleSource.loadSource(DataTypes.MySQL, "127.0.0.1", "", "test", "root", "");
        Connection first = source.openAccess();
        // While a connection is open, a second openAccess returns that same object instead of
        // opening another.
        assertSame(first, source.openAccess());
        source.closeAccess(first);
        assertTrue(first.isClosed());
        Connection second = source.openAccess();
        assertNotSame(first, second);
        assertOpensAndCloses(source);
    }

    @Test
    public void aSourceWithNoServerGivesNull() {
        // No SQL Server listens on this machine, so openAccess is expected to return null rather
        // than throw.
        assertNull(DefaultDataAccessibleSource.loadSource(DataTypes.SQLServer, "localhost", "", "sales", "sa", "").openAccess());
    }

    @Test
    public void postgreSqlWithoutAPortConnectsOnItsUsualPortAndAFailedCommitIsThrown() throws Exception {
        // The empty port is expected to fall back to PostgreSQL's port 5432.
        DefaultDataAccessibleSource source = DefaultDataAccessibleSource.loadSource(DataTypes.PostgreSQL, "localhost", "", "test", "root", "");
        assertOpensAndCloses(source);
        assertAFailedCommitIsRolledBackAndThrown(source);
    }

    @Test
    public void winOdbcSourceConnectsThroughTheBridgeDriver() throws Exception {
        // Server and port are empty because the ODBC URL carries only the data source name.
        assertOpensAndCloses(DefaultDataAccessibleSource.loadSource(DataTypes.WinODBC, "", "", "sales", "sa", ""));
    }

    @Test
    public void javaDbTestCommandRunsOnItsConnection() throws Exception {
        // Derby writes its log and system files under target instead of the working directory.
        System.setProperty("derby.system.home", "target");
        NetworkServerControl server = new NetworkServerControl(InetAddress.getByName("localhost"), 1527);
        server.start(null);
        try {
            // Pings up to 51 times, 100 ms apart, until the server answers; when i reaches 50 the
            // last failure is rethrown.
            for (int i = 0; ; i++) {
                try {
                    server.ping();
                    break;
                } catch (Exception notYet) {
                    if (i == 50) throw notYet;
                    Thread.sleep(100);
                }
            }
            // The database name carries Derby attributes that ask for an in-memory database
            // created on first connect.
            DefaultDataAccessibleSource source = DefaultDataAccessibleSource.loadSource(DataTypes.JavaDB, "", "", "memory:sales;create=true", "app", "app");
            Connection connection = source.openAccess();
            try (Statement statement = connection.createStatement()) {
                // execute returns true only when the test command produces a result set.
                assertTrue(statement.execute(source.getTestCommand()));
            }
            source.closeAccess(connection);
        } finally {
            server.shutdown();
        }
    }
}
