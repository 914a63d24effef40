/*
 * Base class for plugin endpoints. It keeps a context and a name, registers a receiver for the
 * action "<package>.<name>", and sends requests by starting the "oms.mmc.service.ShareService"
 * service. setContext must be called before registerReceiver or sendRequest, because both use
 * mContext. Subclasses supply onCalled.
 */
package jason.base.plug.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public abstract class OmnipotentPort {
	private String name = "plugin";
	private Context mContext;

	public Context getContext() {
		return mContext;
	}

	public void setContext(Context c) {
		mContext = c;
	}

	public String getName() {
		return name;
	}

	public void setName(String s) {
		name = s;
	}

	public abstract void onCalled(Context context, Intent intent);

	public String getBroadcastKeyword() {
		return "broadcastAction";
	}

	public void registerReceiver(BroadcastReceiver receiver) {
		IntentFilter filter = new IntentFilter();
		// This matches the action that sendRequest puts in the bundle. For example, package
		// "com.a" with name "plugin" gives "com.a.plugin", so replies reach this receiver.
		filter.addAction(new StringBuilder(mContext.getPackageName()).append(".").append(name).toString());
		mContext.registerReceiver(receiver, filter);
	}

	public void sendRequest(Intent intent) {
		Bundle bundle = new Bundle();
		try {
			// return byte[]
			String key = "Invoking plug function";
			byte[] k = SEnc.encryption(key, mContext);
			bundle.putByteArray("key", k);

		} catch (Exception e) {
			e.printStackTrace();
		}
		bundle.putString("packageName", mContext.getPackageName());
		bundle.putString(getBroadcastKeyword(), new StringBuilder(mContext.getPackageName()).append(".").append(name)
				.toString());
		// getClass() gives the runtime subclass, not OmnipotentPort.
		bundle.putString("className", this.getClass().getName());
		intent.putExtras(bundle);
		intent.setAction("oms.mmc.service.ShareService");
		mContext.startService(intent);
	}

}
