package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/** The program starts as Launcher starts it and shows the sample document. */
public class StartTest {
    @Test
    public void startsWithTheSampleDocument() throws Exception {
        MainWindow window = TestApp.start();
        assertTrue(window.isShowing());
        assertTrue(window.alertsEnabled);
        assertEquals(new File("lib", MainWindow.messages.getString("Beispielseite")).getPath(),
                window.document.filePath);
    }
}
