/*
 * Turns a hand-drawn closed stroke into a figure with a body outline and a triangular eye, then
 * moves, turns and draws it. Corners are taken where the stroke's step changes quadrant.
 * normalization accepts only a closed ring of six corners with one odd turn, and reorders it so
 * that corner is index 0 and lies inside the rest. The constructor sets the move direction before
 * makeBody, which reads it. Later moves and quarter turns apply to body, eye and direction
 * together.
 */
package net.miroria.pyzer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.ArrayList;

// ぴぜーのデータ
public class Pyzer {
	/**
	 * Steps to points within this distance of the last kept point are ignored when finding
	 * corners; the test compares squared values.
	 */
	public static final int SMALLSTEP = 16; // 最短ステップ
	/**
	 * First and last corners farther apart than this make the stroke count as open.
	 */
	public static final int CLOSELEN = SMALLSTEP * 4;
	/**
	 * Indices into the array normalization returns; index 0 is the corner with the odd turn.
	 */
	public static final int MOUTHCENTER_INDEX = 0;	// 塩辛のあたり
	public static final int MOUTHBOTTOM_INDEX = 1; // 口の端2
	public static final int BOTTOM_INDEX = 2; // 落ち尾
	public static final int TAIL_INDEX = 3; // 尾の先端
	public static final int TOP_INDEX = 4;	// 頭のてっぺん
	public static final int MOUTHTOP_INDEX = 5; // 口の端1

	// 移動方向
	private Point moveDirection;
	Polygon body;
	Polygon eye;
	/**
	 * While true, PyzerGame.move neither steers nor advances this figure.
	 */
	private boolean grabbed;

	// 点列からぴぜーを作る
	public static Pyzer create(Polygon points) {
		// 代表点列を取得
		Point[] sign = getSignificantPointList(points);
		sign = normalization(sign);
		if(sign == null) {
			return null;
		}
		return new Pyzer(points, sign);
	}

	private Pyzer() {
	}
	/**
	 * Strict tests come first, x before y, then the same tests with ties allowed. Example: center
	 * (100,100) with tips (80,120) and (80,80) gives (-1,0).
	 */
	private Pyzer(Polygon points, Point[] sign) {
		// 初期移動方向決め
		if(sign[MOUTHBOTTOM_INDEX].x < sign[MOUTHCENTER_INDEX].x
			&& sign[MOUTHTOP_INDEX].x < sign[MOUTHCENTER_INDEX].x) {
			// ←
			setMoveDirection( new Point(-1, 0) );
		} else if(sign[MOUTHBOTTOM_INDEX].x > sign[MOUTHCENTER_INDEX].x
				&& sign[MOUTHTOP_INDEX].x > sign[MOUTHCENTER_INDEX].x) {
			// →
			setMoveDirection( new Point(1, 0) );
		} else if(sign[MOUTHBOTTOM_INDEX].y < sign[MOUTHCENTER_INDEX].y
				&& sign[MOUTHTOP_INDEX].y < sign[MOUTHCENTER_INDEX].y) {
			// ↑
			setMoveDirection( new Point(0, -1) );
		} else if(sign[MOUTHBOTTOM_INDEX].y > sign[MOUTHCENTER_INDEX].y
				&& sign[MOUTHTOP_INDEX].y > sign[MOUTHCENTER_INDEX].y) {
			// ↓
			setMoveDirection( new Point(0, 1) );
		} else if(sign[MOUTHBOTTOM_INDEX].x <= sign[MOUTHCENTER_INDEX].x
				&& sign[MOUTHTOP_INDEX].x <= sign[MOUTHCENTER_INDEX].x) {
			// A mouth tip level with the mouth center counts as on the same side as the other tip.
			setMoveDirection( new Point(-1, 0) );
		} else if(sign[MOUTHBOTTOM_INDEX].x >= sign[MOUTHCENTER_INDEX].x
				&& sign[MOUTHTOP_INDEX].x >= sign[MOUTHCENTER_INDEX].x) {
			setMoveDirection( new Point(1, 0) );
		} else if(sign[MOUTHBOTTOM_INDEX].y <= sign[MOUTHCENTER_INDEX].y
				&& sign[MOUTHTOP_INDEX].y <= sign[MOUTHCENTER_INDEX].y) {
			setMoveDirection( new Point(0, -1) );
		} else {
			setMoveDirection( new Point(0, 1) );
		}
		
		// makeBody reads the direction set above.
		body = makeBody(points, sign);
		eye  = makeEye(sign);
	}
	
	/**
	 * Replaces the stroke points near the tail corner with one point pushed out along the move
	 * axis. Example when moving horizontally: mouth bottom y 100 and mouth top y 20 give a radius
	 * of 20 and w2 of 400. tailAdd x is half of tail.x minus mouth top.x.
	 */
	Polygon makeBody(Polygon points, Point[] sign) {
		Polygon poly = new Polygon();
		Point tailpt = sign[TAIL_INDEX];
		// 尾の半径
		int w2;
		Point tailAdd;
		// Horizontal movers size the tail from the tips' y spread and push it along x; vertical
		// movers swap the axes.
		if(getMoveDirection().y == 0) {
			w2 = (sign[MOUTHBOTTOM_INDEX].y - sign[MOUTHTOP_INDEX].y) / 4;
			tailAdd = new Point((sign[TAIL_INDEX].x - sign[MOUTHTOP_INDEX].x) / 2, 0);
		} else {
			w2 = (sign[MOUTHBOTTOM_INDEX].x - sign[MOUTHTOP_INDEX].x) / 4;
			tailAdd = new Point(0, (sign[TAIL_INDEX].y - sign[MOUTHTOP_INDEX].y) / 2);
		}
		// Squared for comparison with dist2; a tip spread under 4 in size gives 0, so no point is
		// ever inside the tail.
		w2 *= w2;
		boolean inTail = false;
		// Each run of points strictly within the radius becomes one pushed-out tail point; copying
		// resumes at the first point beyond the radius.
		for(int i = 0; i < points.npoints; i++) {
			int x = points.xpoints[i];
			int y = points.ypoints[i];
			if(! inTail) {
				// 尾を含まない
				if(dist2(x, y, tailpt.x, tailpt.y) < w2) {
					// 尾に入った
					inTail = true;
					poly.addPoint(tailpt.x + tailAdd.x, tailpt.y + tailAdd.y);
				} else {
					// 尾じゃない
					poly.addPoint(x, y);
				}
			} else if(inTail) {
				// 尾の中
				if(dist2(x, y, tailpt.x, tailpt.y) > w2) {
					// 尾を脱出
					poly.addPoint(x, y);
					inTail = false;
				}
			}
		}
		return poly;
	}
	
	/**
	 * Each vertex weights one of mouth center, head top and mouth top twice. With (0,0), (40,0)
	 * and (0,40), the first vertex is (10,10). Integer division truncates.
	 */
	Polygon makeEye(Point[] pt) {
		Polygon poly = new Polygon();
		poly.addPoint((2*pt[MOUTHCENTER_INDEX].x+pt[TOP_INDEX].x+pt[MOUTHTOP_INDEX].x)/4,
				(2*pt[MOUTHCENTER_INDEX].y+pt[TOP_INDEX].y+pt[MOUTHTOP_INDEX].y)/4);
		poly.addPoint((pt[MOUTHCENTER_INDEX].x+2*pt[TOP_INDEX].x+pt[MOUTHTOP_INDEX].x)/4,
				(pt[MOUTHCENTER_INDEX].y+2*pt[TOP_INDEX].y+pt[MOUTHTOP_INDEX].y)/4);
		poly.addPoint((pt[MOUTHCENTER_INDEX].x+pt[TOP_INDEX].x+2*pt[MOUTHTOP_INDEX].x)/4,
				(pt[MOUTHCENTER_INDEX].y+pt[TOP_INDEX].y+2*pt[MOUTHTOP_INDEX].y)/4);
		return poly;
	}
	
	public static Point[] normalization(Point[] sign) {
		if(dist2(sign[0], sign[sign.length-1]) > Pyzer.CLOSELEN * Pyzer.CLOSELEN) {
			return null; // open
		}
		// Eight corners pass only if the turn at the first corner is 0; that corner is then
		// dropped and the second one repeated at the end.
		if(sign.length == 8) {
			if(turnDirection(sign[sign.length-2], sign[0], sign[1]) != 0) {
				return null;
			} else {
				// 一番外側の回転が0の場合は、閉じて7点になったものとみなす
				Point[] newsign = new Point[7];
				for(int i = 0; i < 6; i++) {
					newsign[i] = sign[i+1];
				}
				newsign[6] = sign[1];
				return normalization(newsign);
			}
		} else if(sign.length != 7) {
			return null;
		}
		
		// 各ターンを列挙
		int[] dirs = new int[6];
		// Corner 5 precedes corner 0; the seventh entry serves only as the successor of corner 5.
		for(int i = 0; i < 6; i++) {
			dirs[i] = turnDirection(sign[(i+5)%6], sign[i], sign[i+1]);
		}
		// 1が一つ、他は3ならどこか選んで始まりとする
		int count1=0, count3=0;
		// Either winding passes: one 1 among five 3s, or the reverse. Example: turns 3,3,1,3,3,3
		// make corner 2 index 0; any 0, any 2 or a second odd turn fails.
		int index1=0, index3=0;
		for(int i = 0; i < 6; i++) {
			if(dirs[i] == 1) {
				count1++;
				index1=i;
			} else if(dirs[i] == 3) {
				count3++;
				index3=i;
			}
		}
		int mouth;
		if(count1 == 1 && count3 == 5) {
			mouth = index1;
		} else if(count3 == 1 && count1 == 5) {
			mouth = index3;
		} else {
			return null; // error
		}
		// ぴぜーに変形
		Point[] ret = new Point[6];
		for(int i = 0; i < 6; i++) {
			ret[i] = sign[(i + mouth)%6];
		}
		// The odd corner must lie inside the pentagon of the other five.
		Polygon poly = new Polygon();
		for(int i = 1; i < 6; i++) {
			poly.addPoint(ret[i].x, ret[i].y);
		}
		if(! poly.contains(ret[0])) {
			return null;
		}
		return ret;
	}

	public static int dist2(Point pt1, Point pt2) {
		return (pt1.x - pt2.x) * (pt1.x - pt2.x) + (pt1.y - pt2.y) * (pt1.y - pt2.y);
	}
	public static int dist2(int x1, int y1, int x2, int y2) {
		return (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
	}
	
	// 方向(四分割)を取得
	public static int quadrant( Point from, Point to ) {
		// Zero counts as non-negative: (0,5) and (0,0) give 0, (-1,0) gives 1, (3,-2) gives 3.
		int x = to.x - from.x;
		int y = to.y - from.y;
		if( x >= 0 && y >= 0 ) {
			return 0;
		} else if( x < 0 && y >= 0 ) {
			return 1;
		} else if( x < 0 && y < 0 ) {
			return 2;
		} else {
			return 3;
		}
	}
	// ターンの向きを返す(角んところで右に曲がったら+1)
	public static int turnDirection( Point prev, Point now, Point next ) {
		// Adding 4 keeps the value non-negative before %: quadrants 3 then 0 give 1.
		return (quadrant( now, next ) - quadrant( prev, now ) + 4 ) % 4;
	}

	// 代表点列を抽出
	public static Point[] getSignificantPointList( Polygon pointList ) {
		ArrayList ls = new ArrayList();
		
		Point lpt = null;
		Point pt = null;
		int dir = -1;
		// A corner is recorded when a step of more than SMALLSTEP changes quadrant. Example:
		// (0,0),(20,0),(40,0),(40,-20) records (0,0), since dir starts at -1, and then (40,0).
		for( int i = 0; i < pointList.npoints; i++ ) {
			pt = new Point( pointList.xpoints[i], pointList.ypoints[i] );
			if( lpt == null ) {
				// 初回
				lpt = pt;
			} else if( dist2( lpt, pt ) > ( Pyzer.SMALLSTEP * Pyzer.SMALLSTEP ) ) {
				int ndir = quadrant( lpt, pt );
				if( dir != ndir ) {
					ls.add( lpt );
				}
				lpt = pt;
				dir = ndir;
			}
		}
		// The last raw point is appended even if the filter skipped it, so the closing check sees
		// the true end.
		if( pt != null ) {
			ls.add( pt );
		}
		
		Point[] ret = new Point[ ls.size() ];
		ls.toArray( ret );
		return ret;
	}

	/**
	 * d = 1 maps offset (dx,dy) to (-dy,dx) and d = -1 to (dy,-dx); (10,0) about the origin with d
	 * = 1 becomes (0,10).
	 */
	public static Point rotate( Point pt, Point o, int d ) {
		return new Point(
				-(pt.y - o.y) * d + o.x,
				 (pt.x - o.x) * d + o.y
			);
	}
	public static Point rotate( Point pt, int d ) {
		return new Point( -pt.y * d, pt.x * d );
	}
	
	public static Polygon rotate( Polygon poly, Point o, int d ) {
		Polygon ret = new Polygon();
		for( int i = 0; i < poly.npoints; i++ ) {
			ret.addPoint(
					-(poly.ypoints[i] - o.y) * d + o.x,
					 (poly.xpoints[i] - o.x) * d + o.y
				);
		}
		return ret;
	}
	
	public void draw(Graphics g) {
		g.setColor(Color.BLACK);
		g.drawPolygon(body);
		g.drawPolygon(eye);
	}
	
	public void move(int x, int y) {
		body.translate(x, y);
		eye.translate(x, y);
	}
	
	public boolean move(Rectangle rect) {
		// Steps 10 pixels; false means the bounds no longer meet rect.
		body.translate(getMoveDirection().x * 10, getMoveDirection().y *10);
		eye.translate(getMoveDirection().x * 10, getMoveDirection().y *10);
		return body.getBounds().intersects(rect);
	}

	public void turnLeft() {
		Rectangle rect = body.getBounds();
		Point o = new Point(rect.x + rect.width / 2, rect.y + rect.height/2);
		body = Pyzer.rotate(body, o, 1);
		eye = Pyzer.rotate(eye, o, 1);
		// The direction turns with the same d: (1,0) with d = 1 becomes (0,1).
		moveDirection = Pyzer.rotate(moveDirection, 1);
	}
	public void turnRight() {
		Rectangle rect = body.getBounds();
		Point o = new Point(rect.x + rect.width / 2, rect.y + rect.height/2);
		body = Pyzer.rotate(body, o, -1);
		eye = Pyzer.rotate(eye, o, -1);
		moveDirection = Pyzer.rotate(moveDirection, -1);
	}

	public boolean contains(Point p) {
		return body.contains(p);
	}
	
	public Rectangle getBounds() {
		return body.getBounds();
	}
	
	public void setGrabbed(boolean grabbed) {
		this.grabbed = grabbed;
	}
	public boolean isGrabbed() {
		return grabbed;
	}
	
	public void setMoveDirection(Point moveDirection) {
		this.moveDirection = moveDirection;
	}
	public Point getMoveDirection() {
		return moveDirection;
	}
}
