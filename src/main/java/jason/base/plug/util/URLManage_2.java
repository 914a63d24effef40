/*
 * Same URL building as URLManage, but realm_name points at a backup host.
 */
package jason.base.plug.util;

import android.content.Context;

public class URLManage_2 extends URLManage {
    public URLManage_2(Context context) {
	super(context);
	linghit_name = "m.backupvendor.example/";
	realm_name = "backup.backupvendor.example";
    }

}
