/*
 * Builds a complete directed graph on n new nodes in which every ordered pair of distinct nodes
 * gets an edge, so n=3 yields 6 edges. When an initial node is given, each new node also gets one
 * edge to it.
 */
package simulator.generator;

import simulator.Node;
import simulator.NodeGenerator;
import simulator.NodeManager;

public class CliqueGenerator implements GraphGenertor {
		
	private NodeGenerator nodegenerator;
	
	public CliqueGenerator(NodeGenerator nodegenerator){
		this.nodegenerator = nodegenerator;
	}

	@Override
	public Node[] generateNodes(String type, String baseName, int n, Node initialNode,  boolean semisynchron) {
		final Node[] nodes = new Node[n];
		for(int i = 0; i<n; i++){
			nodes[i] = nodegenerator.generateNode(type, baseName+NodeManager.getNodeManager().getNewNodeSuffix(), semisynchron);
		}
		for(Node node1:nodes){
			for(Node node2:nodes){
				// The reference comparison skips self-loops; each unordered pair is visited twice,
				// once per direction.
				if(node1 != node2){
					node2.send("entry", false, node1);
				}
			}
		}
		if(initialNode!=null){
			for(Node node:nodes){
				node.send("entry", false, initialNode);
			}
		}
		return nodes;
	}

	@Override
	public String toString() {
		return "clique";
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
