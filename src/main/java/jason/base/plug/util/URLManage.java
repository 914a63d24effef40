/*
 * Builds request URLs from a shared static table of Bundles keyed by request number. The static
 * block fills the table by calling URLManage_1.putUrlMap through reflection; if that fails, only a
 * stack trace is printed and getURL returns null. The constructor takes the channel from the
 * base_channel string resource.
 */
package jason.base.plug.util;

import android.content.Context;
import android.os.Bundle;

import jason.base.plug.R;

import java.lang.reflect.Method;
import java.util.HashMap;

public class URLManage {
    public static HashMap<Integer, Bundle> urlMap = new HashMap<Integer, Bundle>();
    static {
	try {
	    Class<?> cl = Class.forName("jason.base.plug.util.URLManage_1");
	    Class<?>[] partypes = new Class[1];
	    // The lookup uses urlMap's runtime class, HashMap, so putUrlMap must declare exactly that
	    // parameter type.
	    partypes[0] = urlMap.getClass();
	    Method meth = cl.getDeclaredMethod("putUrlMap", partypes);
	    // For a static method the receiver argument is ignored.
	    meth.invoke(cl, urlMap);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    protected static final String MODE = "newwap";
    protected String realm_name = "wapapi.vendor.example";
    protected String linghit_name = "mp.vendor.example/";

    private Context mContext;
    private String channel = "lingjimiaosuan";
    private boolean isTd = false;

    public URLManage(Context context) {
	this.mContext = context;
	String td_channel = mContext.getString(R.string.base_channel).trim();
	// A blank resource, after trimming, keeps the default channel and leaves isTd false.
	if (!("".equals(td_channel))) {
	    channel = td_channel;
	    isTd = true;
	}

    }

    public void setRealmName(String r) {
	realm_name = r;
    }

    public boolean isTD() {
	return isTd;
    }

    public String getURL(int RequestNumber) {
	String url = null;
	Bundle bundle = urlMap.get(RequestNumber);
	if (bundle != null) {
	    url = new StringBuilder(getScheme()).append(getRealmName()).append(bundle.getString("softid"))
		    .append("&channel=").append(channel).append(getEnd()).toString();
	}
	return url;
    }

    public static final String FEED_BACK_URL = "http://mp.vendor.example/Index/message";
    public static final String FORTUNE_SHOP = "http://mp.vendor.example/Shop/index";

    public String getChannel() {
	return channel;
    }

    private static String getScheme() {
	return "http://";
    }

    protected String getRealmName() {
	return new StringBuilder(realm_name).append("/wallpaper/").append(MODE).append("/data.php?softid=").toString();
    }

    private static String getEnd() {
	return "&data=";
    }
}
