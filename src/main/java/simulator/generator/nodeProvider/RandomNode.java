package simulator.generator.nodeProvider;

import simulator.Node;
import simulator.NodeManager;

public class RandomNode implements NodeProvider {

	@Override
	public Node getNode() {
		Node []poll = NodeManager.getNodeManager().getLivingNodes();
		// An empty pool yields null instead of indexing an empty array.
		if(poll.length==0)
			return null;
		return poll[(int) (Math.random()*poll.length)];
	}

	@Override
	public String toString() {
		return "one random node";
	}
}
