/*
 * Holds one configured action read from JSON through the Gson field names below, bundling node
 * descriptions for checking, identifying, locating, scrolling, clicking and operating, plus a wait
 * flag, a wait value and a back-navigation flag. Most nested nodes are copied on the way in and on
 * the way out: setters store clones and getters return clones, so a caller editing a returned node
 * never changes this item. clone() starts from a shallow super.clone() and then replaces each
 * listed non-null nested node with its own copy through the setters.
 */
package app.action.bean;

import app.action.node.ActionHint;
import app.action.node.ClassNameSelector;
import app.action.node.LocateNode;
import app.action.node.NodeCondition;
import app.action.node.NodeLocator;
import app.action.node.TargetCheck;
import com.google.gson.annotations.SerializedName;

public class ActionItem implements Cloneable {
    @SerializedName("id")
    private int actionId;
    @SerializedName("describe")
    private String describe;
    @SerializedName("need_wait_window")
    private boolean needWaitWindow;
    @SerializedName("need_wait_time")
    private int waitTime;
    @SerializedName("check_node")
    private NodeCondition checkNode;
    @SerializedName("identify_node")
    private TargetCheck identifyNode;
    @SerializedName("locate_node")
    private LocateNode locateNode;
    @SerializedName("not_need_perform_back")
    private boolean notNeedPerformBack;
    @SerializedName("click_node")
    private NodeLocator clickNode;

    @SerializedName(value = "scroll_node")
    private ClassNameSelector scrollNode;

    @SerializedName("operation_node")
    private ActionHint operationNode;

    /**
     * Returns a copy of the node, or null when none is set, so changes to the result do not reach
     * this item.
     */
    public NodeCondition getCheckNode() {
        return checkNode == null ? null : (NodeCondition) checkNode.clone();
    }

    public NodeLocator getClickNode() {
        return clickNode == null ? null : (NodeLocator) clickNode.clone();
    }

    public String getDescribe() {
        return describe;
    }

    @Override
    public Object clone() {
        try {
            // super.clone copies every field by reference; the checks below replace those nested
            // nodes with fresh copies. Each setter clones again, so every copied node is cloned
            // twice on this path.
            ActionItem obj = (ActionItem) super.clone();
            if (checkNode != null)
                obj.setCheckNode((NodeCondition) checkNode.clone());
            if (identifyNode != null)
                obj.setIdentifyNode((TargetCheck) identifyNode.clone());
            if (locateNode != null)
                obj.setLocateNode((LocateNode) locateNode.clone());
            if (operationNode != null)
                obj.setOperationNode((ActionHint) operationNode.clone());
            if (scrollNode != null)
                obj.setScrollNode((ClassNameSelector) scrollNode.clone());
            return obj;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Reached only if super.clone throws, which cannot happen because the class implements
        // Cloneable; the item itself would then be returned instead of a copy.
        return this;
    }

    public int getActionId() {
        return actionId;
    }

    public TargetCheck getIdentifyNode() {
        return identifyNode == null ? null : (TargetCheck) identifyNode.clone();
    }

    public LocateNode getLocateNode() {
        return locateNode == null ? null : (LocateNode) locateNode.clone();
    }

    public int getWaitTime() {
        return waitTime;
    }

    public boolean isNeedWaitWindow() {
        return needWaitWindow;
    }

    public ActionHint getOperationNode() {
        return operationNode == null ? null : (ActionHint) operationNode.clone();
    }

    public ClassNameSelector getScrollNode() {
        return scrollNode == null ? null : (ClassNameSelector) scrollNode.clone();
    }

    public boolean isNotNeedPerformBack() {
        return notNeedPerformBack;
    }

    /**
     * A null argument is ignored and leaves the current node in place, so this setter cannot clear
     * the field; a non-null node is stored as a clone, never as the caller's object.
     */
    public void setCheckNode(NodeCondition checkNode) {
        if (checkNode != null)
            this.checkNode = (NodeCondition) checkNode.clone();
    }

    public void setClickNode(NodeLocator clickNode) {
        this.clickNode = clickNode;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    /**
     * Same rule as setCheckNode: null keeps the current value, anything else is stored as a copy.
     */
    public void setIdentifyNode(TargetCheck identifyNode) {
        if (identifyNode != null)
            this.identifyNode = (TargetCheck) identifyNode.clone();
    }

    public void setLocateNode(LocateNode locateNode) {
        if (locateNode != null)
            this.locateNode = (LocateNode) locateNode.clone();
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }


    public void setNeedWaitWindow(boolean needWaitWindow) {
        this.needWaitWindow = needWaitWindow;
    }

    public void setNotNeedPerformBack(boolean notNeedPerformBack) {
        this.notNeedPerformBack = notNeedPerformBack;
    }


    @Override
    public String toString() {
        // The label reads ActionBean rather than the class name, and nested nodes print through
        // their own toString labels.
        return "ActionBean{" +
                "id=" + actionId +
                ", describe='" + describe + '\'' +
                ", needWaitWindow=" + needWaitWindow +
                ", needWaitTime=" + waitTime +
                ", locateNode=" + locateNode +
                ", scrollNode=" + scrollNode +
                ", checkNode=" + checkNode +
                ", operationNode=" + operationNode +
                ", identifyNode=" + identifyNode +
                ", notNeedPerformBack=" + notNeedPerformBack +
                ", clickNode=" + clickNode +
                '}';
    }

    public void setOperationNode(ActionHint operationNode) {
        if (operationNode != null)
            this.operationNode = (ActionHint) operationNode.clone();
    }

    public void setScrollNode(ClassNameSelector scrollNode) {
        if (scrollNode != null)
            this.scrollNode = (ClassNameSelector) scrollNode.clone();
    }
}
