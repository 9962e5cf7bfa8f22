/*
 * Builds a random connected graph. The n new nodes are created, the first is linked to the initial
 * node when one is given, and then random distinct pairs get edges, in both directions if
 * bidirected, until all nodes share one component. Two tables track components, mapping node index
 * to component id and component id to member set; a merge relabels the second component into the
 * first.
 */
package simulator.generator;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import simulator.Node;
import simulator.NodeGenerator;
import simulator.NodeManager;

public class RandomGenerator implements GraphGenertor {
	
	private NodeGenerator nodegenerator;
	
	public RandomGenerator(NodeGenerator nodegenerator){
		this.nodegenerator = nodegenerator;
	}

	@Override
	public Node[] generateNodes(String type, String baseName, int n, Node initialNode, boolean semisynchron) {
		return generateNodes(type, baseName, n, initialNode, semisynchron, false);
	}
	
	public Node[] generateNodes(String type, String baseName, int n, Node initialNode, boolean semisynchron, boolean bidirected){
		final Node[] nodes = new Node[n];
		for(int i = 0; i<n; i++){
			nodes[i] = nodegenerator.generateNode(type, baseName+NodeManager.getNodeManager().getNewNodeSuffix(), semisynchron);
		}
		if(n>0 && initialNode!=null){
			nodes[0].send("entry", false, initialNode);
		}
		// Starts with n singleton components; an n of 0 or 1 skips the loop.
		int connectedgraphs = n;
		Hashtable<Integer,Integer> connected = new Hashtable<Integer,Integer>();
		Hashtable<Integer,Set<Integer>> nodesper = new Hashtable<Integer,Set<Integer>>();
		for(int i= 0; i<n; i++){
			connected.put(i,i);
			Set<Integer> ite = new HashSet<Integer>();
			ite.add(i);
			nodesper.put(i,ite);
		}
		// add random edges until all components are merged into one
		while(connectedgraphs>1){
			int i = (int)(Math.random()*n);
			int j = (int)(Math.random()*n);
			if(i!=j){
				nodes[i].send("entry", false, nodes[j]);
				if(bidirected){
					nodes[j].send("entry", false, nodes[i]);
				}
				// Merging ignores edge direction, so one-way edges give a graph that is connected
				// only when direction is ignored, and a pair already joined still gets an edge.
				// For n=3, picking (0,2) merges {0} and {2}, leaving 2 components.
				int componentI = connected.get(i);
				int componentJ = connected.get(j);
				if(componentI!=componentJ){
					connectedgraphs--;
					for(Integer k:nodesper.get(componentJ)){
						connected.put(k, componentI);
						nodesper.get(componentI).addAll(nodesper.get(componentJ));
					}
				}
			}
		}
		return nodes;
	}

	@Override
	public String toString() {
		return "random connected graph (not bidirected edges)";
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
