/*
 * Builds an n-dimensional butterfly network of n+1 levels with 2^n nodes each, placing node (level
 * i, column j) at (j, i) with automatic layout switched off. A first pass creates the nodes and
 * indexes them by a binary column key. A second pass gives each node above the last level edges to
 * two next-level nodes: one straight down, and one in the column with bit i flipped. The initial
 * node is not used.
 */
package simulator.generator;

import gui.VisualizationManager;

import java.util.HashMap;

import simulator.Node;
import simulator.NodeGenerator;
import simulator.NodeManager;

public class ButterFlyGenerator implements GraphGenertor {
		
private NodeGenerator nodegenerator;
	
	public ButterFlyGenerator(NodeGenerator nodegenerator){
		this.nodegenerator = nodegenerator;
	}

	@Override
	public Node[] generateNodes(String type, String baseName, int n,
			Node initialNode, boolean semisynchron) {
		VisualizationManager.getVisualizationManager().setAutolayout(false);
		final int width = (int)Math.pow(2, n);
		final Node[] nodes = new Node[width*(n+1)];
		final HashMap<String, Node> nodesByName = new HashMap<String, Node>();
		for(int i = 0; i<=n; i++){
			for(int j = 0; j<width; j++){
				final Node node = nodegenerator.generateNode(type, baseName+NodeManager.getNodeManager().getNewNodeSuffix(), semisynchron);
				// Level i, column j sits at j+i*width; n=0 yields one node and no edges.
				nodes[j+i*width] = node;
				VisualizationManager.getVisualizationManager().positionNode(node, j, i);
				nodesByName.put(nodeName(i, n, j), node);
			}
		}
		for(int i = 0; i<n; i++){
			for(int j = 0; j<width; j++){
				final String name = nodeName(i, n, j);
				final Node node = nodesByName.get(name);
				final String nextName = nodeName(i+1, n, j);
				node.send("entry", false, nodesByName.get(nextName));
				// Bit i counts from the left: for n=2, "01_0" links to "01_1" and across to
				// "11_1".
				char mod = (name.charAt(i) == '0')?'1':'0';
				final String moddedName = nextName.substring(0, i)+mod+nextName.substring(i+1);
				node.send("entry", false, nodesByName.get(moddedName));
			}
		}
		return nodes;
	}

	/**
	 * Pads j to n binary digits so that charAt(i) is the same bit in every key; for example, j=1,
	 * n=3, i=2 gives "001_2".
	 */
	private static String nodeName(int i, int n, int j) {
		String s = Integer.toBinaryString(j);
		while(s.length()<n){
			s = "0"+s;
		}
		return s+"_"+i;
	}

	@Override
	public String toString() {
		return "Butterfly network (disables autoposition)";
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
		return "Dimesions";
	}
}
