/*
 * Shows, in a scrollable three-column grid, each method name's call count summed over all
 * simulator nodes and that sum divided by the number of nodes. updateInterface rebuilds the totals
 * from scratch on each call. It keeps one row of labels per name, adding a row the first time a
 * name appears and afterwards only changing that row's texts.
 */
package gui;

import java.awt.GridLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import simulator.Node;
import simulator.NodeManager;

public class MethodCallStatisticFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel mainPanel;
	/**
	 * totalCalls and avgCalls always get the same key at the same time, so a hit in totalCalls
	 * means avgCalls holds that name's label too.
	 */
	private HashMap<String, JLabel> totalCalls = new HashMap<String, JLabel>();
	private HashMap<String, JLabel> avgCalls = new HashMap<String, JLabel>();

	public MethodCallStatisticFrame() {
		super("Statistics");
		setSize(600, 600);
		mainPanel = new JPanel();
		JScrollPane scrollPane = new JScrollPane(mainPanel);
		scrollPane.getVerticalScrollBar().setUnitIncrement(GUI.SCROLL_SPEED);
		setContentPane(scrollPane);
		
		// Zero rows and three columns let the grid grow one row per three labels added; the first
		// three labels form the header, with a blank cell above the name column.
		mainPanel.setLayout(new GridLayout(0, 3));
		mainPanel.add(new JLabel());
		mainPanel.add(new JLabel("total calls"));
		mainPanel.add(new JLabel("call per nodes"));
	}

	public void updateInterface() {
		Node[] nodes = NodeManager.getNodeManager().getAllNodes();
		HashMap<String, Long> tc = new HashMap<String, Long>();
		for (Node node : nodes) {
			for (Map.Entry<String, Long> entry : node.getFunctionCallCounter()) {
				if (tc.containsKey(entry.getKey()))
					tc.put(entry.getKey(), entry.getValue() + tc.get(entry.getKey()));
				else
					tc.put(entry.getKey(), entry.getValue());
			}
		}
		
		for (Map.Entry<String, Long> entry : tc.entrySet()) {
			if (totalCalls.containsKey(entry.getKey())){
				totalCalls.get(entry.getKey()).setText(entry.getValue().toString());
				// The divisor counts every node, including nodes that never called the method: 10
				// calls over 4 nodes shows 2.5.
				avgCalls.get(entry.getKey()).setText(((double)entry.getValue() / nodes.length) + "");
			} else {
				mainPanel.add(new JLabel(entry.getKey()));
				JLabel totalCallLabel = new JLabel(entry.getValue().toString());
				JLabel avgCallLabel = new JLabel(((double)entry.getValue() / nodes.length) + "");
				mainPanel.add(totalCallLabel);
				mainPanel.add(avgCallLabel);
				totalCalls.put(entry.getKey(), totalCallLabel);
				avgCalls.put(entry.getKey(), avgCallLabel);
				// Rows are only ever added, so a name no node reports any more keeps its row with
				// its last values.
				mainPanel.revalidate();
			}
		}
	}

}
