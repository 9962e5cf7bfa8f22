/*
 * Runs the random connected graph builder with bidirected set, so every random edge is added in
 * both directions; the flags match the parent's.
 */
package simulator.generator;

import simulator.Node;
import simulator.NodeGenerator;

public class RandomGeneratorBidirected extends RandomGenerator {
		
	public RandomGeneratorBidirected(NodeGenerator nodegenerator){
		super(nodegenerator);
	}

	@Override
	public Node[] generateNodes(String type, String baseName, int n, Node initialNode, boolean semisynchron){
		// The sixth argument true is the only difference from the parent's five-argument form.
		return super.generateNodes(type, baseName, n, initialNode, semisynchron, true);
	}

	@Override
	public String toString() {
		return "random connected graph (bidirected edges)";
	}

	@Override
	public boolean connectsToInitalNode() {
		return true;
	}

	@Override
	public boolean correctsAllNewNodesToPrevouisGraph() {
		return false;
	}

}
