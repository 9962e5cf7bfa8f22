/*
 * Grows the random tree onto only the nodes NodeManager reports as not sleeping, rather than all
 * living ones, with one-way edges from each new node. The flags and number text come from
 * RandomTreeGenerator.
 */
package simulator.generator;

import simulator.Node;
import simulator.NodeGenerator;
import simulator.NodeManager;

public class RandomNotSleepingTreeGenerator extends RandomTreeGenerator {

	public RandomNotSleepingTreeGenerator(NodeGenerator generator) {
		super(generator);
	}
	
	@Override
	public Node[] generateNodes(String type, String baseName, int n, Node initialNode,	boolean semisynchron) {
		return generateNodes(type, baseName, n, initialNode, semisynchron, NodeManager.getNodeManager().getNotSleepingNodes(), false);
	}
	
	@Override
	public String toString() {
		return "random connected tree (without sleeping nodes)";
	}
}
