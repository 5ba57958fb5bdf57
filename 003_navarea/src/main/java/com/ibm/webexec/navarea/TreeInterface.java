package com.ibm.webexec.navarea;

/**
 * What the object that a Tree node stands for is told.
 */
public interface TreeInterface {
  public void processObject(Tree startingTree, Object requestFrom, String objectType);
  public void addingSameLevel(Tree incomingTree);
  public void addingLowerLevel(Tree incomingTree);
  public void initFromParent(Tree parentTree);
}
