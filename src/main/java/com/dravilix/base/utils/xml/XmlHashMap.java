/*
 * Adds lookups to HashMap for the nested maps that XmlSaxParser builds. In those maps, elements
 * with children become nested maps, single-value elements become XmlNode entries, and repeated
 * sibling names get numeric suffixes such as channel, channel1 and channel2. getObjectByKey walks
 * a slash-separated path down the maps, using the map field as a cursor. getStringBykey and the
 * path-based getListByKey build on it, while the other getListByKey reads suffixed keys from a map
 * passed in.
 */
package com.dravilix.base.utils.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmlHashMap<K, V> extends HashMap<K, V> implements Map<K, V> {

	private static final long serialVersionUID = -814238145128956406L;
	/**
	 * Cursor for getObjectByKey's walk; it is null between calls because that method resets it in
	 * finally.
	 */
	private Map<Object, Object> map; // 需要处理的map


	/**
	 * 根据key从XmlHashMap<String ,Object>中获取相应的List<Map<String, String>>
	 *
	 */
	@SuppressWarnings("unchecked")
	public List<Map<String, String>> getListByKey(XmlHashMap<String, Object> chMap, String MapKey) {
		// Reads MapKey, then the suffixed keys MapKey1 to MapKey(count-1), which is how the parser
		// names repeated siblings; count is the size of all of chMap.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (chMap == null)
			return null;

		Map<String, String> chmap = null;
		int count = chMap.size();
		// 如果存在多个child这个节点,则将child1......size节点返回list(size)
		if (count > 0) {
			Object obj0 = chMap.get(MapKey);
			if (obj0 != null) {
				chmap = (Map<String, String>) obj0;
				list.add(chmap);
			}

			for (int i = 1; i < count; i++) {
				Object obj = chMap.get(MapKey + i);
				chmap = (Map<String, String>) obj;
				list.add(chmap);
			}
		}
		return list;
	}

	/**
	 * 
	 * 取一组值时使用改对象,值放入list返回
	 * 
	 * key:方法key的路径,如available/channel
	 */
	@SuppressWarnings("unchecked")
	public List<XmlNode> getListByKey(String key, String subnodekey) {
		List<XmlNode> list = new ArrayList<XmlNode>();
		Object obj = getObjectByKey(key);

		if ("".equals(obj) || obj == null)
			return null;

		Object obj0 = null;
		XmlNode subnode = null;
		// Example: if the map at key holds channel, channel1 and channel2, count is 3 and the list
		// is those three nodes in suffix order; suffixes that are absent are skipped.
		int count = ((Map<String, String>) obj).size();
		// 如果存在多个,则将0......size节点返回list(size)
		if (count > 0) {
			obj0 = ((Map<String, XmlNode>) obj).get(subnodekey);
			if (obj0 != null) {
				subnode = (XmlNode) obj0;
				list.add(subnode);
			}

			for (int i = 1; i < count; i++) {
				obj0 = ((Map<String, XmlNode>) obj).get(subnodekey + i);
				if (obj0 != null) {
					subnode = (XmlNode) obj0;
					list.add(subnode);
				}
			}
		}
		return list;
	}


	/***
	 * 解析key获得相应的Object对象,并返回
	 * 
	 * key: 路径,如available/channel
	 * 调用释放
	 */
	@SuppressWarnings("unchecked")
	public Object getObjectByKey(String key) {
		try {
			// Example: "available/channel" splits into [available, channel] and deep is 1, so the
			// loop descends into available and channel is read from that map. A leading slash
			// gives an empty first segment, which is skipped.
			String[] keyarry = key.split("/"); // 从根节点解析字符串
			int deep = keyarry.length - 1;
			for (int i = 0; i < deep; i++) {
				if (isEmpty())
					break;
				if ("".equals(keyarry[i]))
					continue;
				if (map == null)
					map = (Map<Object, Object>) get(keyarry[i]);
				else
					map = (Map<Object, Object>) map.get(keyarry[i]);
				if (map == null)
					return null;
			}
			String skey = keyarry[deep];
			// A key with no slash gives deep 0, so the loop does nothing, the cursor stays null
			// and the value is read from this map itself.
			if (map != null) {
				return map.get(skey);
			} else {
				return get(skey);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Reset so the next call starts again from this map.
			map = null;
		}
		return null;
	}

	/***
	 * 解析key获得相应的String对象,并返回
	 * 
	 * key: 路径,如meta/metatype
	 */
	public String getStringBykey(String key) {
		Object objskey = getObjectByKey(key);
		// Absent values and values whose text is "null" both come back as an empty string, so
		// callers never get null.
		if (objskey != null && !"null".equals(objskey.toString())) {
			return objskey.toString();
		} else {
			return "";
		}
	}
}
