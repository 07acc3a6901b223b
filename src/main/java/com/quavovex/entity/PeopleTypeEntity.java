/*
 * A people type's id and name, fixed at construction; PeopleTypeAdapter shows the name.
 */
package com.quavovex.entity;

/**
 * 人员类型
 */
public class PeopleTypeEntity {
	private String id;
	private String name;

	public PeopleTypeEntity(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
