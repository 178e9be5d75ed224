package com.dravilix.base.utils.db;

/**
 * 列定义
 */
public class DataColumn {
	public String columnName;
	public DataType dataType;
	public Object defaultValue;
	/**
	 * Columns are nullable unless a constructor says otherwise; neither constructor sets unique,
	 * so it stays false unless assigned directly.
	 */
	public boolean nullable = true;
	public boolean unique;
	public boolean primaryKey;
	
	/**
	 * @param columnName 字段名
	 * @param dataType 数据类型
	 * @param defaultValue 默认值
	 * @param nullable 是否可空
	 */
	public DataColumn(String columnName, DataType dataType, Object defaultValue, boolean nullable) {
		// The four-argument form always builds a non-primary-key column.
		this(columnName,dataType, defaultValue, nullable, false);
	}
	
	/**
	 * @param columnName 字段名
	 * @param dataType 数据类型
	 * @param defaultValue 默认值
	 * @param nullable 是否可空
	 * @param primaryKey 是否主键
	 */
	public DataColumn(String columnName, DataType dataType, Object defaultValue, boolean nullable, boolean primaryKey) {
		this.columnName = columnName;
		this.dataType = dataType;
		this.defaultValue = defaultValue;
		this.nullable = nullable;
		this.primaryKey = primaryKey;
	}
	
	//支持的数据类型
	public static enum DataType {
        INTEGER,
        TEXT,
        BLOB,
        TIMESTAMP,
        NULL,
        CURRENT_TIMESTAMP
	}
}
