/*
 * Grows a random tree: each of n new nodes gets an edge to a node picked uniformly among those
 * placed so far, existing living nodes first and then earlier new ones, plus an edge back when
 * bidir is set. Only the new nodes are returned, and the initial node is not used.
 */
package simulator.generator;

import simulator.Node;
import simulator.NodeGenerator;
import simulator.NodeManager;

public class RandomTreeGenerator implements GraphGenertor {
	
	private NodeGenerator nodegenerator;
	
	public RandomTreeGenerator(NodeGenerator nodegenerator){
		this.nodegenerator = nodegenerator;
	}

	@Override
	public Node[] generateNodes(String type, String baseName, int n, Node initialNode, boolean semisynchron) {
		return generateNodes(type, baseName, n, initialNode, semisynchron, NodeManager.getNodeManager().getLivingNodes(), false);
	}
	
	/**
	 * j counts filled slots, so with two old nodes and n=2 the first pick comes from indices 0..1
	 * and the second from 0..2. With no old nodes, the first new node gets no edge.
	 */
	Node[] generateNodes(String type, String baseName, int n, Node initialNode, boolean semisynchron, Node[] old, boolean bidir){
		final Node[] nodes = new Node[n+old.length];
		int j = 0;
		for(;j<old.length; j++){
			nodes[j] = old[j];
		}
		Node[] nextnodes = new Node[n];
		for(int i = 0; i<n; i++){
			Node neighbor = (j==0)?null:nodes[(int)(Math.random()*j)];
			nextnodes[i] = nodegenerator.generateNode(type, baseName+NodeManager.getNodeManager().getNewNodeSuffix(), semisynchron);
			if(neighbor!=null){
				nextnodes[i].send("entry", false, neighbor);	
				if(bidir){
					neighbor.send("entry", false, nextnodes[i]);
				}
			}
			nodes[j++] = nextnodes[i];
		}
		return nextnodes;
	}

	@Override
	public String toString() {
		return "random connected tree (inclusive previous graph)";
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
