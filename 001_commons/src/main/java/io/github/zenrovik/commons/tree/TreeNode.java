/*
 * Turns one source record into a node linked to its parent and children by matching string ids.
 * TreeOperations builds the links through traverseParent and traverseChildren, and namePath and
 * printPath then walk those links upward and downward.
 */
package io.github.zenrovik.commons.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 树节点
 *
 */
public class TreeNode {
    private final static Logger log = LoggerFactory.getLogger(TreeNode.class);
    private final String id;
    private final String name;
    private final String parentId;
    /**
     * Stays an empty list when no node names this id as its parent, and printPaths treats such a
     * node as a leaf.
     */
    private List<TreeNode> children = new ArrayList<>();
    private TreeNode parent;

    TreeNode(String id, String name, String parentId) {
        this.id = id;
        this.name = name;
        this.parentId = parentId;
    }


    /**
     * Links the ancestors before setting this link; when parentId is not a key of the map, parent
     * stays null and the node later counts as a root.
     */
    void traverseParent(Map<String, TreeNode> treeNodeMap) {
        if (treeNodeMap.containsKey(parentId)) {
            TreeNode parentTreeNode = treeNodeMap.get(parentId);
            parentTreeNode.traverseParent(treeNodeMap);
            this.parent = parentTreeNode;
        }
    }

    void traverseChildren(Map<String, List<TreeNode>> parentMap) {
        if (parentMap.containsKey(this.id)) {
            // Each child fills in its own children recursively inside peek, so the whole subtree
            // below this node gets linked in one call.
            this.children = parentMap.get(this.id).stream()
                    .peek(treeNode -> treeNode.traverseChildren(parentMap)).collect(Collectors.toList());
        }
    }


    String getId() {
        return id;
    }

    String getParentId() {
        return parentId;
    }

    TreeNode getParent() {
        return parent;
    }

    List<TreeNode> getChildren() {
        return children;
    }

    /**
     * 拼接当前节点及其所有祖先节点的名称，以"-"分隔
     *
     * @return 名称路径
     */
    String namePath() {
        TreeNode temp = this.parent;
        // The node's own name comes first and ancestors follow, so a node C under B under A yields
        // "C-B-A" once the trailing dash is cut.
        StringBuilder pathSoFar = new StringBuilder(this.name + "-");
        while (Objects.nonNull(temp)) {
            pathSoFar.append(temp.name).append("-");
            temp = temp.parent;
        }
        return pathSoFar.substring(0, pathSoFar.length() - 1);
    }

    void printPath() {
        printPaths(this, "");
    }

    private void printPaths(TreeNode root, String path) {
        if (root == null) {
            return;
        }
        path += root.id + "->";
        // If we reach a leaf node, log the path to that leaf node.
        if (root.children.isEmpty()) {
            log.info(path.substring(0, path.length() - 2));

        } else {
            // If we reach a non-leaf node, recursively log the paths to its children.
            for (TreeNode child : root.children) {
                printPaths(child, path);
            }
        }
    }

}
