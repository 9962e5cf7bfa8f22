/*
 * Supplies one node on request. Shown implementations may return null.
 */
package simulator.generator.nodeProvider;

import simulator.Node;

public interface NodeProvider {
	public Node getNode();
}
