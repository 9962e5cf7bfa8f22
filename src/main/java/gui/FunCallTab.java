/*
 * Builds a Swing panel for choosing one of the functions offered by the current node, entering its
 * arguments, and sending the call. updateInterface reloads the function list when a node of a new
 * type arrives. Changing the combo-box selection triggers selectFunction, which lays out one row
 * per parameter: the name, a readable type label, and an input widget. The input widget is a
 * ParameterComponent, which wraps a single field, a growable list (ParameterArrayComponent) or a
 * growable key/value table (ParameterHashtableComponent). The submit button reads currentNode and
 * the parameterComponents array built for the last selection, and passes the collected values to
 * the node's send method.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map.Entry;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.GroupLayout.ParallelGroup;
import javax.swing.GroupLayout.SequentialGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import simulator.Node;
import simulator.NodeManager;

public class FunCallTab extends JPanel {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Node whose functions are shown. It stays null until updateInterface receives a non-null
	 * node, and while it is null the submit button does nothing.
	 */
	private Node currentNode;
	
	/**
	 * Maps each function name to its ordered (parameter name, type string) pairs, copied from
	 * node.getFunctions(). Type strings take the forms "int", "simulator.Node", "base [] depth"
	 * for arrays, or "[key,value]" for maps.
	 */
	private HashMap<String,Entry<String,String>[]> functionsAvilable;

	private JScrollPane scrollPanel;
	private JPanel innerPanel;
	private JComboBox<String> funSelector;
	
	/**
	 * Holds one input per parameter of the selected function, in declaration order. Submit reads
	 * the values in this order, so it must match the rows laid out by selectFunction.
	 */
	private ParameterComponent[] parameterComponents;

	private GroupLayout innerPanelLayout;
	private JButton submitButton;
	private JFrame mainframe;
	private JButton resetButton;
	private JPanel footerPanel;
	
	public FunCallTab(JFrame mainframe){
		this.mainframe = mainframe;
		functionsAvilable = new HashMap<String,Entry<String,String>[]>();
		// An empty array lets submit and addNodesToParameterNodeSelectors loop without null checks
		// before any function is selected.
		parameterComponents = new ParameterComponent[0];
		
		/* Structure the Main panel */
		setLayout(new BorderLayout());
		add(getFunSelector(),BorderLayout.NORTH);
		
		scrollPanel = new JScrollPane();
		scrollPanel.getVerticalScrollBar().setUnitIncrement(GUI.SCROLL_SPEED);
		innerPanel = new JPanel();
		innerPanel.setLayout(new GridLayout(0, 2));
		scrollPanel.setViewportView(innerPanel);
		
		add(scrollPanel,BorderLayout.CENTER);
	
		// Built after innerPanel because GroupLayout is bound to its container. Installing it
		// replaces the GridLayout set just above.
		innerPanelLayout = new GroupLayout(innerPanel);
		innerPanelLayout.setAutoCreateGaps(true);
		innerPanelLayout.setAutoCreateContainerGaps(true);
		innerPanel.setLayout(innerPanelLayout);

		add(getFooterPanel(),BorderLayout.SOUTH);
	}
	
	private JComboBox<String> getFunSelector() {
		if(funSelector == null){
			funSelector = new JComboBox<String>();
			// Swing also fires this when updateInterface clears and refills the list and the
			// selection changes, so reloading the functions rebuilds the parameter area as well.
			funSelector.addActionListener(new ActionListener(){
				@Override public void actionPerformed(ActionEvent e) {
					resetValuesToFunction();
				}
			});
		}
		return funSelector;
	}

	public void updateInterface(Node node) {
		// The list is reloaded only for a non-null node whose type differs from the previous one,
		// or for the first node after a null. Switching between two nodes of the same type keeps
		// the rows and any typed values. Passing null clears currentNode but leaves the list as it
		// is.
		boolean updateFunctions = (currentNode != null && node != null && !currentNode.type.equals(node.type)) || (currentNode == null && node != null);
		currentNode = node;
		if(updateFunctions){
			getFunSelector().removeAllItems();
			functionsAvilable.clear();
			// Clears the old inputs so submit cannot send values meant for the previous node type
			// if no new selection follows.
			parameterComponents = new ParameterComponent[0];
			for(Entry<String, Entry<String, String>[]> funEntry : node.getFunctions()){
				functionsAvilable.put(funEntry.getKey(), funEntry.getValue());
				getFunSelector().addItem(funEntry.getKey());
			}
		}
	}

	/**
	 * Discards any typed values by rebuilding the inputs for whatever is selected. Both the combo
	 * listener and the reset button use it.
	 */
	public void resetValuesToFunction() {
		selectFunction((String) getFunSelector().getSelectedItem());
	}
	
	/**
	 * Appends the given nodes to every Node combo box, descending into arrays and maps. Items are
	 * added, not replaced, so passing the same nodes twice lists them twice.
	 */
	public void addNodesToParameterNodeSelectors(Node[] livingNodes){
		for(ParameterComponent parameterComponent : parameterComponents){
			parameterComponent.addNodesToSelector(livingNodes);
		}
	}

	/**
	 * Always empties the area first. A null node, a null name or an unknown name leaves it empty.
	 * Otherwise the horizontal layout is a sequence of three parallel columns and the vertical
	 * layout is a sequence of baseline-aligned rows, one row per parameter.
	 */
	public void selectFunction(String newSelectionItem) {
		innerPanel.removeAll();
		if(currentNode != null && newSelectionItem != null &&  functionsAvilable.get(newSelectionItem) != null){
			SequentialGroup hSGroup = innerPanelLayout.createSequentialGroup();
			SequentialGroup vSGroup = innerPanelLayout.createSequentialGroup();
			
			ParallelGroup lGroup = innerPanelLayout.createParallelGroup();
			ParallelGroup mGroup = innerPanelLayout.createParallelGroup();
			ParallelGroup rGroup = innerPanelLayout.createParallelGroup();

			parameterComponents = new ParameterComponent[functionsAvilable.get(newSelectionItem).length];
			
			int i = 0;
			for(Entry<String,String> entry : functionsAvilable.get(newSelectionItem)){
				JLabel leftComponent = new JLabel(entry.getKey());
				JLabel middleComponent = new JLabel(createParameterTypeLabelText(entry.getValue()));
				ParameterComponent rightComponent = new ParameterComponent(entry.getValue());
				parameterComponents[i++] = rightComponent;

				lGroup.addComponent(leftComponent);
				mGroup.addComponent(middleComponent);
				rGroup.addComponent(rightComponent.getComponent());
				// GroupLayout needs every component in a group on both axes, so each widget is
				// placed in one column group and also in its row group.
				vSGroup.addGroup(innerPanelLayout.createParallelGroup(Alignment.BASELINE).addComponent(leftComponent).addComponent(middleComponent).addComponent(rightComponent.getComponent()));
			}
			
			hSGroup.addGroup(lGroup);
			hSGroup.addGroup(mGroup);
			hSGroup.addGroup(rGroup);
			
			innerPanelLayout.setHorizontalGroup(hSGroup);
			innerPanelLayout.setVerticalGroup(vSGroup);
		}
		
		// Runs in both branches, so an area cleared without rebuilding is redrawn too.
		updateUI();

		
	}

	/**
	 * Turns a type string into label text by prefix. "[int,simulator.Node]" recurses on each half
	 * and gives "[Integer,Node]". "int [] 2" shows as plain "Integer" because only the prefix is
	 * checked. "double" is shown as "float", and null gives "".
	 */
	private String createParameterTypeLabelText(String entry) {
		String typeName = "";
		if(entry != null){
			if(entry.startsWith("[") && entry.endsWith("]") && entry.contains(",")){
				// The whole inner text is split on commas and only the first two pieces are used.
				String[] splittedEntrys = entry.substring(1, entry.length()-1).split(",");
				typeName = "[" + createParameterTypeLabelText(splittedEntrys[0]) + "," + createParameterTypeLabelText(splittedEntrys[1]) + "]";
			}else if(entry.startsWith("simulator.Node")) {
				typeName = "Node";
			}else if(entry.startsWith("int")) {
				typeName = "Integer";
			}else if(entry.startsWith("double")) {
				typeName = "float";
			}else if(entry.startsWith("boolean")) {
				typeName = "Boolean";
			}else if(entry.startsWith("String")) {
				typeName = "String";
			}else{
				typeName = "Unknown type: " + entry;
			}
		}
		return typeName;
	}
	
	/**
	 * Exact string match. Any string not listed, including "String", maps to String.
	 */
	private parameterComponentType stringTypeToType(String type){
		if(type.equals("simulator.Node")){
			return parameterComponentType.Node;
		}else if(type.equals("boolean")){
			return parameterComponentType.Bool;
		}else if(type.equals("int")){
			return parameterComponentType.Int;
		}else if(type.equals("double")){
			return parameterComponentType.Float;
		}else {
			return parameterComponentType.String;
		}
	}

	/**
	 * Wraps one input widget and remembers how to read it back. isArray, then isHashtable, then
	 * type decide which branch getValue and addNodesToSelector take.
	 */
	private class ParameterComponent {

		/**
		 * Left null for arrays, maps and unrecognised single types.
		 */
		private parameterComponentType type;
		private boolean isArray;
		private boolean isHashtable;
		private JComponent parameterComponent;

		/**
		 * Used by the array "+" button. For "int [] 2", the outer list has depth 2; each "+" adds
		 * a depth-1 list, and the "+" inside that list adds depth-0 int fields.
		 */
		public ParameterComponent(String type, int depth) {
			if(depth > 0){
				createArrayParameterComponent(type,depth);
			}else{
				createSingleParameterComponent(type);
			}	
		}

		public ParameterComponent(String type) {
			// The spaces around "[]" are required. The third space-separated token must parse as
			// an integer depth, or parseInt throws NumberFormatException.
			if(type.contains(" [] ")){
				String[] splittedEntryType = type.split(" ");
				createArrayParameterComponent(splittedEntryType[0], Integer.parseInt(splittedEntryType[2]));
			}else if(type.startsWith("[") && type.endsWith("]") && type.contains(",")){
				isArray = false;
				isHashtable = true;
				String[] splittedEntrys = type.substring(1, type.length()-1).split(",");
				parameterComponent = new ParameterHashtableComponent(splittedEntrys[0],splittedEntrys[1]);
			}else{
				createSingleParameterComponent(type);
			}
		}

		private void createArrayParameterComponent(String type, int depth) {
			isArray = true;
			isHashtable = false;
			parameterComponent = new ParameterArrayComponent(type,depth);
		}

		private void createSingleParameterComponent(String type) {
			isArray = false;
			isHashtable = false;
			if(type.equals("simulator.Node")){
				// Filled with the nodes that are living when the widget is built. Nodes passed
				// later to addNodesToSelector are appended.
				parameterComponent = new JComboBox<Node>(NodeManager.getNodeManager().getLivingNodes());
				this.type = parameterComponentType.Node;
			}else if(type.equals("boolean")){
				parameterComponent = new JComboBox<Boolean>(new Boolean[] {true,false});
				this.type = parameterComponentType.Bool;
			}else if(type.equals("int")){
				// Defaults are "0" for int, "NaN" for double (which Double.parseDouble accepts)
				// and empty text for String.
				parameterComponent = new JTextField("0");
				this.type = parameterComponentType.Int;
			}else if(type.equals("double")){
				parameterComponent = new JTextField("NaN");
				this.type = parameterComponentType.Float;
			}else if(type.equals("String")){
				parameterComponent = new JTextField();
				this.type = parameterComponentType.String;
			}else{
				// No type is assigned here, so this.type stays null.
				parameterComponent = new JLabel("Something went wrong. Please report this as a bug to the developers.");
			}
			
		}

		public void addNodesToSelector(Node[] livingNodes) {
			if(isArray){
				((ParameterArrayComponent)parameterComponent).addNodesToSelector(livingNodes);
			}else if(isHashtable){
				((ParameterHashtableComponent)parameterComponent).addNodesToSelector(livingNodes);
			}else if(type == parameterComponentType.Node && parameterComponent instanceof JComboBox<?>){
				// Appends without removing existing entries.
				for(Node node : livingNodes){
					((JComboBox<Node>)parameterComponent).addItem(node);
				}
			}
		}

		public JComponent getComponent(){
			return parameterComponent;
		}
		
		/**
		 * Int and Float parse the field text, so empty or non-numeric text throws
		 * NumberFormatException, which the submit button catches. A Node combo box with no items
		 * returns null.
		 */
		public Object getValue(){
			if(isArray){
				return ((ParameterArrayComponent)parameterComponent).getValue();
			}else if(isHashtable){
				return ((ParameterHashtableComponent)parameterComponent).getValue();
			}else if(type == parameterComponentType.Node){
				return ((JComboBox<?>)parameterComponent).getSelectedItem();
			}else if(type == parameterComponentType.Bool){
				return ((JComboBox<?>)parameterComponent).getSelectedItem();
			}else if(type == parameterComponentType.Int){
				return Integer.parseInt(((JTextField)parameterComponent).getText());
			}else if(type == parameterComponentType.Float){
				return Double.parseDouble(((JTextField)parameterComponent).getText());
			}else{
				return ((JTextField)parameterComponent).getText();
			}
		}
	}
	
	/**
	 * Shows a "+" button beside a one-column grid of element inputs. It starts with no elements,
	 * so its value is an empty list until the user adds some. Elements are only ever appended.
	 */
	private class ParameterArrayComponent extends JPanel{
		private static final long serialVersionUID = 1L;

		private parameterComponentType type;
		private int depth;
		private LinkedList<ParameterComponent> parameterComponents;
		private JPanel innerPanel;
		private String typeString;
		private JButton addButton;

		public ParameterArrayComponent(String type, int depth){
			parameterComponents = new LinkedList<ParameterComponent>();
			this.typeString = type;
			// Holds the base element type at every nesting depth, so nested lists share it.
			this.type = stringTypeToType(type);
			this.depth = depth;
			
			setLayout(new BorderLayout());
			this.add(getAddButton(),BorderLayout.WEST);
			innerPanel = new JPanel(new GridLayout(0, 1));
			this.add(innerPanel,BorderLayout.CENTER);
		}

		public void addNodesToSelector(Node[] livingNodes) {
			// Runs only when the base type is Node. Because nested lists carry the same type, the
			// recursion reaches the innermost combo boxes.
			if(this.type == parameterComponentType.Node){
				for(ParameterComponent parameterComponent : parameterComponents){
					parameterComponent.addNodesToSelector(livingNodes);
				}
			}
		}
		
		private JButton getAddButton(){
			if(addButton == null){
				addButton = new JButton("+");
				addButton.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent event) {
						// Creates an element one level shallower, reading typeString and depth at
						// click time.
						ParameterComponent newParameterComponent = new ParameterComponent(typeString, depth - 1);
						parameterComponents.add(newParameterComponent);
						innerPanel.add(newParameterComponent.getComponent());
						updateFunCallTab();
					}
				});
			}
			return addButton;
		}

		/**
		 * Each branch yields an ArrayList at runtime; the element type exists only at compile
		 * time. Values are added in click order, and for nested arrays each element is itself a
		 * list.
		 */
		public Object getValue() {
			Object array;
			if(type == parameterComponentType.Bool){
				array = new ArrayList<Boolean>(parameterComponents.size());
			}else if(type == parameterComponentType.Int){
				array = new ArrayList<Integer>(parameterComponents.size());
			}else if(type == parameterComponentType.Float){
				array = new ArrayList<Double>(parameterComponents.size());
			}else if(type == parameterComponentType.String){
				array = new ArrayList<String>(parameterComponents.size());
			}else if(type == parameterComponentType.Node){
				array = new ArrayList<Node>(parameterComponents.size());
			}else{
				//TODO: Should not happen
				array = new ArrayList<Object>();
			}
			for(ParameterComponent parameterComponent : parameterComponents){
				((ArrayList)array).add(parameterComponent.getValue());
			}
			return array;
		}
		
	}
	
	/**
	 * Shows a "+" button beside a two-column grid in which each click adds a key input and a value
	 * input on one row.
	 */
	private class ParameterHashtableComponent extends JPanel{
		private static final long serialVersionUID = 1L;

		private parameterComponentType keyType;
		private parameterComponentType valueType;
		private LinkedList<Entry<ParameterComponent,ParameterComponent>> parameterComponents;
		private JPanel innerPanel;
		private String keyTypeString;
		private String valueTypeString;
		private JButton addButton;

		public ParameterHashtableComponent(String keyType, String valueType) {
			parameterComponents = new LinkedList<Entry<ParameterComponent,ParameterComponent>>();
			this.keyTypeString = keyType;
			this.valueTypeString = valueType;
			this.keyType = stringTypeToType(keyType);
			this.valueType = stringTypeToType(valueType);
			
			setLayout(new BorderLayout());
			this.add(getAddButton(),BorderLayout.WEST);
			innerPanel = new JPanel(new GridLayout(0, 2));
			this.add(innerPanel,BorderLayout.CENTER);		}

		public void addNodesToSelector(Node[] livingNodes) {
			if(this.keyType == parameterComponentType.Node || this.valueType == parameterComponentType.Node){
				for(Entry<ParameterComponent,ParameterComponent> entry : parameterComponents){
					if(this.keyType == parameterComponentType.Node){
						entry.getKey().addNodesToSelector(livingNodes);
					}
					if(this.valueType == parameterComponentType.Node){
						entry.getValue().addNodesToSelector(livingNodes);
					}
				}
			}
		}
		
		private JButton getAddButton(){
			if(addButton == null){
				addButton = new JButton("+");
				addButton.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent event) {
						// Uses the one-argument constructor, so the key and value strings are
						// parsed the same way as a top-level parameter type.
						final ParameterComponent newParameterKey = new ParameterComponent(keyTypeString);
						final ParameterComponent newParameterValue = new ParameterComponent(valueTypeString);
						// A read-only entry keeps the key widget paired with its value widget;
						// setValue throws.
						parameterComponents.add(new Entry<ParameterComponent,ParameterComponent>(){
							@Override
							public ParameterComponent setValue(ParameterComponent value) {
								throw new UnsupportedOperationException();
							}
							@Override
							public ParameterComponent getValue() {
								return newParameterValue;
							}
							@Override
							public ParameterComponent getKey() {
								return newParameterKey;
							}
						});
						innerPanel.add(newParameterKey.getComponent());
						innerPanel.add(newParameterValue.getComponent());
						updateFunCallTab();
					}
				});
			}
			return addButton;
		}

		/**
		 * Every branch creates an ordinary HashMap at runtime. Rows are put in list order, so a
		 * duplicate key keeps the later row's value. For example, two rows with key 1 produce a
		 * single entry.
		 */
		public Object getValue() {

			Object hashtable;
			if(this.keyType == parameterComponentType.Bool && this.valueType == parameterComponentType.Bool){
				hashtable = new HashMap<Boolean,Boolean>();
			}else if(this.keyType == parameterComponentType.Bool && this.valueType == parameterComponentType.Int){
				hashtable = new HashMap<Boolean,Integer>();
			}else if(this.keyType == parameterComponentType.Bool && this.valueType == parameterComponentType.Float){
				hashtable = new HashMap<Boolean,Double>();
			}else if(this.keyType == parameterComponentType.Bool && this.valueType == parameterComponentType.String){
				hashtable = new HashMap<Boolean,String>();
			}else if(this.keyType == parameterComponentType.Bool && this.valueType == parameterComponentType.Node){
				hashtable = new HashMap<Boolean,Node>();
			}else if(this.keyType == parameterComponentType.Int && this.valueType == parameterComponentType.Bool){
				hashtable = new HashMap<Integer,Boolean>();
			}else if(this.keyType == parameterComponentType.Int && this.valueType == parameterComponentType.Int){
				hashtable = new HashMap<Integer,Integer>();
			}else if(this.keyType == parameterComponentType.Int && this.valueType == parameterComponentType.Float){
				hashtable = new HashMap<Integer,Double>();
			}else if(this.keyType == parameterComponentType.Int && this.valueType == parameterComponentType.String){
				hashtable = new HashMap<Integer,String>();
			}else if(this.keyType == parameterComponentType.Int && this.valueType == parameterComponentType.Node){
				hashtable = new HashMap<Integer,Node>();
			}else if(this.keyType == parameterComponentType.Float && this.valueType == parameterComponentType.Bool){
				hashtable = new HashMap<Double,Boolean>();
			}else if(this.keyType == parameterComponentType.Float && this.valueType == parameterComponentType.Int){
				hashtable = new HashMap<Double,Integer>();
			}else if(this.keyType == parameterComponentType.Float && this.valueType == parameterComponentType.Float){
				hashtable = new HashMap<Double,Double>();
			}else if(this.keyType == parameterComponentType.Float && this.valueType == parameterComponentType.String){
				hashtable = new HashMap<Double,String>();
			}else if(this.keyType == parameterComponentType.Float && this.valueType == parameterComponentType.Node){
				hashtable = new HashMap<Double,Node>();
			}else if(this.keyType == parameterComponentType.String && this.valueType == parameterComponentType.Bool){
				hashtable = new HashMap<String,Boolean>();
			}else if(this.keyType == parameterComponentType.String && this.valueType == parameterComponentType.Int){
				hashtable = new HashMap<String,Integer>();
			}else if(this.keyType == parameterComponentType.String && this.valueType == parameterComponentType.Float){
				hashtable = new HashMap<String,Double>();
			}else if(this.keyType == parameterComponentType.String && this.valueType == parameterComponentType.String){
				hashtable = new HashMap<String,String>();
			}else if(this.keyType == parameterComponentType.String && this.valueType == parameterComponentType.Node){
				hashtable = new HashMap<String,Node>();
			}else if(this.keyType == parameterComponentType.Node && this.valueType == parameterComponentType.Bool){
				hashtable = new HashMap<Node,Boolean>();
			}else if(this.keyType == parameterComponentType.Node && this.valueType == parameterComponentType.Int){
				hashtable = new HashMap<Node,Integer>();
			}else if(this.keyType == parameterComponentType.Node && this.valueType == parameterComponentType.Float){
				hashtable = new HashMap<Node,Double>();
			}else if(this.keyType == parameterComponentType.Node && this.valueType == parameterComponentType.String){
				hashtable = new HashMap<Node,String>();
			}else if(this.keyType == parameterComponentType.Node && this.valueType == parameterComponentType.Node){
				hashtable = new HashMap<Node,Node>();
			}else{
				//TODO: Should not happen
				hashtable = new HashMap<Object,Object>();
			}
			for(Entry<ParameterComponent,ParameterComponent> entry : parameterComponents){
				((HashMap)hashtable).put(entry.getKey().getValue(), entry.getValue().getValue());
			}
			return hashtable;
		}
		
	}

	/**
	 * Tags how an input is read back. Float corresponds to Java double.
	 */
	enum parameterComponentType{
		Node,Bool,Int,Float,String;
	}

	/**
	 * Lets the nested list and map panels refresh the whole tab after adding rows.
	 */
	private void updateFunCallTab() {
		updateUI();
	}

	/**
	 * Builds an array of the selected function name, then true, then each parameter value in
	 * parameterComponents order, and passes it to currentNode.send. A NumberFormatException from
	 * any numeric field stops the call before send and shows an error dialog instead.
	 */
	private JButton getSubmitButton() {
		if(submitButton == null){
			submitButton = new JButton("Send call");
			submitButton.addActionListener(new ActionListener(){
				@Override public void actionPerformed(ActionEvent e) {
					if(currentNode != null){
						try{
							LinkedList<Object> parameters = new LinkedList<Object>();
							// Null if the function list is empty.
							parameters.add(getFunSelector().getSelectedItem());
							
							parameters.add(true);
							
							for(ParameterComponent parameterComponent : parameterComponents){
								parameters.add(parameterComponent.getValue());
							}
							// Holding System.out's lock keeps this line from interleaving with
							// other code that also locks System.out.
							synchronized (System.out) {
								System.out.println("called " + currentNode + " -> " + parameters);
							}
							currentNode.send(parameters.toArray());
						}catch(NumberFormatException err){
							JOptionPane.showMessageDialog(mainframe, "Number has the wrong format.", "Error", JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			});
		}
		return submitButton;
	}

	private JButton getResetButton() {
		if(resetButton == null){
			resetButton = new JButton("Reset values");
			resetButton.addActionListener(new ActionListener(){
				@Override public void actionPerformed(ActionEvent e) {
					resetValuesToFunction();
				}
				
			});
		}
		return resetButton;
	}

	private JPanel getFooterPanel() {
		if(footerPanel == null){
			// Places the two buttons side by side with equal widths.
			footerPanel = new JPanel(new GridLayout(1,2));
			footerPanel.add(getSubmitButton());
			footerPanel.add(getResetButton());
		}
		return footerPanel;
	}

}
