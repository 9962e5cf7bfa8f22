/*
 * Shows a scrollable, read-only two-column view of a node's attributes, with one label and one
 * value widget per attribute. updateInterface(Node) stores the node and rebuilds every row, while
 * updateInterface() refreshes the existing widgets in place and falls back to a rebuild when a
 * widget no longer fits its value. getValueComponent picks a widget by value type: a disabled null
 * button, a button that selects a node, a titled panel for a List or HashMap, or a read-only text
 * field otherwise. updateValueComponent follows the same type dispatch, and valueComponents links
 * the two paths.
 */
package gui;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import simulator.Node;
import simulator.Node.Edge;

public class DataTab extends JScrollPane {
	private static final long serialVersionUID = 1L;

	private Node currentNode;
	private JPanel innerPanel;
	private GUI gui;
	private GroupLayout layout;
	/**
	 * Value widgets in the order getAttributes returned them, indexed by updateInterface(); null
	 * while no node is shown.
	 */
	private JComponent[] valueComponents;


	public DataTab(GUI gui) {
		this.gui = gui;
		this.getVerticalScrollBar().setUnitIncrement(GUI.SCROLL_SPEED);
		innerPanel = new JPanel();
		innerPanel.setLayout(new GridLayout(0, 2)); //two columns, any number of rows
		this.setViewportView(innerPanel);
		layout = new GroupLayout(innerPanel);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		innerPanel.setLayout(layout);
	}

	public void updateInterface(Node selectedNode) {
		currentNode = selectedNode;
		try {
			// A ConcurrentModificationException during the rebuild is ignored, leaving whatever
			// rows were added before it.
			resetInterface();
		} catch (ConcurrentModificationException ignored) {}
	}

	private synchronized void resetInterface() {
		innerPanel.removeAll();

		// Cleared first, so a null node leaves nothing for updateInterface() to index.
		valueComponents = null;

		if (currentNode != null) {
			GroupLayout.SequentialGroup horizontal = layout.createSequentialGroup();
			GroupLayout.SequentialGroup vertical = layout.createSequentialGroup();
			GroupLayout.ParallelGroup labels = layout.createParallelGroup();
			GroupLayout.ParallelGroup values = layout.createParallelGroup();

			Entry[] attributes = currentNode.getAttributes();
			valueComponents = new JComponent[attributes.length];

			int i = 0;
			for (Entry e : attributes) {
				JLabel label = new JLabel((String) e.getKey());
				JComponent value = getValueComponent(e.getValue());
				valueComponents[i++] = value;
				labels.addComponent(label);
				values.addComponent(value);
				// Labels and values form two parallel column groups, and each row pairs its label
				// and value on a shared baseline.
				vertical.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(label).addComponent(value));
			}
			horizontal.addGroup(labels);
			horizontal.addGroup(values);
			layout.setHorizontalGroup(horizontal);
			layout.setVerticalGroup(vertical);
		}
		updateUI();

	}

	public synchronized void updateInterface() {
		try {
				if (currentNode != null) {
					Entry[] attributes = currentNode.getAttributes();
					int i = 0;
					try {
						for (Entry e : attributes) {
							// Widgets are matched to attributes by position. If a value's type
							// changed, say a string that is now a Node, the cast fails with
							// ClassCastException. That, or a null valueComponents, triggers a full
							// rebuild.
							updateValueComponent(valueComponents[i++], e.getValue());
						}
					} catch (ClassCastException | NullPointerException e) {
						resetInterface();
					}
				}
				updateUI();
			}
		catch (ConcurrentModificationException ignored) {
		}
	}

	private synchronized void updateValueComponent(JComponent valueComponent, Object o) {
		// A null value needs a JButton here, the widget made for null or a Node; anything else
		// throws ClassCastException back to updateInterface().
		if (o == null) {
			((JButton) valueComponent).setText("null");
			valueComponent.setEnabled(false);
		}
		else if (o instanceof Edge) {
			updateValueComponent(valueComponent, ((Edge) o).node);
		} else if (o instanceof Node) {
			// The button is only relabelled and its listener only replaced when the shown name
			// differs, so at most one selection listener is attached.
			if (!((JButton) valueComponent).getText().equals(((Node) o).name)) {
				valueComponent.setEnabled(true);
				((JButton) valueComponent).setText(((Node) o).name);
				for (ActionListener a : ((JButton) valueComponent).getActionListeners())
					((JButton) valueComponent).removeActionListener(a);
				((JButton) valueComponent).addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						gui.setSelectedNode((Node) o);
					}
				});
			}
		} else if (o instanceof List) {
			// A size change rebuilds all children; otherwise child i is updated from element i.
			// For example, a list growing from 3 to 4 is cleared, retitled "array length: 4" and
			// refilled with four widgets.
			if (((JPanel) valueComponent).getComponentCount() != ((List) o).size()) {
				((JPanel) valueComponent).removeAll();
				((JPanel) valueComponent)
						.setBorder(BorderFactory.createTitledBorder("array length: " + ((List) o).size()));
				for (Object obj : (List) o)
					((JPanel) valueComponent).add(getValueComponent(obj));
			} else {
				for (int i = 0; i < ((List) o).size(); i++) {
					updateValueComponent((JComponent) ((JPanel) valueComponent).getComponent(i), ((List) o).get(i));
				}
			}
		} else if (o instanceof HashMap) {
			// The map panel holds two children per entry, key then value, so 3 entries match 6
			// components.
			if (((JPanel) valueComponent).getComponentCount() != ((HashMap) o).size() * 2) {
				((JPanel) valueComponent).removeAll();
				((JPanel) valueComponent).setBorder(BorderFactory.createTitledBorder("hash table size: " + ((HashMap) o).size()));
				for (Object e : ((HashMap) o).entrySet()) {
					valueComponent.add(getValueComponent(((Entry) e).getKey()));
					valueComponent.add(getValueComponent(((Entry) e).getValue()));
				}
			} else {
				int i = 0;
				for (Object e : ((HashMap) o).entrySet()) {
					// Entry i updates children 2i and 2i+1 in entrySet iteration order.
					updateValueComponent((JComponent) ((JPanel) valueComponent).getComponent(i * 2), ((Entry) e).getKey());
					updateValueComponent((JComponent) ((JPanel) valueComponent).getComponent(i * 2 + 1), ((Entry) e).getValue());
					i++;
				}
			}
		} else {
			((JTextField) valueComponent).setText(o.toString());
		}
	}

	private synchronized JComponent getValueComponent(Object o) {
		if (o == null) {
			JButton valueComponent = new JButton("null");
			valueComponent.setEnabled(false);
			return valueComponent;
		} else if (o instanceof Edge) {
			// An edge is shown as the node in its node field.
			return getValueComponent(((Edge) o).node);
		}
		else if (o instanceof Node) {
			JButton valueComponent = new JButton(((Node) o).name);
			valueComponent.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					gui.setSelectedNode((Node) o);
				}
			});
			return valueComponent;
		} else if (o instanceof List) {
			// One column, so list elements stack vertically.
			JPanel valueComponent = new JPanel(new GridLayout(0, 1));
			valueComponent.setBorder(BorderFactory.createTitledBorder("array length: " + ((List) o).size()));
			for (Object obj : (List) o) {
				valueComponent.add(getValueComponent(obj));
			}
			return valueComponent;
		} else if (o instanceof HashMap) {
			JPanel valueComponent = new JPanel(new GridLayout(0, 2));
			valueComponent.setBorder(BorderFactory.createTitledBorder("hash table size: " + ((HashMap) o).size()));
			for (Object e : ((HashMap) o).entrySet()) {
				valueComponent.add(getValueComponent(((Entry) e).getKey()));
				valueComponent.add(getValueComponent(((Entry) e).getValue()));
			}
			return valueComponent;
		} else {
			// Any other value is shown through toString in a field the user cannot edit.
			JTextField valueComponent = new JTextField(o.toString());
			valueComponent.setEditable(false);
			return valueComponent;
		}
	}
}
