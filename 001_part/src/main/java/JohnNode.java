/*
 * Represents one outline entry that draws itself and its expanded descendants, hit-tests a y
 * position and searches for a page. The arrow images, the applet, the indent, the gap and currentY
 * are static and shared by every node; currentY is a running row counter that nodeContains
 * advances and JohnNav resets before each search. A parent counts as expanded when its first
 * child's visible flag is true.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

public class JohnNode {

  static Image closed = null;
  static Image expand = null;
  static Applet app = null;
  static int currentY;
  int drawX, drawWidth;
  static int vgap = 6;
  static int indent;
  String label;
  Font font;
  String htmlPage;
  boolean visible;
  Vector children;
  int textHeight;
  int textBaseLine;
  private String lines[];
  private int num_lines;
  boolean drawSelected = false;
  boolean currentPage = false;


  public JohnNode ( String l, Font f, String html, int th, int tb, int width) {
	label = l;
	if(l != null) {
	  // '@' separates the label's display lines; a null label, as for the root, leaves no lines.
	  StringTokenizer st = new StringTokenizer( l,"@" );
	  num_lines = st.countTokens();
	  lines = new String[ num_lines ];
	  for (int x = 0 ; x < num_lines ; ++x ) {
		lines[x] = st.nextToken();
	  }
	}
	font = f;
	htmlPage = html;
	textHeight = th;
	textBaseLine = tb;
	drawWidth = width;
	visible = false;
	if (indent == 0) {
	  indent = 20;
	}
  }


  public void add ( JohnNode child ) {
	if (children == null ) {
	  children = new Vector();
	}
	children.addElement(child);
  }

  public Point draw (Graphics g, Point topLeft) {
	// The next row starts one indent right and one text height plus the gap down, then a further
	// text height per extra line: 2 lines of height 15 from y 0 give 36. topLeft.y is advanced in
	// place, changing the caller's Point.
	Point retPoint = new Point (topLeft.x+indent, 
								  topLeft.y+textHeight+vgap);
	boolean drawChild = false;
	if (children != null) {
	  if ( ((JohnNode) children.elementAt(0)).visible ) {
		g.drawImage(expand, topLeft.x, topLeft.y, null );
		drawChild = true;
	  } else {
		g.drawImage(closed, topLeft.x, topLeft.y, null );
	  }
	}
	g.setFont(font);

	// Red marks the current page, yellow the hovered row; white is restored afterwards.
	if (currentPage) {
	  g.setColor(Color.red);
	} else if (drawSelected) {
	  g.setColor(Color.yellow);
	}

	for ( int x = 0 ; x < num_lines ; ++ x ) {
	  g.drawString(lines[x], topLeft.x+indent, topLeft.y+textBaseLine );
	  topLeft.y += textHeight;
	  drawX = topLeft.x+indent;
	}

	if (drawSelected || currentPage) {
	  g.setColor(Color.white);
	} 


	retPoint.y += textHeight*(num_lines-1);
	if (drawChild) {
	  retPoint = drawChildren(g, retPoint);
	}
	retPoint.x = topLeft.x;
	return retPoint;
  }

  public Point drawChildren (Graphics g, Point topLeft) {
	Point prev = new Point (topLeft.x, topLeft.y);

	for ( int i = 0 ; i < children.size() ; i++  ) {
	  prev = ((JohnNode) children.elementAt(i)).draw(g, prev);
	  prev.x = topLeft.x;
	}
	return prev;
  }

  public void changeVisibleChildren() {
	if (children != null ) {
	  boolean state = true;
	  if ( ((JohnNode) children.elementAt(0)).visible ) {
		state = false;
	  }

	  for ( int i = 0 ; i < children.size() ; i++  ) {
		((JohnNode) children.elementAt(i)).visible = state;
	  }
	} else {
	  // A leaf opens its page, resolved against the code base, in the frame named topic; a page
	  // string of one character or less is ignored.
	  if (app != null && htmlPage.length() > 1) {
		URL url = null;
		try {
		  url = new URL(app.getCodeBase() + htmlPage);
		  app.getAppletContext().showDocument(url, "topic");
		} catch (Exception e) {
		  System.out.println(e);
		  e.printStackTrace();
		  return;
		}
	  }
	}
  }

  public JohnNode nodeContains(int y) {
	// The band is lines times text height plus the gap, the same height draw uses, so hits line up
	// with rows; collapsed children are skipped as they are not drawn.
	if (currentY <= y && y < currentY + textHeight*num_lines + vgap) {
	  return this;
	} else {
	  currentY = currentY + textHeight*num_lines + vgap;
	}

	if (children == null) {
	  return null;
	}

	if (((JohnNode) children.elementAt(0)).visible) {
	  JohnNode ret;
	  for ( int i = 0 ; i < children.size() ; i++ ) {
		if ((ret = ((JohnNode) children.elementAt(i)).nodeContains(y)) != null) {
		  return ret;
		} 
	  }
	} 
	  return null;
  }

  public boolean setSelection(JohnNav innav, String page) {
	if (htmlPage.equals(page)) {
	  innav.drawCurrentPage(this);
	  return true;
	} else if (children == null) {
	  return false;
	} else {
	  for ( int i = 0 ; i < children.size() ; i++  ) {
		if ( ((JohnNode) children.elementAt(i)).setSelection(innav, page )) {
		  return true;
		}
	  }
	  return false;
	}
  }

  public void setCurrentPage(boolean flag){
	currentPage = flag;
  }
}
