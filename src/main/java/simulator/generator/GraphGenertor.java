/*
 * Contract for topology builders: generateNodes creates and wires n nodes, alongside two boolean
 * flags and the label text for n.
 */
package simulator.generator;

import simulator.Node;

public interface GraphGenertor {
	
	public Node[] generateNodes(String type, String baseName, int n, Node initialNode, boolean semisynchron);
	
	public boolean connectsToInitalNode();
	
	public boolean correctsAllNewNodesToPrevouisGraph();
	
	public String getNumberText();
}
