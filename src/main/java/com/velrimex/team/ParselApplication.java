package com.velrimex.team;

import android.app.Application;

import com.velrimex.model.ParselTeamRealmMigration;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * Sets Realm's default configuration (schema version 3, migrated from 2 by ParselTeamRealmMigration)
 * before any screen calls Realm.getDefaultInstance().
 */
public class ParselApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		Realm.setDefaultConfiguration(new RealmConfiguration.Builder(this).schemaVersion(3)
				.migration(new ParselTeamRealmMigration()).build());
	}
}
