/*
 * Holds a single behavior string read from JSON. clone returns a shallow copy, which is complete
 * because the field is an immutable String, and toString labels the object OperationNode.
 */
package app.action.node;

import com.google.gson.annotations.SerializedName;

public class ActionHint implements Cloneable {
    @SerializedName("behavior")
    private String behavior;

    public String getBehavior() {
        return behavior;
    }

    public void setBehavior(String behavior) {
        this.behavior = behavior;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return this;
        }
    }

    @Override
    public String toString() {
        return "OperationNode{" +
                "behavior='" + behavior + '\'' +
                '}';
    }
}
