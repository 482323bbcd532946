package net.miroria.pyzer;

import static org.junit.Assert.*;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class PyzerPanelTest {
	// A fish facing right: mouth notch, lower mouth tip, bottom, tail, top, upper mouth tip, notch.
	static final int[] FISH = {165,100, 200,125, 160,140, 100,100, 160,60, 200,75, 165,100};

	private PyzerPanel panel = new PyzerPanel();
	{
		panel.setSize(300, 200);
	}

	private void mouse(int id, int x, int y) {
		panel.dispatchEvent(new MouseEvent(panel, id, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
				MouseEvent.BUTTON1));
	}

	// Presses on the first point and drags through the others in steps of 4 px, as a hand would.
	private void drag(int[] p) {
		mouse(MouseEvent.MOUSE_PRESSED, p[0], p[1]);
		for(int i = 2; i < p.length; i += 2) {
			int dx = p[i] - p[i-2], dy = p[i+1] - p[i-1];
			int n = Math.max(Math.abs(dx), Math.abs(dy)) / 4 + 1;
			for(int k = 1; k <= n; k++) {
				mouse(MouseEvent.MOUSE_DRAGGED, p[i-2] + dx * k / n, p[i-1] + dy * k / n);
			}
		}
	}

	private void stroke(int[] p) {
		drag(p);
		mouse(MouseEvent.MOUSE_RELEASED, p[p.length-2], p[p.length-1]);
	}

	// The fish drawn, with the loop stopped so that the test steps it.
	private void fish() {
		stroke(FISH);
		panel.getTimer().stop();
	}

	private void tick() {
		panel.getTimer().getActionListeners()[0].actionPerformed(null);
	}

	// Bounds of what the panel paints black inside area, or null where it paints nothing.
	private Rectangle ink(Rectangle area) {
		BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		panel.paint(g);
		g.dispose();
		Rectangle found = null;
		for(int y = area.y; y < area.y + area.height; y++) {
			for(int x = area.x; x < area.x + area.width; x++) {
				if((image.getRGB(x, y) & 0xffffff) == 0) {
					if(found == null) {
						found = new Rectangle(x, y, 1, 1);
					} else {
						found.add(new Rectangle(x, y, 1, 1));
					}
				}
			}
		}
		return found;
	}

	private Rectangle ink() {
		return ink(new Rectangle(0, 0, 300, 200));
	}

	@Test
	public void drawsTheStrokeAndStartsANewOneOnPress() {
		stroke(new int[] {20, 20, 80, 60});
		drag(new int[] {100, 150, 150, 180, 200, 150});
		assertTrue(panel.getPyzerGame().isMousePressed());
		assertEquals(new Rectangle(100, 150, 101, 31), ink());
	}

	@Test
	public void fishOutlineBecomesPyzerWithItsSound() {
		stroke(FISH);
		assertEquals(0, panel.getPyzerGame().getPointList().npoints);
		assertTrue(panel.getTimer().isRunning());
		// The tail is pushed out beyond the drawn outline.
		assertTrue(ink().x < 90);
		// One too wide for the small sound plays the other.
		stroke(new int[] {210,100, 280,125, 200,140, 80,100, 200,60, 280,75, 210,100});
		assertEquals(0, panel.getPyzerGame().getPointList().npoints);
	}

	@Test
	public void otherStrokesMakeNoneAndStay() {
		int[] open = {20, 20, 100, 40, 150, 150};
		stroke(open);
		assertEquals(new Rectangle(20, 20, 131, 131), ink());
		assertFalse(panel.getTimer().isRunning());
	}

	@Test(timeout = 20000)
	public void pyzerSwimsOffAndVanishesThenANewOneSwims() throws Exception {
		stroke(FISH);
		while(panel.getTimer().isRunning()) {
			Thread.sleep(50);
		}
		assertNull(ink());
		stroke(FISH);
		assertTrue(panel.getTimer().isRunning());
	}

	@Test
	public void strokeThatStaysTurnsThePyzerCrossingIt() {
		fish();
		// Drawn down from the top as a hand would, a little off straight.
		int[] line = new int[38];
		for(int i = 0; i < 19; i++) {
			line[2*i] = 210 + (i % 2 == 0 ? -2 : 2);
			line[2*i+1] = 10 + 10 * i;
		}
		stroke(line);
		for(int i = 0; i < 6; i++) {
			tick();
		}
		assertNull(ink(new Rectangle(216, 0, 84, 200)));
		assertNotNull(ink(new Rectangle(0, 180, 205, 20)));
	}

	@Test
	public void pressOnPyzerHoldsAndDragsItThenItSwimsOn() {
		fish();
		Rectangle start = ink();
		mouse(MouseEvent.MOUSE_PRESSED, 140, 100);
		tick();
		assertEquals(start, ink());
		mouse(MouseEvent.MOUSE_DRAGGED, 140, 110);
		mouse(MouseEvent.MOUSE_DRAGGED, 140, 130);
		start.translate(0, 30);
		assertEquals(start, ink());
		mouse(MouseEvent.MOUSE_RELEASED, 140, 130);
		tick();
		start.translate(10, 0);
		assertEquals(start, ink());
		assertEquals(0, panel.getPyzerGame().getPointList().npoints);
	}
}
