// Stand-in for the host platform's tree control (kd.bos): keeps the node given focus.
package kd.bos.form.control;

import kd.bos.entity.tree.TreeNode;

public class TreeView extends Control {

    private TreeNode focusNode;

    public TreeView() {
    }

    public TreeView(String key) {
        super(key);
    }

    public void focusNode(TreeNode node) {
        this.focusNode = node;
    }

    public TreeNode getFocusNode() {
        return focusNode;
    }
}
