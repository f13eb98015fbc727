package app.support;

import com.nortero.thoth.entity.CRFNavigationEntity;
import com.nortero.thoth.entity.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * 把 CRF 导航树（类别 → 访视 → 表单，经 childNode 嵌套）展开成 TreeAdapter 使用的节点列表，
 * 并按顺序记下所有表单的 crfId 及表单条目
 */
public class NavigationTreeBuilder {

    private final ArrayList<String> childCrfIds = new ArrayList<>();
    private final ArrayList<CRFNavigationEntity> childCrfs = new ArrayList<>();

    public List<Node> buildNodes(List<CRFNavigationEntity> list) {
        childCrfIds.clear();
        childCrfs.clear();
        List<Node> nodes = new ArrayList<>();
        if (list != null) {
            addNodes(nodes, list, "", 0);
        }
        return nodes;
    }

    /**
     * 所有表单节点的 crfId，顺序与导航中的显示顺序一致
     */
    public ArrayList<String> getChildCrfIds() {
        return childCrfIds;
    }

    /**
     * 所有表单节点的条目（含访视与表单 ID），与 getChildCrfIds 一一对应
     */
    public ArrayList<CRFNavigationEntity> getChildCrfs() {
        return childCrfs;
    }

    private void addNodes(List<Node> nodes, List<CRFNavigationEntity> entities, String parentId, int level) {
        for (CRFNavigationEntity entity : entities) {
            // The node id carries the parent's, so ids stay unique across the tree.
            String id = parentId + "/" + entity.getId();
            nodes.add(new Node<>(id, parentId, entity.getTitle(), entity));
            if (level == 2) {
                childCrfIds.add(entity.getCrfId());
                childCrfs.add(entity);
            }
            if (entity.getChildNode() != null) {
                addNodes(nodes, entity.getChildNode(), id, level + 1);
            }
        }
    }
}
