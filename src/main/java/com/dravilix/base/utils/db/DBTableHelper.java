package com.dravilix.base.utils.db;

/**
 * The name some callers use for DBTableUtil.
 */
public class DBTableHelper extends DBTableUtil {
}
