/*
 * Shows a list of app ads in a dialog, loads them away from the main thread and reports the
 * outcome to an AdListener. The constructor builds the list and registers a download listener. It
 * then queues message 1 to show the loading view and worker message 0 to start loading.
 * onWorkerMessage either reuses the float view's cached list or calls requestAds, which turns the
 * server reply into a numbered message that handleMessage uses to fill the adapter or to report no
 * ad or an error. dismiss unregisters the download listener, notifies the listener and drops this
 * type's adCache entry.
 */
package com.mobvista.sdk.ad.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.framework.download.DownloadServiceUtil;
import com.zaltatro.download.IProgressListener;
import com.mobvista.core.util.ResUtil;
import com.mobvista.sdk.ad.Manager.AdManager;
import com.mobvista.sdk.ad.Manager.Interface.AdListener;
import com.mobvista.sdk.ad.adapter.AdListHolder;
import com.mobvista.sdk.ad.entity.ApkAdEntity;
import com.mobvista.sdk.ad.entity.ApkAdEntityVariant;
import com.mobvista.sdk.ad.entity.MsgEntity;
import com.mobvista.sdk.ad.view.FloatAdView;
import com.mobvista.sdk.ad.view.GifMovieView;
import com.mobvista.sdk.ad.view.MagicButton;
import com.mobvista.sdk.common.AdType;
import com.mobvista.sdk.config.AdRequester;
import com.mobvista.sdk.config.AdResponse;
import com.mobvista.sdk.config.ApiResult;
import com.mobvista.sdk.config.BaseAdRequest;
import com.mobvista.sdk.utils.AdEntityParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AdDialog extends SizedDialog implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    protected AdManager manager;
    protected AdListHolder adapter;
    private Context context;

    IProgressListener progressListener;
    /**
     * Static, so one map is shared by every AdDialog and subclass instance; dismiss removes the
     * entry keyed by the dialog's AdType.
     */
    private static HashMap adCache = new HashMap();
    ListView listView;
    private String from;
    private String iconName;

    public AdDialog(Context context, AdManager manager, AdListener listener) {
        this(context, manager, listener, null, null);
    }

    /**
     * from and iconName, when given, go with the dialog's own ad request.
     */
    public AdDialog(Context context, AdManager manager, AdListener listener,
            String from, String iconName) {
        super(context, 0);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.manager = manager;
        this.adListener = listener;
        this.from = from;
        this.iconName = iconName;
        // Layout and view ids are looked up by name at runtime through ResUtil, so the named
        // resources must exist in the host app.
        setContentView(ResUtil.getLayoutId(getContext(), "mobvista_appwall"));
        findViewById(ResUtil.getViewId(getContext(), "mobvista_btn")).setOnClickListener(this);
        listView = (ListView) findViewById(ResUtil.getViewId(getContext(), "app_list"));
        // isFloatStyle is called during construction, and Java dispatches it to the subclass
        // override, so FloatAdDialog already gets floatwall here and every other dialog gets
        // appwall.
        adapter = new AdListHolder(context, isFloatStyle() ? AdType.floatwall : AdType.appwall,
                new ArrayList(), listener, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        progressListener = new ListProgressForwarder(this);
        // Stays registered for the dialog's lifetime; dismiss removes it again.
        DownloadServiceUtil.addListener(progressListener);
        // Message 1 reaches handleMessage, which shows the loading view; worker message 0 reaches
        // onWorkerMessage, which fetches or reuses the ad list.
        sendEmpty(1);
        sendEmptyToWorker(0);
    }

    /**
     * Waits for requester.request to return, then reports only through postMessage. A null
     * response gives 7 with no text, and a response that is not a response gives 8. Status 200
     * gives 5 with the parsed list, 300 gives 6, 500 gives 7 with the server's message, and 400
     * gives 8. Any other status leaves what at 0, which handleMessage has no case for.
     */
    private void requestAds(AdType adType) {
        Message msg = new Message();

        AdRequester requester = new AdRequester();
        BaseAdRequest request = BaseAdRequest.create(context, adType);
        request.setFrom(from);
        request.setIconName(iconName);
        AdResponse response = requester.request(request);
        if (response == null) {
            msg.what = 7;
            postMessage(msg);
        } else if (!response.isResponse()) {
            sendEmpty(8);
        } else {
            ApiResult result = response.getResult();
            if (result.getStatus() == 200) {
                result.setAdType(adType.toString());
                msg.what = 5; // 請求成功更新，加載廣告列表
                ArrayList list = AdEntityParser.parseAppWall((JSONObject) result.getData(), adType, getContext());

                // Only the first parsed ad's tracking URL is opened here. An empty or null list
                // leaves the adapter unchanged; the main thread sets the list (message 5).
                if (list != null && list.size() > 0) {
                    manager.postTrackingUrl(((ApkAdEntityVariant) list.get(0)).getTrackingUrl());
                    msg.obj = list;
                }
            } else if (result.getStatus() == 300) {
                msg.what = 6;
            } else if (result.getStatus() == 500) {
                msg.what = 7;
                msg.obj = result.getMsg();
            } else if (result.getStatus() == 400) {
                msg.what = 8;
            }

            postMessage(msg);
        }

    }

    /**
     * Handles messages from the constructor, requestAds and onWorkerMessage. It is final, so
     * subclasses cannot change the mapping. Cases 7 and 8 both end in onAdError, carrying status
     * 500 and 400 respectively.
     */
    @Override
    protected final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The loading view and its animation are looked up once and kept; later 1 messages
                // only make the view visible again.
                if (this.loadingView == null) {
                    this.loadingView = findViewById(ResUtil.getViewId(getContext(), "loading_layout"));
                    GifMovieView loading = (GifMovieView) findViewById(ResUtil.getViewId(getContext(), "loading"));
                    loading.setMovieResource(ResUtil.getDrawableId(getContext(), "mobvista_loading"));
                }
                loadingView.setVisibility(View.VISIBLE);
                break;

            case 2:// refresh list and hide loading
            {
                // Used for the cached float list. Loading is hidden even when there is no adapter,
                // and no empty-list check is made, so this path never raises onNoAd.
                if (adapter != null) {
                    adapter.setAds((ArrayList) msg.obj);
                    adapter.notifyDataSetChanged();
                }
                hideLoading();
            }
            break;

            case 5: // ads loaded
            {
                if (adapter != null) {
                    adapter.setAds((ArrayList) msg.obj);
                    adapter.notifyDataSetChanged();
                    hideLoading();
                }

                // Checked after the update, so an adapter left with zero items by this message
                // ends in onNoAd.
                if (adapter == null || adapter.getCount() == 0) { // 没有广告
                    if (adListener != null) {
                        adListener.onNoAd();
                    }

                }
            }

            break;
            case 6: // 詢問广告出現错誤，没有广告

                if (adListener != null) {
                    adListener.onNoAd();
                }

                break;
            case 7: // 詢問广告出現错誤
            {
                MsgEntity error = new MsgEntity();
                error.setStatus(500);
                error.setMsg((msg.obj == null ? "unkonw error" : msg.obj.toString()));
                if (adListener != null) {
                    adListener.onAdError(error);
                }
            }
            break;
            case 8:// time out
            {
                MsgEntity error = new MsgEntity();
                error.setStatus(400);
                error.setMsg((msg.obj == null ? "time out" : msg.obj.toString()));
                if (adListener != null) {
                    adListener.onAdError(error);
                }
            }
            break;
        }
    }

    /**
     * FloatAdDialog overrides this to return true. The value picks the adapter's ad type and
     * decides whether onWorkerMessage may reuse FloatAdView's cached list.
     */
    protected boolean isFloatStyle() {
        return false;
    }

    private void hideLoading() {
        if (this.loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private View loadingView;

    /**
     * Resets the window to full screen size and passes the change on to the manager when one was
     * given.
     */
    public void handleConfigurationChange(
            Configuration newConfig) {
        setWindowSize(1.0, 1.0);

        if (manager != null) {
            manager.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Worker-side handler, final like handleMessage. For message 0 a float-style dialog reuses the
     * static FloatAdView.entityList when it is set, and no request is made. Otherwise it requests
     * floatwall for FloatAdDialog and appwall for the rest. Other codes are ignored.
     */
    @Override
    protected final void onWorkerMessage(Message msg) {

        switch (msg.what) {
            case 0:
                if (FloatAdView.entityList != null && isFloatStyle()) {
                    // The main thread sets the list (message 2).
                    Message cached = new Message();
                    cached.what = 2;
                    cached.obj = FloatAdView.entityList;
                    postMessage(cached);
                    break;
                } else if (this instanceof FloatAdDialog) {
                    requestAds(AdType.floatwall);
                    break;
                }
                requestAds(AdType.appwall);
                break;

            default:
                break;
        }
    }

    private AdListener adListener;


    @Override
    public void dismiss() {
        super.dismiss();
        // The listener is removed here, so download callbacks stop reaching this dialog however
        // it closes.
        DownloadServiceUtil.removeListener(progressListener);
        // onAdClose is raised on every dismiss, whether it comes from the close button or from a
        // caller.
        if (adListener != null) {
            adListener.onAdClose();
        }

        // Removes only this dialog's own type: floatwall for FloatAdDialog, appwall otherwise.
        if (adCache != null) {
            if (this instanceof FloatAdDialog) {
                adCache.remove(AdType.floatwall);
            } else {
                adCache.remove(AdType.appwall);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The close button is matched by resource id. Any other view counts as an ad click only if
        // it is a MagicButton tagged with an ApkAdEntity; all other clicks are ignored.
        if (ResUtil.getViewId(getContext(), "mobvista_btn") == v.getId()) {
            dismiss();
        } else if (v instanceof MagicButton && v.getTag() instanceof ApkAdEntity) {
            // Hands the ad, the dialog's progress listener and the button to the manager, then
            // tells the listener about the click.
            manager.handleAdClick((ApkAdEntity) v.getTag(), progressListener, (MagicButton) v);
            if (adListener != null) {
                adListener.onAdClick();
            }
        }
    }

    // a row click counts as a click on the row's install button
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        onClick(view.findViewById(ResUtil.getViewId(getContext(), "app_btn")));
    }

    @Override
    public void show() {
        // Sizing comes after super.show, so the attributes apply to the window once it is shown;
        // FloatAdDialog calls this and then resizes again.
        super.show();
        setWindowSize(1.0, 1.0);
    }

}
