/*
 * The feature conditions of one ROM entry in the permission rules: each item compares a build
 * property (or the SDK / app version) with a value under a condition.
 */
package app.core.accessibility.rom.bean;

import java.util.ArrayList;
import java.util.List;

public class FeatureList {
    private final List<FeatureItem> items = new ArrayList<>();

    public void addItem(FeatureItem item) {
        items.add(item);
    }

    public List<FeatureItem> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return "FeatureList{" + items + '}';
    }

    public static class FeatureItem {
        private String key;
        private String value;
        private String condition;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getCondition() {
            return condition;
        }

        public void setCondition(String condition) {
            this.condition = condition;
        }

        @Override
        public String toString() {
            return "FeatureItem{key='" + key + "', value='" + value + "', condition='" + condition + "'}";
        }
    }
}
