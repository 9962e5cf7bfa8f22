/*
 * Runs Main with -nogui on a two node file for 1 second while System.out is captured, then checks
 * what was printed. The output must begin with the About text, count the nodes and list each
 * node's calls and neighbors. Afterwards no node thread may be alive and no window may exist.
 */
package simulator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 3: a run without windows.
 */
class NoGuiTest {

	@Test
	void runsTheFileAndPrintsStatistics(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("graph.txt");
		// b gets two entries from the two lines b -> a, and both copies of a stay in its neighbor
		// list.
		Files.write(file, Arrays.asList("new GraphNode a", "new GraphNode b asynchron", "a -> b", "b -> a", "b -> a"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// Output goes to a buffer; the finally puts the old stream back even if main throws.
		System.setOut(new PrintStream(out, true));
		try {
			Main.main(new String[] {"-nogui", file.toString(), "1"});
		} finally {
			System.setOut(old);
		}
		String printed = out.toString();
		assertTrue(printed.startsWith(new String(Files.readAllBytes(Path.of("src/main/resources/gui/About.txt")))), printed);
		assertTrue(printed.contains("2 nodes generated"));
		Node a = Ui.node("a"), b = Ui.node("b");
		assertTrue(printed.contains("Name: a\nAvg. buffer size: "), printed);
		assertTrue(printed.contains("call of entry : 1\nvalue of neighbors : [" + b.id + "]\n"), printed);
		assertTrue(printed.contains("call of entry : 2\nvalue of neighbors : [" + a.id + "," + a.id + "]\n"), printed);
		// Main joins every node before it prints, so none is alive once it returns.
		assertFalse(a.isAlive() || b.isAlive());
		assertEquals(0, Window.getWindows().length);
	}
}
