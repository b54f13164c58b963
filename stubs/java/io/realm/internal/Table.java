// Stands in for io.realm.internal.Table of the Realm Java library (not served): named, typed
// columns (a primary key, search indexes) and rows, kept in its realm's file. A new row or a new
// column holds "" in text cells and 0 in integer cells.
package io.realm.internal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Holds a table in memory: column names and types in parallel lists, and each row as a list of
 * boxed cells by column position, which Row reads and writes through cell and setCell. Adding
 * columns or rows and setting cells call the transaction's checkWrite, so they throw outside a
 * write transaction, while the search indexes and primary key are kept by column name and change
 * without that check. toJson and the JSON constructor carry the table to and from its realm's
 * file.
 */
public class Table {
	private final ImplicitTransaction transaction;
	private final String name;
	private final List<String> columnNames = new ArrayList<String>();
	private final List<ColumnType> columnTypes = new ArrayList<ColumnType>();
	private final Set<String> indexed = new HashSet<String>();
	private String primaryKey = "";
	private final List<List<Object>> rows = new ArrayList<List<Object>>();

	Table(ImplicitTransaction transaction, String name) {
		this.transaction = transaction;
		this.name = name;
	}

	/** Reads the table as toJson wrote it. */
	Table(ImplicitTransaction transaction, String name, JSONObject json) throws JSONException {
		this(transaction, name);
		JSONObject columns = json.getJSONObject("columns");
		for (Iterator<String> names = columns.keys(); names.hasNext();) {
			String column = names.next();
			columnNames.add(column);
			columnTypes.add(ColumnType.valueOf(columns.getString(column)));
		}
		primaryKey = json.optString("primaryKey");
		JSONArray indexes = json.getJSONArray("indexed");
		for (int i = 0; i < indexes.length(); i++) {
			indexed.add(indexes.getString(i));
		}
		JSONArray stored = json.getJSONArray("rows");
		for (int i = 0; i < stored.length(); i++) {
			JSONObject row = stored.getJSONObject(i);
			List<Object> cells = new ArrayList<Object>();
			for (int c = 0; c < columnNames.size(); c++) {
				cells.add(columnTypes.get(c) == ColumnType.STRING ? row.optString(columnNames.get(c)) : row.optLong(columnNames.get(c)));
			}
			rows.add(cells);
		}
	}

	JSONObject toJson() throws JSONException {
		JSONObject columns = new JSONObject();
		for (int c = 0; c < columnNames.size(); c++) {
			columns.put(columnNames.get(c), columnTypes.get(c).name());
		}
		JSONArray stored = new JSONArray();
		for (List<Object> cells : rows) {
			JSONObject row = new JSONObject();
			for (int c = 0; c < columnNames.size(); c++) {
				row.put(columnNames.get(c), cells.get(c));
			}
			stored.put(row);
		}
		return new JSONObject().put("columns", columns).put("primaryKey", primaryKey)
				.put("indexed", new JSONArray(indexed)).put("rows", stored);
	}

	public long addColumn(ColumnType type, String columnName) {
		transaction.checkWrite();
		columnNames.add(columnName);
		columnTypes.add(type);
		for (List<Object> cells : rows) {
			cells.add(emptyCell(type));
		}
		return columnNames.size() - 1;
	}

	public long addEmptyRow() {
		transaction.checkWrite();
		List<Object> cells = new ArrayList<Object>();
		for (ColumnType type : columnTypes) {
			cells.add(emptyCell(type));
		}
		rows.add(cells);
		return rows.size() - 1;
	}

	private static Object emptyCell(ColumnType type) {
		return type == ColumnType.STRING ? "" : 0L;
	}

	public void addSearchIndex(long columnIndex) {
		indexed.add(columnNames.get((int) columnIndex));
	}

	public boolean hasSearchIndex(long columnIndex) {
		return indexed.contains(columnNames.get((int) columnIndex));
	}

	public void setPrimaryKey(String columnName) {
		primaryKey = columnName;
	}

	/** The primary key's column, -1 when the table has none. */
	public long getPrimaryKey() {
		return getColumnIndex(primaryKey);
	}

	/** -1 when the table has no such column. */
	public long getColumnIndex(String columnName) {
		return columnNames.indexOf(columnName);
	}

	public long getColumnCount() {
		return columnNames.size();
	}

	public String getColumnName(long columnIndex) {
		return columnNames.get((int) columnIndex);
	}

	public ColumnType getColumnType(long columnIndex) {
		return columnTypes.get((int) columnIndex);
	}

	public long size() {
		return rows.size();
	}

	/** The first row whose text cell in the column equals value, -1 when none does. */
	public long findFirstString(long columnIndex, String value) {
		for (int i = 0; i < rows.size(); i++) {
			if (value.equals(rows.get(i).get((int) columnIndex))) {
				return i;
			}
		}
		return -1;
	}

	public Row getUncheckedRow(long index) {
		return new Row(this, index);
	}

	public String getName() {
		return name;
	}

	Object cell(long row, long column) {
		return rows.get((int) row).get((int) column);
	}

	void setCell(long row, long column, Object value) {
		transaction.checkWrite();
		rows.get((int) row).set((int) column, value);
	}
}
