/*
 * Answers the download engine's network questions through NetWorkUtil for the Context given at
 * construction: the type string is matched against the WIFI, 2G and 3G constants, and availability
 * and cmwap are passed straight through.
 */
package unnamed;

import android.content.Context;

import com.framework.utils.NetWorkUtil;
import com.framework.utils.NetworkType;
import com.zaltatro.download.DefaultConfig;
import com.zaltatro.download.NetType;

/**
 * 默认配置，网络状态取自NetWorkUtil
 */
public class DownloadConfigImpl extends DefaultConfig {

	private final Context context;

	public DownloadConfigImpl(Context context) {
		this.context = context;
	}

	@Override
	public NetType getNetType() {
		String type = NetWorkUtil.getNetworkType(context);
		if (NetworkType.WIFI.equals(type))
			return NetType.WIFI;
		if (NetworkType.NET_2G.equals(type))
			return NetType.NET_2G;
		if (NetworkType.NET_3G.equals(type))
			return NetType.NET_3G;
		// Any other type string, null included, ends here, because equals on a constant is false
		// for it.
		return NetType.UNKNOWN;
	}

	@Override
	public boolean isNetworkAvalid() {
		return NetWorkUtil.isNetworkAvailable(context);
	}

	@Override
	public boolean isCmwap() {
		return NetWorkUtil.isCmwap(context);
	}
}
