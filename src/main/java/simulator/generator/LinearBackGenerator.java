/*
 * Builds a chain of n new nodes in which each node's predecessor gets an edge to it, starting with
 * the initial node when one is given. Edges therefore run initial -> first -> second and onward.
 */
package simulator.generator;

import simulator.Node;
import simulator.NodeGenerator;
import simulator.NodeManager;

public class LinearBackGenerator implements GraphGenertor {
	
	private NodeGenerator nodegenerator;
	
	public LinearBackGenerator(NodeGenerator nodegenerator){
		this.nodegenerator = nodegenerator;
	}

	@Override
	public Node[] generateNodes(String type, String baseName, int n, Node initialNode, boolean semisynchron) {
		Node previousNode = initialNode;
		final Node[] nodes = new Node[n];
		for(int i = 0; i<n; i++){
			nodes[i] = nodegenerator.generateNode(type, baseName+NodeManager.getNodeManager().getNewNodeSuffix(), semisynchron);
			// Without an initial node, the first new node gets no incoming edge; n=0 creates
			// nothing.
			if(previousNode!=null){
				previousNode.send("entry", false, nodes[i]);	
			}
			previousNode = nodes[i];
		}
		return nodes;
	}

	@Override
	public String toString() {
		return "linear (backwards)";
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
