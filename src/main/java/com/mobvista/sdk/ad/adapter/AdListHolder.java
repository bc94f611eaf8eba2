package com.mobvista.sdk.ad.adapter;

import com.mobvista.sdk.ad.Manager.Interface.AdListener;

import java.util.ArrayList;

public final class AdListHolder extends AppInfoAdapter {
   private AdListener listener;

   /**
    * Replaces the held ads in place with the given list. A null list leaves the old ads untouched
    * and does not notify the listener.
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

         if(this.listener != null) {
            this.listener.onAdShow();
            return;
         }
      }

   }
}
