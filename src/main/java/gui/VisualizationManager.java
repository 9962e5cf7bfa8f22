package gui;

import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.graphstream.graph.Edge;
import org.graphstream.graph.Graph;
import org.graphstream.graph.IdAlreadyInUseException;
import org.graphstream.graph.implementations.MultiGraph;
import org.graphstream.ui.geom.Point3;
import org.graphstream.ui.swingViewer.ViewPanel;
import org.graphstream.ui.view.Viewer;
import org.graphstream.ui.view.ViewerListener;
import org.graphstream.ui.view.ViewerPipe;

import simulator.Node;

/**
 * The {@link VisualizationManager} is based on the graphstream Library and
 * manages the visualization of the different nodes and edges of the graph.
 * Edges are queued and only inserted into the graph once both of their end
 * nodes exist.
 */
public class VisualizationManager {

	// the displayed graph
	private Graph graph;
	// the currently marked node, marked via an orange colored circle
	private int markedNode = -1;
	// the color the marked node had before it got marked so the color can be
	// restored
	private String markedNodeStyle = null;
	// pipe receiving events from the viewer
	private ViewerPipe fromViewer;
	// ID for the next edge to be created
	private AtomicLong edgeIDCreater = new AtomicLong();
	// IDs of the edges waiting to be removed from the graph
	private Set<String> edgesIDToremove = new HashSet<String>();
	// List of all edges we want to add to the graph
	private List<VisualEdge> edgesToAdd = new LinkedList<VisualEdge>();

	// Stores if the implicit edges are Hidden or not
	private boolean implicitEdgesHidden = true;
	private Viewer display;
	private boolean autolayout = true;
	// The JFrame that displays the graph
	private JFrame frame;
	// Stores the node positions while visualisation is disabled
	private HashMap<Integer, Double[]> positions;

	public final boolean visualizationEnabled;

	/**
	 * An edge waiting in edgesToAdd until pumpEvents inserts it into the graph.
	 */
	private class VisualEdge {
		public VisualEdge(String from, String to, String edgeID,
				boolean isExplicit, boolean isImplicit, String color) {
			this.from = from;
			this.to = to;
			this.id = edgeID;
			this.important = isExplicit;
			this.implicit = isImplicit;
			this.color = color;
		}

		final String from;
		final String to;
		final String id;
		final boolean important;
		final boolean implicit;
		final String color;
	}

	/**
	 * The Constructor of this class. If enabled, creates the graph, the viewer
	 * and the window displaying it, sets up zooming via the mouse wheel, starts
	 * the thread pumping queued changes into the graph and sets the color
	 * scheme. Otherwise only the storage for node positions is created.
	 */
	private VisualizationManager(boolean enable) {
		// When disabled, graph, display, frame and fromViewer stay null. Every public method
		// checks graph or fromViewer before touching them.
		if (enable) {
			// Creation of graph
			graph = new MultiGraph("Observer");
			display = new Viewer(graph,
					Viewer.ThreadingModel.GRAPH_IN_ANOTHER_THREAD);
			this.fromViewer = display.newViewerPipe();
			// Changes made in the viewer, such as dragged nodes, are applied to the graph when the
			// pipe is pumped.
			this.fromViewer.addSink(this.graph);

			// Creation of JFrame which will display the graph
			this.frame = new JFrame("NetSimLan Visualisation");
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			try {
				// A missing resource makes ImageIO.read throw IllegalArgumentException, so both
				// exceptions leave the default icon.
				frame.setIconImage(ImageIO.read(AboutWindow.class
						.getResource("icon.png")));
			} catch (IOException e) {
				// ignore this
			} catch (IllegalArgumentException e) {
			}
			JPanel panel = new JPanel();

			frame.setContentPane(panel);

			final ViewPanel view = display.addDefaultView(false);
			panel.add(view);
			panel.setLayout(new GridLayout(1, 1));
			panel.addMouseWheelListener(new MouseWheelListener() {
				// Zoom level kept across wheel events. 1 is the full view and also the upper
				// limit.
				double viewFactor = 1;

				@Override
				public void mouseWheelMoved(MouseWheelEvent e) {
					Point p = e.getPoint();

					Point3 gu = view.getCamera().transformPxToGu(p.x, p.y);
					Point3 vc = view.getCamera().getViewCenter();
					// Cursor offset from the view centre in graph units. It is scaled with the
					// zoom so the point under the cursor stays put.
					double dx = gu.x - vc.x;
					double dy = gu.y - vc.y;
					double fraction = 1.25;
					// Negative rotation zooms in, e.g. two steps give 0.64. Zooming out is clamped
					// back to 1.
					if (e.getWheelRotation() < 0) {
						viewFactor = viewFactor / fraction;
						dx = dx / fraction;
						dy = dy / fraction;
					} else {
						viewFactor = viewFactor * fraction;
						dx = dx * fraction;
						dy = dy * fraction;
						if (viewFactor > 1) {
							viewFactor = 1;
						}
					}
					// Back at full size the camera is reset instead of zoomed, which also
					// recentres it.
					if (viewFactor == 1) {
						view.getCamera().resetView();
					} else {
						view.getCamera().setViewPercent(viewFactor);
						view.getCamera().setViewCenter(gu.x - dx, gu.y - dy,
								0.0);
					}
				}
			});
			frame.setSize(800, 600);
			frame.setVisible(true);

			// Repaints and applies queued edge changes every 100 ms, so an edge from addEdge
			// appears up to one interval later.
			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						while (true) {
							frame.repaint();
							pumpEvents();
							Thread.sleep(100);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});

			t.start();

			// The class name "impicit" must match the one set in pumpEvents, greyOutEdges and
			// getEdgeStrings.
			this.graph.addAttribute("ui.stylesheet", "node {z-index: 2;} "
					+ "edge.explicit { z-index:1;} "
					+ "edge.impicit { stroke-mode:dots;z-index:0;}");
			// Initial display state: full saturation, labels shown, auto layout on. The panel
			// buttons start from the same state.
			greyOutEdges(false);
			showLabels(true);
			setAutolayout(true);
		} else {
			this.positions = new HashMap<Integer, Double[]>();
		}
		this.visualizationEnabled = enable;
	}

	/*
	 * Pumps the viewer events and inserts all queued edge additions and
	 * removals into the graph instance
	 * 
	 * The synchronized decorator ensures thread safety as at any time only one
	 * thread is accessing the graph instance
	 */
	private synchronized void pumpEvents() {
		// Failures while pumping are swallowed so the repaint loop keeps running.
		try {
			fromViewer.pump();
		} catch (Exception e) {
			// ignore failures while pumping viewer events
		}

		// An edge whose end nodes are not both present stays queued for a later pump.
		Set<VisualEdge> edgesAdded = new HashSet<VisualEdge>();
		for (VisualEdge edge : edgesToAdd) {
			if (this.graph.getNode(edge.from) != null
					&& this.graph.getNode(edge.to) != null) {
				Edge addedEdge = this.graph.addEdge(edge.id, edge.from,
						edge.to, true);
				// Implicit edges, and explicit edges not marked important, take no part in the
				// layout.
				if (edge.implicit) {
					addedEdge.addAttribute("ui.class", "impicit");
					addedEdge.setAttribute("layout.ignored", true);
				} else {
					if ("hidden".equals(edge.color))
						addedEdge.addAttribute("ui.hide");
					else if (edge.color != null) {
						addedEdge.addAttribute("ui.class", edge.color);
					}
					if (!edge.important)
						addedEdge.setAttribute("layout.ignored", true);
				}
				edgesAdded.add(edge);
			}
		}
		this.edgesToAdd.removeAll(edgesAdded);

		// Additions run before removals, so an edge added and removed within one interval ends up
		// removed. IDs not yet in the graph stay queued for the next pump.
		Set<String> edgesRemoved = new HashSet<String>();
		for (String id : this.edgesIDToremove) {
			if (this.graph.getEdge(id) != null) {
				this.graph.removeEdge(id);
				edgesRemoved.add(id);
			}
		}
		this.edgesIDToremove.removeAll(edgesRemoved);
	}

	/* The absolutely single instance */
	private static VisualizationManager myVisualizationManager = null;

	/**
	 * A factory method that assures only one Instance of the
	 * VisualizationManager will be created, yet only when needed
	 * Enables the Visualtion by default
	 * 
	 * @return the single instance of the VisualizationManager
	 * @see {@link #getVisualizationManager(boolean)}
	 */
	public static VisualizationManager getVisualizationManager() {
		return getVisualizationManager(true);
	}

	
	/**
	 * A factory method that assures only one Instance of the
	 * VisualizationManager will be created, yet only when needed
	 * 
	 * @param enable
	 *            set to false if you want to run this without VisualisationManager
	 * @return the single instance of the VisualizationManager
	 */
	public static VisualizationManager getVisualizationManager(boolean enable) {

		// The enable flag of the first call decides for the whole program. Later arguments are
		// ignored.
		if (myVisualizationManager == null) {
			// The renderer is chosen before the constructor creates the viewer and its view.
			if (enable)
				System.setProperty("org.graphstream.ui.renderer",
						"org.graphstream.ui.j2dviewer.J2DGraphRenderer");
			myVisualizationManager = new VisualizationManager(enable);
		}
		return myVisualizationManager;
	}

	/**
	 * Interface function to the graphstream library, allows to add listeners on
	 * nodes moving in the graph
	 * 
	 * Will do nothing if Visualisation is disabled
	 * 
	 * @param listener
	 *            a @see ViewerListener that should listen to events on our graph
	 */
	public void addViewerListener(ViewerListener listener) {
		if (this.fromViewer != null) {
			synchronized (this) {
				fromViewer.addViewerListener(listener);
			}
		}
	}

	/**
	 * Moves the <i>node</i> to the position described by <i>x</i> and
	 * <i>y</i>
	 * 
	 * If visualisation is disabled, only the position is saved
	 * 
	 * @param node
	 *            node being moved
	 * @param x
	 *            coord
	 * @param y
	 *            coord
	 */
	public void positionNode(Node node, double x, double y) {
		// When enabled, the node must already have joined, because getNode returns no node for an
		// unknown id.
		synchronized (this) {
			if (this.graph != null) {
				this.graph.getNode(Integer.toString(node.id)).setAttribute(
						"xyz", x, y, 0.0);
			} else {
				this.positions.put(node.id, new Double[] { x, y });
			}
		}
	}

	public void join(Node node) {
		if (graph != null) {
			synchronized (this) {
				try {

					// Node ids in the graph are the decimal form of node.id. Every other method
					// looks nodes up the same way.
					this.graph.addNode(Integer.toString(node.id)) // <-- Creation
																	// of the
																	// node
							.setAttribute("ui.label", node.name);
					this.frame.toFront();
					this.frame.repaint();
					// Start position is random within 0 to 10 on each axis.
					this.positionNode(node, Math.random() * 10,
							Math.random() * 10);
				} catch (IdAlreadyInUseException e) {
					// ignore a node join twice
				}
			}
		}
	}

	public void join(Node[] nds) {
		for (Node n:nds){
			join(n);
		}
	}
	
	public void wake(Node node){
		newNodeStyle(node, "fill-color: blue;");
	}

	public void sleep(Node node) {
		newNodeStyle(node, "fill-color: yellow;");
	}
	
	public void sync(Node node){
		newNodeStyle(node, "fill-color: cyan;");
	}

	public void leave(Node node) {
		newNodeStyle(node, "fill-color: red;");
	}

	/**
	 * The marked node keeps its orange style. The new style is stored and applied when the mark
	 * moves elsewhere.
	 */
	private void newNodeStyle(Node node, String style) {
		if (graph != null) {
			synchronized (this) {
				if (node.id == markedNode) {
					this.markedNodeStyle = style;
				} else {
					this.graph.getNode(Integer.toString(node.id)).setAttribute(
							"ui.style", style);
				}
			}
		}
	}

	
	/**
	 * Remove an Edge that might be present in the current graph
	 * 
	 * Will do nothing if visualisation is disabled
	 * 
	 * @param edgeID
	 *            contains A's ID, B's ID and a unique edge number
	 */
	public void removeEdge(String edgeID) {
		// Null is accepted because addEdge returns null when it creates nothing.
		if ((edgeID == null) || graph == null)
			return;
		synchronized (this) {
			this.edgesIDToremove.add(edgeID);
		}
	}

	/**
	 * Queues an edge to be created in the current graph
	 * 
	 * Will do nothing if implicitEdgesHidden is true and isImplicit is true,
	 * if a non-explicit edge is hidden, or if visualisation is disabled
	 * 
	 * @param node1
	 *            node we come from
	 * @param node2
	 *            node we go to
	 * @param isExplicit
	 *            if the edge is taken into account by the layout
	 * @param isImplicit
	 *            if this is an implicit edge
	 * @param color
	 *            style class of the edge, "hidden", or null for none
	 * @return the edgeID, or null if no edge is created
	 */
	public String addEdge(Node node1, Node node2, boolean isExplicit,
			boolean isImplicit, String color) {
		if (isImplicit && implicitEdgesHidden)
			return null;
		// A hidden edge that is explicit is still created, with ui.hide, so it keeps shaping the
		// layout.
		if (!isExplicit && color != null && color.equals("hidden"))
			return null;
		if (graph == null)
			return null;

		String nodeA = Integer.toString(node1.id);
		String nodeB = Integer.toString(node2.id);
		// Format from#to#counter#i or #e, e.g. "3#7#42#e". hideImplicitEdges relies on the "#i"
		// suffix.
		String edgeID = node1.id
				+ "#"
				+ node2.id
				+ "#"
				+ this.edgeIDCreater.getAndIncrement()
				+ (isImplicit ? "#i" : "#e");

		VisualEdge newEdge = new VisualEdge(nodeA, nodeB, edgeID, isExplicit,
				isImplicit, color);
		synchronized (this) {
			this.edgesToAdd.add(newEdge);
		}
		return edgeID;
	}

	/**
	 * Mark a given node in the topology, restoring the style of the previously
	 * marked node
	 * 
	 * Will do nothing if visualisation is disabled
	 * 
	 * @param node
	 *            to be marked
	 */
	public void markNode(Node node) {
		if ((node != null) && (this.graph != null)) {
			String idString = Integer.toString(node.id);
			synchronized (this) {
				if (node.id == markedNode)
					return;
				// markedNode is -1 while no node is marked. A previously marked node without its
				// own style falls back to black.
				if (this.markedNode != -1) {
					if (this.markedNodeStyle != null)
						this.graph.getNode(Integer.toString(markedNode))
								.setAttribute("ui.style", this.markedNodeStyle);
					else
						this.graph.getNode(Integer.toString(markedNode))
								.setAttribute("ui.style", "fill-color: black;");
				}
				// Saved before the orange style overwrites it, so it can be restored.
				this.markedNodeStyle = (String) this.graph.getNode(idString)
						.getAttribute("ui.style");
				this.graph.getNode(idString).setAttribute("ui.style",
						"fill-color: orange;");
				this.markedNode = node.id;
			}
		}
	}

	/**
	 * Shows or hides all labels displayed in the topology of this
	 * VisualisationManager
	 * 
	 * Will do nothing if visualisation is disabled
	 */
	public void showLabels(boolean labelsVisible) {
		if (graph != null) {
			synchronized (this) {
				if (labelsVisible) {
					this.graph.addAttribute("ui.stylesheet",
							"node { text-mode: normal;"
									+ "text-alignment:above; } ");

				} else {
					this.graph.addAttribute("ui.stylesheet",
							"node { text-mode: hidden; } ");
				}
			}
		}
	}

	/**
	 * Switches the edge colors between full and reduced saturation
	 * 
	 * @param grayOut
	 */
	public void greyOutEdges(boolean grayOut) {
		if (graph != null) {
			synchronized (this) {
				if (grayOut) {
					this.graph.addAttribute("ui.stylesheet",
							"edge.black{fill-color: #00000040;}"
									+ "edge.blue{fill-color: #0000ff40;}"
									+ "edge.red{fill-color: #ff000040;}"
									+ "edge.green{fill-color: #00ff0040;}"
									+ "edge.cyan{fill-color: #00ffff40;}"
									+ "edge.magenta{fill-color: #ff00ff40;}"
									+ "edge.yellow{fill-color: #ffff0040;}"
									+ "edge.impicit{fill-color: #00C00040;}");
				} else {
					this.graph.addAttribute("ui.stylesheet",
							"edge.black{fill-color: #000000;}"
									+ "edge.blue{fill-color: #0000ff;}"
									+ "edge.red{fill-color: #ff0000;}"
									+ "edge.green{fill-color: #00ff00;}"
									+ "edge.cyan{fill-color: #00ffff;}"
									+ "edge.magenta{fill-color: #ff00ff;}"
									+ "edge.yellow{fill-color: #ffff00;}"
									+ "edge.impicit{fill-color: #00C000;}");
				}
			}
		}
	}

	public void setAutolayout(boolean autolayout) {
		if (graph != null) {
			synchronized (this) {
				if (autolayout)
					display.enableAutoLayout();
				else
					display.disableAutoLayout();
				this.autolayout = autolayout;
			}
		}
	}

	public boolean getAutolayout() {
		return autolayout;
	}

	/**
	 * Hide or show implicit edges; hiding removes the implicit edges present
	 * 
	 * Will do nothing if visualisation is disabled
	 */
	public void hideImplicitEdges(boolean hide) {
		if (graph != null) {
			synchronized (this) {
				this.implicitEdgesHidden = hide;
				if (hide)
					for (Edge e : this.graph.getEdgeSet()) {
						if (e.getId().endsWith("#i")) {
							this.edgesIDToremove.add(e.getId());
						}
					}
			}
		}

	}

	public boolean getHideImplicitEdges() {
		return this.implicitEdgesHidden;
	}

	/**
	 * @return A HashMap with the pairs node id->Node(x,y)
	 */
	public HashMap<String, Double[]> getNodePositions() {
		if (graph != null) {
			HashMap<String, Double[]> ret = new HashMap<String, Double[]>();
			synchronized (this) {
				for (org.graphstream.graph.Node node : this.graph.getNodeSet()) {
					// join gives every node "xyz" through positionNode, so the attribute is
					// present here.
					Object[] ob = (Object[]) node.getAttribute("xyz");
					ret.put(node.getId(), new Double[] { (Double) ob[0],
							(Double) ob[1] });
				}
			}
			return ret;
		}
		// Disabled visualisation returns null here, unlike getNodePosition.
		return null;
	}

	/**
	 * Get one nodes position
	 * 
	 * @param node
	 *            id of the node
	 * @return a Double[] with the x and y position, 0 if the node has no
	 *         position yet; a stored random position if visualisation is
	 *         disabled and none was set
	 */
	public Double[] getNodePosition(int node) {

		synchronized (this) {
			Double[] ret;
			// Without a graph, a node's first query stores a random position in [0,1). Later
			// queries return that same position.
			if (this.graph == null) {
				ret = positions.get(node);
				if (ret == null) {
					ret = new Double[] { Math.random(), Math.random() };
					positions.put(node, ret);
				}
				return ret;
			}
			Object[] ob = (Object[]) this.graph
					.getNode(Integer.toString(node)).getAttribute("xyz");
			if (ob == null)
				ret = new Double[] { 0.0, 0.0 };
			else
				ret = new Double[] { (Double) ob[0], (Double) ob[1] };
			return ret;
		}
	}

	/**
	 * @return A List of the current non-implicit edges given as String pairs
	 *         of the ids of both end nodes
	 */
	public List<String[]> getEdgeStrings() {
		if (graph == null)
			return null;
		List<String[]> ret = new LinkedList<String[]>();
		synchronized (this) {
			for (Edge e : this.graph.getEdgeSet()) {
				// Compared this way round because hidden edges carry no ui.class.
				if ("impicit".equals(e.getAttribute("ui.class")))
					continue;
				ret.add(new String[] { e.getNode0().getId(),
						e.getNode1().getId() });
			}
		}
		return ret;
	}

	public void markNodeUserLevel(Node node, boolean bool) {
		if (graph != null) {
			synchronized (this) {
				if (bool)
					this.graph
							.getNode(Integer.toString(node.id))
							.setAttribute(
									"ui.style",
									"stroke-mode: plain; stroke-color: #fff; stroke-width: 2px; shadow-mode: plain; shadow-width: 4px; shadow-color: #7f7f7f; shadow-offset: 0px;");
				else
					this.graph
							.getNode(Integer.toString(node.id))
							.setAttribute("ui.style",
									"stroke-mode: none; shadow-mode: none;");
			}
		}
	}

	public void setLabel(Node node, String string) {
		if (graph != null) {
			synchronized (this) {
				this.graph.getNode(Integer.toString(node.id)).setAttribute(
						"ui.label", string);
			}
		}
	}
}
