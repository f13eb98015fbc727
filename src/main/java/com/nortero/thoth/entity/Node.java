package com.nortero.thoth.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the CRF navigation tree. id and pId link a node to its parent (TreeAdapter builds the
 * links); the level is the depth below the root, so a root is level 0.
 */
public class Node<T, B> {

    public int iconExpand = -1;
    public int iconNoExpand = -1;
    /**
     * True until the tree is rebuilt with this node already in it.
     */
    public boolean isNewAdd = true;

    private final T id;
    private final T pId;
    private final String name;
    private final B bean;
    private Node parent;
    private final List<Node> children = new ArrayList<>();
    private boolean expand;
    private boolean checked;
    private boolean canClick = true;
    private int icon = -1;

    public Node(T id, T pId, String name, B bean) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.bean = bean;
    }

    public T getId() {
        return id;
    }

    public T getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public B getBean() {
        return bean;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    /**
     * Visible under its parent only when every ancestor is expanded.
     */
    public boolean isParentExpand() {
        return parent != null && parent.isExpand() && (parent.isRoot() || parent.isParentExpand());
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isCanClick() {
        return canClick;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
