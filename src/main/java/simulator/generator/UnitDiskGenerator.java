/*
 * Connects each pair of existing nodes whose displayed positions lie within the given distance:
 * each node of the pair sends "entry" to the other. No nodes are created.
 */
package simulator.generator;

import gui.VisualizationManager;

import simulator.Node;
import simulator.NodeManager;

/**
 * generates a unit disk graph over the existing node set
*/
public class UnitDiskGenerator implements GraphGenertor {

	@Override
	public Node[] generateNodes(String type, String baseName, int distanceToConnetOver, Node initialNode,
			boolean semisynchron) {
		// Autolayout is switched off before the node positions are read.
		VisualizationManager.getVisualizationManager().setAutolayout(false);
		Node [] allNodes = NodeManager.getNodeManager().getAllNodes();
		
		// Since j stays below i, each unordered pair is visited once. With fewer than two nodes,
		// nothing happens.
		for(int i=1; i < allNodes.length; i++) {
			for(int j=0; j < i; j++) {
				double distance = Math.sqrt(	Math.pow(VisualizationManager.getVisualizationManager().getNodePosition(allNodes[i].id)[0] - VisualizationManager.getVisualizationManager().getNodePosition(allNodes[j].id)[0], 2) +
												Math.pow(VisualizationManager.getVisualizationManager().getNodePosition(allNodes[i].id)[1] - VisualizationManager.getVisualizationManager().getNodePosition(allNodes[j].id)[1], 2));
				// The test is inclusive. For example, nodes at (0,0) and (3,4) are 5 apart and
				// connect when the distance is 5.
				if(distance<=distanceToConnetOver) {
					allNodes[i].send("entry", false, allNodes[j]);
					allNodes[j].send("entry", false, allNodes[i]);
				}
			}
		}
		
		// The empty array reports that no new nodes were made.
		return new Node[0];
	}

	@Override
	public String toString() {
		return "unit disk over existing graph (disables autoposition)";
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
		return "distance to connect over";
	}

}
