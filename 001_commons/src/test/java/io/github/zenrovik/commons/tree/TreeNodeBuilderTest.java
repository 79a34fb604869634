/*
 * Builds a tree from flat department records with TreeNodeBuilder and checks both the name path of
 * each node and the converted nested tree of Node objects.
 */
package io.github.zenrovik.commons.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TreeNodeBuilderTest {

    record Dept(String id, String name, String parentId) {
    }

    static class Node {
        final String name;
        List<Node> children;

        Node(Dept dept) {
            this.name = dept.name();
        }

        @Override
        public String toString() {
            return name + children;
        }
    }

    @Test
    void buildsNamePathsAndTheTargetTree() {
        // the child comes before its parent; "9" names no node, so "其他" is a root
        List<Dept> depts = List.of(new Dept("3", "前端", "2"), new Dept("1", "总部", "0"), new Dept("2", "研发", "1"),
                new Dept("4", "测试", "2"), new Dept("5", "其他", "9"));

        TreeOperations<Dept> operations = TreeNodeBuilder.<Dept>builder()
                .id(Dept::id).name(Dept::name).parentId(Dept::parentId).operations(depts);

        // Each path joins the node's name with its ancestors' names, nearest first, separated by
        // -; a root's path is just its own name.
        assertEquals(Map.of("1", "总部", "2", "研发-总部", "3", "前端-研发-总部", "4", "测试-研发-总部", "5", "其他"),
                operations.getNameSumMap());
        // Leaves print as [], so the children setter is expected to receive an empty list rather
        // than null for them; children keep input order, 前端 before 测试.
        List<Node> roots = new ArrayList<>(operations.convertTargetTree(Node::new, (node, children) -> node.children = children));
        // Root order is not asserted, so the roots are sorted by name before comparing.
        roots.sort(Comparator.comparing(node -> node.name));
        assertEquals("[其他[], 总部[研发[前端[], 测试[]]]]", roots.toString());
    }
}
