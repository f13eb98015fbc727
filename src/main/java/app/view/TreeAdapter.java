/*
 * Shows a flat list of Node records as an expandable tree in a RecyclerView. Every structural
 * change follows the same pipeline: child lists are cleared, buildTree re-links parents and
 * children by id and pId, flattenTree writes each root's subtree depth-first into allNodes, and
 * filterVisible copies roots and nodes whose parent is expanded into visibleNodes. visibleNodes
 * drives the item count, the view type (the node's level) and binding. A click toggles expansion,
 * or in single-select mode also collapses every other node on that level, then calls the listener.
 * Check changes spread down to descendants and up through ancestors. Subclasses render each node
 * in onBindNode.
 */
package app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.nortero.thoth.entity.Node;

import java.util.ArrayList;
import java.util.List;

public abstract class TreeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;

    private int defaultLevel;

    public LayoutInflater inflater;

    private OnNodeClickListener listener;

    /**
     * Depth-first order: each node is followed by all of its descendants.
     */
    public List<Node> allNodes;
    /**
     * 可见的Nodes
     */
    public List<Node> visibleNodes;

    private boolean singleSelect;

    private int expandIcon;

    private int collapseIcon;

    public TreeAdapter(Context context, List<Node> nodes, int defaultLevel) {
        this(context, nodes, defaultLevel, -1, -1, false);
    }

    public TreeAdapter(Context context, List<Node> nodes, int defaultLevel, boolean singleSelect) {
        this(context, nodes, defaultLevel, -1, -1, singleSelect);
    }

    public TreeAdapter(Context context, List<Node> nodes, int defaultLevel, int expandIcon, int collapseIcon, boolean singleSelect) {
        this.defaultLevel = 0;
        this.expandIcon = expandIcon;
        this.collapseIcon = collapseIcon;
        this.singleSelect = singleSelect;
        // Child lists are emptied before linking, because buildTree only appends and would
        // otherwise duplicate earlier links.
        for (Node n : nodes) {
            n.getChildren().clear();
            n.iconExpand = expandIcon;
            n.iconNoExpand = collapseIcon;
        }
        this.defaultLevel = defaultLevel;
        this.context = context;
        this.allNodes = flattenTree(nodes, defaultLevel);
        this.visibleNodes = filterVisible(allNodes);
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 递归添加Node的子树. 遍历Node的children树
     */
    private <T, B> void addSubtree(List<Node> result, Node<T, B> node, int maxExpandLevel, int curLevel) {
        result.add(node);
        // Roots start at curLevel 1, and levels up to maxExpandLevel open. Only nodes still flagged
        // isNewAdd have their expand state set here, so nodes that were already present keep their
        // user-chosen expand state across rebuilds.
        if (node.isNewAdd && curLevel <= maxExpandLevel) {
            node.setExpand(true);
        }
        if (node.isLeaf()) {
            return;
        }
        // The recursion goes depth-first so descendants land directly after their ancestor.
        for (int i = 0; i < node.getChildren().size(); i++) {
            addSubtree(result, node.getChildren().get(i), maxExpandLevel, curLevel + 1);

        }
    }

    /**
     * 通过pid和Id关联起来, 例如 [{id:1, pid:0}, {id:2, pid:0}]
     * 建立Node之间的parent和children
     */
    private List<Node> buildTree(List<Node> nodes) {
        // Each pair with j > i is visited once, so both directions are tested. For example, with
        // [{id:1,pid:0},{id:2,pid:1}], at i=0, j=1 node 2's pId equals 1, so 2 becomes a child of
        // 1. Child order follows list order.
        for (int i = 0; i < nodes.size(); i++) {
            Node n = nodes.get(i);
            for (int j = i + 1; j < nodes.size(); j++) {
                Node m = nodes.get(j);
                if (m.getpId() instanceof String) {
                    if (m.getpId().equals(n.getId())) {
                        n.getChildren().add(m);
                        m.setParent(n);
                    } else if (m.getId().equals(n.getpId())) {
                        m.getChildren().add(n);
                        n.setParent(m);
                    }
                } else {
                    if (m.getpId() == n.getId()) {
                        n.getChildren().add(m);
                        m.setParent(n);
                    } else if (m.getId() == n.getpId()) {
                        m.getChildren().add(n);
                        n.setParent(m);
                    }
                }
            }
        }

        return nodes;
    }

    /**
     * view 是否需要显示
     */
    private List<Node> filterVisible(List<Node> allNodes) {
        List<Node> visible = new ArrayList<>();
        for (Node node : allNodes) {
            // Icons are refreshed here, so every visibility pass also recomputes expand and
            // collapse icons.
            if (node.isRoot() || node.isParentExpand()) {
                updateIcon(node);
                visible.add(node);
            }
        }
        return visible;
    }

    /**
     * 获取所有的根节点
     */
    private List<Node> getRootNodes(List<Node> allNodes) {
        List<Node> roots = new ArrayList<>();
        for (Node n : allNodes) {
            if (n.isRoot()) {
                roots.add(n);
            }
        }

        return roots;
    }


    /**
     * 遍历所有Node, 将其添加至 allNodes
     */
    private List<Node> flattenTree(List<Node> nodes, int defaultLevel) {
        List<Node> list = new ArrayList<>();

        List<Node> allNodes = buildTree(nodes);
        List<Node> roots = getRootNodes(allNodes);

        // For example, with defaultLevel 2, new roots and their direct children are expanded, so
        // grandchildren show and deeper levels stay hidden.
        for (Node n : roots) {
            addSubtree(list, n, defaultLevel, 1);
        }

        return list;
    }


    /**
     * 添加nodes的子树
     */
    private void insertNodes(int index, List<Node> nodes) {

        for (int i = 0; i < nodes.size(); i++) {
            Node n = nodes.get(i);
            n.getChildren().clear();
            n.iconExpand = expandIcon;
            n.iconNoExpand = collapseIcon;
        }

        //遍历所有Node, 去除 isNewAdd
        for (int i = 0; i < allNodes.size(); i++) {
            Node n = allNodes.get(i);
            n.getChildren().clear();
            n.isNewAdd = false;
        }

        // With -1 the nodes are appended. Otherwise they go in at that index, which also sets
        // their order among roots and siblings.
        if (index != -1) {
            allNodes.addAll(index, nodes);
        } else {
            allNodes.addAll(nodes);
        }

        allNodes = flattenTree(allNodes, defaultLevel);
        visibleNodes = filterVisible(allNodes);
        notifyDataSetChanged();
    }

    public void addNodes(int index, List<Node> nodes) {
        this.insertNodes(index, nodes);
    }


    public void addNodesAtLevel(int index, List<Node> nodes, int defaultLevel) {
        this.defaultLevel = defaultLevel;
        this.insertNodes(index, nodes);
    }

    public void addNode(Node node) {
        addNodeAtLevel(node, this.defaultLevel);
    }

    public void addNodeAtLevel(Node node, int defaultLevel) {
        List<Node> newNodes = new ArrayList<>();
        newNodes.add(node);
        this.defaultLevel = defaultLevel;
        this.insertNodes(-1, newNodes);
    }

    public void setNodes(List<Node> nodes) {
        setNodesAtLevel(nodes, this.defaultLevel);
    }


    /**
     * Appends to the current nodes. resetNodes is the variant that clears allNodes first.
     */
    public void setNodesAtLevel(List<Node> nodes, int defaultLevel) {
        this.defaultLevel = defaultLevel;
        this.insertNodes(-1, nodes);
    }

    public void resetNodes(List<Node> nodes, int defaultLevel) {
        allNodes.clear();
        addNodesAtLevel(-1, nodes, defaultLevel);
    }

    public void toggleExpand(Node node) {
        if (node == null) {
            return;
        }
        // Only the flag changes, so allNodes keeps its order and just the visible list is
        // recomputed.
        node.setExpand(!node.isExpand());
        visibleNodes = filterVisible(allNodes);
        notifyDataSetChanged();
    }

    public void toggleExpandSingle(Node node) {
        if (node == null) {
            return;
        }

        node.setExpand(!node.isExpand());

        int level = node.getLevel();
        // Every other node with the same level is collapsed, across the whole tree and not only
        // among siblings, which gives accordion behaviour per level.
        for (Node curNode : allNodes) {
            if (node == curNode) {
                continue;
            }
            if (curNode.getLevel() == level) {
                curNode.setExpand(false);
            }
        }

        visibleNodes = filterVisible(allNodes);
        notifyDataSetChanged();
    }

    public List<Node> getNodes() {
        // Initialised lazily so callers always get a list.
        if (allNodes == null) {
            allNodes = new ArrayList<>();
        }
        return allNodes;
    }

    public abstract void onBindNode(Node node, RecyclerView.ViewHolder holder, int position);


    public void clearAll() {
        allNodes.clear();
        visibleNodes.clear();
        notifyDataSetChanged();
    }


    private void removeNodeRecursive(Node root) {
        if (root == null) {
            return;
        }

        List<Node> children = root.getChildren();
        if (children != null && !children.isEmpty()) {
            // Descendants are found through the existing child links, so removal must run before
            // those links are cleared.
            for (Node child : children) {
                removeNodeRecursive(child);
            }
        }

        allNodes.remove(root);
    }

    public void removeNode(Node node) {
        if (node == null) {
            return;
        }

        removeNodeRecursive(node);

        // The removed node's parent still lists it as a child. Clearing every list and relinking
        // drops that stale link.
        for (Node n : allNodes) {
            n.getChildren().clear();
        }

        allNodes = flattenTree(allNodes, defaultLevel);

        visibleNodes = filterVisible(allNodes);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return visibleNodes.size();
    }

    public void removeNodes(List<Node> nodes) {
        if (nodes == null || nodes.isEmpty()) {
            return;
        }

        for (Node root : nodes) {
            removeNodeRecursive(root);
        }

        for (Node n : allNodes) {
            n.getChildren().clear();
        }

        allNodes = flattenTree(allNodes, defaultLevel);

        visibleNodes = filterVisible(allNodes);
        notifyDataSetChanged();
    }

    private void updateIcon(Node node) {
        // Nodes without children get -1. The two shorter constructors also pass -1 for both icons,
        // which leaves branches at -1 as well.
        int icon = -1;
        if (node.getChildren().size() > 0 && node.isExpand()) {
            icon = node.iconExpand;
        } else if (node.getChildren().size() > 0 && !node.isExpand()) {
            icon = node.iconNoExpand;
        }
        node.setIcon(icon);
    }

    @Override
    public int getItemViewType(int position) {
        // The node's depth is used as the view type, so subclasses can inflate a layout per tree
        // level.
        return this.visibleNodes.get(position).getLevel();
    }

    public void setChecked(Node node, boolean checked) {
        node.setChecked(checked);

        // The order is the node, then its whole subtree, then its ancestors.
        setCheckedRecursive(node, checked);

        if (node.getParent() != null) {
            updateParentChecked(node.getParent(), checked);
        }

        notifyDataSetChanged();
    }

    public <T, B> void setCheckedRecursive(Node<T, B> node, boolean checked) {
        boolean isLeaf = node.isLeaf();
        node.setChecked(checked);
        if (!isLeaf) {
            for (Node n : node.getChildren()) {
                setCheckedRecursive(n, checked);
            }
        }
    }

    private void updateParentChecked(Node node, boolean checked) {
        // Unchecking clears a parent only when none of its children stay checked. For example,
        // parent P with checked children A and B keeps P checked after A is unchecked. The walk
        // still continues upward either way.
        if (!checked) {

            boolean hasAnyChildChecked = false;
            List<Node> children = node.getChildren();
            for (Node n : children) {
                if (n.isChecked()) {
                    hasAnyChildChecked = true;
                    break;
                }
            }
            if (!hasAnyChildChecked) {
                node.setChecked(checked);
            }

            if (node.getParent() != null) {
                updateParentChecked(node.getParent(), checked);
            }

        } else {
            // Checking any node marks every ancestor up to the root as checked.
            node.setChecked(checked);

            if (node.getParent() != null) {
                updateParentChecked(node.getParent(), checked);
            }
        }
    }

    public void setOnNodeClickListener(OnNodeClickListener onNodeClickListener) {
        listener = onNodeClickListener;
    }

    public interface OnNodeClickListener {
        void onNodeClick(Node node, int position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (this.visibleNodes.size() == 0) {
            return;
        }

        final Node item = this.visibleNodes.get(position);

        // The listener is rebuilt on every bind and captures this item, not the position, because
        // positions shift as nodes expand or collapse.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nodes that cannot be clicked neither toggle nor reach the listener.
                if (!item.isCanClick()) {
                    return;
                }

                if (singleSelect) {
                    toggleExpandSingle(item);
                } else {
                    toggleExpand(item);
                }

                if (listener != null) {
                    // The position is looked up after toggling, because single-select collapsing
                    // earlier nodes can move the clicked one.
                    listener.onNodeClick(item, visibleNodes.indexOf(item));
                }
            }
        });

        onBindNode(item, holder, position);
    }

}
