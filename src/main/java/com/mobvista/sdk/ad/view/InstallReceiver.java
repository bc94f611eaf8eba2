/*
 * Receives app-install broadcasts and turns on the owning view's install mark when the installed
 * package matches its entity.
 */
package com.mobvista.sdk.ad.view;

import android.content.Context;
import android.content.Intent;

import com.mobvista.base.BaseBroadcastReceiver;

final class InstallReceiver extends BaseBroadcastReceiver {
	AbstractDownloadView owner;
	InstallReceiver(AbstractDownloadView owner) {
		this.owner = owner;
	}
	@Override
	public final void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		if("com.kuyou.market.action.app_install".equals(intent.getAction())){
			// A data string such as "package:com.example.app" becomes "com.example.app" after the
			// prefix is cut.
			String pkg=intent.getDataString();//format: package:<package name>
			if(pkg!=null&&pkg.contains("package:")){
				pkg=pkg.substring("package:".length());
			}else{
				pkg="";
			}
			// Only ever sets the mark; a broadcast for another package leaves it unchanged.
			if(owner.entity!=null&&pkg!=null&&owner.entity.getPackageName()!=null&&pkg.equals(owner.entity.getPackageName())){
				owner.updateInstallMark(true);
			}
		}
	}
}
