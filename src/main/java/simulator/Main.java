package simulator;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import gui.AboutWindow;
import gui.GUI;
import gui.VisualizationManager;

import simulator.generator.GraphFileParser;

/**
 * Startet den Simulator: Main [FILE] mit GUI, Main -nogui FILE SECONDS ohne Fenster
 */
public class Main {

	private static NodeGenerator nodeGenerator;

	static NodeGenerator getNodeGenerator() {
		if (nodeGenerator == null) {
			nodeGenerator = new NodeGenerator() {
				@Override
				public String[] nodeTypes() {
					return new String[] {"GraphNode"};
				}

				@Override
				public Node generateNode(String type, String name, boolean sync) {
					return type.equals("GraphNode") ? new GraphNode(name, sync) : null;
				}
			};
		}
		return nodeGenerator;
	}

	public static void main(final String[] args) throws InterruptedException, InvocationTargetException {
		if (args.length == 3 && args[0].equals("-nogui")) {
			// Read first: a SECONDS that is no number ends the program before any node runs
			long seconds = Long.parseLong(args[2]);
			// Must come before any node exists: the first call decides for the whole program
			VisualizationManager.getVisualizationManager(false);
			AboutWindow.printAbout();
			GraphFileParser.parseFile(args[1], getNodeGenerator(), null, true);
			Thread.sleep(seconds * 1000);
			Node.simulationNotTimedOut = false;
			for (Node node : NodeManager.getNodeManager().getAllNodes())
				node.join();
			for (Node node : NodeManager.getNodeManager().getAllNodes())
				node.printStatistic(System.out);
		} else if (args.length <= 1) {
			// The GUI is built and the file loaded on the event thread, as Swing asks
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					GUI gui = new GUI(getNodeGenerator());
					if (args.length == 1)
						GraphFileParser.parseFile(args[0], getNodeGenerator(), gui, false);
				}
			});
		} else {
			System.err.println("usage: simulator.sh [FILE] | simulator.sh -nogui FILE SECONDS");
			System.exit(1);
		}
	}
}
