package simulator;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.graphstream.ui.graphicGraph.GraphicGraph;
import org.graphstream.ui.swingViewer.ViewPanel;

import gui.OutputFrame;

/**
 * Test helpers: drive the windows as a user would, on the event thread, and wait for conditions.
 */
final class Ui {

	private Ui() {
	}

	static <T> T edt(Callable<T> callable) {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		if (SwingUtilities.isEventDispatchThread())
			try {
				return callable.call();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					try {
						result.set(callable.call());
					} catch (Exception e) {
						error.set(e);
					}
				}
			});
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		if (error.get() != null)
			throw new AssertionError(error.get());
		return result.get();
	}

	static void run(Runnable runnable) {
		edt(() -> {
			runnable.run();
			return null;
		});
	}

	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.nanoTime() + 60_000_000_000L;
		while (!edt(() -> condition.getAsBoolean())) {
			if (System.nanoTime() > end)
				fail("timed out waiting for " + what);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static <T extends Component> List<T> all(Class<T> type, Component root) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof Container)
			for (Component child : ((Container) root).getComponents())
				found.addAll(all(type, child));
		return found;
	}

	/**
	 * Waits until a showing window holds a component of the type that matches.
	 */
	static <T extends Component> T find(Class<T> type, Predicate<T> matches) {
		AtomicReference<T> found = new AtomicReference<>();
		waitFor("a " + type.getSimpleName(), () -> {
			for (Window window : Window.getWindows())
				if (window.isShowing())
					for (T component : all(type, window))
						if (matches.test(component)) {
							found.set(component);
							return true;
						}
			return false;
		});
		return found.get();
	}

	static AbstractButton button(String text) {
		return find(AbstractButton.class, b -> text.equals(b.getText()));
	}

	static void click(String text) {
		AbstractButton button = button(text);
		run(button::doClick);
	}

	/**
	 * For buttons that open a modal dialog.
	 */
	static void clickLater(String text) {
		AbstractButton button = button(text);
		SwingUtilities.invokeLater(button::doClick);
	}

	/**
	 * Finds the showing dialog with the message and presses its button (a UIManager key such as
	 * "OptionPane.yesButtonText").
	 */
	static void answer(String message, String buttonKey) {
		JOptionPane pane = find(JOptionPane.class, p -> message.equals(p.getMessage()));
		String text = UIManager.getString(buttonKey, pane.getLocale());
		Window dialog = edt(() -> SwingUtilities.getWindowAncestor(pane));
		for (AbstractButton button : all(AbstractButton.class, pane))
			if (text.equals(button.getText())) {
				run(button::doClick);
				waitFor("the dialog to close", () -> !dialog.isShowing());
				return;
			}
		fail("no button " + text);
	}

	static String console() {
		OutputFrame output = find(OutputFrame.class, o -> true);
		return edt(() -> all(JTextArea.class, output).get(0).getText());
	}

	/**
	 * The node selector at the top of the node pane.
	 */
	@SuppressWarnings("unchecked")
	static JComboBox<Node> nodeSelector() {
		return find(JComboBox.class, box -> box.getItemCount() > 0 && box.getItemAt(0) instanceof Node);
	}

	static Node node(String name) {
		for (Node node : NodeManager.getNodeManager().getAllNodes())
			if (node.name.equals(name))
				return node;
		return null;
	}

	/**
	 * Names of the nodes in a GraphNode's neighbors, in their order.
	 */
	static List<String> neighbors(Node node) {
		List<String> names = new ArrayList<>();
		for (Object edge : (List<?>) node.getAttributes()[0].getValue())
			names.add(((Node.Edge) edge).node.name);
		return names;
	}

	static ViewPanel view() {
		return find(ViewPanel.class, v -> true);
	}

	/**
	 * The graph as the visualisation window draws it (node ids are the nodes' ids).
	 */
	static GraphicGraph graphic() {
		ViewPanel view = view();
		waitFor("a drawn node", () -> !view.allNodesOrSpritesIn(-1e6, -1e6, 1e6, 1e6).isEmpty());
		return edt(() -> view.allNodesOrSpritesIn(-1e6, -1e6, 1e6, 1e6).iterator().next().myGraph());
	}

	/**
	 * The attribute of the node as drawn, "" while the drawing lacks the node or the attribute.
	 */
	static String drawn(Node node, String attribute) {
		GraphicGraph graph = graphic();
		return edt(() -> {
			org.graphstream.graph.Node drawn = graph.getNode(Integer.toString(node.id));
			return drawn == null || drawn.getAttribute(attribute) == null ? "" : drawn.getAttribute(attribute).toString();
		});
	}
}
