package simulator;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Nodemanager behaelt den Ueberblick ueber alle Knoten, welche erzeugt wurden
 * Nodemanager ist ein Singleton, die Knotenliste wird gemeinsam benutzt
 * 
 * Wird verwendet um Knoten oder Knotenauswahlen wählen zu koennen
 * 
 * Beinhaltet eine Map von ID auf Knoten um einen bestimmten Knoten anhand der ID zu finden
 */
public class NodeManager {

	private static NodeManager nodemanager = new NodeManager();
	private AtomicInteger newNodeSuffixCounter= new AtomicInteger(1);
	private List<Node> currentNodesList;
	private Map<Integer,Node> currentNodesMap;
	
	private NodeManager()
	{
		this.currentNodesList = new LinkedList<>();
		this.currentNodesMap = new HashMap<>();
	}
	
	public static NodeManager getNodeManager(){
		return nodemanager;
	}
	
	/**
	 * Gibt alle Knoten in einem Array aus
	 * @return
	 */
	public synchronized Node[] getAllNodes()
	{
          Node[] out = new Node[currentNodesList.size()];
          int i = 0;
          for (Node a: currentNodesList)
            out[i++] = a;
          return out;
	}
	
	/**
	 * Liefert eine Liste aller Knoten, die nicht "dead" sind (also auch sleeping, waitforStart)
	 * @return
	 */
	public Node[] getLivingNodes()
	{
	  // Also includes nodes that were never started.
	  return getSelectedNodes(new nodeSelector() {public boolean isSelected(Node node) {return node.getNodeState()!=Node.State.dead;}});
	}
	
	public Node[] getNotSleepingNodes()
    {
      return getSelectedNodes(new nodeSelector() {public boolean isSelected(Node node) {return node.getNodeState() == Node.State.running || node.getNodeState() == Node.State.waitforStart;}});
    }
	
	/**
	 * The selector runs while the manager lock is held. The returned array is a snapshot that
	 * later additions do not change.
	 */
	public Node[] getSelectedNodes(nodeSelector selector) {
      LinkedList<Node> selectedNodes = new LinkedList<>();
      synchronized (this) {
        for(Node n : currentNodesList)
        {
          if(selector.isSelected(n))
            selectedNodes.add(n);
        }
      }
      Node[] array = new Node[selectedNodes.size()];
      int i = 0;
      for (Node d: selectedNodes)
        array[i++] = d;
      return array;
    }
	
	public synchronized void addNode(Node n) {
	  if(n==null)
	    return;
	  currentNodesList.add(n);
	  currentNodesMap.put(n.id, n);
    }
	
	public synchronized void addNodes(Node[] n) {
	  for(Node tn : n)
	    addNode(tn);
    }
	
	/**
	 * Gives "_1", "_2" and so on, unique across all calls.
	 */
	public String getNewNodeSuffix() {
		return "_" + Integer.toString(newNodeSuffixCounter.getAndIncrement());
	}
	
	/**
	 * Hilfsklasse fuer verschiedene Auswahl von Knoten
	 */
	interface nodeSelector{
	  boolean isSelected(Node node);
	}
	
	/**
	 * Startet alle Knoten
	 */
	public synchronized void startall() 
  {
    for(Node n : currentNodesList)
      if(n.getNodeState()==Node.State.waitforStart)
        n.start();
  }
	
	/**
	 * Setzt alle Knoten schlafen
	 */
	public synchronized void setasleepall() 
  {
    for(Node n : currentNodesList)
      if(n.getNodeState()==Node.State.running)
        n.setNodeState(Node.State.sleeping);
  }
	
	/**
	 * Nimmt eine Id entgegen und sucht den passenden Knoten heraus
	 * @param id Id des Knoten
	 * @return Knoten
	 */
	public synchronized Node getNodeById(int id)
	{
	  return currentNodesMap.get(id);
	}
	
	
}
