/*
 * Applet that shows one lazily built PyzerPanel as its 300 by 200 content pane; its constructor
 * also calls init.
 */
package net.miroria.pyzer;

import javax.swing.JApplet;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class PyzerApplet extends JApplet {

	private PyzerPanel pyzerPanel = null;

	public PyzerApplet() {
		super();
		init();
	}
	
	public void init() {
		this.setContentPane(getPyzerPanel());
		this.setSize(300, 200);
	}

	private JPanel getPyzerPanel() {
		if(pyzerPanel == null) {
			pyzerPanel = new PyzerPanel();
		}
		return pyzerPanel;
	}

}
