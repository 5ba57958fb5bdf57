/*
 * Applet that loads the two arrow images and waits for them, lays out the navigation component
 * with a vertical scrollbar and fills it from navText.txt. setSelection maps a full page address
 * to the path the outline stores.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.MediaTracker;
import java.awt.Scrollbar;

public class NavBar extends Applet {

  JohnNav nav;

  public void init() {
	setBackground(Color.black);
	setForeground(Color.white);
	setLayout(new BorderLayout());
	JohnNode.app = this;

	MediaTracker tracker = new MediaTracker(this);
	JohnNode.closed = getImage(getCodeBase(), "arrow.gif");
	JohnNode.expand = getImage(getCodeBase(), "arrowp.gif");
	tracker.addImage(JohnNode.expand, 0);
	tracker.addImage(JohnNode.closed, 1);
	try {
	  tracker.waitForAll();
	} catch (Exception e) {}

	Scrollbar horz = new Scrollbar(Scrollbar.HORIZONTAL);
	horz.setVisible(false);
	add("South",  horz);

	Scrollbar vert = new Scrollbar(Scrollbar.VERTICAL);
	add("East", vert);

	nav = new JohnNav(vert, horz);
	add("Center", nav);
	nav.parseFile("navText.txt", this);
  }

  public void setSelection(String page) {
	if ( nav != null ) {
	  String codeBase = getCodeBase().toString();
	  String cBase = codeBase.substring(codeBase.lastIndexOf((":")));
	  String isubstring = page.substring(page.lastIndexOf(":"));
	  int intext = isubstring.indexOf(cBase);

	  if (intext != -1) {
		System.out.println("isubstring=" + 
	  isubstring.substring(intext + cBase.length()));
		nav.setSelection(isubstring.substring(intext + cBase.length()));
	  } else {
		System.out.println("couldn't find = " + isubstring);
		System.out.println("codebase = " + getDocumentBase().toString());
	  }
	}
  }
}
