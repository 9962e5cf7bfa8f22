/*
 * Starts the GUI and then puts in a SecurityManager whose checkExit records the status and throws,
 * so the GUI's exit calls do not end the JVM. The first test answers No and then Yes to Reset and
 * expects status 5, then closes the visualisation window and expects 0. The second runs the
 * launcher script with a script called java ahead on PATH and checks that it starts it again after
 * each 5.
 */
package simulator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 4: Reset ends the program with status 5, the launcher starts it again, closing a window ends it.
 */
class ResetTest {

	/**
	 * Written on the event thread by checkExit and read by the polling test thread.
	 */
	static volatile Integer status;

	@SuppressWarnings("removal")
	@BeforeAll
	static void start() throws Exception {
		// after the windows are made: setting EXIT_ON_CLOSE asks checkExit too
		Main.main(new String[0]);
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int exitStatus) {
				status = exitStatus;
				// Throwing stops the exit after the status is saved.
				throw new SecurityException("exit " + exitStatus);
			}
		});
	}

	@SuppressWarnings("removal")
	@AfterAll
	static void stop() {
		// Removed afterwards so later code can exit normally.
		System.setSecurityManager(null);
	}

	@Test
	void resetAndClose() {
		String question = "Are you sure to reset the application?";
		Ui.clickLater("Reset Application");
		// No must leave the program running, with no exit seen.
		Ui.answer(question, "OptionPane.noButtonText");
		assertNull(status);
		Ui.clickLater("Reset Application");
		Ui.answer(question, "OptionPane.yesButtonText");
		Ui.waitFor("exit status 5", () -> Integer.valueOf(5).equals(status));

		// Cleared so the next wait sees only the exit from closing the window.
		status = null;
		Window visualisation = SwingUtilities.getWindowAncestor(Ui.view());
		SwingUtilities.invokeLater(() -> visualisation.dispatchEvent(new WindowEvent(visualisation, WindowEvent.WINDOW_CLOSING)));
		Ui.waitFor("exit status 0", () -> Integer.valueOf(0).equals(status));
	}

	@Test
	void launcherStartsAgainOnStatusFive(@TempDir Path dir) throws Exception {
		// stands in for java: ends with 5 twice, then with 7
		Path java = dir.resolve("java");
		// Appends its arguments to calls and ends with 5 while calls has under 3 lines: 1 line
		// gives 5, 2 give 5, 3 give 7.
		Files.write(java, Arrays.asList("#!/bin/sh", "echo \"$@\" >> \"$(dirname \"$0\")/calls\"",
				"[ $(wc -l < \"$(dirname \"$0\")/calls\") -lt 3 ] && exit 5", "exit 7"));
		java.toFile().setExecutable(true);
		ProcessBuilder launcher = new ProcessBuilder("./simulator.sh", "graph.txt").inheritIO();
		// Placing the directory first on PATH makes the launcher run this script as java.
		launcher.environment().put("PATH", dir + File.pathSeparator + System.getenv("PATH"));
		assertEquals(7, launcher.start().waitFor());
		// Three runs with the same arguments: two restarts after 5, then the 7 ends the launcher.
		assertEquals(Collections.nCopies(3, "-jar ./target/simulator.jar graph.txt"), Files.readAllLines(dir.resolve("calls")));
	}
}
