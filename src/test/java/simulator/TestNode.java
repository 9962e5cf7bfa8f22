/*
 * A Node subclass whose callbacks record what the runtime delivers: each message, the timeout
 * count at each message and at each funtimeout, and how often funinit and funstartRound ran. The
 * node thread writes these while test threads read them, hence the synchronised lists and volatile
 * counters. Messages named sync, breakpoint and int make the node call the runtime. The three get
 * methods give the runtime fixed descriptions and counts built from the received messages.
 */
package simulator;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A node program for the tests: records what the runtime hands it.
 */
class TestNode extends Node {

	final List<Object[]> received = Collections.synchronizedList(new ArrayList<>());
	final List<Long> messagePasses = Collections.synchronizedList(new ArrayList<>());
	final List<Long> timeoutPasses = Collections.synchronizedList(new ArrayList<>());
	volatile int inits, rounds;

	TestNode(String name, boolean semisynchron) {
		super(name, "TestNode", semisynchron);
	}

	/**
	 * Starts the node and waits for funinit.
	 */
	static TestNode started(String name, boolean semisynchron) {
		TestNode node = new TestNode(name, semisynchron);
		node.start();
		Ui.waitFor("funinit of " + name, () -> node.inits == 1);
		return node;
	}

	Object[] last() {
		return received.isEmpty() ? null : received.get(received.size() - 1);
	}

	@Override
	protected void messageReceived(Object[] message) {
		received.add(message);
		// The timeout count serves as a pass number: a message and a funtimeout in the same pass
		// record the same value.
		messagePasses.add(getNumberOfTimeouts());
		if (message[0].equals("sync"))
			synchronize();
		else if (message[0].equals("breakpoint"))
			breakpoint(3, 4);
		else if (message[0].equals("int"))
			message[1] = (Integer) message[1] + 1;
	}

	@Override
	protected void funinit() {
		inits++;
	}

	@Override
	protected void funtimeout() {
		timeoutPasses.add(getNumberOfTimeouts());
	}

	@Override
	protected void funstartRound() {
		rounds++;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map.Entry<String, Map.Entry<String, String>[]>[] getFunctions() {
		// One function, call, with one parameter for each type description the runtime accepts.
		return new Map.Entry[] {new SimpleEntry<>("call", new Map.Entry[] {
				new SimpleEntry<>("i", "int"), new SimpleEntry<>("d", "double"), new SimpleEntry<>("b", "boolean"),
				new SimpleEntry<>("s", "String"), new SimpleEntry<>("n", "simulator.Node"),
				new SimpleEntry<>("a", "int [] 2"), new SimpleEntry<>("h", "[String,double]")})};
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map.Entry<String, Long>[] getFunctionCallCounter() {
		// one entry for each name received so far, so the count of entries grows
		Map<String, Long> counts = new LinkedHashMap<>();
		// Iterating a synchronised list needs its lock held, or a message added meanwhile could
		// break the loop.
		synchronized (received) {
			for (Object[] message : received)
				counts.merge((String) message[0], 1L, Long::sum);
		}
		// Two sync messages and one wake message give sync=2 and wake=1, in order of first
		// arrival.
		return counts.entrySet().toArray(new Map.Entry[0]);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map.Entry<String, Object>[] getAttributes() {
		HashMap<String, Integer> table = new HashMap<>();
		table.put("messages", received.size());
		return new Map.Entry[] {new SimpleEntry<>("table", table)};
	}
}
