package com.dravilix.base.utils.db;

import android.content.Context;

/**
 * Builds the helper of one database; DBUtilFactory creates it with its no-arg constructor.
 */
public interface ISQLiteHelperFactory {
	BasicSQLiteHelper createSQLiteHelper(Context context, Object... val);
}
