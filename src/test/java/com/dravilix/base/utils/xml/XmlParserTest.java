/*
 * Checks that XmlParser turns an XML string into a map addressed by slash-separated paths from the
 * root element. Text is trimmed, attributes stay on the node, repeated siblings come back as a
 * list in document order, and unbalanced markup gives null.
 */
package com.dravilix.base.utils.xml;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XmlParserTest {

    @Test
    @SuppressWarnings("unchecked")
    public void parsesNestedElementsRepeatsAndAttributes() {
        XmlHashMap<String, Object> map = (XmlHashMap<String, Object>) new XmlParser().parseData(
                "<resp><meta type=\"news\"> v1 </meta><item>a</item><item>b</item>"
                        + "<page><no>3</no></page></resp>");

        // The text is " v1 " in the source, so the surrounding whitespace is expected to be
        // trimmed.
        assertEquals("v1", map.getStringBykey("resp/meta"));
        assertEquals("news", ((XmlNode) map.getObjectByKey("resp/meta")).getAttributes().get("type"));
        assertEquals("3", map.getStringBykey("resp/page/no"));
        // Repeated children are fetched by the parent's path plus the child's name, not by one
        // full path.
        List<XmlNode> items = map.getListByKey("resp", "item");
        assertEquals(2, items.size());
        assertEquals("a", items.get(0).getValue());
        assertEquals("b", items.get(1).getValue());
        // A path naming no element yields an empty string, not null.
        assertEquals("", map.getStringBykey("resp/missing"));
    }

    @Test
    public void malformedXmlGivesNull() {
        // The inner element is never closed, so the whole parse is expected to give null, with no
        // partial map.
        assertNull(new XmlParser().parseData("<resp><a></resp>"));
    }
}
