package simulator;

import java.util.AbstractMap.SimpleEntry;
import java.util.LinkedList;
import java.util.Map;

/**
 * Knotentyp des Programms: speichert die Nachbarn, die ihm mit "entry" uebergeben werden
 * Nachrichten: [Funktionsname, boolean, Parameter...]
 */
public class GraphNode extends Node {

	private LinkedList<Edge> neighbors = new LinkedList<>();
	private long entryCounter = 0;

	public GraphNode(String name, boolean semisynchron) {
		super(name, "GraphNode", semisynchron);
	}

	/**
	 * Nachrichten mit anderen Namen werden ignoriert
	 */
	@Override
	protected void messageReceived(Object[] message) {
		if (message[0].equals("entry"))
			entry((Node) message[2]);
	}

	/**
	 * Fuegt den Knoten als Nachbarn hinzu und zeichnet die explizite Kante zu ihm
	 */
	private void entry(Node node) {
		entryCounter++;
		neighbors.add(updateVisualization(null, node, true, "black"));
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map.Entry<String, Map.Entry<String, String>[]>[] getFunctions() {
		return new Map.Entry[] {new SimpleEntry<>("entry", new Map.Entry[] {new SimpleEntry<>("node", "simulator.Node")})};
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map.Entry<String, Long>[] getFunctionCallCounter() {
		return new Map.Entry[] {new SimpleEntry<>("entry", entryCounter)};
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map.Entry<String, Object>[] getAttributes() {
		return new Map.Entry[] {new SimpleEntry<>("neighbors", neighbors)};
	}
}
