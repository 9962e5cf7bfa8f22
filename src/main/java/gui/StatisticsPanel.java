/*
 * Summarises all nodes: counts per state, the largest per-node maximum buffer size and the mean of
 * the per-node average buffer sizes. Next to these it offers controls that act on every node or on
 * the simulation as a whole. The constructor builds a two-column GroupLayout with captions on the
 * left and values or controls on the right. Controls are created lazily by getters, so the same
 * instance is placed in both the horizontal and the vertical group. updateInterface recomputes
 * every figure from the node manager and enables start-all or sleep-all only when some node is
 * waiting or running.
 */
package gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import simulator.Node;
import simulator.NodeManager;
import simulator.SimulationEventListener;

public class StatisticsPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private JLabel nodesCounterInfo;
	private JLabel nodesWaitingCounterInfo;
	private JLabel nodesRunningCounterInfo;
	private JLabel nodesSleepingCounterInfo;
	private JLabel nodesDeadCounterInfo;
	private JLabel maxBufferSize;
	private JLabel avgBufferSize;
	private JButton startAllButton;
	private JButton sleepAllButton;
	/**
	 * Used to refresh the whole interface after a button acts on the nodes, and to reach the
	 * method call statistics frame.
	 */
	private GUI gui;
	private JButton pauseButton;
	private JCheckBox breakPointEnableCheck;
	private JButton methodCallStatisticFrameButton;

	public StatisticsPanel(GUI gui) {
		this.gui = gui;
		setBorder(BorderFactory.createTitledBorder("Statistics"));
		
		JLabel nodesCounter = new JLabel("All Nodes:");
		nodesCounterInfo = new JLabel("0");
		JLabel nodesWaitingCounter = new JLabel("Waiting Nodes:");
		JLabel nodesRunningCounter = new JLabel("Running Nodes:");
		JLabel nodesSleepingCounter = new JLabel("Sleeping Nodes:");
		JLabel nodesDeadCounter = new JLabel("Dead Nodes:");
		JLabel maxBufferInfo = new JLabel("Maximal buffer size:");
		JLabel avgBufferInfo = new JLabel("Average buffer size:");
		nodesWaitingCounterInfo = new JLabel("0");
		nodesRunningCounterInfo = new JLabel("0");
		nodesSleepingCounterInfo = new JLabel("0");
		nodesDeadCounterInfo = new JLabel("0");
		maxBufferSize = new JLabel("0");
		avgBufferSize = new JLabel("0");
		
		GroupLayout layout = new GroupLayout(this);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		
		GroupLayout.SequentialGroup horizontalGroup = layout.createSequentialGroup();
		GroupLayout.SequentialGroup verticalGroup = layout.createSequentialGroup();
		
		// Empty labels fill the caption column beside the control rows, so each baseline row still
		// pairs two components.
		JLabel allLabel = new JLabel();
		JLabel allLabel2 = new JLabel();
		JLabel allLabel3 = new JLabel();
		JLabel checkLabel = new JLabel("enable breakpoints");
		JLabel buttonLabel = new JLabel();
		
		horizontalGroup.addGroup(layout.createParallelGroup()
				.addComponent(nodesCounter).addComponent(nodesWaitingCounter)
				.addComponent(nodesRunningCounter).addComponent(nodesSleepingCounter)
				.addComponent(nodesDeadCounter).addComponent(maxBufferInfo)
				.addComponent(avgBufferInfo).addComponent(allLabel)
				.addComponent(allLabel2).addComponent(allLabel3)
				.addComponent(checkLabel).addComponent(buttonLabel));
		// The getters return the same instance each time, which lets the vertical rows below reuse
		// the components already placed here.
		horizontalGroup.addGroup(layout.createParallelGroup()
				.addComponent(nodesCounterInfo).addComponent(nodesWaitingCounterInfo)
				.addComponent(nodesRunningCounterInfo).addComponent(nodesSleepingCounterInfo)
				.addComponent(nodesDeadCounterInfo).addComponent(maxBufferSize)
				.addComponent(avgBufferSize).addComponent(getStartAllButton())
				.addComponent(getSleepAllButton()).addComponent(getPauseButton())
				.addComponent(getBreakPointEnableCheck()).addComponent(getMethodCallStatisticFrameButton()));
		
		verticalGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(nodesCounter).addComponent(nodesCounterInfo));
		verticalGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(nodesWaitingCounter).addComponent(nodesWaitingCounterInfo));
		verticalGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(nodesRunningCounter).addComponent(nodesRunningCounterInfo));
		verticalGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(nodesSleepingCounter).addComponent(nodesSleepingCounterInfo));
		verticalGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(nodesDeadCounter).addComponent(nodesDeadCounterInfo));
		verticalGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(maxBufferInfo).addComponent(maxBufferSize));
		verticalGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(avgBufferInfo).addComponent(avgBufferSize));
		verticalGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(allLabel).addComponent(getStartAllButton()));
		verticalGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(allLabel2).addComponent(getSleepAllButton()));
		verticalGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(allLabel3).addComponent(getPauseButton()));
		verticalGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(checkLabel).addComponent(getBreakPointEnableCheck()));
		verticalGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(buttonLabel).addComponent(getMethodCallStatisticFrameButton()));
		
		layout.setHorizontalGroup(horizontalGroup);
		layout.setVerticalGroup(verticalGroup);
		
		setLayout(layout);
	}

	private JButton getStartAllButton() {
		if (startAllButton == null) {
			startAllButton = new JButton("Start all nodes");
			// Stays disabled until updateInterface finds at least one waiting node.
			startAllButton.setEnabled(false);
			startAllButton.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					NodeManager.getNodeManager().startall();
					// After acting on all nodes, the whole GUI is refreshed so counts and button
					// states match the new node states.
					gui.updateInterface();
				}
			});
		}
		return startAllButton;
	}

	private JButton getSleepAllButton() {
		if (sleepAllButton == null) {
			sleepAllButton = new JButton("Set all nodes asleep");
			// Stays disabled until updateInterface finds at least one running node.
			sleepAllButton.setEnabled(false);
			sleepAllButton.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					NodeManager.getNodeManager().setasleepall();
					gui.updateInterface();
				}
			});
		}
		return sleepAllButton;
	}
	
	/**
	 * pauseLabel is shown while the simulation runs and startLabel while it is paused, so the text
	 * names the action of the next click.
	 */
	private final String pauseLabel = "Pause simulation";
	private final String startLabel = "Continue simulation";
	
	private JButton getPauseButton() {
		if (pauseButton == null) {
			pauseButton = new JButton(pauseLabel);
			pauseButton.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// simulationRunning is a static flag on Node, so this toggle applies to the
					// simulation as a whole, not to one node.
					Node.simulationRunning = !Node.simulationRunning;
					if (Node.simulationRunning) {
						pauseButton.setText(pauseLabel);
					} else {
						pauseButton.setText(startLabel);
					}
				}
			});
		}
		// This registration sits outside the null check, so every call to this getter adds one
		// more listener. The constructor calls it twice, and both listeners set the same text.
		Node.addEventListener(new SimulationEventListener() {
			
			@Override
			public void eventOccured() {
				// The flag is read again rather than toggled, so the text follows the flag no
				// matter where it was changed.
				pauseButton.setText(Node.simulationRunning ? pauseLabel : startLabel);
			}
		});
		
		return pauseButton;
	}
	
	private JCheckBox getBreakPointEnableCheck() {
		if (breakPointEnableCheck == null) {
			breakPointEnableCheck = new JCheckBox();
			breakPointEnableCheck.setSelected(true);
			// The static flag is set together with the box's initial selection, so both agree
			// before any click.
			Node.enableBreakPoints = true;
			breakPointEnableCheck.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					Node.enableBreakPoints = breakPointEnableCheck.isSelected();
				}
			});
		}
		return breakPointEnableCheck;
	}

	private JButton getMethodCallStatisticFrameButton() {
		if (methodCallStatisticFrameButton == null) {
			methodCallStatisticFrameButton = new JButton("show method call statistics");
			methodCallStatisticFrameButton.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// This only shows the frame; its rows are filled by the frame's own
					// updateInterface.
					gui.getMethodCallStatisticFrame().setVisible(true);
				}
			});
		}
		return methodCallStatisticFrameButton;
	}

	public void updateInterface() {
		Node[] nodes = NodeManager.getNodeManager().getAllNodes();
		
		int allCounter = 0;
		int waitingCounter = 0;
		int runningCounter = 0;
		int sleepingCounter = 0;
		int deadCounter = 0;
		long comMaxBuffer = 0;
		double comNewAvgBuffer = 0.0;
		
		for (Node n : nodes) {
			// After the loop allCounter equals nodes.length. A node whose state matches none of
			// the four branches below counts only here.
			allCounter = allCounter + 1;
			if (n.getNodeState() == Node.State.waitforStart)
				waitingCounter = waitingCounter + 1;
			else if (n.getNodeState() == Node.State.running)
				runningCounter = runningCounter + 1;
			else if (n.getNodeState() == Node.State.sleeping)
				sleepingCounter = sleepingCounter + 1;
			else if (n.getNodeState() == Node.State.dead)
				deadCounter = deadCounter + 1;
			// comMaxBuffer starts at 0, so with no nodes, or only nodes with maximum 0, the label
			// shows 0.
			if (n.getMaxBufferSize() > comMaxBuffer)
				comMaxBuffer = n.getMaxBufferSize();
			// The per-node averages are summed and later divided by the node count without
			// weighting: averages 2.0 and 5.0 show 3.5.
			comNewAvgBuffer = comNewAvgBuffer + n.getAverageBufferSize();
		}
		
		nodesCounterInfo.setText(Integer.toString(allCounter));
		nodesWaitingCounterInfo.setText(Integer.toString(waitingCounter));
		nodesRunningCounterInfo.setText(Integer.toString(runningCounter));
		nodesSleepingCounterInfo.setText(Integer.toString(sleepingCounter));
		nodesDeadCounterInfo.setText(Integer.toString(deadCounter));
		maxBufferSize.setText(Long.toString(comMaxBuffer));
		// With no nodes the division is skipped and the label keeps its previous text, which is
		// "0" at first.
		if (nodes.length > 0) {
			avgBufferSize.setText(Double.toString(comNewAvgBuffer / nodes.length));
		}
		
		// Each button is enabled only if at least one node is in the state it acts on.
		getStartAllButton().setEnabled(waitingCounter > 0);
		getSleepAllButton().setEnabled(runningCounter > 0);
	}

}
