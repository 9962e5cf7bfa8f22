/*
 * Provider that never yields a node: getNode returns null every time.
 */
package simulator.generator.nodeProvider;

import simulator.Node;

public class NoneNode implements NodeProvider {

	@Override
	public Node getNode() {
		return null;
	}
	
	@Override
	public String toString() {
		return "none";
	}

}
