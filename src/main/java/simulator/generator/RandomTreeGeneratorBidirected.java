/*
 * Grows the random tree onto all living nodes with bidir set, so each new node and its randomly
 * picked earlier node get edges to each other.
 */
package simulator.generator;

import simulator.Node;
import simulator.NodeGenerator;
import simulator.NodeManager;

public class RandomTreeGeneratorBidirected extends RandomTreeGenerator {

	public RandomTreeGeneratorBidirected(NodeGenerator generator) {
		super(generator);
	}
	
	@Override
	public Node[] generateNodes(String type, String baseName, int n, Node initialNode, boolean semisynchron) {
		return generateNodes(type, baseName, n, initialNode, semisynchron, NodeManager.getNodeManager().getLivingNodes(), true);
	}
	
	@Override
	public String toString() {
		return "random connected tree (bidirected)";
	}
}
