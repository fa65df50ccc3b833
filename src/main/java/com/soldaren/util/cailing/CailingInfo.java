/*
 * Mutable holder for one ring's id, cid, name, status, artist, url and fee, all kept as plain
 * strings and set and read through paired accessors that do no checks; MultiDetailResult carries
 * two of them.
 */
package com.soldaren.util.cailing;

public class CailingInfo {
    /**
     * Every field starts as null and stays null until its setter runs, so code reading a freshly
     * built instance must handle nulls.
     */
    private String ringId;
    private String cid;
    private String name;
    private String status;
    private String artist;
    private String url;
    private String fee;
    
    public String getRingId() {
        return ringId;
    }
    
    public String getArtist() {
        return artist;
    }
    
    public String getCid() {
        return cid;
    }
    
    public String getFee() {
        return fee;
    }
    
    public String getName() {
        return name;
    }
    
    public String getStatus() {
        return status;
    }
    
    public String getUrl() {
        return url;
    }
    
    public void setRingId(String ringId) {
        this.ringId = ringId;
    }
    
    public void setArtist(String artist) {
        this.artist = artist;
    }
    
    public void setCid(String cid) {
        this.cid = cid;
    }
    
    public void setFee(String fee) {
        this.fee = fee;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setStatus(String status) {
        this.status = status;
    }
    
    public void setUrl(String url) {
        this.url = url;
    }
}
