// Stand-in for the host platform's tree list view (kd.bos): the left tree of a list, under one root node.
package kd.bos.mvc.list;

import kd.bos.entity.tree.TreeNode;

public class TreeListView {

    private final TreeNode root = new TreeNode(null, "0", "");

    public TreeNode getRoot() {
        return root;
    }
}
