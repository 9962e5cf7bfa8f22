/*
 * Reads a text resource stored beside this class line by line, then either prints it to standard
 * output or shows it as a fixed-size window of stacked labels. The frame is built on the first
 * call to showAboutWindow, then only shown again on later calls, and closing it hides it rather
 * than disposing it.
 */
package gui;

import java.awt.GridLayout;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class AboutWindow {
	/**
	 * Stays null until the first showAboutWindow call.
	 */
	private static JFrame aboutFrame;

	private static LinkedList<String> getAboutLines() {
		LinkedList<String> rtn = new LinkedList<>();
		// If the resource is missing, getResourceAsStream returns null and the reader constructor
		// throws NullPointerException. The catch then adds three placeholder lines, so callers
		// always get a non-empty list.
		try (InputStream is = AboutWindow.class.getResourceAsStream("About.txt");
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);) {

			String s;
			while ((s = br.readLine()) != null) {
				rtn.add(s);
			}

		} catch (IOException | NullPointerException e) {
			e.printStackTrace();
			rtn.add("dummy about message");
			rtn.add("---");
			rtn.add("something went wrong");
		}
		return rtn;
	}

	public static void printAbout() {
		for (String s : getAboutLines()) System.out.println(s);
	}

	public static void showAboutWindow() {
		if (aboutFrame == null) {
			aboutFrame = new JFrame("About NetSimLan");

			try {
				// A missing icon gives a null URL, and ImageIO.read rejects it with
				// IllegalArgumentException; either failure keeps the default icon.
				aboutFrame.setIconImage(ImageIO.read(AboutWindow.class.getResource("icon.png")));
			} catch (IOException | IllegalArgumentException e) {}

			aboutFrame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
			aboutFrame.setResizable(false);

			JPanel aboutPanel = new JPanel();
			aboutPanel.setLayout(new GridLayout(0, 1));
			aboutFrame.setContentPane(aboutPanel);


			LinkedList<JLabel> aboutLabels = new LinkedList<>();
			for (String s : getAboutLines()) {
				JLabel label = new JLabel(s);
				aboutLabels.add(label);
				aboutPanel.add(label);
			}
			// Showing the frame first gives both frame and panel real sizes, which setSize below
			// relies on to work out the window's decorations.
			aboutFrame.setVisible(true);

			int labelHeight = 0;
			int labelWidth = 0;

			for (JLabel label : aboutLabels) {
				// Only the first label's line height is taken; no label sets its own font.
				if (labelHeight == 0) {
					labelHeight = label.getFontMetrics(label.getFont()).getHeight();
				}
				labelWidth = Math.max(labelWidth, label.getFontMetrics(label.getFont()).stringWidth(label.getText()));
			}

			int iLabel = 0;
			for (JLabel label : aboutLabels) {
				label.setBounds(0, iLabel++ * labelHeight, labelWidth, labelHeight);
			}

			// Frame minus panel size is the border and title bar. For example, 300 px widest text
			// and 5 lines of 16 px give content of 300 by 80 plus that border.
			aboutFrame.setSize(
					labelWidth + aboutFrame.getWidth() - aboutPanel.getWidth(),
					labelHeight * aboutLabels.size() + aboutFrame.getHeight() - aboutPanel.getHeight()
			);
		} else {
			aboutFrame.setVisible(true);
		}
	}

}
