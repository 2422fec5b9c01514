/*
 * Builds generated source text in a StringBuilder while tracking an indentation depth. push and
 * pop change the depth and then start a new line, and appendEOL writes line breaks followed by one
 * tab per depth level, so a depth change shows up on the line that follows.
 */
package net.sf.norvonex;

/**
 * for proper tab indentation in auto generated code
 *
 */
public class TabStack {
  StringBuilder content;
  private int stackSize;

  public TabStack() {
    this(0);
  }

  public TabStack(int size) {
    this.stackSize = size;
    this.content = new StringBuilder();
  }

  public StringBuilder getContent() {
    return this.content;
  }

  public int stackSize() {
    return this.stackSize;
  }

  /**
   * Only the depth is zeroed; text already built stays in content.
   */
  public void reset() {
    this.stackSize = 0;
  }

  public void push() {
    push(1);
  }

  public void push(int count) {
    this.stackSize += count;
    appendEOL();
  }

  public void pop() {
    pop(1);
  }

  public void pop(int count) {
    // Depth never goes below zero: with depth 1, pop(3) gives 0 rather than -2, and an exact drop
    // to zero also takes the else branch.
    if ((this.stackSize - count) > 0)
      this.stackSize -= count;
    else {
      this.stackSize = 0;
    }
    appendEOL();
  }

  public void append(String value) {
    this.content.append(value);
  }
  
  public void append(int value) {
	    this.content.append(value);
  }
  
  public void append(long value) {
	    this.content.append(value);
}

  public void appendEOL() {
    appendEOL(1);
  }

  public void appendEOL(int count) {
    // Example: at depth 2, appendEOL(2) writes two Util.EOL and then two tabs, so only the last
    // new line is indented.
    for (int i = 0; i < count; i++)
      this.content.append(Util.EOL);
    for (int i = 0; i < this.stackSize; i++)
      this.content.append('\t');
  }

  public String toString() {
    return this.content.toString();
  }
}
