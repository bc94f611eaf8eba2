package com.mobvista.sdk.db;

/**
 * Create statement for FrequenceID, keyed by an autoincrementing campaignId.
 */
public final class FrequenceIdSql {
	public static String sql = "CREATE TABLE IF NOT EXISTS FrequenceID (campaignId INTEGER PRIMARY KEY AUTOINCREMENT,packageName TEXT)";
}
