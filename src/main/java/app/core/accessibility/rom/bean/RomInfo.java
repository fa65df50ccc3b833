/*
 * The parsed permission rules file: its version and the ROM entries keyed by id, in file order.
 */
package app.core.accessibility.rom.bean;

import java.util.LinkedHashMap;

public class RomInfo {
    private int version;
    private LinkedHashMap<Integer, RomItem> romItems = new LinkedHashMap<>();

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public LinkedHashMap<Integer, RomItem> getRomItems() {
        return romItems;
    }

    public void setRomItems(LinkedHashMap<Integer, RomItem> romItems) {
        this.romItems = romItems;
    }
}
