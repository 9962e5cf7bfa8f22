/*
 * Reads and writes a line-based text description of a graph. parseFile handles directive lines
 * (autolayout, showimplicit and autostart, each with on or off), "new type name
 * [asynchron|semisynchron] [x y]" lines that create nodes, and "a -> b" lines that add an edge
 * from a to b. It then hands the created nodes to the GUI and may start them. storeGraph writes
 * the living nodes in that same format, and printEdges walks each node's attributes to emit its
 * edge lines.
 */
package simulator.generator;

import gui.GUI;
import gui.VisualizationManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Scanner;

import simulator.Node;
import simulator.NodeGenerator;
import simulator.NodeManager;

public class GraphFileParser {
	
	public static void parseFile(String filepath, NodeGenerator nodegenerator, GUI gui, boolean autostart){
		HashMap<String, Node> nodesByName = new HashMap<String, Node>();
		LinkedList<Node> nodelist = new LinkedList<Node>();
		boolean start = false;
		File file = new File(filepath);
		if(!file.exists()){
			System.out.println("file "+filepath+" not found");
			return;
		} else if (!file.canRead()){
			System.out.println("file "+filepath+" not readable");
			return;
		}
		try(Scanner sc = new Scanner(file)){
			while(sc.hasNext()){
				// Runs of spaces collapse to one, so split(" ") yields one token per field.
				String line = sc.nextLine().replaceAll(" +", " ");
				if(line.equals("autolayout off")){
					VisualizationManager.getVisualizationManager().setAutolayout(false);
				} else if(line.equals("autolayout on")){
					VisualizationManager.getVisualizationManager().setAutolayout(true);
				} else if(line.equals("showimplicit off")){
					VisualizationManager.getVisualizationManager().hideImplicitEdges(true);
				} else if(line.equals("showimplicit on")){
					VisualizationManager.getVisualizationManager().hideImplicitEdges(false);
				} else if(line.equals("autostart off")){
					start = false;
				} else if(line.equals("autostart on")){
					start = true;
				} else if(line.startsWith("new ")){
					String[] arr = line.split(" ");
					if(arr.length>=3){
						// Nodes default to semisynchron; only the exact word asynchron in the
						// fourth field turns that off.
						boolean semisynchron = true;
						if(arr.length>=4){
							if(arr[3].equals("asynchron")){
								semisynchron = false;
							}
						}
						Node node = nodegenerator.generateNode(arr[1], arr[2], semisynchron);
						if(node==null){
							System.out.println("Node type "+arr[1]+" not found");
						} else {
							// The name is used as given, without a suffix. A repeated name
							// replaces the earlier map entry, so later edges resolve to the newer
							// node while both nodes stay in the node list.
							nodesByName.put(arr[2], node);
							nodelist.add(node);
						}
						// Coordinates are applied only with at least six fields, so a line with an
						// x but no y keeps the default position.
						if(node!=null && arr.length>=6){
							try{
								double x = Double.parseDouble(arr[4]);
								double y = Double.parseDouble(arr[5]);
								VisualizationManager.getVisualizationManager().positionNode(node, x, y);
							} catch(NumberFormatException e){
								System.out.println(arr[4]+" or "+arr[5]+" isn't an floating number");
							}
						}
					}
				} else if(line.contains("->")){
					// Only reached for lines not starting with "new "; names resolve only against
					// nodes declared on earlier lines.
					String[] arr = line.split("->");
					// A line with two arrows splits into three parts and is rejected.
					if(arr.length!=2){
						System.out.println("Edge needs 2 nodes");
					} else {
						// All spaces are stripped from each side, so "a -> b" and "a->b" match the
						// same names.
						Node source = nodesByName.get(arr[0].replaceAll(" ", ""));
						Node drain = nodesByName.get(arr[1].replaceAll(" ", ""));
						if(source==null || drain==null){
							System.out.println("Node not found");
						} else {
							source.send("entry", false, drain);
						}
					}
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		Node[] nodes = new Node[nodelist.size()];
		if(nodes.length>0){
			int i = 0;
			for(Node node:nodelist){
				nodes[i++] = node;
			}
			if(gui!=null){
				gui.registerNodes(nodes);
				gui.updateInterface();
			}
			System.out.println(nodes.length+" nodes generated");
		} else {
			System.out.println("no nodes created");
		}
		// The non-short-circuit or starts the nodes if either the caller asked for it or the last
		// autostart directive in the file was on.
		if(autostart|start){
			for(Node node:nodelist){
				node.start();
			}
		}
	}
	
	public static boolean storeGraph(File file){
		final Node[] nodes = NodeManager.getNodeManager().getLivingNodes();
		final VisualizationManager vm = VisualizationManager.getVisualizationManager();
		final boolean visualized = vm.visualizationEnabled;
		// Positions are keyed by the node id as a string and are read only when visualization is
		// enabled.
		final HashMap<String, Double[]> positions = visualized?vm.getNodePositions():null;
		final HashMap<Integer, String> names = new HashMap<Integer, String>();
		// Writes only when the file is new and its parent directory is writable, or when the file
		// exists and is writable.
		if((!file.exists() && file.getParentFile().canWrite()) || (file.exists() && file.canWrite())){
			try (PrintStream os = new PrintStream(file)){
				if(visualized){
					os.println("autolayout "+(vm.getAutolayout()?"on":"off"));
					// Inverted because parseFile hides implicit edges on "showimplicit off", so
					// reading the file back restores the current setting.
					os.println("showimplicit "+(vm.getHideImplicitEdges()?"off":"on"));
				} else {
					os.println("autolayout on");
					os.println("showimplicit off");
				}
				// Stored graphs start on load only if parseFile is called with autostart set.
				os.println("autostart off");
				for(Node node:nodes){
					// The id-to-name map lets edge lines print the target's name.
					names.put(node.id, node.name);
					String s = "new "+node.type+" "+node.name+" "+(node.semisynchron?"semisynchron":"asynchron");
					if(visualized){
						Double[] aa = positions.get(Integer.toString(node.id));
						s += " "+aa[0]+" "+aa[1];
					}
					os.println(s);
				}
				// Edges are written after all "new" lines because parseFile resolves edge names
				// only against nodes already declared.
				for(Node node:nodes){
					printEdges(names.get(node.id), names, os, Arrays.asList(node.getAttributes()));
				}
				return true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			System.out.println("file "+file.getPath()+" not writable");
		}
		return false;
	}
	
	/**
	 * Recursively flattens an attribute value: iterables are walked element by element, map
	 * entries contribute only their value, an edge is unwrapped to its node, and each node reached
	 * prints one "name -> target" line. Any other value is ignored.
	 */
	private static void printEdges(String name, HashMap<Integer, String> names, PrintStream os, Object o){
		if(o instanceof Iterable<?>){
			for(Object o2:((Iterable<?>) o)){
				printEdges(name, names, os, o2);
			}
		} else if(o instanceof Map.Entry<?, ?>){
			printEdges(name, names, os, ((Map.Entry<?, ?>)o).getValue());
		} else if(o instanceof Node.Edge){
			printEdges(name, names, os, ((Node.Edge)o).node);
		} else if(o instanceof Node){
			os.println(name+" -> "+names.get(((Node) o).id));
		}
	}
}
