/*
 * Holds the linked tree built from source records and answers queries on it. The builder calls
 * generateTree once, after it has registered every node and record. generateTree links parents and
 * children and gathers the nodes that have no parent as roots. getNameSumMap and convertTargetTree
 * then read those links, and convertTargetTree maps each node back to its source record through
 * originMap.
 */
package io.github.zenrovik.commons.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 树操作提供各项工具类
 *
 */
public class TreeOperations<T> {

    private static final Logger log = LoggerFactory.getLogger(TreeOperations.class);
    private final Map<String, T> originMap = new HashMap<>(16);
    private final Map<String, TreeNode> treeNodeMap = new HashMap<>(16);
    private final List<TreeNode> roots = new ArrayList<>();

    TreeOperations() {
    }

    /**
     * 获取节点编号到名称路径的映射
     *
     * @return 节点编号与名称路径的映射
     */
    public Map<String, String> getNameSumMap() {
        // Covers every registered node, not just the roots, and maps each id to its path with the
        // node's own name first.
        return treeNodeMap.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, stringTreeNodeEntry -> stringTreeNodeEntry.getValue().namePath()));
    }

    /**
     * 转换目标树结构
     *
     * @param convert 源对象到目标对象的转换
     * @param childrenField 子集赋值
     * @param <R> 目标类型
     * @return 目标树的根节点列表
     */
    public <R> List<R> convertTargetTree(Function<T, R> convert, BiConsumer<R, List<R>> childrenField) {
        return traversal(roots, convert, childrenField);
    }

    /**
     * Works depth first: it converts each node, converts that node's children recursively, then
     * has the consumer hand the child list to the converted parent, so a leaf gets an empty list.
     */
    private <R> List<R> traversal(List<TreeNode> root, Function<T, R> function, BiConsumer<R, List<R>> consumer) {
        if (root.isEmpty()) {
            return new ArrayList<>();
        }
        List<R> target = new ArrayList<>();
        for (TreeNode treeNode : root) {
            R r = function.apply(originMap.get(treeNode.getId()));
            List<R> children = traversal(treeNode.getChildren(), function, consumer);
            // 子集赋值
            consumer.accept(r, children);
            target.add(r);
        }
        return target;
    }

    void addTreeNodeMap(TreeNode treeNode) {
        treeNodeMap.put(treeNode.getId(), treeNode);
    }

    void addOriginMap(String id, T treeNodeObj) {
        originMap.put(id, treeNodeObj);
    }

    void generateTree(List<TreeNode> treeNodes) {
        // Groups the nodes by parentId, so each node can find all its children with a single
        // lookup by its own id.
        Map<String, List<TreeNode>> parentMap = treeNodes.stream().collect(Collectors.groupingBy(TreeNode::getParentId));
        for (TreeNode treeNode : treeNodes) {
            treeNode.traverseParent(treeNodeMap);
            treeNode.traverseChildren(parentMap);
            treeNodeMap.put(treeNode.getId(), treeNode);
        }
        // Roots come from HashMap values, so their order does not follow the order of the input
        // list.
        for (TreeNode value : treeNodeMap.values()) {
            if (Objects.isNull(value.getParent())) {
                roots.add(value);
            }
        }
        log.info("构建完成,当前树形结构为:");
        for (TreeNode root : roots) {
            root.printPath();
        }

    }
}
