/*
 * Links five Tree nodes whose callers write down each notification, then checks the links and the
 * order of what each caller heard; it also checks how Drawer parses a colour and a font string.
 */
package com.ibm.webexec.navarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class TreeTest {

  /** A node's caller that writes down what it is told. */
  static class Node implements TreeInterface {
    final Tree tree = new Tree(this);
    final StringBuilder told = new StringBuilder();

    public void processObject(Tree startingTree, Object requestFrom, String objectType) {
    }

    public void addingSameLevel(Tree incomingTree) {
      told.append("same ");
    }

    public void addingLowerLevel(Tree incomingTree) {
      told.append("lower ");
    }

    public void initFromParent(Tree parentTree) {
      told.append("parent ");
    }
  }

  @Test
  public void childrenAndSiblingsAreReachedInTheOrderAdded() {
    Node root = new Node(), first = new Node(), second = new Node(), third = new Node(), grandChild = new Node();
    // The fourth call goes through first.addSameLevel, which walks to second and links third after
    // it but tells only first's caller, so first hears same twice while second and third hear only
    // parent.
    root.tree.addLowerLevel(first.tree);
    root.tree.addLowerLevel(second.tree);
    first.tree.addLowerLevel(grandChild.tree);
    root.tree.addLowerLevel(third.tree);

    assertSame(first.tree, root.tree.getNextTreeElementAtLowerLevel());
    assertSame(second.tree, first.tree.getNextTreeElementAtSameLevel());
    assertSame(third.tree, second.tree.getNextTreeElementAtSameLevel());
    assertNull(third.tree.getNextTreeElementAtSameLevel());
    assertSame(grandChild.tree, first.tree.getNextTreeElementAtLowerLevel());
    assertNull(second.tree.getNextTreeElementAtLowerLevel());
    assertSame(grandChild, grandChild.tree.getCaller());

    // root hears lower once per child it adds; first hears parent when it is linked, same for each
    // later sibling and lower for its own child.
    assertEquals("lower lower lower ", root.told.toString());
    assertEquals("parent same lower same ", first.told.toString());
    assertEquals("parent ", third.told.toString());
  }

  @Test
  public void drawerReadsTheMapFilesColoursAndFonts() {
    // Color.decode reads the six hex digits as red 0x12, green 0x34 and blue 0x56.
    assertEquals(new java.awt.Color(0x12, 0x34, 0x56), Drawer.getColorFromString("#123456"));
    java.awt.Font font = Drawer.getFontFromString("Serif-bold-14");
    assertEquals("Serif", font.getName());
    assertEquals(java.awt.Font.BOLD, font.getStyle());
    assertEquals(14, font.getSize());
    assertNull(Drawer.getColorFromString(null));
  }
}
