/*
 * Holds only a class name read from JSON under class_name. Its shallow clone is a complete copy
 * because the one field is an immutable String, and toString labels the object ClickNode.
 */
package app.action.node;

import com.google.gson.annotations.SerializedName;

public class NodeLocator implements Cloneable {
    @SerializedName("class_name")
    private String className;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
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

    @Override
    public String toString() {
        return "ClickNode{" +
                "class_name='" + className + '\'' +
                '}';
    }
}
