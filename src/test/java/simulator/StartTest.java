/*
 * Starts the whole program once through Main.main with a temporary graph file, then checks the
 * windows it opens. It also checks that nodes, edges, positions and settings were loaded, and that
 * bad lines produce console messages. All tests share that one started program and its windows.
 * The About button opens a further window, and loadsTheGraphFile parses a missing file only to get
 * its error message.
 */
package simulator;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Collectors;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import gui.AboutWindow;
import gui.GenerationTab;
import gui.OutputFrame;
import gui.StatisticsPanel;
import gui.TimeOutPanel;
import gui.VisualizationManager;
import gui.VisualizationManagerPanel;
import simulator.generator.GraphFileParser;

/**
 * Jobs 1, 2, 15 and 16: the program started with a graph file.
 */
class StartTest {

	@BeforeAll
	static void start(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("graph.txt");
		// The lines mix settings, nodes with a mode and coordinates (one with extra spaces), and a
		// node with defaults. Three lines are bad: an unknown type, a non-number coordinate and an
		// edge to an absent node. The name newc begins with the word new, and its edges must still
		// load.
		Files.write(file, Arrays.asList("autolayout off", "showimplicit on", "autostart on",
				"new GraphNode a semisynchron 1 2", "new  GraphNode  b  asynchron 3 4", "new GraphNode newc",
				"new Foo x semisynchron 5 5", "new GraphNode d semisynchron one 2", "a -> b", "b -> a", "a -> newc", "newc -> b", "newc -> nobody"));
		Main.main(new String[] {file.toString()});
	}

	@Test
	void opensMainWindowAndVisualisation() {
		// The main window is whichever frame holds the generation tab.
		JFrame main = (JFrame) SwingUtilities.getWindowAncestor(Ui.find(GenerationTab.class, g -> true));
		for (Class<?> part : new Class<?>[] {StatisticsPanel.class, TimeOutPanel.class, VisualizationManagerPanel.class, OutputFrame.class})
			assertFalse(Ui.all(part.asSubclass(java.awt.Component.class), main).isEmpty(), part.getName());
		assertSame(main, SwingUtilities.getWindowAncestor(Ui.find(javax.swing.JButton.class, b -> b.getText().startsWith("About"))));
		assertTrue(Ui.edt(() -> Ui.view().isShowing()));
		// The visualisation is shown in a window of its own.
		assertNotSame(main, SwingUtilities.getWindowAncestor(Ui.view()));
	}

	@Test
	void loadsTheGraphFile() {
		// Neighbours appear in file order, and the edge to nobody is dropped.
		Ui.waitFor("the edges", () -> Ui.neighbors(Ui.node("a")).equals(Arrays.asList("b", "newc")) && Ui.neighbors(Ui.node("b")).equals(Arrays.asList("a"))
				&& Ui.neighbors(Ui.node("newc")).equals(Arrays.asList("b")));
		// Counts a, b, newc and d: the Foo node is rejected, while d is created despite its bad
		// coordinate.
		assertEquals(4, NodeManager.getNodeManager().getAllNodes().length);
		assertTrue(Ui.node("a").semisynchron);
		assertFalse(Ui.node("b").semisynchron);
		// autostart on leaves the nodes running.
		assertEquals(Node.State.running, Ui.node("d").getNodeState());
		assertArrayEquals(new Double[] {3.0, 4.0}, VisualizationManager.getVisualizationManager().getNodePosition(Ui.node("b").id));
		assertFalse(VisualizationManager.getVisualizationManager().getAutolayout());
		assertFalse(VisualizationManager.getVisualizationManager().getHideImplicitEdges());
		assertEquals(4, (int) Ui.edt(() -> Ui.nodeSelector().getItemCount()));
		// Parses a file that does not exist, only to check the console message it produces.
		GraphFileParser.parseFile("missing.txt", Main.getNodeGenerator(), null, false);
		String console = Ui.console();
		for (String message : new String[] {"Node type Foo not found", "one or 2 isn't an floating number", "Node not found", "4 nodes generated", "file missing.txt not found"})
			assertTrue(console.contains(message), message);
	}

	@Test
	void aboutListsTheAboutText() throws Exception {
		Ui.run(() -> Ui.find(javax.swing.JButton.class, b -> b.getText().startsWith("About")).doClick());
		JFrame about = Ui.find(JFrame.class, f -> f.getTitle().startsWith("About"));
		// Each line of About.txt must appear as one label, in the same order.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(AboutWindow.class.getResourceAsStream("About.txt")))) {
			assertEquals(reader.lines().collect(Collectors.toList()),
					Ui.edt(() -> Ui.all(JLabel.class, about).stream().map(JLabel::getText).collect(Collectors.toList())));
		}
	}

	@Test
	void consoleShowsSystemOut() {
		System.out.println("a line for the console");
		Ui.waitFor("the line", () -> Ui.console().contains("a line for the console"));
	}
}
