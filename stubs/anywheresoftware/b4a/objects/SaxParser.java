// Stand-in for the B4A runtime's SaxParser: raises "<prefix>_startelement" and
// "<prefix>_endelement" (with the element's text) while it reads an XML stream.
package anywheresoftware.b4a.objects;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;

public class SaxParser {
    private BA ba;

    public void Initialize(BA ba) {
        this.ba = ba;
    }

    /**
     * Unlike B4A's SaxParser, no Parents list of the enclosing element names is kept here.
     */
    public void Parse(InputStream in, final String eventPrefix) throws Exception {
        final String prefix = eventPrefix.toLowerCase(BA.cul);
        final StringBuilderWrapper text = new StringBuilderWrapper();
        text.setObject(new StringBuilder());
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(in, new DefaultHandler() {
            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) {
                text.getObject().setLength(0);
                AttributesWrapper wrapper = new AttributesWrapper();
                wrapper.setObject(attributes);
                ba.raiseEvent(null, prefix + "_startelement", uri, localName, wrapper);
            }

            @Override
            public void characters(char[] ch, int start, int length) {
                text.getObject().append(ch, start, length);
            }

            @Override
            public void endElement(String uri, String localName, String qName) {
                ba.raiseEvent(null, prefix + "_endelement", uri, localName, text);
            }
        });
    }

    public static class AttributesWrapper extends AbsObjectWrapper<Attributes> {
    }
}
