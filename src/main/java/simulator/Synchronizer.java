/*
 * Round barrier shared by all nodes: each reports through synchronize, and once the reports cover
 * every registered node, all of them get syncedRoundStarted.
 */
package simulator;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class Synchronizer {
	
	Set<Node> nodesToSync = new HashSet<>();
	Set<Node> nodesFinished = new HashSet<>();
	
	public Synchronizer() {
	}
	
	public synchronized void addNode(Node n) {
		nodesToSync.add(n);
	}
	
	public synchronized void rmNode(Node n) {
		nodesToSync.remove(n);
	}
	
	public synchronized void synchronize(Node n) {
		nodesFinished.add(n);
		// Checks >= because nodes removed by rmNode after reporting still count in nodesFinished.
		if (nodesFinished.size() >= nodesToSync.size()) {
			nodesFinished.clear();
			Iterator<Node> iterator = nodesToSync.iterator();
			while (iterator.hasNext())
				iterator.next().syncedRoundStarted = true;
		}
	}

}
