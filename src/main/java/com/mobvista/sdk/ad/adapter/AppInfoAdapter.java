/*
 * Binds a list of ads to rows inflated from a named layout, filling in the icon, title, tag text,
 * rating and install button. getView starts an icon load whose key is the icon URL plus the
 * position, and tags the icon view with that key. onImageLoaded later finds the view by that tag
 * under the last parent seen. onError maps a key back to its URL and reports a failed load for
 * each matching ad.
 */
package com.mobvista.sdk.ad.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mobvista.core.util.Constants;
import com.mobvista.core.util.ResUtil;
import com.mobvista.sdk.ad.entity.ApkAdEntity;
import com.mobvista.sdk.ad.entity.ApkAdEntityExtra;
import com.mobvista.sdk.ad.view.MagicButton;
import com.mobvista.sdk.common.AdType;
import com.mobvista.sdk.common.AdDownloadHelper;
import com.mobvista.sdk.stats.FailedAdRequest;
import com.mobvista.sdk.stats.RequestExecutor;
import com.mobvista.sdk.utils.ImageLoadCallback;
import com.mobvista.sdk.utils.ImageLoader;
import com.mobvista.sdk.utils.SDKUtils;

import java.util.ArrayList;

public class AppInfoAdapter extends AbstractAdAdapter implements ImageLoadCallback {
   /**
    * Must hold ApkAdEntityExtra items, since getView, getItemId and onError cast each element.
    */
   protected ArrayList ads;
   protected AdType adType;
   protected Context context;
   protected LayoutInflater inflater;
   protected ImageLoader imageLoader;
   /**
    * Set only when a fresh row is inflated; onImageLoaded searches it for tagged icons and does
    * nothing until the first inflate.
    */
   protected ViewGroup parentView;
   protected View.OnClickListener clickListener;

   /**
    * clickListener hears the clicks on each row's install button, which carries its ad as tag.
    */
   public AppInfoAdapter(Context context, AdType adType, ArrayList ads, View.OnClickListener clickListener) {
      this.context = context;
      this.inflater = LayoutInflater.from(context);
      this.imageLoader = new ImageLoader();
      this.adType = adType;
      this.ads = ads;
      this.clickListener = clickListener;
   }

   /**
    * Returns null outside 0..size-1, but getView uses the result without a check, so positions
    * passed there must be in range.
    */
   private ApkAdEntityExtra getAdEntity(int position) {
      return position >= 0?(position < this.ads.size()?(ApkAdEntityExtra)this.ads.get(position):null):null;
   }

   @Override
   public final void onError(String reason, String key) {
      if(key != null) {
         // The position follows the last dash, so a key such as "icon-a.png-3" splits into the URL
         // "icon-a.png" and position 3, even when the URL itself contains dashes.
         int dashIndex = key.lastIndexOf("-");
         if(dashIndex > 0) {
            String iconUrl = key.substring(0, dashIndex);
            // Every ad that shares this icon URL gets its own failure report.
            for(ApkAdEntity entity : (ArrayList<ApkAdEntity>)this.ads) {
               if(entity.getIconUrl().equals(iconUrl)) {
                  RequestExecutor.execute(new FailedAdRequest(this.context, reason, this.adType, entity.getCampaignid()));
               }
            }
         }
      }
   }

   @Override
   public int getCount() {
      return this.ads.size();
   }

   @Override
   public Object getItem(int position) {
      return this.getAdEntity(position);
   }

   @Override
   public long getItemId(int position) {
      // Uses the campaign id as the item id, or -1 for a position out of range.
      return position >= 0 && position < this.ads.size()?((ApkAdEntityExtra)this.ads.get(position)).getCampaignid().longValue():-1L;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      if(convertView == null) {
         this.parentView = parent;
         convertView = this.inflater.inflate(ResUtil.getLayoutId(this.context, "mobvista_common_item_app_info"), parent, false);
      }

      ImageView iconView = (ImageView)convertView.findViewById(ResUtil.getViewId(this.context, "app_icon"));
      MagicButton button = (MagicButton)convertView.findViewById(ResUtil.getViewId(this.context, "app_btn"));
      TextView titleView = (TextView)convertView.findViewById(ResUtil.getViewId(this.context, "app_title"));
      TextView descriptionView = (TextView)convertView.findViewById(ResUtil.getViewId(this.context, "app_description"));
      RatingBar ratingBar = (RatingBar)convertView.findViewById(ResUtil.getViewId(this.context, "app_grade"));
      ApkAdEntityExtra entity = this.getAdEntity(position);
      convertView.setTag(AdDownloadHelper.getPackageName(entity));
      String iconUrl = entity.getIconUrl();
      // The icon view is tagged with its load key so callbacks can find it again.
      String key = iconUrl + "-" + position;
      String cachePath = Constants.imageCacheDir + SDKUtils.getFileName(iconUrl);
      iconView.setTag(key);
      Bitmap icon;
      // A null result shows the default icon; onImageLoaded may replace it later through the key
      // tag.
      if((icon = this.imageLoader.loadImage(this.context, key, iconUrl, cachePath, this)) != null) {
         iconView.setImageBitmap(icon);
      } else {
         iconView.setImageResource(ResUtil.getDrawableId(this.context, "mobvista_app_icon_default"));
      }

      titleView.setText(entity.getAppName());
      descriptionView.setText(entity.getTag());
      // A level of 0 or below hides the bar instead of showing zero stars.
      if(entity.getLevel() > 0) {
         ratingBar.setRating(entity.getLevel());
      } else {
         ratingBar.setVisibility(View.GONE);
      }

      button.setTag(entity);
      button.setOnClickListener(this.clickListener);
      button.updateState();
      return convertView;
   }

   @Override
   public final void onImageLoaded(Bitmap bitmap, String key) {
      // A bitmap for a row that was scrolled away finds no view, because its icon now carries a
      // different key, and is dropped; a null bitmap leaves the default icon in place.
      if(this.parentView != null) {
         View view;
         if((view = this.parentView.findViewWithTag(key)) != null && view instanceof ImageView) {
            ImageView imageView = (ImageView)view;
            if(bitmap != null) {
               imageView.setImageBitmap(bitmap);
               return;
            }
         }
      }

   }
}
