package gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.graphstream.ui.view.ViewerListener;

import simulator.Node;
import simulator.NodeGenerator;
import simulator.NodeManager;

/**
 * Top-level window. It owns every panel, builds each lazily through its getter, and refreshes them
 * from a background loop.
 */
public class GUI {
	
	/**
	 * Gives the number of pixels one GUI-unit corresponds to.
	 */
	public static final int SCROLL_SPEED=15;
	
	private NodeGenerator nodegenerator;
	
	
	private JFrame mainFrame;

	private JTabbedPane tabContentPane;


	/**
	 * This panel contains everything belonging to the selected node.
	 */
	private JPanel nodeManagePane;

	/**
	 * This JComboBox is used to select the node to work with.
	 */
	private JComboBox<Node> nodeSelector;

	/**
	 * Here the generation of new nodes takes place.
	 */
	private GenerationTab generationTab;


	/**
	 * Displays the state of one node.
	 */
	private StatusTab statusTab;


	private StatisticsPanel statisticsTab;


	private DataTab dataTab;


	private FunCallTab funCallTab;


	private JLabel nodePlaceholder;


	private JSplitPane nodeSplitPane;


	private JPanel globalPanel;


	private MethodCallStatisticTab methodCallStatisticTab;


	private MethodCallStatisticFrame methodCallStatisticFrame;


	private JButton aboutButton;

	public GUI(NodeGenerator nodegenerator){
		this.nodegenerator=nodegenerator;
		
		// Building the frame pulls in the GenerationTab, which needs nodegenerator. That is why
		// the field is assigned first.
		getMainFrame().setVisible(true);
		
		// Runs apart from the Swing event thread and hands updateInterface to it every 100 ms, so a
		// refresh never races the event thread. The loop ends only when the thread is interrupted.
		new Thread(new Runnable(){

			@Override
			public void run() {
				try {
					while (true){
						SwingUtilities.invokeLater(new Runnable(){
							public void run() {
								updateInterface();
							}
						});
						Thread.sleep(100);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
		}).start();
	}

	private JFrame getMainFrame() {
		if (mainFrame==null){
			// The frame is assigned before its children are built. Getters that call getMainFrame
			// during construction, such as getGenerationTab, then get this partly built frame
			// instead of recursing.
			mainFrame=new JFrame("NetSimLan Simulation");
			mainFrame.setSize(1200,600);
			mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			// Setting icon of window
			try {
				// A missing resource makes ImageIO.read throw IllegalArgumentException, which is
				// why that exception is caught too.
				mainFrame.setIconImage(ImageIO.read(AboutWindow.class.getResource("icon.png")));
			} catch (IOException | IllegalArgumentException e) {
				// icon is optional, so it does not really matter if it is not set
			}
			
			JSplitPane pane=new JSplitPane(JSplitPane.VERTICAL_SPLIT);
			pane.add(getNodeSplitPane());
			pane.add(new OutputFrame());
			mainFrame.setContentPane(pane);
			// Extra height is split evenly between the node area and the output frame.
			pane.setResizeWeight(.5);
			
		}
		return mainFrame;
	}
	

	private JSplitPane getNodeSplitPane() {
		if (nodeSplitPane==null){
			nodeSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			JScrollPane pane=new JScrollPane(getGlobalPanel());
			pane.getVerticalScrollBar().setUnitIncrement(SCROLL_SPEED);
			nodeSplitPane.add(pane);
			nodeSplitPane.add(getNodePlaceholder());
			// 70% of extra width goes to the global panel and 30% to the node pane.
			nodeSplitPane.setResizeWeight(.7);
		}
		return nodeSplitPane;
	}


	/**
	 * Gives the JPanel which contains the logic of creating and starting nodes and managing the visualization.
	 * @return  The JPanel containing the structure of all things that can be done globally.
	 */
	private JPanel getGlobalPanel() {
		if (globalPanel==null){
			globalPanel=new JPanel();
			
			GroupLayout layout=new GroupLayout(globalPanel);
			
			globalPanel.setLayout(new BoxLayout(globalPanel, BoxLayout.Y_AXIS));
			
			layout.setAutoCreateGaps(true);
			layout.setAutoCreateContainerGaps(true);
			
			GroupLayout.SequentialGroup hseq=layout.createSequentialGroup();
			GroupLayout.SequentialGroup vseq=layout.createSequentialGroup();
			
			JPanel statisticsPane = new JPanel(new GridLayout());
			JPanel visualizationManagePane=new JPanel(new GridLayout());
			
			visualizationManagePane.add(new VisualizationManagerPanel());
			statisticsPane.add(getStatisticsTab());
			JPanel timeOutPane=new JPanel(new GridLayout());
			timeOutPane.add(new TimeOutPanel());
			
			
			// One horizontal column holds every component. The vertical sequence below gives each
			// component its own row.
			hseq.addGroup(layout.createParallelGroup().addComponent(getGenerationTab()).addComponent(statisticsPane).addComponent(timeOutPane).addComponent(visualizationManagePane).addComponent(getAboutButton()));
			
			vseq.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(getGenerationTab()));
			vseq.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(statisticsPane));
			vseq.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(timeOutPane));
			vseq.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(visualizationManagePane));
			vseq.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(getAboutButton()));
			
			layout.setHorizontalGroup(hseq);
			layout.setVerticalGroup(vseq);
			
			globalPanel.setLayout(layout);
		}
		return globalPanel;
	}

	private JLabel getNodePlaceholder() {
		if (nodePlaceholder==null){
			nodePlaceholder = new JLabel("Node will be configurable here");
		}
		return nodePlaceholder;
	}

	private JPanel getNodeManagePane() {
		if (nodeManagePane==null){
			nodeManagePane = new JPanel(new BorderLayout());
			
			nodeManagePane.add(getNodeSelector(),BorderLayout.NORTH);
			nodeManagePane.add(getTabContentPane(),BorderLayout.CENTER);
		}
		return nodeManagePane;
	}

	private JComboBox<Node> getNodeSelector() {
		if (nodeSelector==null){
			nodeSelector=new JComboBox<Node>();
			nodeSelector.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent actionEvent) {
	                setSelectedNode((Node)nodeSelector.getSelectedItem());
	            }
	        });
			
	        VisualizationManager.getVisualizationManager().addViewerListener(new ViewerListener(){

				public void viewClosed(String viewName) {
					// We do not care about this event
				}

				public void buttonReleased(String id) {
					// We do not care about this event
				}

				public void buttonPushed(final String id) {
					// The viewer reports node ids as strings. An id that is not an integer throws
					// NumberFormatException here. The viewer's pump thread calls this; Swing is
					// touched on the event thread only.
					SwingUtilities.invokeLater(new Runnable(){
						public void run() {
							nodeSelector.setSelectedItem(NodeManager.getNodeManager().getNodeById(Integer.parseInt(id)));
							nodeSelector.updateUI();
						}
					});
				}
	        	
	        });
		}
		return nodeSelector;
	}
	
	private JTabbedPane getTabContentPane() {
		if (tabContentPane==null){
			tabContentPane = new JTabbedPane();
			tabContentPane.addTab("Status", getStatusTab());
			tabContentPane.addTab("Call method", getFunCallTab());
			tabContentPane.addTab("Method statistic", getMethodCallStatisticTab());
			tabContentPane.addTab("Data", getDataTab());
			tabContentPane.addChangeListener(new ChangeListener(){

				@Override
				public void stateChanged(ChangeEvent e) {
					// Index 3 is the Data tab only because of the addTab order above. Reordering
					// the tabs breaks this check.
					if (tabContentPane.getSelectedIndex()==3){
						getDataTab().updateInterface();
					}
				}
				
			});
		}
		return tabContentPane;
	}

	private GenerationTab getGenerationTab() {
		if (generationTab==null){
			generationTab=new GenerationTab(this,nodegenerator,getMainFrame());
		}
		return generationTab;
	}

	private StatusTab getStatusTab(){
		if (statusTab==null){
			statusTab = new StatusTab(this);
		}
		return statusTab;
	}
	
	private StatisticsPanel getStatisticsTab(){
		if (statisticsTab==null){
			statisticsTab=new StatisticsPanel(this);
		}
		return statisticsTab;
	}
	
	private FunCallTab getFunCallTab(){
		if (funCallTab==null){
			funCallTab = new FunCallTab(getMainFrame());
		}
		return funCallTab;
	}
	
	private MethodCallStatisticTab getMethodCallStatisticTab(){
		if (methodCallStatisticTab==null){
			methodCallStatisticTab = new MethodCallStatisticTab();
		}
		return methodCallStatisticTab;
	}
	
	private JButton getAboutButton() {
		if (aboutButton==null){
			aboutButton=new JButton("About NetSimLan");
			aboutButton.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent arg0) {
					AboutWindow.showAboutWindow();
				}
			});
		}
		return aboutButton;
	}
	
	/**
	 * Package-private and created on first use. The update loop creates it too, even if no caller
	 * ever shows it.
	 */
	MethodCallStatisticFrame getMethodCallStatisticFrame() {
		if (methodCallStatisticFrame==null){
			methodCallStatisticFrame = new MethodCallStatisticFrame();
		}
		return methodCallStatisticFrame;
	}

	private DataTab getDataTab() {
		if (dataTab==null){
			dataTab=new DataTab(this);
		}
		return dataTab;
	}
	
	/**
	 * This registers some nodes in the GUI.
	 * 
	 * They will be available to select and also appears in the connection selection in the node generation panel.
	 * @param nodes  All the nodes that shall be registered.
	 */
	public void registerNodes(Node[] nodes){
		// Swaps the placeholder for the node pane only while the selector is still empty. This
		// also happens when the first call passes an empty array.
		if (getNodeSelector().getItemCount()==0){
			getNodeSplitPane().remove(getNodePlaceholder());
			getNodeSplitPane().add(getNodeManagePane());
		}
		for (Node node:nodes){
			getNodeSelector().addItem(node);
			getGenerationTab().addNode(node);
		}
		getFunCallTab().addNodesToParameterNodeSelectors(nodes);
	}
	
	/**
	 * Sets the selected node of the GUI to another node.
	 * 
	 * This will automatically mark this node in the visualization manager and updates the node tabs.
	 * @param node  The node to select.
	 */
	public void setSelectedNode(Node node){
		// A null selection is only reported on stderr, and the tabs keep their previous content.
		if (node!=null){
			getNodeSelector().setSelectedItem(node);
			VisualizationManager.getVisualizationManager().markNode(node);
			getStatusTab().updateInterface(node);
			getDataTab().updateInterface(node);
			getFunCallTab().updateInterface(node);
			getMethodCallStatisticTab().updateInterface(node);
		}else{
			System.err.println("null as node selected");
		}
	}
	
	/**
	 * Counts repaint calls. It is also advanced when GenerationTab calls updateInterface directly,
	 * so a full refresh can come sooner than every tenth timer tick.
	 */
	int updateRun=0;
	
	public void updateInterface(){
		getMainFrame().repaint();
		updateRun++;
		// At 100 ms per tick, 10 runs make the tabs reload about once per second, while the frame
		// repaints on every tick.
		if (updateRun==10){
			getStatusTab().updateInterface();
			getStatisticsTab().updateInterface();
			getMethodCallStatisticTab().updateInterface();
			getDataTab().updateInterface();
			getMethodCallStatisticFrame().updateInterface();
			updateRun=0;
		}
	}
}
