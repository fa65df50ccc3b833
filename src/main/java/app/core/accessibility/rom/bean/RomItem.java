/*
 * One ROM entry of the permission rules: its id, name and the features a device must match.
 */
package app.core.accessibility.rom.bean;

public class RomItem {
    private int id;
    private String name;
    private FeatureList featureList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FeatureList getFeatureList() {
        return featureList;
    }

    public void setFeatureList(FeatureList featureList) {
        this.featureList = featureList;
    }
}
