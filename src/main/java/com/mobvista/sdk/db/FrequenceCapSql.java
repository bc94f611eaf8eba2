package com.mobvista.sdk.db;

/**
 * Create statement for FrequenceCap; its (campaignId, adType) primary key allows one row per pair.
 */
public final class FrequenceCapSql {
	public static String sql = "CREATE TABLE IF NOT EXISTS FrequenceCap (campaignId INTEGER,fcCount INTEGER,fcClickCount INTEGER,tc INTEGER,displayCount INTEGER,adType TEXT,clickCount INTEGER,PRIMARY KEY(campaignId,adType))";
}
