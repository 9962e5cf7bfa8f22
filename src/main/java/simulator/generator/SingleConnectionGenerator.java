/*
 * Creates n nodes and, when an initial node is given, gives each one an edge to it, forming a star
 * around that node; without one the nodes stay unconnected.
 */
package simulator.generator;

import simulator.Node;
import simulator.NodeGenerator;
import simulator.NodeManager;

public class SingleConnectionGenerator implements GraphGenertor {
	
	private NodeGenerator nodegenerator;
	
	public SingleConnectionGenerator(NodeGenerator nodegenerator){
		this.nodegenerator = nodegenerator;
	}

	@Override
	public Node[] generateNodes(String type, String baseName, int n, Node initialNode, boolean semisynchron) {
		final Node[] nodes = new Node[n];
		for(int i = 0; i<n; i++){
			nodes[i] = nodegenerator.generateNode(type, baseName+NodeManager.getNodeManager().getNewNodeSuffix(), semisynchron);
			// The null check runs for each node; n=4 with an initial node gives 4 edges, all
			// ending at it.
			if(initialNode!=null){
				nodes[i].send("entry", false, initialNode);
			}
		}
		return nodes;
	}

	@Override
	public String toString() {
		return "nodes connected to selected node";
	}

	@Override
	public boolean connectsToInitalNode() {
		return true;
	}

	@Override
	public boolean correctsAllNewNodesToPrevouisGraph() {
		return true;
	}

	@Override
	public String getNumberText() {
		return "Number of nodes";
	}
}
