/*
 * Answers the Register dialogs in advance, presses disableAlertMenuItem, then checks that alerts
 * stay on, the item stays enabled, and the alert and info states do not read alert0.
 */
package app.ui;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.info.AppInfo;

/** Help ▸ Register accepts no key; the program stays in its unregistered state. */
public class LicenceTest {
    @Test
    public void registerKeepsTheUnregisteredState() throws Exception {
        MainWindow window = TestApp.start();
        TestApp.answerDialogs("Register", "OK", "Close");
        TestApp.run(() -> window.disableAlertMenuItem.doClick());
        assertTrue(window.alertsEnabled);
        assertTrue(window.disableAlertMenuItem.isEnabled());
        assertNotEquals("alert0", AppInfo.getAlertState(42));
        assertNotEquals("alert0", AppInfo.getInfo(28));
    }
}
