package com.telraria.magicbox.authentication.parsers;

import com.telraria.magicbox.authentication.managers.TenantManager;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * SAX handler for the tenant configuration asset: each child element of the root becomes a value
 * of TenantManager under the element's name.
 */
public class TenantConfigurationXMLParser extends DefaultHandler {

    private final Map<String, String> values = new HashMap<>();
    private StringBuilder text;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text = new StringBuilder();
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (text != null) {
            text.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (text != null) {
            values.put(qName, text.toString().trim());
            text = null;
        }
    }

    @Override
    public void endDocument() {
        TenantManager.getInstance().setValues(values);
    }
}
