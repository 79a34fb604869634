/*
 * Takes three extractors that read an id, a name and a parent id from each source record, and
 * turns a list of records into a linked tree held by a TreeOperations. All three extractors must
 * be set before operations is called, because each one is applied to every record.
 */
package io.github.zenrovik.commons.tree;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 树节点构建器
 *
 */
public class TreeNodeBuilder<T> {
    private static final Logger log = LoggerFactory.getLogger(TreeNodeBuilder.class);
    private Function<T, Object> id;
    private Function<T, Object> name;
    private Function<T, Object> parentId;

    private TreeNodeBuilder() {
    }


    public static <T> TreeNodeBuilder<T> builder() {
        return new TreeNodeBuilder<>();
    }

    public TreeNodeBuilder<T> id(Function<T, Object> idField) {
        this.id = idField;
        return this;
    }

    public TreeNodeBuilder<T> name(Function<T, Object> nameField) {
        this.name = nameField;
        return this;
    }

    public TreeNodeBuilder<T> parentId(Function<T, Object> parentIdField) {
        this.parentId = parentIdField;
        return this;
    }

    /**
     * 树结构操作
     *
     * @param array 源数据列表
     * @return 返回操作停留在初始化以后
     */
    public TreeOperations<T> operations(List<T> array) {
        TreeOperations<T> treeOperations = new TreeOperations<>();
        log.info("构建初始化,参数长度:{}", array.size());
        List<TreeNode> treeNodes = array.stream().map(t -> {
            // String.valueOf turns a null result into the text "null", so a record with no parent
            // gets a parentId that matches a node only if some id also reads "null".
            String treeNodeId = String.valueOf(id.apply(t));
            TreeNode treeNode = new TreeNode(treeNodeId,
                    String.valueOf(name.apply(t)),
                    String.valueOf(parentId.apply(t)));
            // Both maps are keyed by the string id, so when an id repeats, only the last record is
            // kept.
            treeOperations.addTreeNodeMap(treeNode);
            treeOperations.addOriginMap(treeNodeId, t);
            return treeNode;
        }).collect(Collectors.toList());
        treeOperations.generateTree(treeNodes);
        return treeOperations;
    }
}
