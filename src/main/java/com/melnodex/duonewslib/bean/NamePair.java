/*
 * Mutable pair of two strings, set by the constructor and changeable later. It has no Gson
 * annotations and no equals or hashCode, so two pairs compare by identity.
 */
package com.melnodex.duonewslib.bean;

public class NamePair {
    private String first;
    private String second;

    public NamePair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setFirst(String first) {
        this.first = first;
    }
}
