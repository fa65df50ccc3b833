/*
 * Holds one ring record (id, name, url, author, duration, play count) as a mutable value object
 * whose setters return the instance so calls can be chained, such as new
 * SimpleRing().setId(3).setName(n). Equality and hashing both cover all six fields, so changing
 * any field of an instance held as a HashSet element or HashMap key hides it from later lookups.
 */
package com.soldaren.base.bean;

import java.util.Objects;

public class SimpleRing {

	private int id;
	private String name;
	private String url;
	private String author;
	private int duration;
	private int playCount;

	public SimpleRing() {
	}

	/**
	 * Equal only when the other object is the same concrete class and every field matches; two
	 * null names, urls or authors compare equal through Objects.equals.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		SimpleRing ring = (SimpleRing) o;

		if (duration != ring.duration) return false;
		if (playCount != ring.playCount) return false;
		if (id != ring.id) return false;
		if (!Objects.equals(name, ring.name)) return false;
		if (!Objects.equals(url, ring.url)) return false;
		return Objects.equals(author, ring.author);

	}

	public String getAuthor() {
		return author;
	}

	public int getDuration() {
		return duration;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getPlayCount() {
		return playCount;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public int hashCode() {
		return Objects.hash(id, name, url, author, duration, playCount);
	}

	public SimpleRing setAuthor(String author) {
		this.author = author;
		return this;
	}

	public SimpleRing setDuration(int duration) {
		this.duration = duration;
		return this;
	}

	public SimpleRing setId(int id) {
		this.id = id;
		return this;
	}

	public SimpleRing setName(String name) {
		this.name = name;
		return this;
	}

	public SimpleRing setPlayCount(int playCount) {
		this.playCount = playCount;
		return this;
	}

	public SimpleRing setUrl(String url) {
		this.url = url;
		return this;
	}
}
