/*
 * Runs static initializers afresh by loading classes into new class loaders. This checks that
 * MainDispatcherConfig loads both with and without the kotlinx.coroutines.main.delay property, and
 * that SqlTypeSupport sets its factories when java.sql is present.
 */
package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Test;

public class ClassSetupTest {

    /** Each load reads the property afresh, in a class loader of its own. */
    static void load(String className) throws Exception {
        URL classes = MainDispatcherConfig.class.getProtectionDomain().getCodeSource().getLocation();
        // The platform loader as parent does not see the test classpath, so the class is defined
        // again here and its static initializer runs anew.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {classes}, ClassLoader.getPlatformClassLoader())) {
            Class.forName(className, true, loader);
        }
    }

    @Test
    public void dispatcherConfigLoadsWithAndWithoutTheOptIn() throws Exception {
        load("unnamed.MainDispatcherConfig");
        System.setProperty("kotlinx.coroutines.main.delay", "true");
        try {
            load("unnamed.MainDispatcherConfig");
        } finally {
            // Cleared so later loads in this JVM see the property unset.
            System.clearProperty("kotlinx.coroutines.main.delay");
        }
    }

    @Test
    public void sqlSupportSetsItsFactoriesWhereJavaSqlIsPresent() {
        assertTrue(SqlTypeSupport.sqlAvailable);
        assertNotNull(SqlTypeSupport.dateFactory);
        assertNotNull(SqlTypeSupport.timestampFactory);
        assertNotNull(SqlTypeSupport.sqlFactory);
    }
}
