/*
 * Drives the Generate Node panel of a GUI started by Main.main with no file, then checks the nodes
 * that appear in NodeManager and the arrows they hold. Each case fills the panel's combo boxes and
 * text fields on the event thread, presses Create, and takes the nodes added after the earlier
 * count as the new ones. Methods run in name order against one shared GUI and node set:
 * everyStructure builds a graph, storeAndLoadAgain writes that graph and parses it back, and
 * wrongNumbers runs last. Arrow counts add up across calls, so each expected total includes every
 * earlier structure.
 */
package simulator;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import gui.GenerationTab;
import gui.VisualizationManager;
import simulator.generator.GraphFileParser;
import simulator.generator.nodeProvider.DedicatedNode;

/**
 * Jobs 5 and 6: the Generate Node panel, each build structure, storing the graph.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
class GenerationTest {

	static GenerationTab tab;

	@BeforeAll
	static void start() throws Exception {
		// Set before Main starts, so the nodes of this run use a 10 ms timeout interval.
		Node.timeoutinterval = 10;
		Main.main(new String[0]);
		// The predicate accepts any tab, so this is the first GenerationTab found.
		tab = Ui.find(GenerationTab.class, g -> true);
	}

	@SuppressWarnings("unchecked")
	static JComboBox<Object> selector(int index) {
		// Indexes follow Ui.all order inside the tab; the cases use 1 for structure, 2 for what to
		// connect to and 3 for the model.
		return Ui.all(JComboBox.class, tab).get(index);
	}

	static void select(int selector, Object item) {
		JComboBox<Object> box = selector(selector);
		for (int i = 0; i < box.getItemCount(); i++) {
			Object o = box.getItemAt(i);
			// Strings match an item's text; a Node matches a DedicatedNode item only if it wraps
			// that same object. An item that is missing throws rather than leaving the old choice
			// selected.
			if (o.toString().equals(item) || o instanceof DedicatedNode && ((DedicatedNode) o).getNode() == item) {
				box.setSelectedIndex(i);
				return;
			}
		}
		throw new AssertionError("no item " + item);
	}

	/**
	 * Fills the panel (connect: a provider's text or a registered node) and presses Create.
	 */
	static List<Node> create(String structure, String number, Object connect, boolean autostart, String model) {
		// The new nodes are the tail of getAllNodes after this count, which holds only if that
		// array keeps creation order.
		int before = NodeManager.getNodeManager().getAllNodes().length;
		Ui.run(() -> {
			select(1, structure);
			select(2, connect);
			select(3, model);
			Ui.all(JTextField.class, tab).get(0).setText(number);
			// The name prefix is n plus the node count, so each batch gets its own prefix; with 4
			// nodes present the names start with n4_.
			Ui.all(JTextField.class, tab).get(1).setText("n" + before);
			Ui.all(JCheckBox.class, tab).get(0).setSelected(autostart);
		});
		Ui.click("Create");
		Node[] all = NodeManager.getNodeManager().getAllNodes();
		return Arrays.asList(all).subList(before, all.length);
	}

	static List<Node> create(String structure, int number, Object connect) {
		// Shorthand for the common case: started at once and semisynchronous.
		return create(structure, Integer.toString(number), connect, true, "semisynchron");
	}

	static int arrows() {
		// Counts the explicit edges stored by every node, one per neighbor entry, including
		// duplicates.
		int n = 0;
		for (Node node : NodeManager.getNodeManager().getAllNodes())
			n += Ui.neighbors(node).size();
		return n;
	}

	/**
	 * Waits until the nodes hold the arrows and the visualisation draws them.
	 */
	static void expectArrows(int total, BooleanSupplier shape) {
		// Nodes add neighbors on their own threads, so this polls until both the node lists and
		// the drawn edge strings reach the total and the shape check holds.
		Ui.waitFor(total + " arrows", () -> arrows() == total && VisualizationManager.getVisualizationManager().getEdgeStrings().size() == total && shape.getAsBoolean());
	}

	static boolean connected(List<Node> nodes) {
		// Edges are followed in either direction, so this checks weak connectivity; nodes.size()
		// rounds are enough, since each round reaches at least one more hop.
		Set<String> reached = new HashSet<>(Arrays.asList(nodes.get(0).name));
		for (int round = 0; round < nodes.size(); round++)
			for (Node node : nodes)
				for (String neighbor : Ui.neighbors(node))
					if (reached.contains(node.name) || reached.contains(neighbor)) {
						reached.add(node.name);
						reached.add(neighbor);
					}
		return reached.size() == nodes.size();
	}

	static boolean symmetric(List<Node> nodes) {
		// Every stored edge from u to v must have v to u; Ui.node finds the far node by name.
		for (Node node : nodes)
			for (String neighbor : Ui.neighbors(node))
				if (!Ui.neighbors(Ui.node(neighbor)).contains(node.name))
					return false;
		return true;
	}

	static List<String> sorted(List<String> names) {
		// Sorts in place and returns the same list, so comparisons ignore the order messages
		// arrived in.
		names.sort(null);
		return names;
	}

	static List<String> names(Node... nodes) {
		List<String> names = new ArrayList<>();
		for (Node node : nodes)
			names.add(node.name);
		return names;
	}

	@Test
	void everyStructure() {
		List<String> structures = new ArrayList<>();
		for (int i = 0; i < selector(1).getItemCount(); i++)
			structures.add(selector(1).getItemAt(i).toString());
		// The exact list and order of structures; adding, renaming or moving one fails here.
		assertEquals(Arrays.asList("random connected graph (not bidirected edges)", "random connected graph (bidirected edges)",
				"random connected tree (inclusive previous graph)", "random connected tree (without sleeping nodes)",
				"random connected tree (bidirected)", "grid (n x n)", "nodes connected to selected node", "clique", "linear",
				"linear (backwards)", "linear (bidirected)", "Butterfly network (disables autoposition)", "unconnected nodes",
				"unit disk over existing graph (disables autoposition)"), structures);

		List<Node> disk = create("unconnected nodes", 4, "none");
		// Auto positioning must be off, or the fixed coordinates below would be moved.
		Ui.click("Disable auto positioning of nodes");
		// Distances: node 0 to 1 is 5, node 2 to 3 is 2, and the closest other pair, 1 to 3, is
		// about 7.3.
		double[][] at = {{0, 0}, {3, 4}, {10, 0}, {10, 2}};
		for (int i = 0; i < 4; i++)
			VisualizationManager.getVisualizationManager().positionNode(disk.get(i), at[i][0], at[i][1]);
		// The unit disk adds no nodes; with 5 as the number, only the pairs 5 and 2 apart get
		// arrows, both ways, giving 4.
		assertTrue(create("unit disk over existing graph (disables autoposition)", 5, "none").isEmpty());
		expectArrows(4, () -> Ui.neighbors(disk.get(0)).equals(names(disk.get(1))) && Ui.neighbors(disk.get(3)).equals(names(disk.get(2))));

		// With autostart off the node stays in waitforStart; it is started by hand afterwards.
		List<Node> waiting = create("unconnected nodes", "1", "none", false, "asynchron");
		assertEquals(Node.State.waitforStart, waiting.get(0).getNodeState());
		assertFalse(waiting.get(0).semisynchron);
		assertTrue(waiting.get(0).name.startsWith("n4_"));
		waiting.get(0).start();

		List<Node> clique = create("clique", 4, "none");
		// A clique of 4 adds 4 times 3 arrows: 4 plus 12 gives 16.
		expectArrows(16, () -> Ui.neighbors(clique.get(0)).size() == 3 && Ui.neighbors(clique.get(3)).size() == 3);
		assertEquals(9, create("grid (n x n)", 3, "none").size());
		// A 3 by 3 grid has 12 neighbor pairs, each drawn both ways: 16 plus 24 gives 40.
		expectArrows(40, () -> true);
		Node x = disk.get(0);
		List<Node> linear = create("linear", 4, x);
		// Linear points the first new node at x and each later one at the one before it: 4 more
		// arrows, 44.
		expectArrows(44, () -> Ui.neighbors(linear.get(0)).equals(names(x)) && Ui.neighbors(linear.get(3)).equals(names(linear.get(2))));
		List<Node> back = create("linear (backwards)", 4, x);
		// Backwards reverses the direction, so x points at the first node: 4 more, 48.
		expectArrows(48, () -> Ui.neighbors(x).contains(back.get(0).name) && Ui.neighbors(back.get(2)).equals(names(back.get(3))));
		List<Node> bidir = create("linear (bidirected)", 4, x);
		// Bidirected doubles the 3 inner links and the link to x: 8 more, 56.
		expectArrows(56, () -> Ui.neighbors(bidir.get(1)).equals(names(bidir.get(0), bidir.get(2))) && Ui.neighbors(x).contains(bidir.get(0).name));
		List<Node> butterfly = create("Butterfly network (disables autoposition)", 2, "none");
		assertEquals(12, butterfly.size());
		// Two give 12 nodes and 16 arrows, 72 in all.
		expectArrows(72, () -> Ui.neighbors(butterfly.get(1)).equals(names(butterfly.get(5), butterfly.get(7))));
		List<Node> star = create("nodes connected to selected node", 3, x);
		// Each of the 3 new nodes gets one arrow to x: 75.
		expectArrows(75, () -> Ui.neighbors(star.get(2)).equals(names(x)));

		List<Node> tree = create("random connected tree (inclusive previous graph)", 3, "none");
		// The tree adds one arrow per new node: 78.
		expectArrows(78, () -> Ui.neighbors(tree.get(2)).size() == 1);
		// Every node except x sleeps, so the next tree may attach only to x or to its own nodes.
		for (Node node : NodeManager.getNodeManager().getAllNodes())
			if (node != x)
				node.setNodeState(Node.State.sleeping);
		List<Node> awakeTree = create("random connected tree (without sleeping nodes)", 3, "none");
		expectArrows(81, () -> true);
		for (Node node : awakeTree)
			assertTrue(Ui.node(Ui.neighbors(node).get(0)) == x || awakeTree.contains(Ui.node(Ui.neighbors(node).get(0))));
		List<Node> bidirTree = create("random connected tree (bidirected)", 3, "none");
		// Bidirected tree: 3 links both ways, 6 arrows, 87, and every edge must have its reverse.
		expectArrows(87, () -> symmetric(bidirTree));

		List<Node> random = create("random connected graph (not bidirected edges)", 5, "none");
		// Random graphs have no fixed arrow count, so only connectivity, and symmetry for the
		// bidirected kind, is checked.
		Ui.waitFor("a connected random graph", () -> connected(random));
		List<Node> randomBidir = create("random connected graph (bidirected edges)", 5, "none");
		Ui.waitFor("a connected bidirected graph", () -> connected(randomBidir) && symmetric(randomBidir));
	}

	@Test
	void wrongNumbers() {
		int before = NodeManager.getNodeManager().getAllNodes().length;
		Ui.run(() -> Ui.all(JTextField.class, tab).get(0).setText("abc"));
		// The error dialog is modal and blocks the event thread, so Create is clicked later and
		// the dialog is answered from here.
		Ui.clickLater("Create");
		Ui.answer("Number is not an integer", "OptionPane.okButtonText");
		Ui.run(() -> Ui.all(JTextField.class, tab).get(0).setText("0"));
		Ui.clickLater("Create");
		Ui.answer("Number is less then 1", "OptionPane.okButtonText");
		// Neither bad number may create a node, and the button must be usable again afterwards.
		assertEquals(before, NodeManager.getNodeManager().getAllNodes().length);
		assertTrue(Ui.button("Create").isEnabled());
	}

	static void store(File file) {
		// The file chooser is modal, so the click is queued and the chooser is then filled and
		// approved on the event thread.
		Ui.clickLater("Store current graph");
		JFileChooser chooser = Ui.find(JFileChooser.class, c -> true);
		Ui.run(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/**
	 * Runs after everyStructure (methods run in name order) and stores its graph.
	 */
	@Test
	void storeAndLoadAgain(@TempDir Path dir) {
		// Snapshot of the graph from everyStructure, taken before parsing adds a second copy.
		Node[] stored = NodeManager.getNodeManager().getAllNodes();
		File file = dir.resolve("stored.txt").toFile();
		store(file);
		Ui.waitFor("the stored file", () -> Ui.console().contains("stored graph to " + file));

		// Parsed with no GUI and true, as Main does for -nogui; each stored node is added again
		// after the existing ones.
		GraphFileParser.parseFile(file.getPath(), Main.getNodeGenerator(), null, true);
		Node[] all = NodeManager.getNodeManager().getAllNodes();
		// The copy is appended in stored order, so old node i pairs with node stored.length plus
		// i.
		assertEquals(2 * stored.length, all.length);
		for (int i = 0; i < stored.length; i++) {
			Node old = stored[i], loaded = all[stored.length + i];
			assertEquals(old.name + old.type + old.semisynchron, loaded.name + loaded.type + loaded.semisynchron);
			assertArrayEquals(VisualizationManager.getVisualizationManager().getNodePosition(old.id),
					VisualizationManager.getVisualizationManager().getNodePosition(loaded.id));
			// asynchronous nodes take their messages in random order
			Ui.waitFor("the edges of " + old.name, () -> sorted(Ui.neighbors(old)).equals(sorted(Ui.neighbors(loaded))));
		}

		// The parent directory does not exist, so the store must fail and report it on the
		// console.
		store(new File(dir.toFile(), "missing/stored.txt"));
		Ui.waitFor("the failure", () -> Ui.console().contains("storing failed"));
	}
}
