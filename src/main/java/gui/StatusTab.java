/*
 * Shows the state, implementation model, timeout count and buffer sizes of one selected node, with
 * Start, Set asleep and Kill buttons for it. updateInterface(Node) selects the node;
 * updateInterface() refreshes the values and enables only the buttons allowed in the current
 * state. Start is allowed from waitforStart, sleep from running, and kill from running or
 * sleeping. Each button checks the state again before acting and then asks the GUI to refresh
 * everything.
 */
package gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import simulator.Node;

public class StatusTab extends JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Null means no node is selected, and updateInterface then blanks every value label.
	 */
	private Node currentNode;
	private JLabel currentNodeStateInfo;
	private JLabel currentNodeImplementationModelInfo;
	private JButton startButton;
	private JButton sleepButton;
	private JButton killButton;
	private JLabel currentNodeNumberOfTimeoutsInfo;
	private JLabel currentNodeMaxBufferSizeInfo;
	private JLabel currentNodeAvgBufferSizeInfo;
	private GUI gui;

	public StatusTab(GUI gui) {
		this.gui = gui;
		// define objects
		JLabel currentNodeState = new JLabel("State of current node:");
		JLabel implementationModel = new JLabel("Implementation model:");
		JLabel numberOfTimeouts = new JLabel("Number of timeouts:");
		JLabel maxBufferInfo = new JLabel("Maximal buffer size:");
		JLabel avgBufferInfo = new JLabel("Average buffer size:");
		// Shown only until the first updateInterface call; a null node then replaces it with an
		// empty text.
		currentNodeStateInfo = new JLabel("No node selected");
		currentNodeImplementationModelInfo = new JLabel();
		currentNodeNumberOfTimeoutsInfo = new JLabel("0");
		currentNodeMaxBufferSizeInfo = new JLabel("0");
		currentNodeAvgBufferSizeInfo = new JLabel("0");
		
		// create layout
		GroupLayout layout = new GroupLayout(this);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		
		GroupLayout.SequentialGroup horizontalLayout = layout.createSequentialGroup();
		GroupLayout.SequentialGroup verticalLayout = layout.createSequentialGroup();
		
		// Empty captions so each button row has a left-hand cell.
		JLabel buttonLabel1 = new JLabel();
		JLabel buttonLabel2 = new JLabel();
		JLabel buttonLabel3 = new JLabel();
		
		horizontalLayout.addGroup(layout.createParallelGroup()
				.addComponent(currentNodeState).addComponent(implementationModel)
				.addComponent(buttonLabel1).addComponent(buttonLabel2)
				.addComponent(buttonLabel3).addComponent(numberOfTimeouts)
				.addComponent(maxBufferInfo).addComponent(avgBufferInfo));
		horizontalLayout.addGroup(layout.createParallelGroup()
				.addComponent(currentNodeStateInfo).addComponent(currentNodeImplementationModelInfo)
				.addComponent(getStartButton()).addComponent(getSleepButton()).addComponent(getKillButton())
				.addComponent(currentNodeNumberOfTimeoutsInfo).addComponent(currentNodeMaxBufferSizeInfo)
				.addComponent(currentNodeAvgBufferSizeInfo));
		
		verticalLayout.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(currentNodeState).addComponent(currentNodeStateInfo));
		verticalLayout.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(implementationModel).addComponent(currentNodeImplementationModelInfo));
		verticalLayout.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(buttonLabel1).addComponent(getStartButton()));
		verticalLayout.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(buttonLabel2).addComponent(getSleepButton()));
		verticalLayout.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(buttonLabel3).addComponent(getKillButton()));
		verticalLayout.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(numberOfTimeouts).addComponent(currentNodeNumberOfTimeoutsInfo));
		verticalLayout.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(maxBufferInfo).addComponent(currentNodeMaxBufferSizeInfo));
		verticalLayout.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(avgBufferInfo).addComponent(currentNodeAvgBufferSizeInfo));
		
		layout.setHorizontalGroup(horizontalLayout);
		layout.setVerticalGroup(verticalLayout);
		
		setLayout(layout);
	}

	private JButton getStartButton() {
		if (startButton == null) {
			startButton = new JButton("Start");
			// All three buttons start disabled, and only updateInterface enables them according to
			// the node's state.
			startButton.setEnabled(false);
			startButton.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					if (currentNode != null) {
						// The state is checked again at click time, because it may differ from the
						// state seen at the last refresh that enabled the button.
						if (currentNode.getNodeState() == Node.State.waitforStart) {
							currentNode.start();
						}
					}
					gui.updateInterface();
				}
			});
		}
		return startButton;
	}
	
	private JButton getSleepButton() {
		if (sleepButton == null) {
			sleepButton = new JButton("Set asleep");
			sleepButton.setEnabled(false);
			sleepButton.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					if (currentNode != null) {
						if (currentNode.getNodeState() == Node.State.running) {
							// Sleep is only entered from running, matching the button table in
							// updateInterface.
							currentNode.setNodeState(Node.State.sleeping);
						}
					}
					gui.updateInterface();
				}
			});
		}
		return sleepButton;
	}
	
	private JButton getKillButton() {
		if (killButton == null) {
			killButton = new JButton("Kill");
			killButton.setEnabled(false);
			killButton.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					if (currentNode != null) {
						// Kill is accepted from running or sleeping, the same two states in which
						// updateInterface enables this button.
						if (currentNode.getNodeState() == Node.State.running || currentNode.getNodeState() == Node.State.sleeping) {
							currentNode.setNodeState(Node.State.dead);
						}
					}
					// The refresh runs even when nothing changed, so the labels and buttons catch
					// up with the node's current state.
					gui.updateInterface();
				}
			});
		}
		return killButton;
	}

	// if Node was not setted yet or if its a new Node
	public void updateInterface(Node node) {
		currentNode = node;
		updateInterface();
	}

	// if only the values of the same node have changed
	public void updateInterface() {
		// With no node only the texts are cleared; the buttons keep whatever enabled state they
		// had last.
		if (currentNode == null) {
			currentNodeStateInfo.setText("");
			currentNodeImplementationModelInfo.setText("");
			currentNodeNumberOfTimeoutsInfo.setText("");
			currentNodeMaxBufferSizeInfo.setText("");
			currentNodeAvgBufferSizeInfo.setText("");
		} else {
			currentNodeStateInfo.setText(currentNode.getNodeState().toString());
			// A false semisynchron flag is shown as "asynchron".
			currentNodeImplementationModelInfo.setText(currentNode.semisynchron ? "semisynchron" : "asynchron");
			
			// Four separate checks form the enable table: after a kill the state is dead and all
			// three buttons are disabled. A state matching none of the checks leaves the buttons
			// unchanged.
			if (currentNode.getNodeState() == Node.State.waitforStart) {
				getStartButton().setEnabled(true);
				getSleepButton().setEnabled(false);
				getKillButton().setEnabled(false);
			}
			if (currentNode.getNodeState() == Node.State.running) {
				getStartButton().setEnabled(false);
				getSleepButton().setEnabled(true);
				getKillButton().setEnabled(true);
			}
			if (currentNode.getNodeState() == Node.State.sleeping) {
				getStartButton().setEnabled(false);
				getSleepButton().setEnabled(false);
				getKillButton().setEnabled(true);
			}
			if (currentNode.getNodeState() == Node.State.dead) {
				getStartButton().setEnabled(false);
				getSleepButton().setEnabled(false);
				getKillButton().setEnabled(false);
			}
			
			currentNodeNumberOfTimeoutsInfo.setText(Long.toString(currentNode.getNumberOfTimeouts()));
			currentNodeMaxBufferSizeInfo.setText(Long.toString(currentNode.getMaxBufferSize()));
			// The average is shown as the full double text, for example 2.5.
			currentNodeAvgBufferSizeInfo.setText(Double.toString(currentNode.getAverageBufferSize()));
		}
	}

}
