/*
 * Builds a collapsible outline from a text file fetched from the applet's code base and paints it
 * through an off-screen image. parseFile turns each line into a node and hangs it under its parent
 * using a stack of open ancestors. paint walks the top-level nodes, which draw their visible
 * descendants and return where the next row starts. Mouse handlers add the scroll offset to the
 * pointer's y, find the row with nodeContains, then toggle, open or highlight that node and
 * repaint.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Vector;

public class JohnNav extends Component implements MouseListener, MouseMotionListener, AdjustmentListener {

  /**
   * Holder whose children are the top-level entries; it is never drawn itself, and it serves as
   * the "nothing" value for the hover and current-page trackers.
   */
  JohnNode root = new JohnNode(null, null, null, 0, 0, 0);
  JohnNode lastMouseMove = root;
  JohnNode lastCurrentPage = root;
  protected Graphics g;
  protected Graphics pad;
  protected Rectangle gThisBounds;
  protected Image buffer;
  protected Dimension minimumSize = new Dimension(0,0);
  Scrollbar vert;
  Scrollbar horz;

  public JohnNav (Scrollbar v, Scrollbar h) {
	vert = v;
	horz = h;
	addMouseListener(this);
	addMouseMotionListener(this);
	vert.addAdjustmentListener(this);
	horz.addAdjustmentListener(this);
  }

  /**
   * Each line is expected as depth, label, page, font face, font size and style, separated by
   * commas; the trimmed length of the depth field is the nesting level, 1 being top level. Any
   * open, read or number-parse failure stops parsing and keeps the nodes added so far.
   */
  public void parseFile(String filename, Applet app){
	String s;
	String space_number = null;
	String label = null;
	String htmlPage = null;

	URL url = null;

	try {
	  url = new URL(app.getCodeBase() + filename);
	} catch (Exception e) {
	  return;
	}


	BufferedReader bread;
	try {
	  bread = new BufferedReader(
							new InputStreamReader(url.openStream()));
	} catch (Exception e) {
	  return;
	}

	// read first line
	try {
	  s = bread.readLine();
	} catch (Exception e) {
	  return;
	}

	try {
	Vector state = new Vector();
	state.addElement(root);
	while (s != null) {
	  int c = s.indexOf(',');

	  String font_face = null;
	  String font_size = null;
	  String font_style = null;
	  String color = null;

	  if (c != -1) {
		space_number = s.substring(0,c);
		int c1 = s.indexOf(',', c+1);
		if (c1 != -1) {
		  label = s.substring(c+1, c1);
		  int c2 = s.indexOf(',', c1+1);
		  if (c2 != -1) {
			htmlPage = s.substring(c1+1, c2);
			int c3 = s.indexOf(',', c2+1);
			if (c3 != -1) {
			  font_face = s.substring(c2+1, c3);
			  int c4 = s.indexOf(',', c3+1);
			  if (c4 != -1) {
				font_size = s.substring(c3+1, c4);
				font_style = s.substring(c4+1);
			  } else {
				System.out.println("error");
			  }
			} else {
			  System.out.println("error");
			}
		  } else {
			System.out.println("error");
		  } 
		} else {
		  System.out.println("error");
		} 
	  } else {
		System.out.println("error bad file");
	  }

	  if (space_number != null && label != null && htmlPage != null 
						  && font_face != null && font_size != null && font_style != null) {
		space_number = space_number.trim();
		label = label.trim();
		// Drops the label's first and last characters, such as surrounding quotes; an '@' in what
		// remains later splits it into drawn lines.
		label = label.substring(1, label.length()-1);
		htmlPage = htmlPage.trim();
		font_face = font_face.trim();
		font_style = font_style.trim();
		font_size = font_size.trim();

		int style = 0;
		if (font_style.equals("plain")) {
		  style = Font.PLAIN;
		} else if (font_style.equals("bold")) {
		  style = Font.BOLD;
		} else if (font_style.equals("italic")) {
		  style = Font.ITALIC;
		} else if (font_style.equals("bolditalic")) {
		  style = Font.BOLD | Font.ITALIC;
		}

		Font font = new Font(font_face, style, Integer.parseInt(font_size));
		FontMetrics fm = getFontMetrics(font);
		JohnNode node = new JohnNode(label, font, htmlPage, fm.getHeight(), 
										fm.getAscent(), fm.stringWidth(label));
		// state holds the chain from root down to the last node added. Popping until its size
		// equals the depth leaves the parent on top: with [root, A, B, C] and depth 2, C and B are
		// popped and the node goes under A. A depth deeper by more than one level still attaches
		// to the last node added.
		if (space_number.length() <= state.size()-1) {
		  while(space_number.length() <= state.size()-1) {
			state.removeElementAt(state.size()-1);
		  }
		  ((JohnNode)state.lastElement()).add(node);
		  state.addElement(node);
		} else {
		  ((JohnNode)state.lastElement()).add(node);
		  state.addElement(node);
		}
	  }
  
	  try {
		s = bread.readLine();
	  } catch (Exception e) {
		return;
	  }
	}
	} catch (Exception e) {
	  return;
	}
  }

  public void update(Graphics g) {
	paint(g);
  }

  public void paint(Graphics g) {
	if (g == null) {
	  return;
	}

	if (this.g == null) {
	  this.g = g.create();
	  gThisBounds = this.g.getClipBounds();
	}

	if (buffer == null) {
	  buffer = createImage(getSize().width, getSize().height);
	  pad = buffer.getGraphics();
	}


	// If the component was resized since the cached Graphics and buffer were made, they are
	// discarded and a fresh repaint rebuilds them at the new size.
	if (!g.getClipBounds().equals(gThisBounds)) {
	  Dimension d = getSize();
	  if (gThisBounds.width != d.width || gThisBounds.height != d.height) {
		this.g = null;
		pad = null;
		buffer = null;
		super.repaint();	
		return;
	  }
	}

	pad.setColor(Color.black);
	// Clears the area of the last measured content size, then starts rows above the top by the
	// scroll offset so the scrolled-off part falls outside the image.
	pad.fillRect(0, 0, minimumSize.width, minimumSize.height);
	pad.setColor(Color.white);
	Point prev = new Point();
	if (vert.isVisible()) {
	  prev.y = -vert.getValue();
	}
	for ( int i = 0 ; i < root.children.size() ; i++) {
	  prev = ((JohnNode) root.children.elementAt(i)).draw(pad, prev);
	  prev.x = 0;
	}
	prev.y += vert.getValue();
	g.drawImage(buffer, 0, 0, null);	


	// Reserves 40 pixels below the last row. With 500 pixels of rows in a 400-pixel parent, the
	// scrollbar becomes value 0, visible 400, maximum 540 and is shown; when the content fits, it
	// is hidden.
	if (minimumSize.height != prev.y+40) {
	  minimumSize.setSize(200, prev.y+40);
	  Dimension d = getParent().getSize();

	  if (minimumSize.height > d.height) {
		int value = vert.getValue();
		if (value > minimumSize.height) {
		  value = minimumSize.height;
		}
		vert.setValues(value, d.height, 0, minimumSize.height);
		vert.setVisible(true);
		vert.invalidate();
		getParent().validate();
	  } else {
		vert.setVisible(false);
		vert.invalidate();
		getParent().validate();
	  }
	}
  }

  public void adjustmentValueChanged(AdjustmentEvent evt) {
	// Repaints with the cached Graphics; before the first paint it is null and paint returns at
	// once.
	paint(g);
  }

  /**
   * Resets the shared row counter and searches the top-level entries in drawing order, returning
   * the first whose band holds content y, or null below the last row.
   */
  public JohnNode nodeContains(int y){
	JohnNode.currentY = 0;
	JohnNode ret;

	for ( int i = 0 ; i < root.children.size() ; i++ ) {
	  if ((ret = ((JohnNode) root.children.elementAt(i)).nodeContains(y))
									 != null) {
		return ret;
	  } 
	}
	return null;
  }

  public void mouseClicked(MouseEvent evt) { }

  public void mouseEntered(MouseEvent evt)  { }

  public void mouseExited(MouseEvent evt)   { 
	if (lastMouseMove != root ) {
	  lastMouseMove.drawSelected = false;
	  lastMouseMove = root;
	  paint(g);
	}
  }

  public void mousePressed(MouseEvent evt)  { 
	// find out who clicked on, if hit the little triangle open close
	// if not then send the mesg to applet to open a window to that 
	// html page
	int y = evt.getY();
	if (vert.isVisible()) {
	  y += vert.getValue();
	}
	JohnNode node = nodeContains(y);

	// The pointer must be no further right than the text's end; a leaf also needs it at or right
	// of the text, while a parent accepts the indent to the left, where its arrow is drawn.
	if ( node != null && evt.getX() <= node.drawX + node.drawWidth && 
   ((node.children == null && node.drawX <= evt.getX()) ||
   (node.children != null && node.drawX-JohnNode.indent <= evt.getX()))) {
	  node.changeVisibleChildren();
	  repaint();
	}
  }

  public void mouseReleased(MouseEvent evt) { }

  public void mouseDragged(MouseEvent evt)  { }

  public void mouseMoved(MouseEvent evt) {
	int y = evt.getY();
	if (vert.isVisible()) {
	  y += vert.getValue();
	}
	JohnNode node = nodeContains(y);
	if (node != null) {
	  if ( !(node.drawX <= evt.getX() && evt.getX() <= node.drawX + node.drawWidth)) {
		// mouse is not over any thing
		if (lastMouseMove != root) {
		  lastMouseMove.drawSelected = false;
		  lastMouseMove = root;
		  paint(g);
		}
	  } else if (lastMouseMove != node) {
		lastMouseMove.drawSelected = false;
		node.drawSelected = true;
		lastMouseMove = node;
		paint(g);
	  }
	}
  }

  /**
   * Moves the red current-page mark to this node; root starts as the previous holder, so the first
   * call clears nothing drawn.
   */
  public void drawCurrentPage(JohnNode node) {
	lastCurrentPage.setCurrentPage(false);
	node.setCurrentPage(true);
	lastCurrentPage = node;
	paint(g);
  }

  public void setSelection(String page) {
	for ( int i = 0 ; i < root.children.size() ; i++  ) {
	  if ( ((JohnNode) root.children.elementAt(i)).setSelection(this, page )) {
		return;
	  }
	}
  }
  
}
