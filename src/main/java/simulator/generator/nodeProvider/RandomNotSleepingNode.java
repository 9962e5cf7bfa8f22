/*
 * Picks a uniformly random node among those not sleeping from the node manager.
 */
package simulator.generator.nodeProvider;

import simulator.Node;
import simulator.NodeManager;

public class RandomNotSleepingNode implements NodeProvider {

	@Override
	public Node getNode() {
		Node []pool = NodeManager.getNodeManager().getNotSleepingNodes();
		// With an empty pool, null is returned instead of indexing.
		if(pool.length==0)
			return null;
		return pool[(int) (Math.random()*pool.length)];
	}

	@Override
	public String toString() {
		return "one random not sleeping node";
	}
}
