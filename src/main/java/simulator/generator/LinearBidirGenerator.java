/*
 * Builds a chain of n new nodes in which each node and its predecessor get edges to each other,
 * with the initial node as the first node's predecessor when given. For example, n=3 with an
 * initial node gives 6 edges.
 */
package simulator.generator;

import simulator.Node;
import simulator.NodeGenerator;
import simulator.NodeManager;

public class LinearBidirGenerator implements GraphGenertor {
	
	private NodeGenerator nodegenerator;
	
	public LinearBidirGenerator(NodeGenerator nodegenerator){
		this.nodegenerator = nodegenerator;
	}

	@Override
	public Node[] generateNodes(String type, String baseName, int n, Node initialNode, boolean semisynchron) {
		Node previousNode = initialNode;
		final Node[] nodes = new Node[n];
		for(int i = 0; i<n; i++){
			nodes[i] = nodegenerator.generateNode(type, baseName+NodeManager.getNodeManager().getNewNodeSuffix(), semisynchron);
			// With no initial node, the first node starts the chain without edges.
			if(previousNode!=null){
				nodes[i].send("entry", false, previousNode);
				previousNode.send("entry", false, nodes[i]);
			}
			previousNode = nodes[i];
		}
		return nodes;
	}

	@Override
	public String toString() {
		return "linear (bidirected)";
	}

	@Override
	public boolean connectsToInitalNode() {
		return true;
	}

	@Override
	public boolean correctsAllNewNodesToPrevouisGraph() {
		return false;
	}

	@Override
	public String getNumberText() {
		return "Number of nodes";
	}	
}
