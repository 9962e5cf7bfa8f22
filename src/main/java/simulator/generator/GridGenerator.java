/*
 * Builds an n by n grid of new nodes in which horizontal and vertical neighbours are linked in
 * both directions. Only the top-left node gets an edge to the initial node, when one is given.
 */
package simulator.generator;

import simulator.Node;
import simulator.NodeGenerator;
import simulator.NodeManager;

public class GridGenerator implements GraphGenertor {
	
	private NodeGenerator nodegenerator;
	
	public GridGenerator(NodeGenerator nodegenerator){
		this.nodegenerator = nodegenerator;
	}

	@Override
	public Node[] generateNodes(String type, String baseName, int n, Node initialNode, boolean semisynchron) {
		// An n below 1 returns an empty array, which also keeps nodes[0] from being read out of
		// range below.
		if(n<1){
			return new Node[0];
		}
		final Node[] nodes = new Node[n*n];
		final Node[][] grid = new Node[n][n];
		for(int i = 0; i<n; i++){
			for(int j = 0; j<n; j++){
				grid[i][j] = nodegenerator.generateNode(type, baseName+NodeManager.getNodeManager().getNewNodeSuffix(), semisynchron);
				nodes[i*n+j] = grid[i][j];
				// In row-major order the upper and left neighbours already exist when each node is
				// created; n=3 gives 12 neighbour pairs and 24 edges.
				if(i>0){
					grid[i-1][j].send("entry", false, grid[i][j]);
					grid[i][j].send("entry", false, grid[i-1][j]);
				}
				if(j>0){
					grid[i][j-1].send("entry", false, grid[i][j]);
					grid[i][j].send("entry", false, grid[i][j-1]);
				}
			}
		}
		if(initialNode!=null){
			nodes[0].send("entry", false, initialNode);
		}
		return nodes;
	}

	@Override
	public String toString() {
		return "grid (n x n)";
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
		return "Nodes per row (n)";
	}
}
