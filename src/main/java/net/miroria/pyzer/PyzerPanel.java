/*
 * Turns mouse gestures on a lazily created PyzerGame into either grabs or drawn strokes, and steps
 * the game on a Swing timer. On press, the grab result is kept in grabbing and decides how the
 * following drags and the release are handled. The timer starts only after a release makes create
 * succeed, and it stops itself once move reports false.
 */
package net.miroria.pyzer;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JPanel;
import javax.swing.Timer;

@SuppressWarnings("serial")
public class PyzerPanel extends JPanel {

	private PyzerGame pyzerGame = null;
	private Timer timer = null;
	// つかんでいるかどうか
	private boolean grabbing = false;
	// moveGrabに渡す前回の点
	private Point lastPoint = null;

	public PyzerPanel() {
		super();
		this.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				getPyzerGame().setMousePressed(true);
				// A press that grabs nothing begins a fresh stroke, so the points of the previous
				// stroke are discarded here.
				grabbing = getPyzerGame().grab(e.getPoint());
				if(! grabbing) {
					getPyzerGame().clearPoints();
					getPyzerGame().addPoint(e.getPoint());
				}
				lastPoint = e.getPoint();
				repaint();
			}
			public void mouseReleased(MouseEvent e) {
				getPyzerGame().setMousePressed(false);
				if(grabbing) {
					getPyzerGame().releaseGrab();
				} else if(getPyzerGame().create()) {
					// After a grab the release never calls create, so a grab cannot start the
					// timer.
					getTimer().start();
				}
				repaint();
			}
		});
		this.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				if(grabbing) {
					getPyzerGame().moveGrab(lastPoint, e.getPoint());
				} else {
					getPyzerGame().addPoint(e.getPoint());
				}
				lastPoint = e.getPoint();
				repaint();
			}
		});
	}

	PyzerGame getPyzerGame() {
		if(pyzerGame == null) {
			pyzerGame = new PyzerGame();
		}
		return pyzerGame;
	}

	// ぴぜーがいる間だけ動かす
	Timer getTimer() {
		if(timer == null) {
			timer = new Timer(100, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Each tick passes the current panel size, so resizing changes the bounds that
					// move checks against.
					if(! getPyzerGame().move(new Rectangle(getSize()))) {
						timer.stop();
					}
					repaint();
				}
			});
		}
		return timer;
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		getPyzerGame().draw(g);
	}

}
