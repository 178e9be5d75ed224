/*
 * Builds a tree of XmlHashMap objects from SAX events. startDocument creates the root map, and
 * startElement opens a new child map once an element turns out to have children. endElement stores
 * childless elements as XmlNode values and attaches finished child maps to their parent, after
 * which getResult hands back the root. elementNames holds the open tags, mapStack holds the parent
 * maps and depth counts the open child maps; comparing depth with the stack size decides which
 * case applies.
 */
package com.dravilix.base.utils.xml;

import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.xml.sax.Attributes;

/**
 * 通过内部SAX解析xml数据,输出为XmlHashMap<String, Object> hashMap
 * 只有一个值的节点为XmlNode,含子节点的则是XmlHashMap
 * 
 */

public final class XmlSaxParser extends XmlSaxBase {
	//子信息所放入的map
	private XmlHashMap<String, Object> rootMap, currentMap;
	//节点属性
	private HashMap<String, String> attributes;
	//节点数据栈
	private Stack<String> elementNames = new Stack<String>();
	//map入栈
	private Stack<XmlHashMap> mapStack = new Stack<XmlHashMap>();
	
	//需要过滤的节点
	private String[] ignoredElements = new String[0];
	private String startName = "";
	private String endName = "";
	private String textContent = "";
	private int depth = 0;

	// 节点值
	StringBuffer textBuffer = new StringBuffer();

	/**
	 * 读取开始节点,并对数据栈和map,进行初始化 遇到可以过滤的节点,则直接返回不作处理
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if ("".equals(localName))
			localName = qName;
		if (isIgnoredElement(localName))
			return;

		textBuffer.delete(0, textBuffer.length());
		this.startName = localName;
		//父元素进入poll,子类提供currentmap
		if(depth + 1 == elementNames.size()){
			// Reached only for the first child of the top element. Example: at <a><b>, depth is 0
			// with one open name, so the root is saved and a fresh map collects a's children.
			mapStack.push(currentMap);
			currentMap = new XmlHashMap();
			depth ++;
		}
			
		elementNames.push(startName);
		
		//有节点属性则直接记录节点属性
		int lenght = attributes.getLength();
		this.attributes = null;
		if (lenght > 0) {
			String attrName;
			HashMap<String, String> attrs = new HashMap<String ,String>();
			for (int i = 0; i < lenght; i++) {
				attrName = attributes.getLocalName(i);
				if ("".equals(attrName))
					attrName = attributes.getQName(i);
				attrs.put(attrName, attributes.getValue(i));
			}
			// Attributes stay pending until the next start tag or endElement; endElement attaches
			// them to a leaf and then clears them.
			this.attributes = attrs;
		}
	}
	
	/**
	 * 读取节点文本,累加到节点值中
	 */
	public void characters(char[] ch, int start, int length) {
		textBuffer.append(ch, start, length);
	}
	

	/**
	 * 判断是否是可忽略的节点
	 */
	private boolean isIgnoredElement(String localName) {
		boolean flag = false;
		// ignoredElements is an empty array never reassigned in this class, so no element is
		// skipped.
		for (String elementName : ignoredElements) {
			if (elementName.equalsIgnoreCase(localName)) {
				flag = true;
				break;
			}
		}
		return flag;
	}
	

	/**
	 * 读取结束节点, 对子节点属性或数据合并到MAP或者LIST(树根节点)中
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void endElement(String uri, String localName, String qName) {
		if ("".equals(localName))
			localName = qName;
		if (isIgnoredElement(localName))
			return;
		
		endName = localName;
		textContent = textBuffer.toString().trim();
		try {
			//弹出元素
			Object obj = !elementNames.empty() ? elementNames.peek().toString(): "";
			// A closing name that differs from the top open name, ignoring case, leaves both
			// stacks untouched.
			if (!((String)obj).equalsIgnoreCase(endName)){
				return;
			}else{
				elementNames.pop(); //弹出当先节点
			}
			
			//值放入当前map
			if (depth == elementNames.size()) {
				// After the pop, a depth equal to the stack size means no child map was opened for
				// this element. Example: in <a><b>x</b></a>, closing b leaves one name and depth
				// 1, so b becomes an XmlNode with value x.
				XmlNode elementNode = new XmlNode();
				elementNode.setValue(textContent);
				elementNode.setAttributes(attributes);
				//判断子map中是否有重复的name项,重复则加i
				if(currentMap.containsKey(endName)){
						// Example: with channel and channel1 present, the prefix count is 2,
						// giving channel2; the loop steps past keys already taken, such as when
						// channelType also matches the prefix.
						int i = countKeysWithPrefix(currentMap, endName);
						while (currentMap.containsKey(endName + i)) i++;
						currentMap.put(endName+i, elementNode);
				}else{
					currentMap.put(endName, elementNode);
				}
			}
			
			//此处元素出栈,并将该元素与信息一并放入上一层中,如果有重复则以key1.....size
			if(depth-1 == elementNames.size()){
				// Closing the element that owns the current child map. Example: closing a leaves
				// no names and depth 1, so a's map is stored under a in the saved parent and depth
				// drops back to 0.
				rootMap = currentMap;
				currentMap = mapStack.pop();
				
				addChildToCurrent();
				depth --;
			}
		} catch (EmptyStackException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.attributes = null;
		}
	}

	/***
	 * 将map放入当前栈下的map中,如果key值重复,则记录为key-index
	 */
	private void addChildToCurrent() {
		//判断子map中是否有重复的name项,重复则加i
		if(currentMap.containsKey(endName)){
				int i = countKeysWithPrefix(currentMap, endName);
				while (currentMap.containsKey(endName + i)) i++;
				currentMap.put(endName+i, rootMap);
		}else{
			currentMap.put(endName, rootMap);
		}
	}

	/***
	 * 分析当前map中以title开头的key有多少个
	 */
	private int countKeysWithPrefix(XmlHashMap<String,Object> map, String title) {
		// Iterates a clone, so counting does not run over the map being filled.
		Set set = ((HashMap<String, Object>) map.clone()).entrySet();
		Iterator iterator = set.iterator();
		int count = 0;
		while (iterator.hasNext()) {
			Map.Entry pairs = (Map.Entry) iterator.next();
			String key = (String) pairs.getKey();
			if (key.startsWith(title)) {
				count++;
			}
		}
		return count;
	}

	/***
	 * 获取结果
	 */
	public XmlHashMap<String,Object> getResult() {
		// After a balanced document every child map has been popped, so this is the root map from
		// startDocument.
		return currentMap;
	}

	/***
	 * 结束任务
	 */
	public void endDocument() {
		currentMap.toString();
	}

	/***
	 * 初始任务
	 */
	public void startDocument() {
		rootMap = new XmlHashMap<String, Object>();
		currentMap = rootMap;
	}
}
