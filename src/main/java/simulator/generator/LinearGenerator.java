/*
 * Builds a chain of n new nodes in which each node gets a single edge back to its predecessor,
 * with the initial node as the first node's predecessor when given. Edges therefore run third ->
 * second -> first -> initial.
 */
package simulator.generator;

import simulator.Node;
import simulator.NodeGenerator;
import simulator.NodeManager;

public class LinearGenerator implements GraphGenertor {
	
	private NodeGenerator nodegenerator;
	
	public LinearGenerator(NodeGenerator nodegenerator){
		this.nodegenerator = nodegenerator;
	}

	@Override
	public Node[] generateNodes(String type, String baseName, int n, Node initialNode, boolean semisynchron) {
		Node previousNode = initialNode;
		final Node[] nodes = new Node[n];
		for(int i = 0; i<n; i++){
			nodes[i] = nodegenerator.generateNode(type, baseName+NodeManager.getNodeManager().getNewNodeSuffix(), semisynchron);
			// previousNode is null only for the first node, and only when no initial node is
			// given.
			if(previousNode!=null){
				nodes[i].send("entry", false, previousNode);	
			}
			previousNode = nodes[i];
		}
		return nodes;
	}

	@Override
	public String toString() {
		return "linear";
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
