/*
 * Checks that a configuration-file source reads a properties file whose mode key names a prefix
 * and whose provider key picks either the toplink or the hibernate key set. From the prefixed
 * values it opens and closes a connection, and buildSettings returns those values without the
 * prefix. The helper sourceFor writes each Properties object to a fresh temporary file, so every
 * case reads from disk. The connect and failed-commit checks come from the shared assertions in
 * ConnectionsTest.
 */
package com.daldevex.datasources;

import static com.daldevex.datasources.ConnectionsTest.assertAFailedCommitIsRolledBackAndThrown;
import static com.daldevex.datasources.ConnectionsTest.assertOpensAndCloses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigFileAccessibleSourceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ConfigFileAccessibleSource sourceFor(Properties config) throws Exception {
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The try block closes the stream, so the properties are written out before the source
            // is given the path.
            config.store(out, null);
        }
        return new ConfigFileAccessibleSource(file.getPath());
    }

    @Test
    public void toplinkAndHibernateKeysEachOpenAConnectionAndFillBuildSettings() throws Exception {
        // Each row holds the provider value and then the user, password, url and driver keys, in
        // that order; keys[0] also names the in-memory H2 database, as in jdbc:h2:mem:toplink.
        String[][] keySets = {{"toplink", "toplink.jdbc.user", "toplink.jdbc.password", "toplink.jdbc.url", "toplink.jdbc.driver"},
            {"HIBERNATE", "hibernate.connection.username", "hibernate.connection.password", "hibernate.connection.url", "hibernate.connection.driver_class"}};
        for (String[] keys : keySets) {
            Map<String, String> expected = new HashMap<>();
            expected.put(keys[1], "sa");
            expected.put(keys[2], "");
            expected.put(keys[3], "jdbc:h2:mem:" + keys[0]);
            expected.put(keys[4], "org.h2.Driver");
            Properties config = new Properties();
            config.setProperty(ConfigFileAccessibleSource.MODE_VARIABLE_DIRECT, "unit");
            config.setProperty(ConfigFileAccessibleSource.PROVIDER_VARIABLE, keys[0]);
            // Every key is stored under the unit prefix, such as unit.toplink.jdbc.user, while
            // buildSettings is expected to give it back as toplink.jdbc.user.
            for (Map.Entry<String, String> e : expected.entrySet()) config.setProperty("unit." + e.getKey(), e.getValue());
            ConfigFileAccessibleSource source = sourceFor(config);
            assertOpensAndCloses(source);
            assertEquals(expected, source.buildSettings());
        }
    }

    @Test
    public void aFailedCommitIsThrown() throws Exception {
        Properties config = new Properties();
        config.setProperty(ConfigFileAccessibleSource.MODE_VARIABLE_DIRECT, "unit");
        config.setProperty(ConfigFileAccessibleSource.PROVIDER_VARIABLE, "toplink");
        // No user or password keys are set; the URL points at the local PostgreSQL, where the
        // shared assertion makes a deferred foreign key fail the commit.
        config.setProperty("unit.toplink.jdbc.url", "jdbc:postgresql://127.0.0.1:5432/test");
        config.setProperty("unit.toplink.jdbc.driver", "org.postgresql.Driver");
        assertAFailedCommitIsRolledBackAndThrown(sourceFor(config));
    }

    @Test
    public void aMissingFileGivesNoConnectionAndNoSettings() {
        ConfigFileAccessibleSource source = new ConfigFileAccessibleSource(new File(folder.getRoot(), "missing.properties").getPath());
        // A path that does not exist must give null rather than an exception, along with an empty
        // settings map.
        assertNull(source.openAccess());
        assertTrue(source.buildSettings().isEmpty());
    }

    @Test
    public void theShippedDefaultFileReachesThisMachinesMariaDb() throws Exception {
        // The no-argument constructor reads the default file, which this test expects to use the
        // hibernate key set.
        ConfigFileAccessibleSource source = new ConfigFileAccessibleSource();
        assertOpensAndCloses(source);
        assertEquals(new HashSet<>(Arrays.asList("hibernate.connection.username", "hibernate.connection.password", "hibernate.connection.url",
                "hibernate.connection.driver_class")), source.buildSettings().keySet());
    }
}
