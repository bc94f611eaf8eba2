/*
 * Turns ad server JSON into ad entity objects and records frequency-cap and package rows for each
 * campaign. Each public parser builds one ApkAdEntity subclass per JSON item and fills the shared
 * fields through fillEntity. parseAds then writes the database rows inline for each ad, while
 * parseAppWall, parseBanners and parseOffers pass the whole list to recordImpressions, which also
 * resets cap rows older than a day. A top-level JSON error makes parseAppWall return null, while
 * the other parsers rethrow it unchecked.
 */
package com.mobvista.sdk.utils;

import android.content.Context;
import android.text.format.DateUtils;

import com.mobvista.sdk.ad.entity.AdStatRecord;
import com.mobvista.sdk.ad.entity.ApkAdEntity;
import com.mobvista.sdk.ad.entity.ApkAdEntityCompact;
import com.mobvista.sdk.ad.entity.ApkAdEntityImage;
import com.mobvista.sdk.ad.entity.ApkAdEntityUrls;
import com.mobvista.sdk.ad.entity.ApkAdEntityVariant;
import com.mobvista.sdk.ad.entity.CacheRecord;
import com.mobvista.sdk.common.AdType;
import com.mobvista.sdk.db.FrequenceCapDao;
import com.mobvista.sdk.db.FrequenceIdDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdEntityParser {

	/**
	 * Copies only the keys that are present, so a field missing from the JSON keeps any value the
	 * caller set earlier. It returns the same object it was given, which is why callers can cast
	 * the result back to the subclass they passed in. A key with the wrong type throws
	 * JSONException.
	 */
	private static ApkAdEntity fillEntity(JSONObject adObject, ApkAdEntity entity) throws JSONException {
		if (adObject.has("campaignid")) {
			entity.setCampaignid(adObject.getLong("campaignid"));
		}
		// The icon keys are applied in order, so when several are present the last one wins:
		// bannerimg over icon_url over imgurl.
		if (adObject.has("imgurl")) {
			entity.setIconUrl(adObject.getString("imgurl"));
		}
		if (adObject.has("icon_url")) {
			entity.setIconUrl(adObject.getString("icon_url"));
		}
		if (adObject.has("bannerimg")) {
			entity.setIconUrl(adObject.getString("bannerimg"));
		}
		if (adObject.has("clickurl")) {
			entity.setClickurl(adObject.getString("clickurl"));
		}
		if (adObject.has("redirecturl")) {
			entity.setRedirecturl(adObject.getString("redirecturl"));
		}
		if (adObject.has("trackingurl")) {
			entity.setTrackingUrl(adObject.getString("trackingurl"));
		}
		if (adObject.has("packagename")) {
			entity.setPackageName(adObject.getString("packagename"));
		}
		if (adObject.has("appname")) {
			entity.setAppName(adObject.getString("appname"));
		}
		// fca and fcb later become the display cap (fcCount) and the click cap (fcClickCount) in
		// the AdStatRecord rows.
		if (adObject.has("fca")) {
			entity.setFca(adObject.getInt("fca"));
		}
		if (adObject.has("fcb")) {
			entity.setFcb(adObject.getInt("fcb"));
		}
		return entity;
	}

	/**
	 * Each item must have title, des and star or it is dropped. The shared impression URL is set
	 * as the tracking URL before fillEntity runs, so an item's own trackingurl key overrides it.
	 */
	public static ArrayList parseAppWall(JSONObject content, AdType type, Context con) {
		ArrayList entityList = null;
		try {
			String trackingUrl = null;
			if (content == null) {
				return null;
			}
			// If impression or appwall is missing, this throws before entityList is created, so
			// the method returns null rather than an empty list.
			trackingUrl = content.getString("impression");
			JSONArray adArray = content
					.getJSONArray("appwall");
			entityList = new ArrayList();
			for (int i = 0; i < adArray.length(); i++) {
				ApkAdEntityVariant entity = null;
				try {
					JSONObject itemObject = adArray.getJSONObject(i);
					if (itemObject != null) {
						ApkAdEntityVariant variant = new ApkAdEntityVariant();
						variant.setAppName(itemObject.getString("title"));
						variant.setTag(itemObject.getString("des"));
						variant.setLevel(itemObject.getInt("star"));
						if (trackingUrl != null) {
							variant.setTrackingUrl(trackingUrl);
						}
						entity = (ApkAdEntityVariant) fillEntity(itemObject, variant);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (entity != null) {
					entityList.add(entity);
				}
			}
			recordImpressions(entityList, type, con);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return entityList;
	}

	/**
	 * When adType is given, a zero-count cap row is inserted only if none exists for this campaign
	 * and type, with no one-day expiry. A package row is inserted only if none exists for the
	 * campaign. Any JSONException aborts the whole parse.
	 */
	public static List parseAds(JSONArray response, AdType adType, Context con) {
		try {
			List list = new ArrayList();
			for (int i = 0; i < response.length(); i++) {
				JSONObject adObject = response.getJSONObject(i);
				ApkAdEntityImage entity = new ApkAdEntityImage();
				entity = (ApkAdEntityImage) fillEntity(adObject, entity);
				if (adType != null && entity != null) {
					FrequenceCapDao capDao = new FrequenceCapDao(con);
					FrequenceIdDao idDao = new FrequenceIdDao(con);
					if (capDao.queryByCampaign(entity, adType) == null) {
						AdStatRecord record = new AdStatRecord();
						record.setAdType(adType.toString());
						record.setCampaignId(entity.getCampaignid());
						record.setClickCount(0);
						record.setDisplayCount(0);
						record.setFcClickCount(entity.getFcb());
						record.setFcCount(entity.getFca());
						record.setInsertTime(System.currentTimeMillis());
						capDao.insertCap(record);
					}
					if ((idDao.queryByCampaign(entity.getCampaignid())) == null) {
						CacheRecord record = new CacheRecord();
						record.setCampaignId(entity.getCampaignid());
						record.setPackageName(entity.getPackageName());
						idDao.insertId(record);
					}

				}
				if (entity != null) {
					list.add(entity);
				}
			}

			return list;
		} catch (JSONException e) {
			// sneakyThrow throws the original exception itself; this throw is never reached and
			// only lets the method end without a return value.
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Returns early when adType or the list is null. For each entity, a missing cap row or one
	 * inserted over a day ago leads to a fresh zero-count row. A stale row deletes every cap row
	 * of that type first, so later entities in the list also find no row. Campaigns without a
	 * package row get one.
	 */
	private static void recordImpressions(List entityList, AdType adType, Context con) {
		if (adType == null || entityList == null) {
			return;
		}
		FrequenceCapDao capDao = new FrequenceCapDao(con);
		FrequenceIdDao idDao = new FrequenceIdDao(con);
		// Once set, the flag stays set for the remaining entities
		boolean shouldInsert = false;
		for (int i = 0; i < entityList.size(); i++) {
			ApkAdEntity entity = (ApkAdEntity) entityList.get(i);

			AdStatRecord record = capDao.queryByCampaign(entity, adType);
			if (record == null) {
				shouldInsert = true;
			} else if ((System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS) > record.getInsertTime()) {
				capDao.deleteByType(adType);
				shouldInsert = true;
			}
			if (shouldInsert) {
				AdStatRecord capRecord = new AdStatRecord();
				capRecord.setAdType(adType.toString());
				capRecord.setCampaignId(entity.getCampaignid());
				capRecord.setClickCount(0);
				capRecord.setDisplayCount(0);
				capRecord.setFcClickCount(entity.getFcb());
				capRecord.setFcCount(entity.getFca());
				capRecord.setInsertTime(System.currentTimeMillis());
				capDao.insertCap(capRecord);
			}
			if ((idDao.queryByCampaign(entity.getCampaignid())) == null) {
				CacheRecord idRecord = new CacheRecord();
				idRecord.setCampaignId(entity.getCampaignid());
				idRecord.setPackageName(entity.getPackageName());
				idDao.insertId(idRecord);
			}
		}
	}

	/**
	 * bannerimg, bannerwidth and bannerhight are required, so one missing key aborts the whole
	 * parse and the JSONException is rethrown unchecked.
	 */
	public static ArrayList parseBanners(JSONArray adsJsonArray, AdType type, Context con) {
		try {
			ArrayList newList = new ArrayList();
			for (int i = 0; i < adsJsonArray.length(); i++) {
				JSONObject banner = (JSONObject) adsJsonArray.get(i);
				ApkAdEntityUrls entity = new ApkAdEntityUrls();
				entity.setIconUrl(banner.getString("bannerimg"));
				entity.setClickUrl(banner.getString("bannerwidth"));
				entity.setDeepLink(banner.getString("bannerhight"));
				entity = (ApkAdEntityUrls) fillEntity(banner, entity);
				if (entity != null) {
					newList.add(entity);
				}
			}

			recordImpressions(newList, type, con);

			return newList;
		} catch (JSONException e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * fillEntity reads only the keys present, so no key is required here; only a key with the
	 * wrong type aborts the parse.
	 */
	public static ArrayList parseOffers(JSONArray offerArray, AdType type, Context con) {
		try {
			ArrayList newList = new ArrayList();
			for (int i = 0; i < offerArray.length(); i++) {
				JSONObject offer = (JSONObject) offerArray.get(i);
				ApkAdEntityCompact entity = (ApkAdEntityCompact) fillEntity(
						offer, new ApkAdEntityCompact());
				if (entity != null) {
					newList.add(entity);
				}
			}
			recordImpressions(newList, type, con);
			return newList;
		} catch (JSONException e) {
			throw sneakyThrow(e);
		}
	}

	/** Rethrows a checked exception without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to the type parameter is unchecked and erased at runtime, so the original
		// exception object propagates unchanged.
		throw (T) thrown;
	}

}
