/*
 * Stand-in for xUtils 2's Selector: the query of DbUtils.findAll/findFirst, from(Class) with one
 * optional where(column, operator, value). The value is bound as a parameter.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.Arrays;
import java.util.List;

public class Selector {
	private static final List<String> OPERATORS = Arrays.asList("=", "!=", "<>", "<", ">", "<=",
			">=", "LIKE");

	private final Class<?> entityType;
	private String whereColumn;
	private String whereOperator;
	private Object whereValue;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String columnName, String op, Object value) {
		if (!OPERATORS.contains(op.toUpperCase())) {
			throw new IllegalArgumentException("operator " + op);
		}
		this.whereColumn = columnName;
		this.whereOperator = op.toUpperCase();
		this.whereValue = value;
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public String getWhereColumn() {
		return whereColumn;
	}

	public String getWhereOperator() {
		return whereOperator;
	}

	public Object getWhereValue() {
		return whereValue;
	}
}
