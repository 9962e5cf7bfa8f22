/*
 * Wraps one fixed node as a NodeProvider; getNode and toString both go straight to it.
 */
package simulator.generator.nodeProvider;

import simulator.Node;

public class DedicatedNode implements NodeProvider {

	private Node node;

	public DedicatedNode(Node node) {
		this.node = node;
	}

	@Override
	public Node getNode() {
		return node;
	}

	@Override
	public String toString() {
		return node.toString();
	}
}
