/*
 * Loads a, b and c at fixed coordinates with edges from a to b and c, starts only a, and works the
 * selected node pane. A node is selected through the node combo box, a Data tab button or a mouse
 * press and release at its drawn point; the selection shows as an orange fill. Other cases step c
 * through the Status tab, send calls from the function call tab and read the method statistics, or
 * fill a separate function call tab with typed parameters. The static nodes and the selection are
 * shared and the methods run in no set order, so each one selects its node first.
 */
package simulator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.graphstream.ui.geom.Point3;
import org.graphstream.ui.swingViewer.ViewPanel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import gui.DataTab;
import gui.FunCallTab;
import gui.MethodCallStatisticTab;
import gui.StatusTab;
import gui.VisualizationManager;

/**
 * Jobs 7 to 11: the selected node and its tabs.
 */
class NodePaneTest {

	static Node a, b, c;

	@BeforeAll
	static void start(@TempDir Path dir) throws Exception {
		Node.timeoutinterval = 10;
		Path file = dir.resolve("graph.txt");
		// Each node line gives the model and then x and y; autolayout off keeps those positions.
		Files.write(file, Arrays.asList("autolayout off", "new GraphNode a semisynchron 0 0", "new GraphNode b asynchron 4 0",
				"new GraphNode c semisynchron 0 4", "a -> b", "a -> c"));
		Main.main(new String[] {file.toString()});
		a = Ui.node("a");
		b = Ui.node("b");
		c = Ui.node("c");
		// Only a is started, so only it handles its two entry messages.
		a.start();
		Ui.waitFor("the edges of a", () -> Ui.neighbors(a).size() == 2);
	}

	static void select(Node node) {
		JComboBox<Node> selector = Ui.nodeSelector();
		Ui.run(() -> selector.setSelectedItem(node));
		// Selection is only known once the node is drawn orange.
		Ui.waitFor(node.name + " orange", () -> Ui.drawn(node, "ui.style").equals("fill-color: orange;"));
	}

	static List<String> texts(Class<? extends java.awt.Container> tab) {
		// Reads the label texts of the first tab of that class on the event thread.
		return Ui.edt(() -> Ui.all(JLabel.class, Ui.find(tab, t -> true)).stream().map(JLabel::getText).collect(Collectors.toList()));
	}

	/**
	 * The button with the text in the first tab of the class, null while there is none.
	 */
	static AbstractButton button(Class<? extends java.awt.Container> tab, String text) {
		return button(Ui.find(tab, t -> true), text);
	}

	static AbstractButton button(java.awt.Container tab, String text) {
		return Ui.edt(() -> Ui.all(AbstractButton.class, tab).stream().filter(button -> text.equals(button.getText())).findFirst().orElse(null));
	}

	@Test
	void selectNode() {
		select(b);
		// Only the selected node is orange.
		assertFalse(Ui.drawn(a, "ui.style").contains("orange"));

		select(a);
		// The Data tab of a shows a button per neighbor; pressing the one for c selects c.
		Ui.waitFor("the Data tab's node buttons", () -> button(DataTab.class, "c") != null);
		Ui.run(button(DataTab.class, "c")::doClick);
		Ui.waitFor("c orange", () -> Ui.drawn(c, "ui.style").equals("fill-color: orange;"));
		assertFalse(Ui.drawn(a, "ui.style").contains("orange"));

		ViewPanel view = Ui.view();
		Double[] position = VisualizationManager.getVisualizationManager().getNodePosition(b.id);
		// The camera turns b's graph position into pixels so the mouse press lands on b.
		Point3 pixel = Ui.edt(() -> view.getCamera().transformGuToPx(position[0], position[1], 0));
		for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED})
			Ui.run(() -> view.dispatchEvent(new MouseEvent(view, id, System.currentTimeMillis(), 0, (int) pixel.x, (int) pixel.y, 1, false, MouseEvent.BUTTON1)));
		Ui.waitFor("b selected by a click", () -> Ui.drawn(b, "ui.style").equals("fill-color: orange;"));
		// Selecting by mouse also moves the node combo box.
		assertEquals(b, Ui.nodeSelector().getSelectedItem());
	}

	@Test
	void statusTab() {
		select(c);
		Ui.waitFor("c waiting", () -> texts(StatusTab.class).containsAll(Arrays.asList("waitforStart", "semisynchron")));
		String[] buttons = {"Start", "Set asleep", "Kill"};
		// For each state, the buttons Start, Set asleep and Kill as 1 for enabled, 0 for disabled;
		// running 011 means only Start is off.
		String[][] states = {{"waitforStart", "100"}, {"running", "011"}, {"sleeping", "001"}, {"dead", "000"}};
		for (int i = 0; i < states.length; i++) {
			String state = states[i][0], enabled = states[i][1];
			Ui.waitFor(state + " and its buttons", () -> {
				String now = "";
				for (String button : buttons)
					now += button(StatusTab.class, button).isEnabled() ? "1" : "0";
				return texts(StatusTab.class).contains(state) && now.equals(enabled);
			});
			// Step i presses buttons[i], moving c to the next state; after dead there is nothing
			// to press.
			if (i < buttons.length)
				Ui.run(button(StatusTab.class, buttons[i])::doClick);
		}
		assertEquals(Node.State.dead, c.getNodeState());
		Ui.waitFor("the timeouts and buffer sizes", () -> texts(StatusTab.class).containsAll(Arrays.asList(Long.toString(c.getNumberOfTimeouts()),
				Long.toString(c.getMaxBufferSize()), Double.toString(c.getAverageBufferSize()))) && c.getNumberOfTimeouts() > 0);

		select(b);
		Ui.waitFor("b's model", () -> texts(StatusTab.class).contains("asynchron"));
	}

	@Test
	void callMethodAndStatistic() {
		select(a);
		TestNode t = TestNode.started("t", true);
		FunCallTab tab = Ui.find(FunCallTab.class, f -> true);
		Ui.run(() -> {
			// Reset first, so values left by another method do not reach this call.
			button(tab, "Reset values").doClick();
			@SuppressWarnings("unchecked")
			JComboBox<Node> parameter = (JComboBox<Node>) Ui.all(JComboBox.class, tab).get(1);
			parameter.setSelectedItem(t);
		});
		Ui.run(() -> button(tab, "Send call").doClick());
		// The entry call adds t after the neighbors b and c from the file.
		Ui.waitFor("the call", () -> Ui.neighbors(a).equals(Arrays.asList("b", "c", "t")));
		// Two entries from the file plus this one make 3.
		Ui.waitFor("the method statistic", () -> texts(MethodCallStatisticTab.class).equals(Arrays.asList("entry", "3")));

		// the node value in the Data tab selects that node, whose hash table shows as a panel
		Ui.waitFor("the button of t", () -> button(DataTab.class, "t") != null);
		Ui.run(button(DataTab.class, "t")::doClick);
		// Pressing t selects it; its Data tab shows one panel with the hash table size and just
		// the label table.
		Ui.waitFor("t's table", () -> Ui.all(JPanel.class, Ui.find(DataTab.class, d -> true)).stream().anyMatch(p -> p.getBorder() instanceof TitledBorder
				&& ((TitledBorder) p.getBorder()).getTitle().equals("hash table size: 1")) && texts(DataTab.class).equals(Arrays.asList("table")));
		// t had no calls when selected: its first call adds a row
		t.send("call");
		Ui.waitFor("t's new method row", () -> texts(MethodCallStatisticTab.class).equals(Arrays.asList("call", "1")));
	}

	@Test
	void typedParameters() {
		Node t = TestNode.started("typed", true);
		// A separate frame holds a new function call tab fed directly with the node.
		JFrame frame = Ui.edt(() -> new JFrame());
		FunCallTab tab = Ui.edt(() -> {
			FunCallTab f = new FunCallTab(frame);
			frame.add(f);
			frame.pack();
			frame.setVisible(true);
			f.updateInterface(t);
			return f;
		});
		List<Object[]> received = ((TestNode) t).received;
		Ui.run(() -> {
			List<AbstractButton> plus = plusButtons(tab);
			plus.get(0).doClick();
			plus.get(1).doClick();
			// The plus buttons are looked up again, since each click adds fields and buttons; the
			// 7 values below fill the fields this leaves.
			plusButtons(tab).get(1).doClick();
			plusButtons(tab).get(1).doClick();
			List<JTextField> fields = Ui.all(JTextField.class, tab);
			String[] values = {"12", "2.5", "text", "1", "2", "k", "0.5"};
			for (int i = 0; i < values.length; i++)
				fields.get(i).setText(values[i]);
			Ui.all(JComboBox.class, tab).get(1).setSelectedItem(false);
			Ui.all(JComboBox.class, tab).get(2).setSelectedItem(b);
		});
		Ui.run(() -> button(tab, "Send call").doClick());
		Ui.waitFor("the call", () -> received.size() == 1);
		HashMap<String, Double> table = new HashMap<>();
		table.put("k", 0.5);
		// The true after the name is the message's boolean; the rest follow field order, with the
		// second combo giving false and the third giving b.
		assertEquals(Arrays.asList("call", true, 12, 2.5, false, "text", b, Arrays.asList(Arrays.asList(1, 2)), table), Arrays.asList(received.get(0)));

		Ui.run(() -> Ui.all(JTextField.class, tab).get(0).setText("1x"));
		// The format error opens a modal dialog, so the click is queued and the dialog is answered
		// from here.
		SwingUtilities.invokeLater(() -> button(tab, "Send call").doClick());
		Ui.answer("Number has the wrong format.", "OptionPane.okButtonText");
		Ui.run(() -> button(tab, "Reset values").doClick());
		assertEquals("0", Ui.edt(() -> Ui.all(JTextField.class, tab).get(0).getText()));
		// Reset sets the first field back to 0 and leaves 3 fields, and the bad call sent nothing.
		assertEquals(3, Ui.edt(() -> Ui.all(JTextField.class, tab).size()));
		assertEquals(1, received.size());
	}

	static List<AbstractButton> plusButtons(FunCallTab tab) {
		// All plus buttons of the tab, in Ui.all order.
		return Ui.all(AbstractButton.class, tab).stream().filter(button -> button.getText().equals("+")).collect(Collectors.toList());
	}
}
