/*
 * Names the class of the scrollable view an action scrolls through while it looks for its target,
 * read from JSON under class_name. Its shallow clone is a complete copy because the one field is an
 * immutable String, and toString labels the object ScrollNode.
 */
package app.action.node;

import com.google.gson.annotations.SerializedName;

public class ClassNameSelector implements Cloneable {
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
        return "ScrollNode{" +
                "class_name='" + className + '\'' +
                '}';
    }
}
