/*
 * Loads a file with three GraphNodes a, b and c and one edge from a to b, then works the
 * Statistics, Timeout interval and Visualization panels of that one GUI. Each check compares a
 * panel with the static flags of Node, with VisualizationManager, or with the GraphStream graphic
 * graph behind the view. The methods share nodes and flags without a fixed order, so steps that
 * depend on node state wait for it or check it first.
 */
package simulator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseWheelEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.graphstream.graph.Edge;
import org.graphstream.ui.graphicGraph.GraphicEdge;
import org.graphstream.ui.graphicGraph.GraphicNode;
import org.graphstream.ui.graphicGraph.stylesheet.StyleConstants.TextMode;
import org.graphstream.ui.swingViewer.ViewPanel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import gui.StatisticsPanel;
import gui.TimeOutPanel;
import gui.VisualizationManager;

/**
 * Jobs 12 to 14: Statistics, Timeout interval and Visualization panels.
 */
class GlobalPanelsTest {

	@BeforeAll
	static void start(@TempDir Path dir) throws Exception {
		// Set before Main loads the file, so the new nodes start with a 10 ms interval.
		Node.timeoutinterval = 10;
		Path file = dir.resolve("graph.txt");
		// Autolayout off keeps the nodes where they are put; the nodes are created but not
		// started.
		Files.write(file, Arrays.asList("autolayout off", "new GraphNode a", "new GraphNode b", "new GraphNode c", "a -> b"));
		Main.main(new String[] {file.toString()});
	}

	/**
	 * The value beside a caption of the Statistics panel.
	 */
	static String statistic(String caption) {
		// Labels are read on the event thread; the value label sits 12 places after its caption in
		// Ui.all order, so caption index 0 pairs with 12.
		return Ui.edt(() -> {
			List<JLabel> labels = Ui.all(JLabel.class, Ui.find(StatisticsPanel.class, s -> true));
			for (int i = 0; i < labels.size(); i++)
				if (labels.get(i).getText().equals(caption))
					return labels.get(i + 12).getText();
			return null;
		});
	}

	@Test
	void statistics() {
		// Nodes loaded from a file wait for a start, so all three are waiting at first.
		Ui.waitFor("3 waiting nodes", () -> statistic("All Nodes:").equals("3") && statistic("Waiting Nodes:").equals("3") && Ui.button("Start all nodes").isEnabled());
		Ui.click("Start all nodes");
		Ui.waitFor("3 running nodes", () -> statistic("Running Nodes:").equals("3") && statistic("Maximal buffer size:").equals("1"));
		Ui.click("Set all nodes asleep");
		// Once every node sleeps, the button that puts them to sleep is disabled.
		Ui.waitFor("3 sleeping nodes", () -> statistic("Sleeping Nodes:").equals("3") && !Ui.button("Set all nodes asleep").isEnabled());

		// Pause and Continue only flip the static Node.simulationRunning flag.
		Ui.click("Pause simulation");
		assertFalse(Node.simulationRunning);
		Ui.click("Continue simulation");
		assertTrue(Node.simulationRunning);

		TestNode t = TestNode.started("t", true);
		t.send("breakpoint");
		// The breakpoint pauses the whole simulation and prints the node id and name with the
		// break position.
		Ui.waitFor("the breakpoint", () -> !Node.simulationRunning && Ui.button("Continue simulation") != null && Ui.console().contains("[" + t.id + "]t reached breakpoint line 3 col 4"));
		Ui.click("Continue simulation");
		// The first check box of the Statistics panel mirrors Node.enableBreakPoints and starts
		// selected.
		JCheckBox breakpoints = Ui.all(JCheckBox.class, Ui.find(StatisticsPanel.class, s -> true)).get(0);
		assertTrue(breakpoints.isSelected());
		Ui.run(breakpoints::doClick);
		assertFalse(Node.enableBreakPoints);
		t.send("breakpoint");
		// With breakpoints off, the second breakpoint call is handled without pausing, so the
		// simulation keeps running.
		Ui.waitFor("the second call", () -> t.received.size() == 2);
		assertTrue(Node.simulationRunning);

		Ui.click("show method call statistics");
		JFrame frame = Ui.find(JFrame.class, f -> f.getTitle().equals("Statistics"));
		Ui.waitFor("the call counts", () -> {
			List<JLabel> labels = Ui.all(JLabel.class, frame);
			int entry = labels.indexOf(labels.stream().filter(l -> l.getText().equals("entry")).findFirst().orElse(null));
			// The entry row holds its count, 1, and 0.25, which matches 1 call over the 4 nodes a,
			// b, c and t.
			return entry > 0 && labels.get(entry + 1).getText().equals("1") && labels.get(entry + 2).getText().equals("0.25");
		});
	}

	@Test
	void timeoutInterval() {
		JSlider slider = Ui.find(JSlider.class, s -> true);
		List<JLabel> labels = Ui.all(JLabel.class, Ui.find(TimeOutPanel.class, p -> true));
		// The maximum is 10000 and the label states a range of 10 percent either side: 9000 to
		// 11000.
		Ui.run(() -> slider.setValue(slider.getMaximum()));
		assertEquals(10000, Node.timeoutinterval);
		assertTrue(labels.stream().anyMatch(l -> l.getText().equals("10000 ms")));
		assertTrue(labels.stream().anyMatch(l -> l.getText().equals("± 10% ≙ random from 9000 ms to 11000 ms")));
		Ui.run(() -> slider.setValue(slider.getMinimum()));
		// The minimum gives the same 10 set before startup.
		assertEquals(10, Node.timeoutinterval);
	}

	static GraphicNode drawn(String name) {
		// Graphic nodes use the node's numeric id as their id.
		return Ui.graphic().getNode(Integer.toString(Ui.node(name).id));
	}

	static boolean implicitEdgeDrawn() {
		// Implicit edges are drawn with ids ending in #i.
		for (Edge edge : Ui.graphic().getEdgeSet())
			if (edge.getId().endsWith("#i"))
				return true;
		return false;
	}

	@Test
	void visualization() {
		Ui.waitFor("a drawn node", () -> drawn("a") != null);
		Ui.click("Hide names");
		Ui.waitFor("hidden names", () -> drawn("a").getStyle().getTextMode() == TextMode.HIDDEN);
		Ui.click("Show names");
		Ui.waitFor("names", () -> drawn("a").getStyle().getTextMode() == TextMode.NORMAL);

		Node a = Ui.node("a"), b = Ui.node("b"), c = Ui.node("c");
		// Whichever method runs first may already have started the nodes, so only waiting ones are
		// started.
		for (Node node : new Node[] {a, b, c})
			if (node.getNodeState() == Node.State.waitforStart)
				node.start();
		Ui.waitFor("the arrow a -> b", () -> Ui.graphic().getEdgeCount() == 1);
		GraphicEdge arrow = (GraphicEdge) Ui.graphic().getEdgeSet().iterator().next();
		Ui.click("Decrease edges color saturation");
		// Decreasing saturation lowers the arrow's alpha to 0x40; increasing brings it back to
		// 0xff.
		Ui.waitFor("a pale arrow", () -> arrow.getStyle().getFillColor(0).getAlpha() == 0x40);
		Ui.click("Increase edges color saturation");
		Ui.waitFor("a full arrow", () -> arrow.getStyle().getFillColor(0).getAlpha() == 0xff);

		Ui.click("Show implicit edges");
		assertFalse(VisualizationManager.getVisualizationManager().getHideImplicitEdges());
		Ui.click("Pause simulation");
		// While paused, a has not handled the entry for c yet, so the edge to c can only be shown
		// as implicit.
		a.send("entry", false, c);
		Ui.waitFor("the implicit arrow", () -> implicitEdgeDrawn());
		Ui.click("Continue simulation");
		// After Continue, a stores c as a neighbor and the explicit arrow replaces the implicit
		// one, leaving 2 edges.
		Ui.waitFor("the explicit arrow instead", () -> !implicitEdgeDrawn() && Ui.graphic().getEdgeCount() == 2);
		Ui.click("Hide implicit edges");
		assertTrue(VisualizationManager.getVisualizationManager().getHideImplicitEdges());

		Ui.click("Enable auto positioning of nodes");
		assertTrue(VisualizationManager.getVisualizationManager().getAutolayout());
		Ui.click("Disable auto positioning of nodes");
		assertFalse(VisualizationManager.getVisualizationManager().getAutolayout());

		ViewPanel view = Ui.view();
		JComponent panel = (JComponent) view.getParent();
		// The wheel events go to the panel holding the view; two turns one way and one back leave
		// 0.8 of the view.
		for (int rotation : new int[] {-1, -1, 1}) {
			MouseWheelEvent wheel = new MouseWheelEvent(panel, MouseWheelEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0, 10, 10, 0, false,
					MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, rotation);
			Ui.run(() -> panel.dispatchEvent(wheel));
		}
		assertEquals(0.8, view.getCamera().getViewPercent(), 1e-9);
		assertTrue(SwingUtilities.getWindowAncestor(panel).isShowing());
	}
}
