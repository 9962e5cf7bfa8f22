/*
 * Creates n nodes with no edges and ignores the initial node; each name is baseName plus a suffix
 * fetched anew from NodeManager.
 */
package simulator.generator;

import simulator.Node;
import simulator.NodeGenerator;
import simulator.NodeManager;

public class UnconnectedGenerator implements GraphGenertor {
	
	private NodeGenerator nodegenerator;
	
	public UnconnectedGenerator(NodeGenerator nodegenerator){
		this.nodegenerator = nodegenerator;
	}

	@Override
	public Node[] generateNodes(String type, String baseName, int n, Node initialNode, boolean semisynchron) {
		final Node[] nodes = new Node[n];
		// An n of 0 returns an empty array; both flags report false.
		for(int i = 0; i<n; i++){
			nodes[i] = nodegenerator.generateNode(type, baseName+NodeManager.getNodeManager().getNewNodeSuffix(), semisynchron);
		}
		return nodes;
	}

	@Override
	public String toString() {
		return "unconnected nodes";
	}

	@Override
	public boolean connectsToInitalNode() {
		return false;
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
