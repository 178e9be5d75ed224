/*
 * Caches one DBUtil per factory class and argument list, building it from the factory's helper on
 * first request.
 */
package com.dravilix.base.utils.db;

import android.content.Context;

import com.dravilix.base.utils.Log;

import java.util.HashMap;

public class DBUtilFactory {
	private static HashMap<String, DBUtil> cache = new HashMap<String, DBUtil>();

	public static <T> DBUtil getDBUtil(Context ctx,
			Class<? extends ISQLiteHelperFactory> factoryCls, Object... val) {
		String key = factoryCls.getName();
		if (val != null) {
			for (Object obj : val) {
				// For a factory class named p.F with arguments ("a", 2), the key is p.F_a_2.
				key += "_" + obj.toString();
			}
		}
		DBUtil result = null;
		synchronized (cache) {
			result = cache.get(key);
		}
		if (result == null) {
			synchronized (cache) {
				// A second check under the lock keeps two racing callers from building two DBUtils
				// for one key.
				result = cache.get(key);
				if (result == null) {
					try {
						BasicSQLiteHelper helper = factoryCls
								.newInstance().createSQLiteHelper(ctx, val);
						result = new DBUtil(helper, ctx);
						cache.put(key, result);
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("DBUtilFactory","getDBUtil: "+e.toString());
					}
				}
			}
		}
		Log.d("DBUtilFactory","getDBUtil: "+result+" cls: "+factoryCls);
		return result;
	}

}
