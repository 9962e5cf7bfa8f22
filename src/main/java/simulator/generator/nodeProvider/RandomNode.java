/*
 * Picks a uniformly random living node, or null when none are living.
 */
package simulator.generator.nodeProvider;

import simulator.Node;
import simulator.NodeManager;

public class RandomNode implements NodeProvider {

	@Override
	public Node getNode() {
		Node []pool = NodeManager.getNodeManager().getLivingNodes();
		if(pool.length==0)
			return null;
		// Math.random is below 1, so the index stays under pool.length.
		return pool[(int) (Math.random()*pool.length)];
	}

	@Override
	public String toString() {
		return "one random node";
	}
}
