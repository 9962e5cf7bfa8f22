/*
 * Hosts the titled panel where the user creates nodes. The user picks a node type, a count, a name
 * prefix, a graph structure, a connect target, autostart and an implementation model, and there
 * are buttons to create nodes, store the graph and reset. Each widget is built lazily by its
 * getter, so the constructor's layout calls are what first create them. On Create, the selected
 * GraphGenertor builds the nodes and the GUI registers them, which feeds each new node back
 * through addNode into the connect selector. The new nodes are optionally started, and then the
 * GUI refreshes.
 */
package gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import simulator.Node;
import simulator.NodeGenerator;
import simulator.generator.ButterFlyGenerator;
import simulator.generator.CliqueGenerator;
import simulator.generator.GraphFileParser;
import simulator.generator.GraphGenertor;
import simulator.generator.GridGenerator;
import simulator.generator.LinearBackGenerator;
import simulator.generator.LinearBidirGenerator;
import simulator.generator.LinearGenerator;
import simulator.generator.RandomGenerator;
import simulator.generator.RandomGeneratorBidirected;
import simulator.generator.RandomNotSleepingTreeGenerator;
import simulator.generator.RandomTreeGenerator;
import simulator.generator.RandomTreeGeneratorBidirected;
import simulator.generator.SingleConnectionGenerator;
import simulator.generator.UnconnectedGenerator;
import simulator.generator.UnitDiskGenerator;
import simulator.generator.nodeProvider.DedicatedNode;
import simulator.generator.nodeProvider.NodeProvider;
import simulator.generator.nodeProvider.NoneNode;
import simulator.generator.nodeProvider.RandomNode;
import simulator.generator.nodeProvider.RandomNotSleepingNode;

public class GenerationTab extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * The button to start the generation.
	 */
	private JButton generatebutton;

	/**
	 * This JComboBox selects the type of the nodes to generate.
	 */
	private JComboBox<String> generateTypeSelector;

	/**
	 * This field contains the number of the nodes to generate.
	 */
	private JTextField generateNumberField;

	/**
	 * You can select the nameprefix of the nodes with it.
	 */
	private JTextField generateNameField;

	/**
	 * This field selects the target node to connect to (or RandomNode to choose the target for each node individually)
	 */
	private JComboBox<NodeProvider> generateConnectSelector;

	/**
	 * The underlying NodeGenerator.
	 */
	private NodeGenerator nodegenerator;
	
	/**
	 * The GUI this tab belongs to.
	 */
	private GUI gui;

	/**
	 * Parent window for the error and confirmation dialogs this tab shows.
	 */
	private JFrame mainframe;

	/**
	 * Should the generated nodes directly be started?
	 */
	private JCheckBox generateAutostartCheck;

	/**
	 * The button to reset the application.
	 */
	private JButton resetbutton;

	/**
	 * The selector for the graph generation method.
	 */
	private JComboBox<GraphGenertor> generateStructureSelector;

	/**
	 * This will contain information about what part of the generator the user has to
	 * select.
	 */
	private JLabel connectLabel;

	/**
	 * This variable controls the label displaying the number of nodes. It can be used
	 * to adopt the text.
	 */
	private JLabel numberLabel;

	/**
	 * Selects the implementation model of the newly generated nodes.
	 */
	private JComboBox<String> implementationModelSelector;

	/**
	 * Button to store the current graph.
	 */
	private JButton storeButton;

	/**
	 * Constructor of the generation panel. This class manages the whole generation tab.
	 * It also calls the corresponding generating functions of the selected graph generator.
	 * @param gui  The GUI this generation panel belongs to.
	 * @param nodegenerator  The NodeGenerator to be called.
	 * @param mainframe  The mainframe of the whole application, needed to display dialogs.
	 */
	public GenerationTab(GUI gui,NodeGenerator nodegenerator,JFrame mainframe){
		// These fields must be set before any getter runs, because the getters called by the
		// layout below build combo boxes from nodegenerator.
		this.gui=gui;
		this.nodegenerator=nodegenerator;
		this.mainframe=mainframe;
		setBorder(BorderFactory.createTitledBorder("Generate Node"));
		GroupLayout layout=new GroupLayout(this);
		
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		
		JLabel typeLabel=new JLabel("Type:");
		JLabel nameLabel = new JLabel("Nameprefix:");
		JLabel structureLabel = new JLabel("Build structure:");
		// An empty label keeps the label column filled on the autostart row, so each row in the
		// vertical sequence still pairs a left cell with a right cell.
		JLabel separatorLabel = new JLabel("");
		JLabel modellBezeichner = new JLabel("Implementation model:");
		
		GroupLayout.SequentialGroup hseq=layout.createSequentialGroup();
		GroupLayout.SequentialGroup vseq=layout.createSequentialGroup();
		
		
		// First column holds the labels and all three buttons; second column holds the input
		// widgets; the vertical sequence below decides the order of the rows.
		hseq.addGroup(layout.createParallelGroup().
				addComponent(typeLabel).
				addComponent(getNumberLabel()).
				addComponent(nameLabel).
				addComponent(structureLabel).
				addComponent(getGenerateConnectLabel()).
				addComponent(separatorLabel).
				addComponent(modellBezeichner).
				addComponent(getGenerateButton()).
				addComponent(getResetButton()).
				addComponent(getStoreButton()));
		hseq.addGroup(layout.createParallelGroup().
				addComponent(getGenerateTypeSelector()).
				addComponent(getGenerateNumberField()).
				addComponent(getGenerateNameField()).
				addComponent(getGenerateStuctureSelector()).
				addComponent(getGenerateConnectSelector()).
				addComponent(getGenerateAutostartCheck()).
				addComponent(getImplementationModelSelector()));
		
		
		vseq.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(typeLabel).addComponent(getGenerateTypeSelector()));
		vseq.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(getNumberLabel()).addComponent(getGenerateNumberField()));
		vseq.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(nameLabel).addComponent(getGenerateNameField()));
		vseq.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(structureLabel).addComponent(getGenerateStuctureSelector()));
		vseq.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(getGenerateConnectLabel()).addComponent(getGenerateConnectSelector()));
		vseq.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(separatorLabel).addComponent(getGenerateAutostartCheck()));
		vseq.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(modellBezeichner).addComponent(getImplementationModelSelector()));
		// Rows run top to bottom in the order added, so the buttons appear as Create, Store,
		// Reset, whatever their order in the horizontal group.
		vseq.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(getGenerateButton()));
		vseq.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(getStoreButton()));
		vseq.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(getResetButton()));
		
		layout.setHorizontalGroup(hseq);
		layout.setVerticalGroup(vseq);
		
		this.setLayout(layout);
	}
	
	private JComboBox<String> getGenerateTypeSelector(){
		if (generateTypeSelector==null){
			// The entries come from nodegenerator.nodeTypes(); a JComboBox built from a non-empty
			// array starts with its first entry selected, so the default prefix is the first
			// type's name.
			generateTypeSelector=new JComboBox<String>(nodegenerator.nodeTypes());
			generateTypeSelector.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// Picking a type overwrites whatever prefix the user had typed.
					updateDefaultName();
				}
			});
		}
		return generateTypeSelector;
	}

	/**
	 * Updates the default name depending on the choice of the node type.
	 */
	private void updateDefaultName() {
		// A null selection, which happens when the type list is empty, falls back to "myNode";
		// otherwise the prefix becomes the type string itself.
		Object typeo=getGenerateTypeSelector().getSelectedItem();
		if (typeo==null){
			getGenerateNameField().setText("myNode");
		}else{
			getGenerateNameField().setText((String)typeo);
		}
		
	}
	
	private JTextField getGenerateNumberField(){
		if (generateNumberField==null){
			generateNumberField=new JTextField("1");
		}
		return generateNumberField;
	}

	private JTextField getGenerateNameField() {
		if (generateNameField==null){
			generateNameField=new JTextField();
			generateNameField.setToolTipText("Will be exalted by number");
			// The field is assigned before this call, so the getGenerateNameField call inside
			// updateDefaultName returns it instead of recursing.
			updateDefaultName();
		}
		return generateNameField;
	}

	private JComboBox<GraphGenertor> getGenerateStuctureSelector() {
		if (generateStructureSelector==null){
			generateStructureSelector = new JComboBox<GraphGenertor>();
			// The listener is added before any items, so it runs for the automatic selection of
			// the first item added and sets up the labels for RandomGenerator at once.
			generateStructureSelector.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					GraphGenertor g=(GraphGenertor) generateStructureSelector.getSelectedItem();
					if (g!=null){
						// Label text depends on whether the generator connects every new node to
						// the existing graph ("Connect all to:") or only the first one ("Connect
						// first to:").
						if (g.correctsAllNewNodesToPrevouisGraph()){
							getGenerateConnectLabel().setText("Connect all to:");
						}else{
							getGenerateConnectLabel().setText("Connect first to:");
						}
						// The whole connect row, label and selector, is hidden for generators that
						// report they do not connect to an initial node.
						getGenerateConnectLabel().setVisible(g.connectsToInitalNode());
						getGenerateConnectSelector().setVisible(g.connectsToInitalNode());
						// The count label takes the generator's own wording plus a colon, since
						// some structures count something other than nodes.
						getNumberLabel().setText(g.getNumberText()+":");
					}
				}
				
			});
			generateStructureSelector.addItem(new RandomGenerator(nodegenerator));
			generateStructureSelector.addItem(new RandomGeneratorBidirected(nodegenerator));
			generateStructureSelector.addItem(new RandomTreeGenerator(nodegenerator));
			generateStructureSelector.addItem(new RandomNotSleepingTreeGenerator(nodegenerator));
			generateStructureSelector.addItem(new RandomTreeGeneratorBidirected(nodegenerator));
			generateStructureSelector.addItem(new GridGenerator(nodegenerator));
			generateStructureSelector.addItem(new SingleConnectionGenerator(nodegenerator));
			generateStructureSelector.addItem(new CliqueGenerator(nodegenerator));
			generateStructureSelector.addItem(new LinearGenerator(nodegenerator));
			generateStructureSelector.addItem(new LinearBackGenerator(nodegenerator));
			generateStructureSelector.addItem(new LinearBidirGenerator(nodegenerator));
			generateStructureSelector.addItem(new ButterFlyGenerator(nodegenerator));
			generateStructureSelector.addItem(new UnconnectedGenerator(nodegenerator));
			generateStructureSelector.addItem(new UnitDiskGenerator());
		}
		return generateStructureSelector;
	}

	private JLabel getGenerateConnectLabel() {
		if (connectLabel==null){
			connectLabel=new JLabel("Connect to:");
		}
		return connectLabel;
	}
	
	private JLabel getNumberLabel(){
		if (numberLabel==null){
			numberLabel=new JLabel("Number of nodes:");
		}
		return numberLabel;
	}

	private JComboBox<NodeProvider> getGenerateConnectSelector() {
		if (generateConnectSelector==null){
			// Three fixed providers come first; addNode appends one DedicatedNode per registered
			// node after them.
			generateConnectSelector = new JComboBox<NodeProvider>();
			generateConnectSelector.addItem(new RandomNode());
			generateConnectSelector.addItem(new RandomNotSleepingNode());
			generateConnectSelector.addItem(new NoneNode());
		}
		return generateConnectSelector;
	}

	private JCheckBox getGenerateAutostartCheck() {
		if (generateAutostartCheck==null){
			generateAutostartCheck=new JCheckBox("Autostart");
			// Autostart is on by default, so created nodes are started unless the user unticks it.
			generateAutostartCheck.setSelected(true);
		}
		return generateAutostartCheck;
	}
	
	private JComboBox<String> getImplementationModelSelector() {
		if (implementationModelSelector == null) {
			// The index of the selected entry is what generateNodes sees: index 0 ("semisynchron")
			// passes true, and index 1 passes false.
			implementationModelSelector = new JComboBox<String>(new String[]{"semisynchron", "asynchron"});
		}
		return implementationModelSelector;
	}
	
	private JButton getGenerateButton() {
		if (generatebutton==null){
			generatebutton=new JButton("Create");
			generatebutton.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					// Blocks repeated clicks while generation runs on the event thread; both the
					// error and success paths reach the re-enable below.
					generatebutton.setEnabled(false);
					generatebutton.updateUI();
					try{
						// Examples: "12" gives 12 nodes; "0" or "-3" shows the less-than-1 dialog;
						// "abc" or an empty field throws NumberFormatException and shows the
						// not-an-integer dialog.
						int number=Integer.parseInt(getGenerateNumberField().getText());
						if (number<1){
							JOptionPane.showMessageDialog(mainframe, "Number is less then 1", "Error", JOptionPane.ERROR_MESSAGE);
						}else{
							// getNode() is asked once per click, so every node in this batch is
							// given the same connect target object.
							Node[] nodes=((GraphGenertor) getGenerateStuctureSelector().getSelectedItem()).generateNodes((String)getGenerateTypeSelector().getSelectedItem(), getGenerateNameField().getText(), number, ((NodeProvider)getGenerateConnectSelector().getSelectedItem()).getNode(), getImplementationModelSelector().getSelectedIndex() == 0);
							// Registering adds the nodes to the GUI's node selector and, through
							// addNode, to this tab's connect selector, so later batches can target
							// them.
							gui.registerNodes(nodes);
							// Nodes are started only after they are registered with the GUI.
							if (getGenerateAutostartCheck().isSelected()){
								for (Node node:nodes){
									node.start();
								}
							}
							// Holds System.out's lock so this line is not interleaved with other
							// output that locks the same stream.
							synchronized(System.out){
								System.out.println(nodes.length+" nodes of type "+getGenerateTypeSelector().getSelectedItem()+" generated");
							}
							// Refreshes at once instead of waiting for the 100 ms timer; this call
							// also counts toward the GUI's every-tenth-call full tab refresh.
							gui.updateInterface();
						}
					}
					catch(NumberFormatException ex){
						JOptionPane.showMessageDialog(mainframe, "Number is not an integer", "Error", JOptionPane.ERROR_MESSAGE);
					}
					generatebutton.setEnabled(true);
				}
			});
		}
		return generatebutton;
	}
	
	private JButton getStoreButton() {
		if (storeButton==null){
			storeButton=new JButton("Store current graph");
			storeButton.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent arg0) {
				    JFileChooser fileChooser = new JFileChooser();  
				    // Cancelling or closing the dialog returns something other than
				    // APPROVE_OPTION, and nothing is written.
				    int returnVal = fileChooser.showSaveDialog(GenerationTab.this);
				    if (returnVal == JFileChooser.APPROVE_OPTION) {
				       // storeGraph reports success as a boolean, and the result is printed to the
				       // output stream.
				       if (GraphFileParser.storeGraph(fileChooser.getSelectedFile())) {
				    	   System.out.println("stored graph to " + fileChooser.getSelectedFile());
				       }else {
				    	   System.out.println("storing failed");
				       }
				    }
				}
				
			});
			// Implicit edges are left out of the stored graph.
			storeButton.setToolTipText("Implicit edges will not be included.");
		}
		return storeButton;
	}

	private JButton getResetButton() {
		if (resetbutton==null){
			resetbutton=new JButton("Reset Application");
			resetbutton.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					// Only a Yes answer goes on; No or closing the dialog leaves everything
					// running.
					if (JOptionPane.showConfirmDialog(mainframe, "Are you sure to reset the application?",
							"Restart NetSimLan", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
						// Ends the whole JVM with status 5, so all nodes and windows go away with
						// it.
						System.exit(5);
					}
					
				}});
		}
		return resetbutton;
	}

	/**
	 * Called by GUI.registerNodes for each new node; wrapping the node in a DedicatedNode lets it
	 * be chosen as a fixed connect target.
	 */
	public void addNode(Node node) {
		getGenerateConnectSelector().addItem(new DedicatedNode(node));
	}
}
