/*
 * Holds the stroke being drawn and the live Pyzer figures. create passes the stroke to
 * Pyzer.create and, on success, clears it, keeps the figure and plays a clip chosen by size. move
 * steps each ungrabbed figure, lets a leftover stroke steer it while the mouse is up, and drops
 * figures that leave the given rectangle. grab, moveGrab and releaseGrab drag figures.
 */
package net.miroria.pyzer;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;

public class PyzerGame {
	public static final String VERSION = "2005.04.17";
	public static final AudioClip acPyzer0 =
		Applet.newAudioClip(
				PyzerApplet.class.getResource( "pyzer0.wav" ) );
	public static final AudioClip acPyzer2 =
		Applet.newAudioClip(
				PyzerApplet.class.getResource( "pyzer2.wav" ) );


	// マウスが押されているかどうか
	private boolean mousePressed = false;
	// マウスドラッグの途中点列
	private Polygon pointList = new Polygon();
	// 生きているぴぜーたち
	private ArrayList pyzers = new ArrayList();
	
	public PyzerGame() {
	}

	// point list関係
	public void setPointList(ArrayList pointList) {
		this.pointList = new Polygon();
		for(Iterator it = pointList.iterator(); it.hasNext(); ) {
			addPoint((Point)it.next());
		}
	}
	public Polygon getPointList() {
		return pointList;
	}
	public Point getStartPoint() {
		return new Point(pointList.xpoints[0], pointList.ypoints[0]);
	}
	public void addPoint(Point point) {
		pointList.addPoint(point.x, point.y);
	}
	public void clearPoints() {
		pointList = new Polygon();
	}
	
	// 作れなかった場合はfalseを返す
	public boolean create() {
		Pyzer pyzer = Pyzer.create(pointList);
		// A rejected stroke is kept, so draw still shows it.
		if(pyzer == null) {
			return false;
		}
		clearPoints();
		pyzers.add(pyzer);
		// Bounds under 256 in both width and height pick the first clip; 300 by 100 picks the
		// second.
		if(pyzer.getBounds().height < 256 && pyzer.getBounds().width < 256)
			acPyzer0.play();
		else
			acPyzer2.play();
		return true;
	}
	
	// ぴぜーを動かす
	// 画面外に出たものは自動的に消える
	// 全部消えた場合はfalseを返す
	public boolean move(Rectangle rect) {
		for(Iterator it = pyzers.iterator(); it.hasNext(); ) {
			Pyzer pz = (Pyzer)it.next();
			if( ! pz.isGrabbed() ) {
				// 押されてない場合は方向を転換
				if(mousePressed) {
					// nothing to do
				} else {
					// The stroke is not cleared here, so a figure can turn again on later calls
					// while its bounds still meet it.
					if( pointList.intersects(pz.getBounds()) ) {
						int dx = pointList.xpoints[pointList.npoints-1]
							- pointList.xpoints[0];
						int dy = pointList.ypoints[pointList.npoints-1]
							- pointList.ypoints[0];
						// The stroke's larger span, first point to last, decides; equal spans turn
						// nothing. Example: a stroke from (0,0) to (50,10) on a figure moving
						// (0,1) gives 50 > 0, so turnRight makes the direction (1,0).
						if(Math.abs(dx) > Math.abs(dy)) {
							// 左右の線
							if(pz.getMoveDirection().y * dx > 0) {
								// 頭があっち向いてる
								pz.turnRight();
							} else if(pz.getMoveDirection().y * dx < 0) {
								// こっち向いてる
								pz.turnLeft();
							}
						} else if(Math.abs(dy) > Math.abs(dx)) {
							// 上下の線
							if(pz.getMoveDirection().x * dy > 0) {
								// 頭があっち向いてる
								pz.turnLeft();
							} else if(pz.getMoveDirection().x * dy < 0) {
								// こっち向いてる
								pz.turnRight();
							}
						}
					}
				}
				// Grabbed figures skip this, so they are never removed here.
				boolean ok = pz.move(rect);
				if(! ok) {
					it.remove();
				}
			}
		}
		if(pyzers.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Marks every figure containing p, including overlapping ones.
	 */
	public boolean grab(Point p) {
		boolean ok = false;
		for(Iterator it = pyzers.iterator(); it.hasNext(); ) {
			Pyzer pz = (Pyzer)it.next();
			if( pz.contains(p) ) {
				ok = true;
				pz.setGrabbed(true);
			}
		}
		return ok;
	}
	
	/**
	 * Each call shifts grabbed figures by to minus from, so repeated drag steps need from to be
	 * the previous to.
	 */
	public void moveGrab(Point from, Point to) {
		for(Iterator it = pyzers.iterator(); it.hasNext(); ) {
			Pyzer pz = (Pyzer)it.next();
			if( pz.isGrabbed() ) {
				pz.move(to.x - from.x, to.y - from.y);
			}
		}
	}

	public void releaseGrab() {
		for(Iterator it = pyzers.iterator(); it.hasNext(); ) {
			Pyzer pz = (Pyzer)it.next();
			pz.setGrabbed(false);
		}
	}
	
	public void draw(Graphics g) {
		// The stroke is drawn first, so figures paint over it.
		drawPolyLine(g, pointList);
		for(Iterator it = pyzers.iterator(); it.hasNext(); ) {
			Pyzer pz = (Pyzer)it.next();
			pz.draw(g);
		}
	}
	
	public static void drawPolyLine(Graphics g, Polygon poly) {
		g.setColor(Color.BLACK);
		// Draws the segments between consecutive points, without the closing edge that drawPolygon
		// adds.
		for(int i = 1; i < poly.npoints; i++) {
			g.drawLine(poly.xpoints[i-1], poly.ypoints[i-1], poly.xpoints[i], poly.ypoints[i]);
		}
	}
	
	public void setMousePressed(boolean mousePressed) {
		this.mousePressed = mousePressed;
	}
	public boolean isMousePressed() {
		return mousePressed;
	}

}
