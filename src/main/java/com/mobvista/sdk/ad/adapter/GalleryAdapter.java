/*
 * Feeds a gallery of full-screen ad cards, each a BannerAdSizedLayout sized to three fifths of the
 * screen in each direction. bindItemView starts an icon load keyed by URL plus position, tags the
 * card with that key, and shows loaded images with a mirrored reflection; onImageLoaded finds the
 * card by tag under the last parent. Successful loads are counted so that the dialog's loading
 * indicator can be hidden. Cards are also kept in a map by package name, which lets the download
 * progress and error callbacks reach them. addReflection divides by sliceCount, so setSliceCount
 * must be given a positive value before images show.
 */
package com.mobvista.sdk.ad.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zaltatro.download.DownloadFile;
import com.mobvista.core.util.Constants;
import com.mobvista.core.util.ResUtil;
import com.mobvista.sdk.ad.entity.ApkAdEntity;
import com.mobvista.sdk.ad.entity.ApkAdEntityCompact;
import com.mobvista.sdk.ad.dialog.FullScreenAdDialog;
import com.mobvista.sdk.ad.view.BannerAdSizedLayout;
import com.mobvista.sdk.common.AdType;
import com.mobvista.sdk.common.AdDownloadHelper;
import com.mobvista.sdk.stats.FailedAdRequest;
import com.mobvista.sdk.stats.RequestExecutor;
import com.mobvista.sdk.utils.DeviceInfo;
import com.mobvista.sdk.utils.ImageLoadCallback;
import com.mobvista.sdk.utils.ImageLoader;
import com.mobvista.sdk.utils.SDKUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GalleryAdapter extends BaseAdapter implements ImageLoadCallback {
   private Context context;
   /**
    * Elements are cast to ApkAdEntityCompact in getAdAt and to ApkAdEntity in onError.
    */
   private List ads = new ArrayList();
   private String subtitle;
   private String title;
   private Point screenSize;
   private View galleryView;
   /**
    * Maps a package name to the card last bound for that ad; entries are never removed, so a
    * recycled card can stay under an older key as well.
    */
   private HashMap viewsByKey = new HashMap();
   /**
    * Counts successful image loads through countLoaded, whether the image arrived directly or by
    * callback.
    */
   private int loadedCount = 0;
   /**
    * The number of equal horizontal bands the image is cut into; the bottom band is mirrored as
    * the reflection.
    */
   private int sliceCount;
   private float reflectionGap;
   private AdType adType;
   private FullScreenAdDialog dialog;
   private ImageLoader imageLoader;

   public GalleryAdapter(Context context, AdType adType, FullScreenAdDialog dialog) {
      this.dialog = dialog;
      this.adType = adType;
      this.context = context;
      DisplayMetrics metrics = new DisplayMetrics();
      ((WindowManager)context.getSystemService("window")).getDefaultDisplay().getMetrics(metrics);
      this.screenSize = new Point(metrics.widthPixels, metrics.heightPixels);
      this.imageLoader = new ImageLoader();
   }

   public final void onDownloadError(DownloadFile file, int code) {
      BannerAdSizedLayout itemView;
      // The map is filled with package names, so this finds a card only when the download key
      // equals one of them.
      if((itemView = (BannerAdSizedLayout)this.viewsByKey.get(file.getKey())) != null) {
         itemView.downloadError(file, code);
      }

   }

   // Appends a mirrored, fading copy of the bitmap's bottom slice below it.
   private synchronized Bitmap addReflection(Bitmap bitmap) {
      try {
         // An image with a width or height of 1 or less is returned untouched.
         if(bitmap != null && bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.preScale(1.0F, -1.0F);
            // For example, with height 300 and sliceCount 3, the band starts at y 200 and is 100
            // tall, flipped vertically; the result is 300 + 100 = 400 tall. A sliceCount of 0
            // throws here, and the callers' catch blocks then leave the image unset.
            Bitmap reflection = Bitmap.createBitmap(bitmap, 0, (this.sliceCount - 1) * height / this.sliceCount, width, height / this.sliceCount, matrix, false);
            Bitmap result = Bitmap.createBitmap(width, height / this.sliceCount + height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
            // The reflection is drawn reflectionGap below the original, so a positive gap pushes
            // its lower part past the result's bottom edge.
            canvas.drawBitmap(reflection, 0.0F, height + this.reflectionGap, null);
            Paint paint = new Paint();
            // The gradient runs from the original's bottom edge to the result's bottom plus the
            // gap, and is clamped beyond those points.
            Shader shader = new LinearGradient(0.0F, bitmap.getHeight(), 0.0F, result.getHeight() + this.reflectionGap, 1895825407, 16777215, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            // DST_IN keeps the reflection pixels already drawn, scaled by the gradient's alpha,
            // rather than painting over them.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawRect(0.0F, height, width, result.getHeight() + this.reflectionGap, paint);
            bitmap = result;
         }
      } catch (OutOfMemoryError e) {
      }

      return bitmap;
   }

   private BannerAdSizedLayout bindItemView(int position, View convertView, ViewGroup parent) {
      BannerAdSizedLayout itemView = (BannerAdSizedLayout)convertView;
      ApkAdEntityCompact entity = this.getAdAt(position);
      this.galleryView = parent;
      // A recycled view is registered again under the package name of the ad it now shows.
      if(itemView == null) {
         itemView = new BannerAdSizedLayout(this.context);
      }
      this.viewsByKey.put(AdDownloadHelper.getPackageName(entity), itemView);

      int minWidth;
      int minHeight;
      itemView.setLayoutParams(new Gallery.LayoutParams(this.getItemSize().x, this.getItemSize().y));
      // Orientation 2 sets the image minimums to 320 wide by 480 high; any other value gives 480
      // by 320.
      if(DeviceInfo.getOrientation(this.context) == 2) {
         minWidth = 320;
         minHeight = 480;
      } else {
         minWidth = 480;
         minHeight = 320;
      }

      itemView.setImageViewMinWidth(minWidth);
      itemView.setImageViewMinHeight(minHeight);

      try {
         String iconUrl = entity.getIconUrl();
         String key = iconUrl + "-" + position;
         String cachePath = Constants.imageCacheDir + SDKUtils.getFileName(iconUrl);
         itemView.setTag(key);
         Bitmap icon = null;
         // A null URL skips loading and falls through to the centred default drawable.
         if(iconUrl != null) {
            icon = this.imageLoader.loadImage(this.context, key, iconUrl, cachePath, this);
         }

         if(icon == null) {
            itemView.setImageViewBitmap(BitmapFactory.decodeResource(this.context.getResources(), ResUtil.getDrawableId(this.context, "mobvista_default")), ImageView.ScaleType.CENTER);
         } else {
            // A bitmap returned directly counts as loaded, the same as one delivered later through
            // onImageLoaded.
            this.countLoaded();
            if(iconUrl != null) {
               itemView.setImageViewBitmap(this.addReflection(icon));
            }
         }
      } catch (Exception e) {
      }

      itemView.setEntity(entity);
      return itemView;
   }

   public final void setSliceCount(int sliceCount) {
      this.sliceCount = sliceCount;
   }

   private Point getItemSize() {
      // For example, a 1080 by 1920 screen gives 648 by 1152 items; the integer division rounds
      // down.
      return new Point(this.screenSize.x * 3 / 5, this.screenSize.y * 3 / 5);
   }

   /**
    * Appends rather than replaces, and does not refresh the gallery; a null list makes addAll
    * throw.
    */
   public final void addAds(ArrayList list) {
      if(this.ads != null) {
         this.ads.addAll(list);
      } else {
         this.ads = new ArrayList();
         this.ads.addAll(list);
      }
   }

   public final String getSubtitle() {
      return this.subtitle;
   }

   public final void setSubtitle(String subtitle) {
      this.subtitle = subtitle;
   }

   public final String getTitle() {
      return this.title;
   }

   public final void setTitle(String title) {
      this.title = title;
   }

   public final void onDownloadProgress(DownloadFile file, int state) {
      BannerAdSizedLayout itemView;
      if((itemView = (BannerAdSizedLayout)this.viewsByKey.get(file.getKey())) != null) {
         itemView.updateDownload(file, state);
      }

   }

   public final void setReflectionGap(float reflectionGap) {
      this.reflectionGap = reflectionGap;
   }

   @Override
   public int getCount() {
      return this.ads == null?0:this.ads.size();
   }

   @Override
   public Object getItem(int position) {
      return this.getAdAt(position);
   }

   @Override
   public long getItemId(int position) {
      // The position itself is the id, so ids are not stable when ads are appended.
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      return this.bindItemView(position, convertView, parent);
   }

   private void countLoaded() {
      // Hides loading once every item has loaded or once more than one has, whichever comes first:
      // with 5 ads it hides on the second load, with 1 ad on the first. The counter keeps rising,
      // so hideLoading is called again on each later load.
      ++this.loadedCount;
      if((this.getCount() <= this.loadedCount || this.loadedCount > 1) && this.dialog != null) {
         this.dialog.hideLoading();
      }
   }

   @Override
   public final void onImageLoaded(Bitmap bitmap, String key) {
      try {
         // A bitmap with a side of 1 pixel or less is ignored and not counted.
         if(bitmap != null && bitmap.getHeight() > 1 && bitmap.getWidth() > 1) {
            this.countLoaded();

            // The count has already risen even when no card carries the key any more, as happens
            // after recycling.
            if(this.galleryView != null) {
               View view;
               if((view = this.galleryView.findViewWithTag(key)) != null && view instanceof BannerAdSizedLayout) {
                  BannerAdSizedLayout itemView = (BannerAdSizedLayout)view;
                  if(bitmap != null) {
                     itemView.setImageViewBitmap(this.addReflection(bitmap));
                     return;
                  }
               }
            }

            return;
         }
      } catch (Exception e) {
      }

   }

   @Override
   public final void onError(String reason, String key) {
      if(key != null) {
         // Splits at the last dash, so "icon-a.png-3" yields the URL "icon-a.png"; each ad with
         // that icon URL is reported once.
         int dashIndex = key.lastIndexOf("-");
         if(dashIndex > 0) {
            String iconUrl = key.substring(0, dashIndex);
            for(ApkAdEntity entity : (List<ApkAdEntity>)this.ads) {
               if(entity.getIconUrl().equals(iconUrl)) {
                  RequestExecutor.execute(new FailedAdRequest(this.context, reason, this.adType, entity.getCampaignid()));
               }
            }
         }
      }
   }

   public final ApkAdEntityCompact getAdAt(int position) {
      // Unlike getCount, this throws from List.get for an out-of-range position; it returns null
      // only when the list itself is null.
      return this.ads == null?null:(ApkAdEntityCompact)this.ads.get(position);
   }
}
