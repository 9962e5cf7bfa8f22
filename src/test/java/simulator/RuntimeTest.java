/*
 * Tests the runtime that node programs call, using TestNode instances that each run on their own
 * thread. They cover message delivery in semisynchronous and asynchronous nodes, synchronised
 * rounds, sleeping and killing, the built-in helper functions, and the list, hash-table and edge
 * helpers together with the arrows they draw. Standard output and error are captured once into
 * shared buffers, so tests search the printed text. Because node threads run alongside the test,
 * results are awaited with Ui.waitFor, which polls until a time limit. roundsSleepKill first kills
 * every node NodeManager knows, so its rounds involve only its own three nodes.
 */
package simulator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static simulator.TestNode.started;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import gui.VisualizationManager;

/**
 * Jobs 17 to 19: the runtime that node programs use, with a node program of the tests as caller.
 */
class RuntimeTest {

	/**
	 * Shared by every test and never reset, so checks look for text with contains and never
	 * compare whole contents.
	 */
	static final ByteArrayOutputStream out = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();

	@BeforeAll
	static void setUp() {
		Node.timeoutinterval = 10;
		// Autoflush is on, so printed text reaches the buffer as soon as println returns, which
		// the waits on out and err rely on.
		System.setOut(new PrintStream(out, true));
		System.setErr(new PrintStream(err, true));
		VisualizationManager.getVisualizationManager().setAutolayout(false);
	}

	/**
	 * Counts entries of the visualisation's edge strings whose source and target match the two
	 * node ids as strings; a single a -> b entry gives 1, so a replaced arrow shows as 0 rather
	 * than 2.
	 */
	static int arrows(Node from, Node to) {
		int n = 0;
		for (String[] edge : VisualizationManager.getVisualizationManager().getEdgeStrings())
			if (edge[0].equals(Integer.toString(from.id)) && edge[1].equals(Integer.toString(to.id)))
				n++;
		return n;
	}

	@Test
	void messagePassing() throws Exception {
		// The boolean is the semisynchron flag, and started returns only after funinit has run
		// once.
		TestNode semi = started("semi", true), async = started("async", false);
		LinkedList<Integer> list = new LinkedList<>(Arrays.asList(1, 2));
		HashMap<String, Integer> map = new HashMap<>();
		// Pausing the simulation lets all ten messages pile up in the buffers before any pass
		// handles them, which the one-pass and buffer-size-5 checks below depend on.
		Node.simulationRunning = false;
		// setNodeState waits for a pass in progress to end
		semi.setNodeState(Node.State.running);
		async.setNodeState(Node.State.running);
		for (int i = 0; i < 5; i++) {
			semi.send("m", i, list, map, async);
			async.send("m", i);
		}
		// The list and map change after sending but before delivery, so the message shows whether
		// send kept the caller's objects: it must still hold [1, 2] and an empty map.
		list.add(3);
		map.put("x", 1);
		Node.simulationRunning = true;
		Ui.waitFor("all messages", () -> semi.received.size() == 5 && async.received.size() == 5);
		Object[] message = semi.received.get(0);
		assertEquals(Arrays.asList(1, 2), message[2]);
		assertNotSame(list, message[2]);
		assertTrue(((HashMap<?, ?>) message[3]).isEmpty());
		// Nodes travel as the same object, unlike the list and map.
		assertSame(async, message[4]);
		// semisynchron: every buffered message in one pass, then funtimeout in that pass
		assertEquals(1, new HashSet<>(semi.messagePasses).size());
		// A wait and not an assertion, because funtimeout may not have run yet in that pass when
		// the messages are seen.
		Ui.waitFor("funtimeout after the messages", () -> semi.timeoutPasses.contains(semi.messagePasses.get(0)));
		// asynchron: a pass handles messages or runs funtimeout, never both
		for (Long pass : async.messagePasses)
			assertFalse(async.timeoutPasses.contains(pass));
		// All five messages sat in each buffer at once while paused, so the maximum is exactly 5.
		assertEquals(5, semi.getMaxBufferSize());
		assertEquals(5, async.getMaxBufferSize());
		assertTrue(semi.getAverageBufferSize() > 0);
		assertEquals(1, semi.inits);

		// The int branch casts message[1] to Integer, so a String makes it throw. The runtime
		// reports this on stderr and the node keeps working, which the later "after" message
		// shows.
		semi.send("int", "no number");
		semi.send("after");
		Ui.waitFor("the message after the wrong one", () -> semi.last()[0].equals("after"));
		assertTrue(err.toString().contains("Type or counter exception by call of int in " + semi));
	}

	@Test
	void roundsSleepKill() throws Exception {
		// nodes of other tests leave the rounds first
		for (Node node : NodeManager.getNodeManager().getAllNodes()) {
			// join waits up to a minute for each thread to end, so no leftover node can hold up or
			// join the rounds below.
			node.setNodeState(Node.State.dead);
			node.join(60000);
		}
		TestNode a = started("a", true), b = started("b", true), c = started("c", false);
		a.send("sync");
		b.send("sync");
		// A round starts only once every live node has called synchronize; c has not, so a and b
		// wait and no funstartRound has run.
		Ui.waitFor("a and b waiting", () -> a.getNodeState() == Node.State.waitingForSync && b.getNodeState() == Node.State.waitingForSync);
		assertEquals(0, a.rounds + b.rounds);
		c.send("sync");
		Ui.waitFor("the round", () -> a.rounds == 1 && b.rounds == 1 && c.rounds == 1);
		assertEquals(Node.State.running, a.getNodeState());

		// The killed thread must end and stop counting toward rounds, which a and b reaching round
		// 2 on their own shows.
		c.setNodeState(Node.State.dead);
		c.join(60000);
		assertFalse(c.isAlive());
		assertEquals(Node.State.dead, c.getNodeState());
		a.send("sync");
		b.send("sync");
		Ui.waitFor("a round without the killed node", () -> a.rounds == 2 && b.rounds == 2);

		a.setNodeState(Node.State.sleeping);
		assertEquals(Node.State.sleeping, a.getNodeState());
		// A message wakes a sleeping node, and the runtime prints the wake-up with the "[id]name"
		// prefix.
		a.send("wake");
		Ui.waitFor("a awake", () -> a.getNodeState() == Node.State.running && out.toString().contains("[" + a.id + "]a waked up"));
	}

	@Test
	void builtIns() {
		TestNode a = started("a", true), b = started("b", true);
		// Hashes depend on the value, not on object identity, since a fresh String gives the same
		// hash on another node.
		assertEquals(a.hash("key"), b.hash(new String("key")));
		assertEquals(a.hash1(7), b.hash1(7));
		assertEquals(a.hash2(null), b.hash2(null));
		assertNotEquals(a.hash("key"), a.hash1("key"));
		assertNotEquals(a.hash1("key"), a.hash2("key"));
		assertNotEquals(a.hash("key"), a.hash2("key"));
		assertTrue(Math.abs(a.hash(2) - a.hash(1)) > 1000);
		for (int i = -500; i < 500; i++)
			assertTrue(a.hash(i) >= 0 && a.hash1(i) >= 0 && a.hash2(i) >= 0);
		// With 200 draws, the chance that one of the three values never appears is about
		// 3·(2/3)^200, roughly 2e-35.
		HashSet<Integer> drawn = new HashSet<>();
		for (int i = 0; i < 200; i++)
			drawn.add(a.random(3));
		assertEquals(new HashSet<>(Arrays.asList(0, 1, 2)), drawn);
		assertEquals(3.0, a.log(8), 1e-9);
		assertEquals(3, a.str_len("abc"));
		assertEquals(0, a.str_len(null));
		// sub_str clamps the bounds and treats the end as exclusive: -2..10 gives the whole
		// string, 5..3 gives "", and 1..3 gives "bc".
		assertEquals("abcdef", a.sub_str("abcdef", -2, 10));
		assertEquals("", a.sub_str("abcdef", 5, 3));
		assertEquals("bc", a.sub_str("abcdef", 1, 3));
		assertEquals(2, a.length(Arrays.asList(1, 2)));
		assertEquals(-1, a.length("no container"));
		// inArray also searches nested lists and matches null entries.
		List<Object> nested = Arrays.asList(Arrays.asList(1, 2), 3, null);
		assertTrue(a.inArray(nested, 2));
		assertTrue(a.inArray(nested, null));
		assertFalse(a.inArray(nested, 4));
		HashMap<String, Integer> map = new HashMap<>();
		map.put("k", 1);
		assertEquals(1, a.length(map));
		assertTrue(a.containts(map, "k") && a.containtsValue(map, 1) && !a.containts(null, "k"));
		assertEquals(b.id, a.id(b));
		assertEquals(-1, a.id(null));
		assertEquals("TestNode", a.type(b));
		assertEquals("", a.type(null));
		// The first coordinate is read back as longitude and the second as latitude.
		VisualizationManager.getVisualizationManager().positionNode(b, 2.5, 4);
		assertEquals(2.5, a.longitude(b));
		assertEquals(4, a.latitude(b));
		assertEquals(Double.NEGATIVE_INFINITY, a.latitude(null));
		a.print("hello");
		assertTrue(out.toString().contains("[" + a.id + "]a hello"));
		a.visLabel("label of a");
		// Label and style reach the drawn graph later, hence the waits.
		Ui.waitFor("the label", () -> Ui.drawn(a, "ui.label").equals("label of a"));
		a.mark(true);
		Ui.waitFor("the mark", () -> Ui.drawn(a, "ui.style").contains("shadow-mode: plain"));
	}

	@Test
	void listAndHashTableHelpers() {
		TestNode a = started("a", true), b = started("b", true), c = started("c", true);
		List<Object> root = new LinkedList<>();
		// On an empty root, path [2, 1] pads the root to index 2 and the inner list to index 1
		// with "pad", then stores "x" and returns the slot's previous value. Here that is the
		// padding, and the next call returns "x". New lists came out as ArrayList with 2 as the
		// last argument and as LinkedList with 0.
		assertEquals("pad", a.setArrayIndex('=', root, Arrays.asList(2, 1), "x", "pad", 2));
		assertEquals(3, root.size());
		assertTrue(root.get(0) instanceof ArrayList);
		assertEquals(Arrays.asList("pad", "x"), root.get(2));
		assertEquals("x", a.setArrayIndex('=', root, Arrays.asList(2, 1), "y", "pad", 2));
		a.setArrayIndex('=', root, Arrays.asList(3, 0), "z", null, 0);
		assertTrue(root.get(3) instanceof LinkedList);
		assertEquals("y", a.getArrayIndex(root, "default", 2, 1));
		assertEquals("default", a.getArrayIndex(root, "default", 2, 5));

		List<Integer> ints = new ArrayList<>(Arrays.asList(1, 2));
		// An index past the end appends: [1, 2] becomes [1, 2, 3], then 0 goes to the front and 4
		// to the end, giving [0, 1, 2, 3, 4].
		a.addArrayIndex(ints, 9, 3);
		a.addArrayIndex(ints, 0, 0);
		a.addArrayEnd(ints, 4);
		assertEquals(Arrays.asList(0, 1, 2, 3, 4), ints);
		assertEquals(Integer.valueOf(0), a.removeArrayIndex(ints, 0, -1));
		assertEquals(Integer.valueOf(-1), a.removeArrayIndex(ints, 9, -1));
		// The value is added to the element: after 0 is removed, 1 + 10 = 11. Index 9 is out of
		// range and changes nothing.
		a.changeIntArrayValue(ints, 0, 10);
		a.changeIntArrayValue(ints, 9, 10);
		assertEquals(Arrays.asList(11, 2, 3, 4), ints);
		// Removing from ints while iterating what createIterable returns still visits each
		// element, with no ConcurrentModificationException.
		for (Integer i : a.createIterable(ints))
			ints.remove(i);
		assertTrue(ints.isEmpty());
		HashMap<String, Integer> counts = new HashMap<>();
		counts.put("k", 1);
		// For a map the key selects the entry: 1 + 2 = 3, and a missing key is not created.
		a.changeIntArrayValue(counts, "k", 2);
		a.changeIntArrayValue(counts, "missing", 2);
		assertFalse(counts.containsKey("missing"));
		assertEquals(Integer.valueOf(3), a.getArrayIndex(counts, 0, "k"));
		assertEquals(Integer.valueOf(3), a.removeArrayIndex(counts, "k", 0));
		assertEquals(Integer.valueOf(0), a.removeArrayIndex(counts, "k", 0));

		// stored edges draw arrows; replacing or clearing an entry removes its arrow
		List<Node.Edge> edges = new LinkedList<>();
		// The last argument is the index or key where the edge is stored, so the second call
		// replaces entry 0 and its arrow.
		a.updateVisualization(edges, b, true, "red", 0, 0);
		Ui.waitFor("the arrow a -> b", () -> arrows(a, b) == 1);
		a.updateVisualization(edges, c, true, "red", 0, 0);
		Ui.waitFor("the arrow a -> c instead", () -> arrows(a, b) == 0 && arrows(a, c) == 1);
		// The edge collection comes back as target nodes in the same shape: a list gives a list,
		// and a map keeps its keys.
		assertEquals(Arrays.asList(c), a.copyEdgeArrayToNodeArray(edges, 1));
		HashMap<String, Node.Edge> table = new HashMap<>();
		a.updateVisualization(table, b, true, "blue", 0, "k");
		assertSame(b, a.copyEdgeArrayToNodeArray(table, 1).get("k"));
		assertEquals(Arrays.asList(b), a.createIterable(a.copyEdgeArrayToNodeArray(table, 1)));
		Ui.waitFor("the arrow a -> b", () -> arrows(a, b) == 1);
		a.clearArray(edges, true);
		a.clearArray(table, true);
		Ui.waitFor("no arrows", () -> arrows(a, b) + arrows(a, c) == 0);
		assertTrue(edges.isEmpty() && table.isEmpty());
		// an arrow without a colour, then the arrows after it are drawn too
		a.updateVisualization(null, b, true, null);
		a.updateVisualization(null, c, true, "red");
		Ui.waitFor("both arrows", () -> arrows(a, b) + arrows(a, c) == 2);
	}
}
