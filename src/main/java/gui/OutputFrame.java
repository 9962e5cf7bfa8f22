/*
 * Mirrors everything written to System.out into a scrollable text area while still passing each
 * byte to the stream that was in place before. The redirect happens in the constructor, so output
 * printed before construction does not appear here.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class OutputFrame extends JPanel {

	private static final long serialVersionUID = 1L;
	private JTextArea text = new JTextArea();

	public OutputFrame() {
		super(new BorderLayout());
		final PrintStream oldOut = System.out;
		System.setOut(new PrintStream(new OutputStream() {

			@Override
			public void write(int b) throws IOException {
				oldOut.write(b);
				text.append(String.valueOf((char) b));
				// Scrolls to the bottom after every byte so the newest output stays in view.
				text.scrollRectToVisible(new Rectangle(0, text.getHeight(), 0, 0));
			}
		}));

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.getVerticalScrollBar().setUnitIncrement(GUI.SCROLL_SPEED);
		scrollPane.setViewportView(text);

		add(scrollPane, BorderLayout.CENTER);
	}
	
}
