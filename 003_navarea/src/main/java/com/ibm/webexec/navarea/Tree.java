package com.ibm.webexec.navarea;

/**
 * A node of the task tree.  Each node knows its first child (the next element at the lower
 * level) and its next sibling (the next element at the same level); the object that it
 * stands for is its caller, which is told through TreeInterface as nodes are linked.
 */
public class Tree {
  private TreeInterface caller;
  private Tree lowerLevel;
  private Tree sameLevel;

  public Tree(TreeInterface caller) {
    this.caller = caller;
  }

  public TreeInterface getCaller() {
    return caller;
  }

  public Tree getNextTreeElementAtLowerLevel() {
    return lowerLevel;
  }

  public Tree getNextTreeElementAtSameLevel() {
    return sameLevel;
  }

  /*
   * Add a child after the children this node has already.
   */
  public void addLowerLevel(Tree child) {
    if (lowerLevel == null) {
      lowerLevel = child;
    } else {
      lowerLevel.addSameLevel(child);
    }
    caller.addingLowerLevel(child);
    child.getCaller().initFromParent(this);
  }

  /*
   * Add a sibling after the last sibling of this node.
   */
  public void addSameLevel(Tree sibling) {
    Tree last = this;
    while (last.sameLevel != null) {
      last = last.sameLevel;
    }
    last.sameLevel = sibling;
    caller.addingSameLevel(sibling);
  }
}
