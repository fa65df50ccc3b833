/*
 * Describes how to find a node, read from JSON: candidate texts, an id name, a class name, an item
 * index and a scroll count, the last two defaulting to 0. getFindTexts also resolves a placeholder
 * entry in the text list before returning it.
 */
package app.action.node;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LocateNode implements Cloneable {
    @SerializedName("find_texts")
    private List<String> findTexts;
    @SerializedName("id_name")
    private String idName;
    @SerializedName("class_name")
    private String className;
    /**
     * 0 stays in place when the JSON omits item_index, because Gson keeps field initializer values
     * for a class with a no-argument constructor.
     */
    @SerializedName("item_index")
    private int itemIndex = 0;
    @SerializedName("scroll_times")
    private int scrollTimes = 0;

    public String getClassName() {
        return className;
    }

    public List<String> getFindTexts() {
        // replace the placeholder with the product name
        if (findTexts != null && findTexts.contains("$product_name")) {
            // remove(Object) drops only the first occurrence, and the fixed name is added at the
            // end, so ["$product_name", "Settings"] becomes ["Settings", "示例应用"]. The stored list
            // itself is changed, so later calls find no placeholder.
            findTexts.remove("$product_name");
            findTexts.add("示例应用");
        }
        return findTexts;
    }

    public String getIdName() {
        return idName;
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

    public int getItemIndex() {
        return itemIndex;
    }

    public int getScrollTimes() {
        return scrollTimes;
    }

    public void setClassName(String className) {
        this.className = className;
    }


    public void setFindTexts(List<String> findTexts) {
        this.findTexts = findTexts;
    }

    public void setIdName(String idName) {
        this.idName = idName;
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    public void setScrollTimes(int scrollTimes) {
        this.scrollTimes = scrollTimes;
    }

    @Override
    public String toString() {
        return "LocateNode{" +
                "findTextList=" + findTexts +
                ", idName='" + idName + '\'' +
                ", className='" + className + '\'' +
                ", index_=" + itemIndex +
                ", scroll_times=" + scrollTimes +
                '}';
    }
}
