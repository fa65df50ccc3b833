/*
 * Holds a list of texts to look for and an allow-skip flag, read from JSON under find_texts and
 * allow_skip; beyond accessors and clone it contains no logic.
 */
package app.action.node;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TargetCheck implements Cloneable {
    @SerializedName("find_texts")
    private List<String> findTexts;
    @SerializedName("allow_skip")
    private boolean allowSkip;

    public boolean isAllowSkip() {
        return allowSkip;
    }

    public List<String> getFindTexts() {
        return findTexts;
    }

    public void setAllowSkip(boolean allowSkip) {
        this.allowSkip = allowSkip;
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

    public void setFindTexts(List<String> findTexts) {
        this.findTexts = findTexts;
    }
}
