/*
 * Part of the API server stand-in (see ApiServer): the data it holds, as named tables of JSON
 * records, each record with a numeric "Id" given on insert.
 */
package com.dorsario.stub.api;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiStore {
	private final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
	private int lastId = 0;

	public List<JsonObject> table(String name) {
		List<JsonObject> table = tables.get(name);
		if (table == null) {
			table = new ArrayList<JsonObject>();
			tables.put(name, table);
		}
		return table;
	}

	/** Adds the record with a new "Id" and returns it. */
	public JsonObject insert(String table, JsonObject record) {
		record.addProperty("Id", String.valueOf(++lastId));
		table(table).add(record);
		return record;
	}

	/** The records of a table whose field equals the value. */
	public List<JsonObject> find(String table, String field, String value) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject record : table(table)) {
			if (record.has(field) && !record.get(field).isJsonNull()
					&& record.get(field).getAsString().equals(value)) {
				found.add(record);
			}
		}
		return found;
	}

	public JsonObject first(String table, String field, String value) {
		List<JsonObject> found = find(table, field, value);
		return found.isEmpty() ? null : found.get(0);
	}
}
