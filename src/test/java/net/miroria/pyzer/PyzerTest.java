package net.miroria.pyzer;

import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

import org.junit.Test;

public class PyzerTest {
	// The corners of a fish facing right: mouth notch, lower mouth tip, bottom, tail, top, upper mouth tip.
	static final Polygon FISH = new Polygon(
			new int[] {105, 140, 100, 40, 100, 140, 105},
			new int[] {100, 125, 140, 100, 60, 75, 100}, 7);
	static final Point CENTRE = new Point(100, 100);

	private static Point[] corners(int... xy) {
		Point[] ret = new Point[xy.length / 2];
		for(int i = 0; i < ret.length; i++) {
			ret[i] = new Point(xy[2*i], xy[2*i+1]);
		}
		return ret;
	}

	@Test
	public void normalizationTakesOnlyAClosedOutlineWithOneInwardNotch() {
		Point[] seven = Pyzer.getSignificantPointList(FISH);
		assertEquals(7, seven.length);
		assertEquals(new Point(105, 100), Pyzer.normalization(seven)[0]);
		// Begun and ended on the middle of the edge into the notch, so the seam lies on a straight run.
		Point[] eight = corners(122,87, 105,100, 140,125, 100,140, 40,100, 100,60, 140,75, 122,87);
		assertEquals(new Point(105, 100), Pyzer.normalization(eight)[0]);
		// Not closed.
		assertNull(Pyzer.normalization(corners(105,100, 140,125, 100,140, 40,100, 100,60, 140,75, 170,100)));
		// A plain diamond has too few corners.
		assertNull(Pyzer.normalization(corners(100,60, 140,100, 100,140, 40,100, 100,60)));
		// The notch drawn out past the tail turns the right way but points out.
		assertNull(Pyzer.normalization(corners(20,100, 140,125, 100,140, 40,100, 100,60, 140,75, 20,100)));
	}

	@Test
	public void pyzerSwimsTheWayItsMouthOpens() {
		assertEquals(new Point(1, 0), Pyzer.create(FISH).getMoveDirection());
		assertEquals(new Point(0, 1), Pyzer.create(Pyzer.rotate(FISH, CENTRE, 1)).getMoveDirection());
		assertEquals(new Point(0, -1), Pyzer.create(Pyzer.rotate(FISH, CENTRE, -1)).getMoveDirection());
		// Mirrored, the outline runs the other way round: the notch is the one turn of 1 among turns of 3.
		Polygon back = new Polygon();
		for(int i = 0; i < FISH.npoints; i++) {
			back.addPoint(200 - FISH.xpoints[i], FISH.ypoints[i]);
		}
		assertEquals(new Point(-1, 0), Pyzer.create(back).getMoveDirection());
		// Opening down and right, with one mouth tip level with the notch on each axis.
		Polygon corner = new Polygon(new int[] {150, 190, 200, 100, 60, 150, 150},
				new int[] {150, 150, 80, 40, 120, 190, 150}, 7);
		assertEquals(new Point(1, 0), Pyzer.create(corner).getMoveDirection());
	}

	@Test
	public void bodyPushesTheTailOutAlongTheMoveAxis() {
		// Tail x 40 and upper mouth tip x 140 push the tail out by (40 - 140) / 2.
		assertEquals(new Rectangle(-10, 60, 150, 80), Pyzer.create(FISH).getBounds());
		assertEquals(new Rectangle(60, -10, 80, 150), Pyzer.create(Pyzer.rotate(FISH, CENTRE, 1)).getBounds());
	}

	@Test
	public void turnsRotateBodyAndDirectionAboutTheCentre() {
		Pyzer pyzer = Pyzer.create(FISH);
		pyzer.turnLeft();
		assertEquals(new Point(0, 1), pyzer.getMoveDirection());
		assertEquals(new Rectangle(25, 25, 80, 150), pyzer.getBounds());
		// The tail now points up, away from where it swims.
		assertTrue(pyzer.contains(new Point(65, 40)));
		pyzer.turnRight();
		pyzer.turnRight();
		assertEquals(new Point(0, -1), pyzer.getMoveDirection());
		assertEquals(new Rectangle(25, 25, 80, 150), pyzer.getBounds());
		assertTrue(pyzer.contains(new Point(65, 160)));
	}
}
