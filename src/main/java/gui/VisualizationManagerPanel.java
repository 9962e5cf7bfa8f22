/*
 * A titled panel with four toggle buttons, stacked in one column, that switch the singleton
 * VisualizationManager's labels, edge saturation, implicit-edge display and auto layout. Each
 * button is built lazily by its getter. Every click goes through getVisualizationManager(), which
 * creates an enabled manager if none exists yet. The label and saturation buttons track their
 * state in their own listener flags, while the other two read the manager's state each time.
 */
package gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

public class VisualizationManagerPanel extends JPanel {
	
	
	private static final long serialVersionUID = 1L;
	private JButton graphLabelsVisable = null;
	private JButton graphEdgesGrayOut = null;
	private JButton graphEdgesHideImplicit;
	private JButton graphAutolayout;
	
	
	public VisualizationManagerPanel() {
		super();
		this.setBorder(BorderFactory.createTitledBorder("Visualization"));
		GroupLayout layout = new GroupLayout(this);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);

		GroupLayout.SequentialGroup hGroup = layout.createSequentialGroup();
		GroupLayout.SequentialGroup vGroup = layout.createSequentialGroup();

		
		// One horizontal parallel group puts all buttons in one column, and one vertical group per
		// button gives each its own row.
		hGroup.addGroup(layout.createParallelGroup().addComponent(getGraphLabelsVisable()).addComponent(getGraphEdgesGrayOut()).addComponent(getGraphEdgesHideImplicit()).addComponent(getGraphAutolayout()));
		vGroup.addGroup(layout.createParallelGroup(
				GroupLayout.Alignment.BASELINE).addComponent(getGraphLabelsVisable()));
		vGroup.addGroup(layout.createParallelGroup(
				GroupLayout.Alignment.BASELINE).addComponent(getGraphEdgesGrayOut()));
		vGroup.addGroup(layout.createParallelGroup(
				GroupLayout.Alignment.BASELINE).addComponent(getGraphEdgesHideImplicit()));
		vGroup.addGroup(layout.createParallelGroup(
				GroupLayout.Alignment.BASELINE).addComponent(getGraphAutolayout()));
		layout.setHorizontalGroup(hGroup);
		layout.setVerticalGroup(vGroup);
		this.setLayout(layout); 
	}
	

	/**
	 * This method initializes a button to hide or show the labels of the displayed nodes in the live view
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getGraphLabelsVisable() {
		if (graphLabelsVisable == null) {
			this.graphLabelsVisable = new JButton("Hide names");
			this.graphLabelsVisable.addActionListener(new ActionListener() {
				// Starts true to match the labels the manager switches on when it is built. The
				// button text is set after each toggle.
				private boolean showingLabels = true;

				public void actionPerformed(ActionEvent e) {
					showingLabels = !showingLabels;
					VisualizationManager.getVisualizationManager().showLabels(
							showingLabels);
					getGraphLabelsVisable().setText(
							showingLabels ? "Hide names" : "Show names");
				}
			});
		}
		return this.graphLabelsVisable;
		
	}


	private JButton getGraphEdgesGrayOut() {
		if(this.graphEdgesGrayOut == null ){
			this.graphEdgesGrayOut= new JButton("Decrease edges color saturation");
			this.graphEdgesGrayOut.addActionListener(new ActionListener() {
				// Starts false to match the full saturation the manager sets when it is built. A
				// change made elsewhere is not seen by this flag.
				private boolean grayOut = false;
				@Override
				public void actionPerformed(ActionEvent e) {
					this.grayOut=!this.grayOut;
					VisualizationManager.getVisualizationManager().greyOutEdges(grayOut);
					getGraphEdgesGrayOut().setText(grayOut?"Increase edges color saturation":"Decrease edges color saturation");
				}
				
			});
		}
		return this.graphEdgesGrayOut;
	}
	
	private  JButton getGraphEdgesHideImplicit() {
		if(graphEdgesHideImplicit==null){
			graphEdgesHideImplicit = new JButton(){
				private static final long serialVersionUID = 1L;

				// Reading the text from the manager on every call keeps the button in step without
				// setText. If visualization is disabled, the flag stays at its default true and
				// the text stays "Show implicit edges".
				public String getText(){
					return VisualizationManager.getVisualizationManager().getHideImplicitEdges()?"Show implicit edges":"Hide implicit edges";
				}
			};
			
			this.graphEdgesHideImplicit.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// Flips the manager's current state. Hiding also queues every drawn edge whose
					// id ends in "#i" for removal.
					boolean hide = VisualizationManager.getVisualizationManager().getHideImplicitEdges();
					VisualizationManager.getVisualizationManager().hideImplicitEdges(!hide);
					
				}
			});
		}
		
		return this.graphEdgesHideImplicit;
	}


	private JButton getGraphAutolayout() {
		if (graphAutolayout == null) {
			graphAutolayout = new JButton() {
				private static final long serialVersionUID = 1L;

				// Like the implicit-edge button, the text comes from the manager's flag on each
				// call. The flag starts true and only changes while a graph exists.
				public String getText() {
					return VisualizationManager.getVisualizationManager()
							.getAutolayout() ? "Disable auto positioning of nodes"
							: "Enable auto positioning of nodes";
				}
			};
			graphAutolayout.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Flips the manager's current auto-layout state, which turns the viewer's
					// automatic node placement on or off.
					boolean autolayout = VisualizationManager
							.getVisualizationManager().getAutolayout();
					VisualizationManager.getVisualizationManager()
							.setAutolayout(!autolayout);

				}
			});
		}
		return graphAutolayout;
	}

}
