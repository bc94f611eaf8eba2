/*
 * Adds to the app-info list adapter a listener that is told each time a non-null ad list replaces
 * the current rows.
 */
package com.mobvista.sdk.ad.adapter;

import android.content.Context;
import android.view.View;

import com.mobvista.sdk.ad.Manager.Interface.AdListener;
import com.mobvista.sdk.common.AdType;

import java.util.ArrayList;

public final class AdListHolder extends AppInfoAdapter {
   private AdListener listener;

   public AdListHolder(Context context, AdType adType, ArrayList ads, AdListener listener, View.OnClickListener clickListener) {
      super(context, adType, ads, clickListener);
      this.listener = listener;
   }

   /**
    * Replaces the rows in place, reusing the existing list when there is one; a null list does
    * nothing. notifyDataSetChanged is not called here.
    */
   public final void setAds(ArrayList list) {
      if(list != null) {
         if(list != null) {
            if(this.ads != null) {
               this.ads.clear();
            } else {
               this.ads = new ArrayList();
            }

            this.ads.addAll(list);
         }

         // onAdShow fires after the copy, even when the new list is empty.
         if(this.listener != null) {
            this.listener.onAdShow();
            return;
         }
      }

   }
}
