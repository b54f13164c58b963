// Stands in for io.realm.internal.ImplicitTransaction of the Realm Java library (not served): the
// tables and schema version of one realm file, shared by every open Realm of that path. The file
// holds them as JSON; a write transaction's changes reach it on commit.
package io.realm.internal;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImplicitTransaction {
	/** The schema version of a realm that has none yet. */
	public static final long UNVERSIONED = -1;
	private static final Map<String, ImplicitTransaction> open = new HashMap<String, ImplicitTransaction>();

	private final String path;
	private final Map<String, Table> tables = new LinkedHashMap<String, Table>();
	private long version = UNVERSIONED;
	private boolean writing;
	private int users;

	private ImplicitTransaction(String path) {
		this.path = path;
	}

	/** The realm at path, read from its file unless a Realm holds it open already. */
	public static synchronized ImplicitTransaction open(String path) {
		ImplicitTransaction transaction = open.get(path);
		if (transaction == null) {
			transaction = new ImplicitTransaction(path);
			File file = new File(path);
			try {
				if (file.exists()) {
					JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
					transaction.version = json.getLong("version");
					JSONObject stored = json.getJSONObject("tables");
					for (Iterator<String> names = stored.keys(); names.hasNext();) {
						String name = names.next();
						transaction.tables.put(name, new Table(transaction, name, stored.getJSONObject(name)));
					}
				}
			} catch (IOException | JSONException e) {
				throw new IllegalStateException("Could not read the realm " + path, e);
			}
			open.put(path, transaction);
		}
		transaction.users++;
		return transaction;
	}

	/** Uncommitted changes are dropped once the last Realm of the path closes. */
	public static synchronized void close(ImplicitTransaction transaction) {
		if (--transaction.users == 0) {
			open.remove(transaction.path);
		}
	}

	public boolean hasTable(String name) {
		return tables.containsKey(name);
	}

	/** The table of that name, created (in a write transaction) when missing. */
	public Table getTable(String name) {
		Table table = tables.get(name);
		if (table == null) {
			checkWrite();
			table = new Table(this, name);
			tables.put(name, table);
		}
		return table;
	}

	public String getPath() {
		return path;
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		checkWrite();
		this.version = version;
	}

	public void promoteToWrite() {
		writing = true;
	}

	public void commitAndContinueAsRead() {
		try {
			JSONObject stored = new JSONObject();
			for (Table table : tables.values()) {
				stored.put(table.getName(), table.toJson());
			}
			String json = new JSONObject().put("version", version).put("tables", stored).toString();
			Files.write(new File(path).toPath(), json.getBytes(StandardCharsets.UTF_8));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("Could not write the realm " + path, e);
		}
		writing = false;
	}

	void checkWrite() {
		if (!writing) {
			throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
		}
	}
}
