/*
 * A unit type fixed at construction. The id and name can be read, the name being UnitTypeAdapter's
 * wheel text, and creatorId is only stored.
 */
package com.quavovex.entity;

/**
 * 单位类型
 */
public class UnitTypeEntity {
	private String unitTypeId;
	private String unitTypeName;
	private String creatorId;

	public UnitTypeEntity(String unitTypeId, String unitTypeName, String creatorId) {
		this.unitTypeId = unitTypeId;
		this.unitTypeName = unitTypeName;
		this.creatorId = creatorId;
	}

	public String getUnitTypeId() {
		return unitTypeId;
	}

	public String getUnitTypeName() {
		return unitTypeName;
	}
}
