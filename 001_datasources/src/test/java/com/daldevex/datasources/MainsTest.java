/*
 * Runs the two main methods of DefaultDataAccessibleSource against local servers and checks their
 * effects: the text that main prints and the user that mainMySQL creates. printed captures
 * standard output while a Runnable runs and returns it as a string.
 */
package com.daldevex.datasources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import org.h2.tools.Server;
import org.junit.Test;

/**
 * Needs the host name that each part's mains name (db-host.example, dbhost.example) mapped to this
 * machine, and the MariaDB root passwords that .ci/run sets. Part 002 runs these tests too.
 */
public class MainsTest {

    static String printed(Runnable run) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush sends each println to the buffer at once.
        System.setOut(new PrintStream(buffer, true));
        try {
            run.run();
        } finally {
            // Restored in finally, so a failing run does not leave later tests writing into the
            // buffer.
            System.setOut(out);
        }
        return buffer.toString();
    }

    @Test
    public void mainOpensTheH2DatabaseOnTheMappedHost() throws Exception {
        // An H2 TCP server on port 9092 with -ifNotExists lets main create its database remotely.
        Server server = Server.createTcpServer("-tcpPort", "9092", "-ifNotExists").start();
        try {
            assertTrue(printed(() -> DefaultDataAccessibleSource.main(new String[0])).contains("Is Closed: false"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void mainMySQLGrantsTest6() throws Exception {
        DefaultDataAccessibleSource.mainMySQL(new String[0]);
        try (Connection connection = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test", "root", "");
             PreparedStatement count = connection.prepareStatement("SELECT COUNT(*) FROM mysql.user WHERE user = ? AND host = ?")) {
            count.setString(1, "test6");
            count.setString(2, "localhost");
            ResultSet rows = count.executeQuery();
            rows.next();
            int users = rows.getInt(1);
            // The user is dropped before the assertion, so the next run starts without test6 even
            // when this one fails.
            connection.createStatement().execute("DROP USER IF EXISTS test6@localhost");
            assertEquals(1, users);
        }
    }
}
