/*
 * Checks that a Settings value written to a temporary properties file is restored by load, even
 * after it was changed in memory. Also checks that an unknown key gives null and that a file in a
 * missing folder is reported as absent.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class SettingsTest {
    @Test
    public void keepsValueAcrossSaveAndLoad() throws Exception {
        File file = File.createTempFile("settings", ".properties");
        file.deleteOnExit();
        Settings.set("gridColor", "-65536");
        Settings.save(file.getPath());
        // Changed after saving, so the assertion can only pass if load restored the saved value.
        Settings.set("gridColor", "0");
        assertTrue(Settings.load(file.getPath()));
        assertEquals("-65536", Settings.getValue("gridColor"));
    }

    @Test
    public void missingKeyAndFileAreReported() {
        assertNull(Settings.get("noSuchKey"));
        assertFalse(Settings.exists(new File("no-such-dir", "x.properties").getPath()));
    }
}
