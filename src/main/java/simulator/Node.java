package simulator;

import gui.VisualizationManager;

import hashing.Hasher;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Abstrakte Klasse, von der alle Knotentypen erweitert werden müssen
 * In simuliertem Code werden alle Verbindungen zu anderen Knoten als Edge objekte gespeichert, im programmcode stehen richtige Node Objekte
 */
public abstract class Node extends Thread{
	/**
	 * Wert des jeweiligen Nodes
	 * sleeping - Knoten verarbeitet keine Nachrichten mehr
	 * dead - Knoten wurde beendet und entfernt
	 * waitingForSync - Knoten wartet auf den Beginn der naechsten synchronisierten Runde
	 * running - Knoten empfaengt und verarbeitet Nachrichten normal
	 * waitforStart - Knoten wartet auf seinen start
	 */
	public static enum State {dead, sleeping, waitingForSync, running, waitforStart};
	/**
	 * Wenn eine Nachricht mit einem Knoten als Parameter verschickt wird, wird ein Zwischenobjekt erzeugt, welches die dafuer erzeugte Kante enthält.
	 * Sobald die Nachricht vom Zielknoten verarbeitet wird, wird die Kante wieder entfernt.
	 */
	public class Edge {
		
		public final Node node;
		public final String id;
		
		public Edge(Node target,String id) {
			this.node=target;
			this.id=id;
		}
	}
	
	/**
	 * ID des Knotens als positive Zahl
	 * ID wird automatisch im Konstruktor vergeben (durchgezählt)
	 */
	private static AtomicInteger idGenerator = new AtomicInteger(1);
	public final int id;
	/**
	 * Name des Knotens
	 */
	public final String name;
	/**
	 * Typ des Knotens
	 */
	public final String type;
	/**
	 * LinkedList in welche eingehende Nachrichten gespeichert werden
	 */
	private LinkedList<Object[]> entryQueue;
	/**
	 * Status des Knotens
	 */
	private State currentstate;
	/**
	 * Intervall in ms, nach dem ein Knoten erneut Nachrichten verarbeiten kann
	 */
	public static volatile int timeoutinterval = 100;
	/**
	 * Bestimmt, ob die Simulation im Moment beendet wird
	 */
	public volatile static boolean simulationNotTimedOut = true;
	/**
	 * Wird verwendet um alle Knoten für einen Moment anzuhalten
	 */
	public volatile static boolean simulationRunning = true;
	/**
	 * Bestimmt, ob der Knoten alle gepufferten Nachrichten pro Durchlauf verarbeitet (semisynchron) oder eine zufaellige Anzahl
	 */
	public final boolean semisynchron;
	
	/**
	 * Konstanten TRUE und FALSE fuer den Pseudocode
	 */
	protected boolean TRUE=true, FALSE=false;
	
	/**
	 * Mutex, welche das gleichzeitiges Verarbeiten von Endpunktaufrufen verhindert
	 */
	private Semaphore mutex = new Semaphore(1);
	
	private Hasher hasher;
	private Random random;
	
	/**
	 * Analysewerte zur Puffergroesse, welche bei jedem Durchlauf aktualisiert werden und abfragbar sind.
	 */
	private long numberOfTimeouts = 0;
	private long maxBufferSize = 0;
	private double averageBufferSize = 0;
	
	/**
	 * Synchronizermodul
	 */
	private static final Synchronizer sync = new Synchronizer();
	volatile boolean syncedRoundStarted = false;
	
	private static List<SimulationEventListener> eventListener = new LinkedList<SimulationEventListener>();
	
	public static void addEventListener (SimulationEventListener listener) {
		eventListener.add(listener);
	}

	/**
	 * Registers with the manager, the visualization and the synchronizer at once. A node that is
	 * never started therefore still counts toward every synchronized round.
	 */
	public Node(String name, String type, boolean semisynchron) {
		this.id = idGenerator.getAndIncrement();
		this.entryQueue = new LinkedList<>();
		this.hasher = new Hasher();
		this.random = new Random();
		currentstate = State.waitforStart;
		this.name=name;
		this.type=type;
		this.semisynchron = semisynchron;
		NodeManager.getNodeManager().addNode(this);
		VisualizationManager.getVisualizationManager().join(this);
		sync.addNode(this);
	}
	
	/**
	 * Aufruf am Zielknoten
	 * 1. Parameter ist die Bezeichnung des Aufrufs
	 * Kann mehrere Parameter besitzen, welche übergeben werden müssen
	 * 
	 * Knoten werden zu Edge, Node[] zu Edge[]; HashMaps und Listen werden flach kopiert
	 */
	public void send(Object ... list)
	{
		// Messages that are empty or have no leading String name are dropped silently.
		if (list.length < 1 || !(list[0] instanceof String))
			return;
		// Containers are copied shallowly, so the sender may later change the map or list without
		// altering the queued message. Their elements stay shared, and other List types are passed
		// by reference.
		Object[] clone = new Object[list.length];
		for (int i = 0; i < list.length; i++) {
			if (list[i] instanceof Node)
				clone[i] = new Edge((Node) list[i], VisualizationManager.getVisualizationManager().addEdge(this, (Node) list[i], false, true, "black"));
			else if (list[i] instanceof Node[]) {
				clone[i] = new Edge[((Node[]) list[i]).length];
				for (int j = 0; j < ((Node[]) list[i]).length; j++)
					((Edge[]) clone[i])[j] = new Edge(((Node[]) list[i])[j], VisualizationManager.getVisualizationManager().addEdge(this, ((Node[]) list[i])[j], false, true, "black"));
			}
			else if (list[i] instanceof HashMap)
				clone[i] = ((HashMap<?, ?>) list[i]).clone();
			else if (list[i] instanceof LinkedList)
				clone[i] = ((LinkedList<?>) list[i]).clone();
			else if (list[i] instanceof ArrayList)
				clone[i] = ((ArrayList<?>) list[i]).clone();
			else
				clone[i] = list[i];
		}
		synchronized(entryQueue) {
			entryQueue.add(clone);
		}
	}
	
	@Override
	public void run() {
		currentstate = State.running;
		funinit();
		VisualizationManager.getVisualizationManager().wake(this);
		while (currentstate != State.dead && simulationNotTimedOut) {
			if (simulationRunning) {
				try {
					mutex.acquire();
					// Only this thread removes from entryQueue, so the queue holds at least n
					// entries for the rest of this pass.
					final int n = entryQueue.size();
					maxBufferSize = Math.max(maxBufferSize, n);
					// Running mean over all passes. For example, an average of 2 after 3 passes
					// with n = 6 gives (2*3+6)/4 = 3.
					averageBufferSize = (averageBufferSize*numberOfTimeouts+n)/(numberOfTimeouts+1);
					numberOfTimeouts += 1;
					// Semisynchronous mode handles only the messages present at the start of the
					// pass. Later arrivals wait for the next pass.
					if (semisynchron) {
						final int N;
						synchronized(entryQueue) {N=entryQueue.size();}
						for (int i=0;i<N;i++) {
							final Object[] o;
							synchronized(entryQueue) {o = entryQueue.remove();}
							processMessage(o);
						}
						if (currentstate == State.waitingForSync && syncedRoundStarted) {
							syncedRoundStarted = false;
							currentstate = State.running;
							VisualizationManager.getVisualizationManager().wake(this);
							funstartRound();
						} else if (currentstate == State.running) {
							funtimeout();
						}
					} else {
						// j is between 0 and n, and j == 0 has probability 1/(n+1). An empty queue
						// therefore always takes the round or timeout path.
						final int j = (int) (Math.random() * (n+1));

						if (j == 0) {
							if (currentstate == State.waitingForSync && syncedRoundStarted) {
								syncedRoundStarted = false;
								currentstate = State.running;
								VisualizationManager.getVisualizationManager().wake(this);
								funstartRound();
							} else if (currentstate == State.running) {
								funtimeout();
							}
						} else {
							synchronized(entryQueue) {
								// The shuffle also reorders messages that arrived after n was
								// read. Up to j of them are then taken from the front.
								Collections.shuffle(entryQueue);
							}
							for (int i = 0; i < j; i++) {
								final Object[] o;
									synchronized(entryQueue) {o = entryQueue.remove();}
									processMessage(o);
							}
						}
					}
	    	} catch (InterruptedException e) {
	    		e.printStackTrace();
	    	} finally {
	    		// Released on every path. Otherwise setNodeState would block forever.
	    		mutex.release();
	    	}
			}
			try {
				// Waits between 0.9 and 1.1 times the interval, so 90 to 110 ms at the default of
				// 100.
				Thread.sleep((long) (timeoutinterval*(0.9+Math.random()/5)));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    	}
		// Leaving the synchronizer lets later rounds start without this node.
		sync.rmNode(this);
	}

	/**
	 * Edges become nodes again and their drawn arrows are removed before messageReceived runs.
	 */
	private void processMessage(final Object[] o) {
		/*
		 * Kanten welche innerhalb der Objects liegen werden hier wieder zu Knoten
		 */
		if (o.length >= 1 && o[0] instanceof String) {
			final Object[] objects = new Object[o.length];
			for (int i=0;i<o.length;i++) 
			{
				if (o[i] instanceof Edge) 
				{
					objects[i]=((Edge)o[i]).node;
					VisualizationManager.getVisualizationManager().removeEdge(((Edge)o[i]).id);
				}
				else if (o[i] instanceof Edge[]) {
					objects[i] = new Node[((Edge[]) o[i]).length];
					for (int j = 0; j < ((Edge[]) o[i]).length; j++) {
						VisualizationManager.getVisualizationManager().removeEdge(((Edge[]) o[i])[j].id);
						((Node[]) objects[i])[j] = ((Edge[]) o[i])[j].node;
					}
				} else {
					objects[i]=o[i];
				} 
			}
			try 
			{
				messageReceived(objects);
			}
			catch(ArrayIndexOutOfBoundsException|ClassCastException ex){
				// Wrong argument counts or types in a message are reported, and the loop carries
				// on.
				System.err.println("Type or counter exception by call of " + o[0] + " in " + toString());
				ex.printStackTrace();
			}

		}
		
		// Any processed message wakes a sleeping node, even one without a leading String.
		if (currentstate == State.sleeping) {
			currentstate = State.running;
			VisualizationManager.getVisualizationManager().wake(this);
			print("waked up");
		}
	}

	@Override
	public String toString() {
	  String Message=id+" : "+name+" ("+type+")";
	  // running and waitingForSync add no suffix.
	  if(currentstate==State.waitforStart)
	    Message+=" (not started yet)";
	  else if (currentstate==State.dead)
	    Message+=" (killed)";
	  else if (currentstate==State.sleeping)
	    Message+=" (sleeping)";
	  return Message;
	}
	
	protected void print(Object o)
  {
		String s = "[" + id + "]" + name + " " + o;
		synchronized(System.out) {
			System.out.println(s);
		}
  }

	protected void visLabel(Object o) {
		VisualizationManager.getVisualizationManager().setLabel(this, o == null ? name : o.toString());
	}
	
	public long getNumberOfTimeouts() {
		return numberOfTimeouts;
	}
	
	public long getMaxBufferSize() {
		return maxBufferSize;
	}
	
	public double getAverageBufferSize() {
		return averageBufferSize;
	}
  
  /**
   * Only changes state. A sleeping node keeps running its loop and is woken by its next message.
   */
  protected void sleep()
  {
    currentstate=State.sleeping;
    VisualizationManager.getVisualizationManager().sleep(this);
    print("set asleep");
  }
  
  protected void kill()
  {
    currentstate=State.dead;
    VisualizationManager.getVisualizationManager().leave(this);
    print("killed");
  }
  
  /**
   * Fuehrt ein Markieren des Knotens auf graphischer Seite durch
   * @param pseudo_boolean true um zu Markieren, false um es zu entfernen
   */
  protected void mark(boolean pseudo_boolean)
  {
	  VisualizationManager.getVisualizationManager().markNodeUserLevel(this, pseudo_boolean);
  }
  
  /**
   * The node stays in waitingForSync until the synchronizer flags a new round. The run loop then
   * calls funstartRound.
   */
  protected void synchronize() {
	  currentstate = State.waitingForSync;
	  VisualizationManager.getVisualizationManager().sync(this);
	  sync.synchronize(this);
  }
  
  public State getNodeState()
  {
    return currentstate;
  }
  
  /**
   * Kann nur Sleeping und Dead setzen.
   * Ist der Knoten noch nicht gestartet oder bereits tot, wird der Aufruf ignoriert.
   * Funktion setzt allerdings nicht "running".
   * @param state
   */
  public void setNodeState(State state)
  {	  
	  try {
		mutex.acquire();
	  	// The mutex makes this wait until the current pass has finished processing messages.
	  	if (currentstate == State.waitforStart || currentstate == State.dead)
	  		return;
		  if (state == State.sleeping)
		  	sleep();
		  if (state == State.dead)
		  	kill();
	} catch (InterruptedException e) {
	} finally {
		mutex.release();
	}
  }
  
  // Built-In Functions ------------------------------------------------------------------------------------------
  
  protected int hash(Object object) {
    return hasher.hash(object, 0);  
  }
  
  protected int hash1(Object object)
  {
    return hasher.hash(object, 1);
  }  
  
  protected int hash2(Object object)
  {
	  return hasher.hash(object, 2);
  }
  /**
   * Only List and HashMap have a length. Other objects give -1 and an error message.
   */
  protected int length(Object object) {
    if(object instanceof List)
      return ((List<?>)object).size();
    else if(object instanceof HashMap)
      return ((HashMap<?,?>)object).size();
    else
      System.err.println(object.getClass()+ " has no length. Object: " + object);
      return -1;
  }
  
  protected int id(Node node) {
	  return node == null ? -1 : node.id;
  }
  
	protected double longitude(Node node) {
		return node == null ? Double.NEGATIVE_INFINITY : VisualizationManager.getVisualizationManager().getNodePosition(node.id)[0];
	}
	
	protected double latitude(Node node) {
		return node == null ? Double.NEGATIVE_INFINITY : VisualizationManager.getVisualizationManager().getNodePosition(node.id)[1];
	}
  
  protected String type(Node node)
  {
    return node == null ? "" : node.type;
  }
  
  protected boolean containts(HashMap<?,?> hashMap, Object object)
  {
    return hashMap == null ? false : hashMap.containsKey(object);
  }
  
  protected boolean containtsValue(HashMap<?,?> hashMap, Object object)
  {
    return hashMap == null ? false : hashMap.containsValue(object);
  }
  
  /**
   * Searches nested lists too, so 2 is found in [[1,2],3]. Null matches a null element.
   */
  protected boolean inArray(List<?> list, Object object)
  {
    if(list == null)
      return false;
    else
    {
      for(Object o : list)
      {
        if(o == null && object == null)
          return true;
        else if(o != null && o.equals(object))
          return true;
        else if(o instanceof List && inArray((List<?>) o, object))
          return true;
      }
      return false;
    }
  }

  protected int str_len(String s)
  {
    return s == null ? 0 : s.length();
  }

  /**
   * Indices are clamped rather than rejected. For "abcdef", (-2, 10) gives "abcdef" and (5, 3)
   * gives "".
   */
  protected String sub_str(String s, int begin, int end)
  {
    if(s == null) return "";
    if(begin < 0) begin = 0;
    if(end > s.length()) end = s.length();
    if(begin > end) begin = end;
    return s.substring(begin, end);
  }
  
  /**
   * Returns 0 to max-1. Random.nextInt throws for max <= 0.
   */
  protected int random(int max)
  {
    return random.nextInt(max);
  }

  /**
   * Base-2 logarithm, for example log(8) = 3.
   */
  protected double log(double x)
  {
    return Math.log(x)/Math.log(2);
  }
  
  /**
   * Fuehrt noetige Updates zur Visualisierung fuer Array Zugriffe durch
   */
  protected void updateVisualization(List<?> rootObject, Node node, boolean direction, String color, int arrayStatus, int ... pos) {
	  Edge edge = getArrayIndex(rootObject, null, pos);
	  Edge e = updateVisualization(edge, node, direction, color);
	  setArrayIndex('=', rootObject, intArrayToList(pos), e, null, arrayStatus);
  }
  
	private List<Integer> intArrayToList(int ... intArray) {
		List<Integer> list = new LinkedList<>();
		for (int i: intArray)
			list.add(i);
		return list;
	}
  
  /**
   * Fuehrt updates der Visualisierung fuer HashMap Zugriffe durch
   */
  protected <E> void updateVisualization(HashMap<E, Edge> rootObject, Node node, boolean direction, String color, int arrayStatus, E ... pos) {
	  Edge edge = getArrayIndex(rootObject, null, pos);
	  Edge e = updateVisualization(edge, node, direction, color);
	  setArrayIndex('=', rootObject, Arrays.asList(pos), e, null, arrayStatus);
  }
  
  /**
   * The old arrow is removed first, so at most one arrow exists per stored entry.
   */
  protected Edge updateVisualization(Edge oldEdge, Node node, boolean direction, String color) {
	  if (oldEdge != null) {
		  VisualizationManager.getVisualizationManager().removeEdge(oldEdge.id);
	  }
	  if (node == null)
		  return null;
	  return new Edge(node, VisualizationManager.getVisualizationManager().addEdge(this, node, direction, false, color));
  }
	
	/**
	 * Liest rekursiv einen Eintrag aus verschachtelten Listen, bei ungueltigem Index wird der Standardwert geliefert
	 */
	protected <E> E getArrayIndex(List<?> rootObject, E defaultValue, int ... pos) {
		try {
			if (pos.length > 1)
				return getArrayIndex((List<?>) rootObject.get(pos[0]), defaultValue, Arrays.copyOfRange(pos, 1, pos.length));
			else
				return (E) rootObject.get(pos[0]);
		} catch (IndexOutOfBoundsException e) {
			return defaultValue;
		}
	}
  
	/**
	 * Liest einen Eintrag aus der HashMap, fehlt er, wird der Standardwert geliefert
	 */
  protected <K, V> V getArrayIndex(HashMap<K, V> rootObject, V defaultValue, K ... pos) {
	  V tmpO = rootObject.get(pos[0]);
	  return tmpO != null ? tmpO : defaultValue;
  }
  
	/**
	 * Verarbeitet die Arrayindex aenderung
	 * wenn eine pos in einem Array nicht existiert, wird das Array bis dahin aufgefuellt
	 * (innere Ebenen mit neuen Listen, die letzte Ebene mit defaultElement)
	 * @param createType je Ebene ausgewertetes Bitmuster (beginnend bei Bit 1): 0 erzeugt LinkedList, 1 erzeugt ArrayList
	 */
	protected <E> E setArrayIndex(char rootType, List<?> rootObject, List<Integer> pos, E object, E defaultElement, int createType) {
		// Bit k (starting at bit 1) picks the list type for level k. For example, createType 2
		// with pos [3,0] pads the outer list to four ArrayLists and sets element 0 of the fourth.
		if (pos.size() > 1) {
			int createTypeFactor = createType / 2;
			int mod = createTypeFactor % 2;
			while (rootObject.size() <= pos.get(0)) {
				if (mod == 0)
					((List<Object>) rootObject).add(new LinkedList<>());
				else
					((List<Object>) rootObject).add(new ArrayList<>());
			}
			return setArrayIndex(rootType, (List<?>) rootObject.get(pos.get(0)), pos.subList(1, pos.size()), object, defaultElement, createTypeFactor);
		} else {
			final List<Object> tmp = (List<Object>) rootObject;
			// The last level is padded with defaultElement up to pos, and the previous value is
			// returned.
			while (tmp.size() <= pos.get(0))
				tmp.add(defaultElement);
			return (E) tmp.set(pos.get(0), object);
		}
	}
  
	protected <K, V> V setArrayIndex(char rootType, HashMap<K, V> rootObject, List<K> pos, V object, V defaultElement, int createType) {
			V tmpO = rootObject.put(pos.get(0), object);
			return tmpO != null ? tmpO : defaultElement;
	}
	
	/**
	 * A position past the end appends instead of throwing.
	 */
	protected <E> void addArrayIndex(List<E> rootObject, int pos, E newObject) {
		try {
			rootObject.add(pos, newObject);
		} catch(IndexOutOfBoundsException e) {
			rootObject.add(newObject);
		}
	}
	
	protected <E> void addArrayEnd(List<E> rootObject, E newObject) {
		rootObject.add(newObject);
	}
	
	/**
	 * Removes by index, not by value. An out-of-range index gives defaultElement.
	 */
	protected <E> E removeArrayIndex(List<E> rootObject, int object, E defaultElement) {
		try {
			return rootObject.remove(object);
		} catch(IndexOutOfBoundsException e) {
			return defaultElement;
		}
	}
	
	protected <K, V> V removeArrayIndex(HashMap<K, V> rootObject, K object, V defaultElement) {
		V tmpO = rootObject.remove(object);
		return tmpO != null ? tmpO : defaultElement;
	}
	
	/**
	 * With updateVis, every element must be an Edge or null, because each one is cast to Edge.
	 */
	protected void clearArray(List<?> rootObject, boolean updateVis) {
		if (updateVis) {
			for (Edge e: (List<Edge>) rootObject)
				updateVisualization(e, null, false, null);
		}
		rootObject.clear();
	}
	
	protected void clearArray(HashMap<?, ?> rootObject, boolean updateVis) {
		HashMap<?, Edge> tmp = (HashMap<?, Edge>) rootObject;
		if (updateVis) {
			for (Entry<?, Edge> e: tmp.entrySet())
				updateVisualization(e.getValue(), null, false, null);
		}
		rootObject.clear();
	}
	
	/**
	 * Out-of-range positions are ignored.
	 */
	protected void changeIntArrayValue(List<Integer> rootObject, int pos, int value) {
		try {
			rootObject.set(pos, rootObject.get(pos).intValue()+value);
		} catch(IndexOutOfBoundsException e) {
			return;
		}
	}
	
	protected <K> void changeIntArrayValue(HashMap<K, Integer> rootObject, K pos, int value) {
		try {
			Integer old = rootObject.get(pos);
			if (old != null)
				rootObject.put(pos, old+value);
		} catch(IndexOutOfBoundsException e) {
			return;
		}
	}
  
	/**
	 * Erzeugt eine tiefe Kopie der Liste, in der Edges durch ihre Knoten ersetzt werden
	 */
	protected List<?> copyEdgeArrayToNodeArray(List<?> rootObject, int dim) {
			List<Object> t;
			if (rootObject instanceof ArrayList)
				t = new ArrayList<Object>();
			else
				t = new LinkedList<Object>();
			for (Object o : rootObject) {
				if (o instanceof Edge)
					t.add(((Edge) o).node);
				else if (o instanceof List)
					t.add(copyEdgeArrayToNodeArray((List<?>) o, dim-1));
				else if (o == null)
					t.add(null);
				else {
					System.err.println("copyEdgeArrayToNodeArray: unknown type " + o.getClass() + " (" + o + ")");
				}
			}
			return t;
	}
  
	/**
	 * Erzeugt eine Kopie der HashMap, in der Edges durch ihre Knoten ersetzt werden
	 */
	protected <E> HashMap<E, Node> copyEdgeArrayToNodeArray(HashMap<E, Edge> rootObject, int dim) {
		HashMap<E,Node> r = new HashMap<E, Node>();
		for (Entry<E, Edge> o : rootObject.entrySet())
			r.put(o.getKey(), o.getValue() == null ? null : o.getValue().node);
		return r;
	}

	/**
	 * Iterates over a copy, so the loop body may change the original list.
	 */
	protected <E> Iterable<E> createIterable(List<E> rootObject) {
		List<E> iterableList = new LinkedList<>();
		for (E e : rootObject)
			iterableList.add(e);
		return iterableList;
	}
	
	protected <E> Iterable<E> createIterable(HashMap<?, E> rootObject) {
		List<E> iterableList = new LinkedList<E>();
		for(Entry<?, E> e : rootObject.entrySet()) {
			iterableList.add(e.getValue());
		}
		return iterableList;
	}
  
  // Built-In Functions End ------------------------------------------------------------------------------------------
	
	/**
	 * Funktion, welche aufgerufen wird, wenn eine Nachricht empfangen wird
	 * @param message
	 */
	protected abstract void messageReceived(Object[] message);
	
	/**
	 * Gibt alle Funktionen dieses Knotens zurück, wobei der Key der name der Funktion ist, und die Eintrage die Parameter
	 */
	public abstract Map.Entry<String,Map.Entry<String,String>[]>[] getFunctions();
	
	/**
	 * Übergibt die Funktionsaufrufe und ihre Zaehler
	 * String - Keys: Funktionsname
	 * Long - Values: Aufrufzähler
	 */
	public abstract Map.Entry<String,Long>[] getFunctionCallCounter();
	
	/**
	 * Gibt alle Attribute und ihren Inhalt zurück
	 */
	public abstract Map.Entry<String,Object>[] getAttributes();
	
	
	
	/**
	 * Funktion welche beim Start des Knotens aufgerufen wird
	 */
	protected void funinit() {	
	}
	
	/**
	 * Funktion, welche bei einem Durchlauf ohne Nachrichtenverarbeitung bzw. nach der Verarbeitung ausgeführt wird, wenn der Knoten läuft
	 */
	protected void funtimeout() {
	}
	
	/**
	 * Anfaenge der Endpoint Funktionen
	 */
	protected void funentry() {
	}
	
	/**
	 * Wird aufgerufen, wenn nach einer Synchronisation eine neue Runde beginnt
	 */
	protected void funstartRound() {
	}
	
	public void printStatistic(PrintStream out) {
		synchronized(out) {
			out.println("----------");
			out.println("ID: " + id);
			out.println("Name: " + name);
			out.println("Avg. buffer size: " + averageBufferSize);
			out.println("Max. buffer size: " + maxBufferSize);
			for (Entry<String, Long> a: getFunctionCallCounter())
				out.println("call of " + a.getKey() + " : " + a.getValue());
			for (Entry<String, Object> a: getAttributes())
				out.println("value of " + a.getKey() + " : " + objectString(a.getValue()));
			synchronized(entryQueue) {
				for (Object[] a: entryQueue)
					out.println("Incoming call: " + objectString(a));
			}
		}
	}
	
	private String objectString(Object obj) {
		if (obj instanceof List<?>)
			return objectString(((List<?>) obj).toArray());
		else if (obj instanceof Object[]) {
			String s = "[";
			boolean first = true;
			for (Object ob: (Object[]) obj) {
				if (first)
					first = false;
				else
					s += ",";
				s += objectString(ob);
			}
			return s + "]";
		} else if (obj instanceof Edge) {
			return Integer.toString(((Edge) obj).node.id);
		} else if (obj == null) {
			return "null";
		} else
			return obj.toString();
	}
	
	/**
	 * Pauses all nodes by clearing simulationRunning. Their loops keep sleeping but process
	 * nothing until the flag is set again.
	 */
	protected void breakpoint(int ln, int col) {
		if (enableBreakPoints) {
			simulationRunning = false;
			for (SimulationEventListener sel : eventListener)
				sel.eventOccured();
			print("reached breakpoint line " + ln + " col "+ col);
		}
	}
	public static volatile boolean enableBreakPoints = false;
}
