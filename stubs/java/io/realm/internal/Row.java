// Stands in for the rows (io.realm.internal.Row / UncheckedRow) of the Realm Java library (not
// served): one row of a table, its cells read and written by column position.
package io.realm.internal;

public class Row {
	private final Table table;
	private final long index;

	Row(Table table, long index) {
		this.table = table;
		this.index = index;
	}

	public String getString(long columnIndex) {
		return (String) table.cell(index, columnIndex);
	}

	public void setString(long columnIndex, String value) {
		table.setCell(index, columnIndex, value);
	}

	public long getLong(long columnIndex) {
		return (Long) table.cell(index, columnIndex);
	}

	public void setLong(long columnIndex, long value) {
		table.setCell(index, columnIndex, value);
	}

	public Table getTable() {
		return table;
	}

	public long getIndex() {
		return index;
	}
}
