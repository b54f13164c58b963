// Stands in for io.realm.internal.ColumnType of the Realm Java library (not served): the column
// types the app's schema uses.
package io.realm.internal;

public enum ColumnType {
	STRING, INTEGER
}
