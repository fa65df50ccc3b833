/*
 * Plain data holder for a node condition read from JSON: a class name, an id name, expected text
 * and status, a parent depth and a child index. It holds no matching logic of its own, only
 * accessors, clone and toString.
 */
package app.action.node;

import com.google.gson.annotations.SerializedName;

public class NodeCondition implements Cloneable {
    @SerializedName("class_name")
    private String className;
    @SerializedName("correct_status")
    private boolean correctStatus;
    @SerializedName("parent_deep")
    private int parentDeep;
    @SerializedName("correct_text")
    private String correctText;
    @SerializedName("child_index")
    private int childIndex;

    @SerializedName(value = "id_name")
    private String idName;

    public String getIdName() {
        return idName;
    }

    public int getChildIndex() {
        return childIndex;
    }

    public String getClassName() {
        return className;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return this;
    }

    public boolean isCorrectStatus() {
        return correctStatus;
    }

    public String getCorrectText() {
        return correctText;
    }

    public int getParentDeep() {
        return parentDeep;
    }

    public void setIdName(String idName) {
        this.idName = idName;
    }

    public void setChildIndex(int childIndex) {
        this.childIndex = childIndex;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setCorrectStatus(boolean correctStatus) {
        this.correctStatus = correctStatus;
    }

    public void setCorrectText(String correctText) {
        this.correctText = correctText;
    }

    public void setParentDeep(int parentDeep) {
        this.parentDeep = parentDeep;
    }

    @Override
    public String toString() {
        // The label printed is CheckNode, and idName appears under the name checkNodeIdName.
        return "CheckNode{" +
                "className='" + className + '\'' +
                ", correctStatus=" + correctStatus +
                ", parentDeep=" + parentDeep +
                ", correctText='" + correctText + '\'' +
                ", childIndex=" + childIndex +
                ", checkNodeIdName='" + idName + '\'' +
                '}';
    }
}
