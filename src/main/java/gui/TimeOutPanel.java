/*
 * A titled panel holding a slider that sets the shared static simulator.Node.timeoutinterval on a
 * log scale, with a text label beside it and a ± 10% range label under it. Slider positions are
 * 400 × log10 of the timeout in ms; logValue maps ms to a position and powValue maps it back. The
 * slider is built lazily on first use, and its change listener updates both labels and the static
 * field.
 */
package gui;

import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TimeOutPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private JSlider d_timeOutSlider = null;
	private JLabel d_timeOutLabel = null;
	private JLabel d_plusminus;

	public TimeOutPanel() {
		super();
		this.setBorder(BorderFactory
				.createTitledBorder("Timeout interval (ms)"));
		GroupLayout layout = new GroupLayout(this);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);

		GroupLayout.SequentialGroup hGroup = layout.createSequentialGroup();
		GroupLayout.SequentialGroup vGroup = layout.createSequentialGroup();

		d_plusminus = new JLabel("± 10%");
		JLabel empty = new JLabel();

		hGroup.addGroup(layout.createParallelGroup()
				.addComponent(getTimeOutSlider()).addComponent(d_plusminus));
		hGroup.addGroup(layout.createParallelGroup().addComponent(
				getTimeOutLabel()).addComponent(empty));
		vGroup.addGroup(layout.createParallelGroup(
				GroupLayout.Alignment.BASELINE).addComponent(getTimeOutSlider())
				.addComponent(getTimeOutLabel()));
		vGroup.addGroup(layout.createParallelGroup(
				GroupLayout.Alignment.BASELINE).addComponent(d_plusminus)
				.addComponent(empty));
		layout.setHorizontalGroup(hGroup);
		layout.setVerticalGroup(vGroup);
		this.setLayout(layout);
	}

	/**
	 * This method initializes d_timeOutSlider
	 * 
	 * @return javax.swing.JSlider
	 */
	private JSlider getTimeOutSlider() {
		if (d_timeOutSlider == null) {
			// The minimum 400 is 10 ms, and 1600 is 10000 ms. The maximum grows only if the
			// current timeout lies beyond 10000 ms.
			d_timeOutSlider = new JSlider(400, Math.max(1600,
					logValue(simulator.Node.timeoutinterval)));
			Hashtable<Integer, JLabel> labels = new Hashtable<Integer, JLabel>();
			int[] values = { 1, 3 };
			int h = powValue(d_timeOutSlider.getMinimum());
			// Puts labels at 1× and 3× each power of ten from the minimum up to the maximum in ms:
			// 10, 30, 100, 300, 1000, 3000, 10000 and 30000 (position 1790).
			while (h <= powValue(d_timeOutSlider.getMaximum())) {
				for (int i : values)
					labels.put(logValue(h * i), new JLabel(Integer
							.toString(h * i)));
				h *= 10;
			}
			d_timeOutSlider.setLabelTable(labels);
			d_timeOutSlider.setSnapToTicks(true);
			d_timeOutSlider.setPaintLabels(true);
			// The listener is added before the initial setValue, so setting a value that differs
			// from the default midpoint fills the labels. Position 1200 shows "1000 ms" and "900
			// ms to 1100 ms".
			d_timeOutSlider.addChangeListener(new ChangeListener() {

				@Override
				public void stateChanged(ChangeEvent e) {
					getTimeOutLabel().setText(
							Integer.toString(powValue(d_timeOutSlider
									.getValue()))
									+ " ms");
					d_plusminus .setText(
							"± 10% ≙ random from "+
							Integer.toString((int)(powValue(d_timeOutSlider
									.getValue())*0.9))
									+ " ms to "+Integer
									.toString((int)(powValue(d_timeOutSlider
											.getValue())*1.1))
											+ " ms");
					simulator.Node.timeoutinterval = powValue(d_timeOutSlider
							.getValue());
				}
			});
			// The round trip can move a timeout that is not an exact step: 500 ms gives position
			// 1079, which maps back to 498 ms once the listener fires.
			d_timeOutSlider.setValue(logValue(simulator.Node.timeoutinterval));
		}
		return d_timeOutSlider;
	}

	private int steps = 400;

	/**
	 * Turns a slider position into ms as 10^(i/400), rounded; 800 gives 100.
	 */
	private int powValue(int i) {
		return (int) Math.round(Math.pow(10, i / (double) steps));
	}

	/**
	 * Turns ms into a slider position by truncating 400·log10(i), so positions between whole steps
	 * are rounded down.
	 */
	private int logValue(int i) {
		return (int) (steps * Math.log10(i));
	}

	/**
	 * This method initializes d_timeOutLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getTimeOutLabel() {
		if (d_timeOutLabel == null) {
			d_timeOutLabel = new JLabel();
		}
		return d_timeOutLabel;
	}
}
