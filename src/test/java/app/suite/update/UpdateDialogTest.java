/*
 * Starts the Python script stubs/update-server.py on a free local port with a version to serve,
 * and points the updateUrl setting at it. UpdateDialog.checkUpdate then compares that version with
 * the Specification-Version of a jar written into a temporary lib folder. The server process is
 * destroyed after each test. The two dialog tests are skipped without a display, while
 * compareVersions is tested directly.
 */
package app.suite.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.config.Settings;

/** The update check against the stand-in server stubs/update-server.py. */
public class UpdateDialogTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Process server;

	@After
	public void stopServer() {
		if (server != null) {
			server.destroy();
		}
	}

	/** Starts the stand-in server answering version; returns its address. */
	private String startServer(String version) throws Exception {
		int port;
		// Port 0 lets the system pick a free port. The socket is closed so the script can bind
		// that port, though another process could take it in the meantime.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		server = new ProcessBuilder("python3", "stubs/update-server.py", version, String.valueOf(port))
				.redirectErrorStream(true).start();
		String address = "http://localhost:" + port + "/";
		// Polls up to 50 times, 100 ms apart, giving the script about five seconds to answer.
		for (int i = 0; i < 50; i++) {
			try {
				new URL(address).openStream().close();
				return address;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("stand-in update server did not start");
	}

	/** A program jar whose manifest has the given Specification-Version. */
	private String programDir(String version) throws Exception {
		// TemporaryFolder refuses to create a folder that already exists, so this can run only
		// once per test.
		File dir = folder.newFolder("lib");
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.SPECIFICATION_VERSION, version);
		// The jar holds nothing but the manifest, which is all the version check reads. The
		// returned path ends with a separator.
		new JarOutputStream(new FileOutputStream(new File(dir, "ofd.jar")), manifest).close();
		return dir.getPath() + File.separator;
	}

	private UpdateDialog check(String serverVersion, String localVersion) throws Exception {
		// Skips the test rather than failing it.
		assumeFalse(GraphicsEnvironment.isHeadless());
		Settings.set("updateUrl", startServer(serverVersion));
		UpdateDialog dialog = new UpdateDialog(null, true);
		dialog.setProductName("Designer");
		// The third address is under .invalid, which never resolves. A successful check therefore
		// used the updateUrl setting.
		assertTrue(dialog.checkUpdate(programDir(localVersion), "ofd", "http://update.invalid/"));
		return dialog;
	}

	@Test
	public void newerVersionIsReported() throws Exception {
		UpdateDialog dialog = check("3.10.0", "3.9.1");
		assertTrue(dialog.updateAvailable);
		assertTrue(dialog.getMessage(), dialog.getMessage().contains("3.10.0 is available"));
	}

	@Test
	public void equalVersionIsReportedAsNewest() throws Exception {
		UpdateDialog dialog = check("3.2.0", "3.2.0");
		assertFalse(dialog.updateAvailable);
		assertTrue(dialog.getMessage(), dialog.getMessage().contains("newest version"));
	}

	@Test
	public void versionsCompareByNumber() {
		// Parts compare as numbers: 10 > 9, although "3.10" sorts before "3.9" as text. A missing
		// part counts as 0, so 3.2 equals 3.2.0.
		assertEquals(1, UpdateDialog.compareVersions("3.10", "3.9"));
		assertEquals(0, UpdateDialog.compareVersions("3.2", "3.2.0"));
		assertEquals(-1, UpdateDialog.compareVersions("3.1.9", "3.2.0"));
	}
}
