/*
 * Lists one node's method call counts as name/value rows in a scroll pane. updateInterface(Node)
 * clears the panel and builds a GroupLayout with a name column and a value column, keeping the
 * value labels in valueLabels. updateInterface() then rewrites only those labels' texts by
 * position. This relies on the node returning its entries in the same order each time.
 */
package gui;

import java.awt.GridLayout;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import simulator.Node;

public class MethodCallStatisticTab extends JScrollPane {

	private static final long serialVersionUID = 1L;
	/**
	 * Node whose counters are shown; null leaves the panel empty.
	 */
	private Node currentNode;
	private JPanel innerPanel;
	private GroupLayout layout;
	/**
	 * One label per entry, in the order getFunctionCallCounter returned them when the rows were
	 * built.
	 */
	private JLabel[] valueLabels;
	
	public MethodCallStatisticTab() {
		getVerticalScrollBar().setUnitIncrement(GUI.SCROLL_SPEED);
		innerPanel = new JPanel();
		innerPanel.setLayout(new GridLayout(0, 2));
		setViewportView(innerPanel);
		layout = new GroupLayout(innerPanel);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		innerPanel.setLayout(layout);
	}

	// if Node was not setted yet or if its a new Node
	public void updateInterface(Node node) {
		currentNode = node;
		
		// Cleared first so labels of a previously shown node do not remain; with a null node
		// nothing is added back.
		innerPanel.removeAll();
		if (currentNode != null) {
			GroupLayout.SequentialGroup horizontalGroup = layout.createSequentialGroup();
			GroupLayout.SequentialGroup verticalGroup = layout.createSequentialGroup();
			GroupLayout.ParallelGroup labelParallelGroup = layout.createParallelGroup();
			GroupLayout.ParallelGroup valuesParallelGroup = layout.createParallelGroup();
			Map.Entry<String, Long>[] entries = currentNode.getFunctionCallCounter();
			valueLabels = new JLabel[entries.length];
			int index = 0;
			for (Map.Entry<String, Long> entry : entries) {
				JLabel labelLabel = new JLabel(entry.getKey());
				valueLabels[index] = new JLabel(entry.getValue().toString());
				labelParallelGroup.addComponent(labelLabel);
				valuesParallelGroup.addComponent(valueLabels[index]);
				// Each row is its own baseline-aligned group in the vertical sequence, which keeps
				// name and value on one line. The two column groups added below align them
				// horizontally; GroupLayout needs every component in both directions.
				verticalGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(labelLabel)
						.addComponent(valueLabels[index]));
				index++;
			}
			horizontalGroup.addGroup(labelParallelGroup);
			horizontalGroup.addGroup(valuesParallelGroup);
			
			layout.setHorizontalGroup(horizontalGroup);
			layout.setVerticalGroup(verticalGroup);
		}
		updateUI();
	}
	
	// if only the values have changed
	public void updateInterface() {
		// Works only after updateInterface(Node) has built valueLabels for this same node; a node
		// reporting another count of entries than at build time gets its rows built again.
		if (currentNode != null) {
			Map.Entry<String, Long>[] entries = currentNode.getFunctionCallCounter();
			if (entries.length != valueLabels.length) {
				updateInterface(currentNode);
				return;
			}
			int index = 0;
			for (Map.Entry<String, Long> entry : entries) {
				// Entry i always goes to valueLabels[i], so if the order changed, values would
				// appear next to the wrong names.
				valueLabels[index].setText(entry.getValue().toString());
				index++;
			}
		}
		updateUI();
	}

}
