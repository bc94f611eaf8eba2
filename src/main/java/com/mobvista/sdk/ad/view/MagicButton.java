/*
 * Button that receives download callbacks and turns each into a Runnable posted to its Handler, so
 * the update runs on that Handler's thread rather than the caller's. Failure, progress and plain
 * state changes each post their own updater.
 */
package com.mobvista.sdk.ad.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;

import com.zaltatro.download.DownloadFile;
import com.mobvista.sdk.ad.Manager.Interface.AdViewCallback;

public class MagicButton extends Button
    implements AdViewCallback
{

    /**
     * Created in the constructor, so it posts to the looper of the thread that built the button.
     */
    Handler handler;
    public static final int CHECK_SIMPLE = 1;
    public static final int CHECK_STRICT = 2;

    public MagicButton(Context context)
    {
        this(context, null);
    }

    public MagicButton(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MagicButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        handler = new Handler();
    }

    public void onDownloadError(DownloadFile downloadFile, int errorCode)
    {
        handler.post(new ButtonFailureUpdater(this));
    }

    @Override
    public void onGPDownload()
    {
        // The GP and local updaters call updateState, so the real update runs after two posts.
        handler.post(new GpDownloadUpdater(this));
    }

    @Override
    public void onLocalDownload()
    {
        handler.post(new LocalDownloadUpdater(this));
    }

    public void updateState()
    {
        handler.post(new ButtonStateUpdater(this));
    }

    public void updateState(DownloadFile downloadFile, int state)
    {
        // Only the download file is handed on; the state argument is not passed.
        handler.post(new ButtonProgressUpdater(this, downloadFile));
    }
}
