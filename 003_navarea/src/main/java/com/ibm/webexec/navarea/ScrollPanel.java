/*
 * A scrolling container that keeps one inner TreeElementPanel3, two ScrollBars and a corner
 * canvas, and scrolls by moving the inner panel to negative coordinates inside itself. The panel
 * is its own layout manager: layoutContainer compares the virtual view (or the inner panel's
 * preferred size) with the panel size, shows the bars that are needed, sets their ranges and sizes
 * the inner panel. Bar events arrive in ScrollBarEvent, which updates xCoord/yCoord through the
 * clamping scroll methods and then moves the inner panel. Most add, remove and lookup calls are
 * forwarded to the inner panel, so callers fill that panel rather than this one.
 */
package com.ibm.webexec.navarea;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Point;
import java.awt.SystemColor;

public class ScrollPanel extends Panel implements LayoutManager, ScrollBarListener {
  public ScrollBar vert = new ScrollBar(ScrollBar.VERTICAL);
  public ScrollBar horz = new ScrollBar(ScrollBar.HORIZONTAL);
  /**
   * The panel that is actually scrolled; its location is the negated scroll offset.
   */
  public TreeElementPanel3 child = new TreeElementPanel3();

  /**
   * Fills the bottom-right corner where both bars meet; it is given zero size when fewer than two
   * bars show.
   */
  private Canvas myCanvas       = new Canvas();
	private Component myComp;
	/**
	 * When non-null this replaces the inner panel's preferred size in layout, and the inner panel
	 * is then sized only once.
	 */
	private Dimension myVirtualDimensions;
	private boolean myChildShaped = false;
	/**
	 * Each of these two points records the full location last set by its own setter; line and page
	 * events step from these rather than from xCoord/yCoord.
	 */
	private Point myCurrentVertPoint = new Point(0, 0);
	private Point myCurrentHorizPoint = new Point(0, 0);
	
	/**
	 * Scroll offsets are kept as zero or negative numbers and the bar value is their negation,
	 * e.g. scrolled 30 pixels down gives yCoord -30 and a vertical bar value of 30.
	 */
	private int xCoord;
	private int yCoord;
  private int vPageSize = 10;
  private int hPageSize = 10;
	private int VerticalscrollLineIncrement  = 1;
	private int HorizontalscrollLineIncrement  = 1;
	/**
	 * Stays false while the constructor runs so that the overridden setLayout ignores early calls.
	 */
	private boolean setup = false;
  private boolean mySmoothScrolling = true;
  private Image myOffScreenImage;

  public ScrollPanel() {
    // super.setLayout is needed because this class's setLayout forwards to the inner panel and is
    // ignored until setup is true.
    super.setLayout(this);
    vert.addScrollListener(this);
    horz.addScrollListener(this);
    myCanvas.setBackground(SystemColor.control);
    String vendor  = System.getProperty("java.vendor");
    String version = System.getProperty("java.version");
    // The two branches add the same four components and differ only in whether the inner panel
    // comes before or after the bars and canvas in this container's component order, chosen from
    // the runtime's vendor and version properties.
    if (vendor.startsWith("Micro")||(vendor.startsWith("Symantec")&&version.startsWith("1.1.5"))||(vendor.startsWith("IBM")&&version.startsWith("JDK 1.0"))||(vendor.startsWith("IBM")&& version.startsWith("1.1"))||(vendor.startsWith("Sun")&&version.startsWith("1.0"))||(vendor.startsWith("Netscape")&& TreeElement.isNetscapePatchInstalled())){ 
      // super.add with index -1 appends to this panel; the overridden add(Component, int) would
      // forward to the inner panel instead.
      super.add(vert,-1);
      super.add(horz,-1);
      super.add(myCanvas,-1);
      super.add(child,-1);
    }
    else {
      super.add(child,-1);
      super.add(vert,-1);
      super.add(horz,-1);
      super.add(myCanvas,-1);
    }
    setup = true;
  }

  public void setBackground(Color c){
    child.setBackground(c);
    super.setBackground(c);
  }

  /**
   * Adds the width or height of a bar only if it is visible, which is decided by the most recent
   * layoutContainer run.
   */
  public Dimension getPreferredSize() {
    Dimension dim  = child.getPreferredSize();
    if (vert.isVisible())
      dim.width  += vert.getMinimumSize().width;
    if (horz.isVisible())
      dim.height += horz.getMinimumSize().height;
    return dim;
  }

  public Dimension getMinimumSize() {
    Dimension dim  = child.getMinimumSize();
    if (vert.isVisible())
      dim.width += vert.getMinimumSize().width;
    if (horz.isVisible())
      dim.height += horz.getMinimumSize().height;
    return dim;
  }

  /**
   * Calls paint directly instead of clearing first; any exception is discarded.
   */
  public void update(Graphics g){
    try{
      paint(g);
    }catch (Exception e){}
  }
	
  /**
   * Paints at once through getGraphics instead of scheduling a repaint; getGraphics returns null
   * before the panel is displayable, and the resulting exception is discarded.
   */
  public void repaint() {
    try{
      paint(getGraphics());
    }catch (Exception e){}
  }
	
  public void paint(Graphics g){
    // The off-screen image is created at the panel's size on the first paint and reused
    // afterwards.
    if (myOffScreenImage == null){
      myOffScreenImage = createImage(getSize().width, getSize().height);
    }
    Graphics bg = myOffScreenImage.getGraphics();
    bg.setColor(getBackground());
    bg.fillRect(0,0,getSize().width,getSize().height);
    g.drawImage(myOffScreenImage, 0, 0, this);
    bg.dispose();
  }

  /**
   * Stores the size and lays out at once so the bar ranges reflect it.
   */
  public void setVirtualView(Dimension dim){
    myVirtualDimensions = dim;
    layoutContainer(this);
  }
  
  public Dimension getVirtualView(){
    return myVirtualDimensions;
  }

  public int getHorizPosition(){
    return xCoord;
  }
  
  public int getVertPosition(){
    return yCoord;
  }
	
  public void setHorizPosition(int x, int y){
	  child.setLocation(x, y);
	  myCurrentHorizPoint.x =x;
	  myCurrentHorizPoint.y =y;	  	  
  }
  
  /**
   * Only the magnitude of x is used, so 40 and -40 both give child x -40, xCoord -40 and bar value
   * 40; if the horizontal bar is not showing everything resets to 0.
   */
  public void setHorizPosition(int x){
	  int update = 0;
	  int y = child.getLocation().y;
	  if (x<0)update = -x;
	  else update = x;
	  if (horzShowing()){
	  xCoord = -update;
	  setHorizPosition(-update, y);
	  horz.setValue(update);
	  }else{
		  xCoord = 0;
		  setHorizPosition(0, y);
		  horz.setValue(0);
	  }
  }
  
  public void setVertPosition(int x, int y){
	  child.setLocation(x, y);
	  myCurrentVertPoint.x =x;
	  myCurrentVertPoint.y =y;	  
  }

  /**
   * Same as setHorizPosition(int) for the vertical axis: the sign of y is ignored and the offset
   * resets to 0 when the vertical bar is not showing.
   */
  public void setVertPosition(int y){
	  int update = 0;
	  int x = child.getLocation().x;
      if (y<0)update = -y;
	  else update = y;
      if (vertShowing()){
    	  setVertPosition(x, -update);
    	  yCoord = -update;
    	  vert.setValue(update);
      }else{
    	  setVertPosition(x, 0);
    	  yCoord = 0;
    	  vert.setValue(0);
      }
  }
 
  /**
   * isShowing also requires the panel to be on screen, so before it is displayed these return
   * false and the position setters reset to 0.
   */
  public boolean vertShowing(){
	  return vert.isShowing();
  }
  public boolean horzShowing(){
	  return horz.isShowing();
  }
  
  public void addLayoutComponent(String name, Component comp){
    //nothing to do; the fixed components are placed in layoutContainer
  }

  public void removeLayoutComponent(Component comp){
    //nothing to do; the fixed components are placed in layoutContainer
  }

  /**
   * Delegates back to the container's own size methods, which for this panel are overridden to add
   * visible bar sizes to the inner panel's size.
   */
  public Dimension preferredLayoutSize(Container parent){
    return parent.getPreferredSize();
  }

  public Dimension minimumLayoutSize(Container parent){
    return parent.getMinimumSize();
  }

  /**
   * Example: panel 200x100, content 300x80, bar height 15: width 300 > 200 needs the horizontal
   * bar, 80 > 100-15 is false so no vertical bar, the horizontal maximum is 300-1-200 = 99 and the
   * inner panel becomes 300x85.
   */
  public void layoutContainer(Container parent){
    boolean needHorz  = false;
    boolean needVert  = false;
    int     vertWidth = vert.getMinimumSize().width;
    int     horzHeight = horz.getMinimumSize().height;
      Dimension childPref;

    if(getVirtualView()!= null)
      childPref = getVirtualView();
    else 
      childPref   = child.getPreferredSize();
    Dimension boxSize = parent.getSize();

    if(childPref.width > boxSize.width){ //horizontal scrolling needed
      needHorz = true;
      // Once one bar is needed the other direction is tested against the space that bar leaves,
      // since a bar shrinks the viewport.
      if(childPref.height > (boxSize.height-horzHeight)){ // vertical scrolling needed
	needVert = true;
      }
    }else if(childPref.height > boxSize.height) {//vertical scrolling needed only
      needVert = true;
      if(childPref.width > (boxSize.width-vertWidth)){//horizontal needed
	needHorz = true;
      }
    }
    if(needHorz){
      // The maximum is the content extent minus one minus the visible extent; the scroll methods
      // clamp offsets to this maximum.
      horz.setValues(horz.getValue(), boxSize.width - vertWidth, 0,
		     childPref.width-1-(boxSize.width-(needVert?vertWidth:0)));
      horz.setBounds(0, boxSize.height - horzHeight,
		     boxSize.width - (needVert?vertWidth:0), horzHeight);
    }
    if(needVert){
      vert.setValues(vert.getValue(), boxSize.height - horzHeight, 0,
		     childPref.height-1-(boxSize.height-(needHorz?horzHeight:0)));
      vert.setBounds(boxSize.width - vertWidth, 0, vertWidth,
		     boxSize.height  - (needHorz?horzHeight:0));
    }
    if(needHorz && needVert){
      // Places the canvas right of the horizontal bar and below the vertical bar, exactly filling
      // the corner.
      myCanvas.setBounds(horz.getSize().width,vert.getSize().height,
			 vert.getSize().width, horz.getSize().height);
    }
    else{
      myCanvas.setBounds(0,0,0,0);
    }
    // Visibility is set after bounds; getPreferredSize, getMinimumSize and the showing checks read
    // it.
    vert.setVisible(needVert);
    horz.setVisible(needHorz);
    if(getVirtualView() != null){
      // With a virtual view the inner panel is sized to its own preferred size on the first layout
      // only, since myChildShaped is never cleared in this class.
      if(!myChildShaped){
	child.setBounds(0, 0, child.getPreferredSize().width,
			child.getPreferredSize().height);
	myChildShaped=true;
      }
    }else if(!needHorz && !needVert){
      child.setBounds(0, 0, boxSize.width, boxSize.height);
    }else if(needHorz && !needVert){
      child.setBounds(0, 0, childPref.width, boxSize.height-horzHeight);
    }else if(!needHorz && needVert){
      child.setBounds(0, 0,boxSize.width - vertWidth,childPref.height);
    }else{
      child.setBounds(0, 0,childPref.width,childPref.height);
    }
  }

	/**
	 * Unlike the other add overloads, this one adds to the panel itself rather than the inner
	 * panel.
	 */
	public Component add(Component comp){
		return super.add(comp);
	}

	public Component addChild(Component comp){
		myComp = comp;
		return child.add(comp);
	}
	
  public synchronized Component add(Component comp, int index){
    return child.add(comp,index);
  }

  public synchronized Component add(String name, Component comp){
    return child.add(name,comp);
  }

  public int getComponentCount(){
    return child.getComponentCount();
  }

  /**
   * Index and count refer to the inner panel; an index at or past its count returns null.
   */
  public synchronized Component getComponent(int index){
    int count = child.getComponentCount();
    if(index < count){
      return child.getComponent(index);
    }else{
      return null;
    }
  }

  /**
   * Returns this panel's own components (bars, canvas, inner panel), not the inner panel's, unlike
   * getComponentCount and getComponent.
   */
  public synchronized Component [] getComponents(){
    return super.getComponents();
  }

  public LayoutManager getLayout(){
    return child.getLayout();
  }

  public Insets getInsets(){
    return child.getInsets();
  }

  /**
   * Coordinates are taken in the inner panel's space.
   */
  public Component getLocation(int x,int y){
    return child.getComponentAt(x, y);
  }

  public synchronized void remove(Component comp){
    child.remove(comp);
  }

  public synchronized void removeAll(){
    child.removeAll();
  }

  public synchronized void removeNotify(){
    super.removeNotify();
    child.removeNotify();
  }

  public void setLayout(LayoutManager mgr){
    if(!setup)//calls made before the constructor has finished are ignored,
	//child may not exist yet
      return;
    child.setLayout(mgr);
  }

	/**
	 * Adds the line increment and clamps at 0, e.g. yCoord -3 with increment 5 becomes 2 and then
	 * 0; the bar is set to the negated offset.
	 */
	public void scrollUp() {
		yCoord += getVerticalLineIncrement();
		if (yCoord >= 0) {
			yCoord = 0;		
			}
		vert.setValue(-yCoord);		
	}
	
	public void scrollLeft() {
		xCoord += getHorizontalLineIncrement();
		if (xCoord > 0) {
			xCoord = 0;	
			}
		horz.setValue(-xCoord);	
	}
	
	/**
	 * Clamps at the bar maximum, e.g. maximum 99, yCoord -97, increment 5 gives -102, clamped to
	 * -99 and bar value 99.
	 */
	public void scrollDown() {
		yCoord -= getVerticalLineIncrement();
		if ((-yCoord) >= vert.getMaximum()) {
			yCoord = -vert.getMaximum();
			}
		vert.setValue(-yCoord);
	}
	
	public void scrollRight() {
		xCoord -= getHorizontalLineIncrement();
		if ((-xCoord) > horz.getMaximum()) {
			xCoord = -horz.getMaximum();
			}
		horz.setValue(-xCoord);
	}
	
	/**
	 * The page variants work like the line ones but step by the page size fields.
	 */
	public void scrollPageUp() {
		yCoord += getVerticalPageIncrement();
		if (yCoord > 0) {
			yCoord = 0;		
			}
		vert.setValue(-yCoord);		
	}
	
	public void scrollPageLeft() {
		xCoord += getHorizontalPageIncrement();
		if (xCoord > 0) {
			xCoord = 0;	
			}
		horz.setValue(-xCoord);	
	}
	
	public void scrollPageDown() {
		yCoord -= getVerticalPageIncrement();
		if ((-yCoord) > vert.getMaximum()) {
			yCoord = -vert.getMaximum();
			}
		vert.setValue(-yCoord);
	}
	
	public void scrollPageRight() {
		xCoord -= getHorizontalPageIncrement();
		if ((-xCoord) > horz.getMaximum()) {
			xCoord = -horz.getMaximum();
			}
		horz.setValue(-xCoord);
	}
	
  /**
   * Sets the offset to the negated value clamped to the range from -maximum to 0, then updates the
   * bar.
   */
  public void scrollVerticalAbsolute(int absoluteValue) {
    yCoord=-absoluteValue;
    if (yCoord >0){
      yCoord = 0;
    }else if((-yCoord) > vert.getMaximum()){
      yCoord = -vert.getMaximum();
    }
    vert.setValue(-yCoord);
  }
  
  public void scrollHorizontalAbsolute(int absoluteValue) {
    xCoord=-absoluteValue;
    if (xCoord >0){
      xCoord = 0;
    }else if((-xCoord) > horz.getMaximum()){
      xCoord = -horz.getMaximum();
    }
    horz.setValue(-xCoord);
  }

  /**
   * Line increments are used only by this class, while page increments are also passed to the bar.
   */
  public void setVerticalLineIncrement(int increment){
    VerticalscrollLineIncrement = increment;
  }
  public int getVerticalLineIncrement(){
    return VerticalscrollLineIncrement; 
  }
  public void setVerticalPageIncrement(int increment){
    vPageSize = increment;
    vert.setPageIncrement(increment);
  }
  public int getVerticalPageIncrement(){ 
    return vPageSize; 
  }

  public void setHorizontalLineIncrement(int increment){
    HorizontalscrollLineIncrement = increment;
  }
  public int getHorizontalLineIncrement(){
    return HorizontalscrollLineIncrement; 
  }
  public void setHorizontalPageIncrement(int increment){
    hPageSize = increment;
    horz.setPageIncrement(increment);
  }
  public int getHorizontalPageIncrement(){ 
    return hPageSize; 
  }


/**
 * Types 0 to 3 move one line or page and type 4 tracks the thumb; each case first updates the
 * offset and bar through a scroll method, then moves the inner panel, placing it exactly at 0 or
 * -maximum when the offset was clamped and otherwise stepping from the last recorded point by the
 * increment.
 */
public void ScrollBarEvent(ScrollEvent anEvent){
	
 	switch (anEvent.getAdjustmentType()) {
			
	case 0: // line up / left
		// Line events check that the source is a ScrollBar; page and track events treat any source
		// other than horz as vertical.
		if (anEvent.getAdjustable() instanceof ScrollBar) {
			if (anEvent.getAdjustable() == horz) {
				scrollLeft();
				if (xCoord==0)	{
					setHorizPosition(0, child.getLocation().y);
				}else{
					setHorizPosition(myCurrentHorizPoint.x + getHorizontalLineIncrement(), child.getLocation().y);
				}
			
			} else if (anEvent.getAdjustable() == vert){
				scrollUp();
				if (yCoord==0)	{
					setVertPosition(child.getLocation().x, 0);
				}else{
					setVertPosition(child.getLocation().x, myCurrentVertPoint.y+getVerticalLineIncrement());
				}
				
			}
			}
	break;
	case 1: // line down / right
		if (anEvent.getAdjustable() instanceof ScrollBar) {
			if (anEvent.getAdjustable() == horz) {
				scrollRight();
				if (xCoord==-horz.getMaximum())	{
					setHorizPosition(-horz.getMaximum(), child.getLocation().y);
				}else{
					setHorizPosition(myCurrentHorizPoint.x - getHorizontalLineIncrement(), child.getLocation().y);
				}				
			
			} else if (anEvent.getAdjustable() == vert){
				scrollDown();
				if (yCoord==-vert.getMaximum())	{
					setVertPosition(child.getLocation().x,  -vert.getMaximum());
				}else{
					setVertPosition(child.getLocation().x, myCurrentVertPoint.y-getVerticalLineIncrement());
				}
							
			}
			}
	break;	
	
	case 2: // page up / left
		if (anEvent.getAdjustable() == horz){
				scrollPageLeft();
				if (xCoord==0)	{
					setHorizPosition(0, child.getLocation().y);
				}else{
					setHorizPosition(myCurrentHorizPoint.x + getHorizontalPageIncrement(), child.getLocation().y);
				}	
				
		}else {
				scrollPageUp();
				if (yCoord==0)	{
					setVertPosition(child.getLocation().x, 0);
				}else{
					setVertPosition(child.getLocation().x, myCurrentVertPoint.y+getVerticalPageIncrement());
				}
				
		}
	break;
	case 3: // page down / right
		if (anEvent.getAdjustable() == horz) {
				scrollPageRight();
				if (xCoord==-horz.getMaximum())	{
					setHorizPosition(-horz.getMaximum(), child.getLocation().y);
				}else{
					setHorizPosition(myCurrentHorizPoint.x - getHorizontalPageIncrement(), child.getLocation().y);
				}				
			
		} else{
				scrollPageDown();
				if (yCoord==-vert.getMaximum())	{
					setVertPosition(child.getLocation().x,  -vert.getMaximum());
				}else{
					setVertPosition(child.getLocation().x, myCurrentVertPoint.y-getVerticalPageIncrement());
				}
							
		}
	
	break;
	case 4: // track; without smooth scrolling only applied once the mouse is released
		// The source is cast to ScrollBar to ask whether the mouse is still held.
		if (getSmoothScrolling() || !(((ScrollBar)anEvent.getAdjustable()).getMouseDown())) {
		if (anEvent.getAdjustable() == horz)  {
				scrollHorizontalAbsolute(anEvent.getValue());
				if (xCoord>0){
					setHorizPosition(0, child.getLocation().y);
				}else if ((-xCoord)>horz.getMaximum()){
					setHorizPosition(-horz.getMaximum(), child.getLocation().y);
				}else{
					// The inner panel is moved to the negated event value, while the offset was
					// set from the same value after clamping.
					setHorizPosition(-anEvent.getValue().intValue(), child.getLocation().y);	
				}
				
		}
		else {
				scrollVerticalAbsolute(anEvent.getValue());
				if (yCoord>0){
					setVertPosition(child.getLocation().x, 0);
				}else if ((-yCoord)>vert.getMaximum()){
					setVertPosition(child.getLocation().x, -vert.getMaximum());
				}else{
					setVertPosition(child.getLocation().x, -anEvent.getValue().intValue());
				}
				
		}
	}	 	
	break;
	}
					
}
	/**
	 * Read only by the track case of ScrollBarEvent.
	 */
	public void setSmoothScrolling(boolean smooth) {
		mySmoothScrolling = smooth;
	}

	public boolean getSmoothScrolling() {
		return mySmoothScrolling;
	}
}
