package com.mobvista.sdk.ad.Manager;

import android.os.Message;

import com.mobvista.sdk.ad.Manager.Interface.AdListener;
import com.mobvista.sdk.common.AdType;
import com.mobvista.sdk.config.AdRequester;
import com.mobvista.sdk.config.ApiResult;
import com.mobvista.sdk.config.BaseAdRequest;
import com.mobvista.sdk.utils.AdEntityParser;

import java.util.List;

import org.json.JSONArray;

/**
 * Requests one ad type on the manager's worker, parses the answer, and hands itself to the main
 * thread (message 3), where the manager fills the target view, dialog or adapter.
 */
final class AdLoadTask implements Runnable {
	final AdManager manager;
	final AdType adType;
	final Object target;
	final AdListener listener;
	/**
	 * Stays null unless the server answered 200.
	 */
	List ads;
	// no answer at all counts as a time out
	int status = 400;
	String msg = "time out";

	AdLoadTask(AdManager manager, AdType adType, Object target, AdListener listener) {
		this.manager = manager;
		this.adType = adType;
		this.target = target;
		this.listener = listener;
	}

	@Override
	public final void run() {
		try {
			ApiResult result = new AdRequester().request(
					BaseAdRequest.create(manager.context, adType)).getResult();
			if (result != null) {
				status = result.getStatus();
				// A status other than 200 leaves ads null and takes the server's status and
				// message to the listener.
				msg = result.getMsg();
				if (status == 200) {
					// If data is not a JSONArray the cast throws and ends in the catch as status
					// 500.
					JSONArray data = (JSONArray) result.getData();
					if (adType == AdType.banner) {
						ads = AdEntityParser.parseBanners(data, adType, manager.context);
					} else if (adType == AdType.full_screen) {
						ads = AdEntityParser.parseOffers(data, adType, manager.context);
					} else {
						ads = AdEntityParser.parseAds(data, adType, manager.context);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 500 marks a local failure. A null exception message becomes the text null.
			status = 500;
			msg = String.valueOf(e.getMessage());
		}
		// Sent on every path, so each request reaches onAdsLoaded exactly once.
		Message message = new Message();
		message.what = 3;
		message.obj = this;
		manager.sendToMain(message);
	}
}
