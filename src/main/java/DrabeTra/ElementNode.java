/*
 * Node of an element tree holding text, an attribute vector, a parent link and ordered children.
 * addChild closes a node that has a parent once a child arrives whose text differs from the
 * previous child's. A run of same-text children therefore keeps the node open. Root nodes are
 * never closed automatically.
 */
package DrabeTra;

import java.util.Vector;

class ElementNode {
	private boolean closed;
	private String text;
	private Vector attributes;
	private ElementNode parent;
	private Vector<ElementNode> children;

	public ElementNode() {
		this.text = "";
		this.attributes = new Vector();
		this.parent = null;
		this.children = new Vector<ElementNode>();
		this.closed = false;
	}

	public String getText() {
		return this.text;
	}

	public void setText(String tagName) {
		this.text = tagName;
	}

	public ElementNode getParent() {
		return this.parent;
	}

	public void setParent(ElementNode parent) {
		this.parent = parent;
	}

	public Vector<ElementNode> getChildren() {
		return this.children;
	}

	/**
	 * For example, under a parented node with children "a","a", adding "b" sets closed. Adding "a"
	 * leaves it open. The child is always appended, and its parent link is not set here.
	 */
	public void addChild(ElementNode child) {
		if (this.parent != null && !this.closed) {
			int cnt = this.getChildren().size();
			if (cnt > 0) {
				String lastText = this.getChildren().get(cnt - 1).getText();
				String childText = child.getText();
				if (!lastText.equals(childText)) {
					this.setClosed(true);
				}
			}
		}
		this.children.add(child);
	}

	public Vector getAttributes() {
		return this.attributes;
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	public boolean isClosed() {
		return this.closed;
	}

	/**
	 * Clears only the parent link and the children; text, attributes and the closed flag are kept.
	 */
	public void reset() {
		this.parent = null;
		this.children.clear();
	}
}
