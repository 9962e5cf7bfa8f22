/*
 * Factory contract: lists node type names and builds a node for a given type.
 */
package simulator;

public interface NodeGenerator {
	String[] nodeTypes();
	Node generateNode(String type, String name, boolean sync);
}
