/*
 * Base ad view that shows an APK ad as a still image or a GIF, with a download progress bar,
 * progress text and an "installed" mark over it. Download events reach it through the
 * ProgressBridge listener it creates. updateDownload, prepareDownload, closePrepareDownload and
 * setEntity each post a small Runnable to the view's handler, so widget changes happen on the
 * handler's thread. A broadcast receiver registered during construction and an installed check run
 * on each setEntity decide whether the install mark is shown. Subclasses add their own widgets in
 * setupSubclassViews, which runs during inflation and again each time the progress area is
 * prepared.
 */
package com.mobvista.sdk.ad.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.download.DownloadFile;
import com.zaltatro.download.IProgressListener;
import com.mobvista.core.util.ResUtil;
import com.mobvista.sdk.ad.Manager.Interface.AdViewCallback;
import com.mobvista.sdk.ad.entity.ApkAdEntity;
import com.mobvista.sdk.common.AdDownloadHelper;
import com.mobvista.sdk.main.Config;

public abstract class AbstractDownloadView extends RelativeLayout implements AdViewCallback{
	/**
	 * Shown by ErrorTipRunnable after downloadError matches the current entity.
	 */
	public static final CharSequence DOWNLOAD_ERROR_TIPS = "download error, please check your network";
	protected ApkAdEntity entity;

	protected IProgressListener progressListener;

	private InstallReceiver installReceiver;
	protected SpreadImageView imageView;
	protected GifMovieView gifView;
	protected ProgressBar progressBar;
	protected TextView progressText;
	protected View imageMarkInstall;
	protected View gifMarkInstall;
	
	/**
	 * Seconds, going by validRefreshTime's message; the default 20 is the lowest value accepted
	 * when logging is off.
	 */
	protected long refreshTime=20;
	protected String adType="banner";

	/**
	 * Set by setGif and setImageViewBitmap, and read by updateInstallMark to choose which install
	 * mark to show.
	 */
	protected int displayMode=0;//0:image 1:gif
	
	/**
	 * Created with no Looper argument, so it is bound to the thread that constructs the view;
	 * posted Runnables run there in posting order.
	 */
	protected Handler handler=new Handler();;
	
	/**
	 * Field initialisers run before the constructor body, so initViews always sees true here and
	 * starts the image view in spread mode; setIsSpreadView changes it later.
	 */
	protected boolean  spread=true;
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public AbstractDownloadView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		parseAttributes(attrs);
		initViews();
	}

	public AbstractDownloadView(Context context, AttributeSet attrs){
		super(context, attrs);
		parseAttributes(attrs);
		initViews();
		
	}

	public AbstractDownloadView(Context context) {
		super(context);
		initViews();
	}
	
	/**
	 * Only the "refreshtime" and "adtype" XML attributes are read, and each is validated as soon
	 * as it is parsed, so an out-of-range value makes the constructor throw
	 * IllegalArgumentException. The one-argument constructor skips this and keeps the defaults 20
	 * and "banner".
	 */
	private void parseAttributes(AttributeSet attrs){
		if(attrs!=null){
			int count=attrs.getAttributeCount();
			for(int i=0;i<count;i++){
				String attrName=attrs.getAttributeName(i);
				if("refreshtime".equals(attrName)){
					this.refreshTime=attrs.getAttributeIntValue(i, 20);
					validRefreshTime(refreshTime);
				}if("adtype".equals(attrName)){
					if(attrs.getAttributeCount()>i){
						this.adType=attrs.getAttributeValue(i);
					}
					validAdType(this.adType);
				}
			}
		}
	}
	
	/**
	 * Already false when initViews runs, so the receiver is registered once per view unless
	 * inflation fails before it.
	 */
	boolean receiverRegistered=false;
	
	private void initViews(){
		this.progressListener = new ProgressBridge(this);
		setBackgroundResource(android.R.color.transparent);
		try {
			LayoutInflater layoutInflater = LayoutInflater.from(getContext());
			View layoutView=layoutInflater.inflate(ResUtil.getLayoutId(getContext(), "mobvista_download_image_layout"), null);
			RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
			addView(layoutView,layoutParams);
			
			this.imageView=(SpreadImageView) layoutView.findViewById(ResUtil.getViewId(getContext(), "iv"));
			this.gifView=(GifMovieView) layoutView.findViewById(ResUtil.getViewId(getContext(), "gif"));
			this.progressBar=(ProgressBar) layoutView.findViewById(ResUtil.getViewId(getContext(), "pb_download"));
			
			// Runs after the image, GIF and progress bar are looked up but before progressText is,
			// so a subclass cannot rely on progressText at this point.
			setupSubclassViews();

			this.progressText=(TextView) layoutView.findViewById(ResUtil.getViewId(getContext(), "tv_progress"));
			
			// Looked up from this view rather than layoutView, so these marks may also come from
			// views a subclass added.
			imageMarkInstall=findViewById(ResUtil.getViewId(getContext(), "iv_mark_install"));
			gifMarkInstall=findViewById(ResUtil.getViewId(getContext(), "gif_mark_install"));
			// Hides the progress area by posting a close request; the returned listener is not
			// needed here.
			showProgress(false);
			
			if(!receiverRegistered){
				IntentFilter intentFilter=new IntentFilter();
				intentFilter.addAction("com.kuyou.market.action.app_install");
				installReceiver=new InstallReceiver(this);
				getContext().registerReceiver(installReceiver, intentFilter);
				receiverRegistered=true;
			}
			
			if(spread){
				if(imageView!=null){
					imageView.setSpread(true);
				}
			}else{
				if(imageView!=null){
					imageView.setSpread(false);
				}
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}
	
	protected abstract void setupSubclassViews();

	/*************************************
	 * Image display methods 
	 ***************************************/
	
	protected final void updateInstallMark(boolean installed){
		if(installed){//installed already
			if(displayMode==0){
				imageMarkInstall.setVisibility(View.VISIBLE);
				gifMarkInstall.setVisibility(View.GONE);
			}else{
				imageMarkInstall.setVisibility(View.GONE);
				gifMarkInstall.setVisibility(View.VISIBLE);
			}
		}else{
			imageMarkInstall.setVisibility(View.GONE);
			gifMarkInstall.setVisibility(View.GONE);
		}
	}
	
	public void closePrepareDownload(){
		handler.post(new ClosePrepareRunnable(this));
	}
	
	/**
	 * Ignores errors for other downloads, since the file's key must equal the entity's package
	 * name. Both runnables go to the same handler, so the prepare area closes before the error
	 * text is cleared and the toast appears.
	 */
	public void downloadError(DownloadFile file, int reason) {
		String packageName=AdDownloadHelper.getPackageName(entity);
		if(packageName!=null&&packageName.equals(file.getKey())){
			closePrepareDownload();
			handler.post(new ErrorTipRunnable(this));
		}
	}
	public ApkAdEntity getEntity() {
		return entity;
	}
	public IProgressListener getListener() {
		return progressListener;
	}
	public long getRefreshTime() {
		return refreshTime;
	}
	public SpreadImageView getImageView() {
		return imageView;
	}
	
	@Override
	public void onGPDownload() {
		closePrepareDownload();
	}
	
	@Override
	public void onLocalDownload() {
		
	}
	
	public void prepareDownload(boolean connecting){
		handler.post(new PrepareRunnable(this, connecting));
	}
	
	/**
	 * The installed check runs later on the handler's thread against the entity passed here, so
	 * each call queues its own check.
	 */
	public void setEntity(ApkAdEntity entity) {
		this.entity = entity;
		handler.post(new InstalledCheckRunnable(this, entity));
	}
	
	public void setGif(int resId){
		this.gifView.setGifId(resId);
		this.imageView.setVisibility(View.GONE);
		this.gifView.setVisibility(View.VISIBLE);
		this.displayMode=1;
	}
	
	public void setGif(String path){
		this.gifView.setGifPath(path);
		this.imageView.setVisibility(View.GONE);
		this.gifView.setVisibility(View.VISIBLE);
		this.displayMode=1;
	}
	
	/**
	 * Switches to image mode and defaults to FIT_XY; the two-argument overload replaces that scale
	 * type right after.
	 */
	public void setImageViewBitmap(Bitmap bm){
        imageView.setImageBitmap(bm);
        imageView.setVisibility(VISIBLE);
        this.gifView.setVisibility(View.GONE);
        this.displayMode=0;
        getImageView().setScaleType(ImageView.ScaleType.FIT_XY);
	}
	
	public void setImageViewBitmap(Bitmap bitmap,ImageView.ScaleType type){
		setImageViewBitmap(bitmap);
		getImageView().setScaleType(type);
	}

	public void setImageViewMinHeight(int minHeight){
		if(this.imageView!=null){
			imageView.setMinHeight(minHeight);
		}
	}
	public void setImageViewMinWidth(int minWidth){
		if(this.imageView!=null){
			imageView.setMinWidth(minWidth);
		}
	}

	public void setIsSpreadView(boolean spread) {
		if(spread){
			if(imageView!=null){
				imageView.setSpread(true);
			}
		}else{
			if(imageView!=null){
				imageView.setSpread(false);
			}
		}
		this.spread = spread;
	}

	public void setRefreshTime(long refreshTime) {
		this.refreshTime = refreshTime;
		validRefreshTime(this.refreshTime);
	}
	
	/**
	 * With true, the connecting state is posted only when a listener exists; with false the
	 * prepare area is always closed. The listener is returned in both cases.
	 */
	public IProgressListener showProgress(boolean showConnectInprogress) {
		if (!showConnectInprogress || this.progressListener != null) {
			if (showConnectInprogress)
				prepareDownload(false);
			else if(!showConnectInprogress)
				closePrepareDownload();
		}
		return this.progressListener;
	}
	
	/**
	 * Returns true only when a ProgressUpdater was posted. State 10001 just closes the prepare
	 * area. Otherwise a missing entity package name, a null file or a key for another package also
	 * closes it, and a matching file posts the progress update.
	 */
	public boolean updateDownload(DownloadFile downloadFile, int downloadState) {
		boolean  success = false;
		if (downloadState == 10001) {
			closePrepareDownload();
		} else {
			String packageName=AdDownloadHelper.getPackageName(entity);
			if (packageName==null||downloadFile==null||!packageName.equals(downloadFile.getKey())) {
				closePrepareDownload();
			}else{
				handler.post(new ProgressUpdater(this, downloadFile));
				success = true;
			}
		}
		return success;
	}
	public void validAdType(String adType){
		// Compared case-insensitively, so "Banner" and "TEXT" both pass.
		if(!adType.equalsIgnoreCase("banner")&&!adType.equalsIgnoreCase("text")){
			throw new IllegalArgumentException("adType should be banner or text ");
		}
	}
	public void validRefreshTime(long refreshTime){
		// With logging off, the accepted range is 20 to 40 inclusive. With logging on, only values
		// above 40 are rejected, so 15 passes there but throws here.
		if(Config.logEnabled==false){
			if(refreshTime<20||refreshTime>40){
				throw new IllegalArgumentException("Refresh time should be between 20 to 40 seconds ");
			}
		}else{
			if(refreshTime>40){
				throw new IllegalArgumentException("Refresh time should be between 20 to 40 seconds ");
			}
		}
		
	}
}
