/*
 * Identifies a download task by its ParamsWrapper alone: keys with equal params are equal and hash
 * alike whatever listener they hold, and a key without params equals only itself.
 */
package unnamed;

import com.zaltatro.download.IProgressListener;
import com.zaltatro.download.manager.ParamsWrapper;

class DownloadTaskKey {

	// 和下载任务相关的监听器
	IProgressListener listener;
	//用来标识唯一性的
	ParamsWrapper params;

	@Override
	public boolean equals(Object o) {
		boolean equal = false;
		if(o != null) {
			if(o == this) {
				equal = true;
			}else if(o.getClass() == super.getClass()){
				if(params != null)
					equal = params.equals(((DownloadTaskKey)o).params);
				else
					equal = super.equals(o);
			}
		}
		return equal;
	}

	@Override
	public int hashCode() {
		return params != null ? params.hashCode() : super.hashCode();
	}

}
