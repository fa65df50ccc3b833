/*
 * Plain public-field holder with no initialisers, so its Strings start null.
 */
package com.soldaren.base.bean;

public class ArtistData {
	public boolean isNew;
	public String name;
	public String id;
	public String pic;
	public String work;
	public int sale;
}
