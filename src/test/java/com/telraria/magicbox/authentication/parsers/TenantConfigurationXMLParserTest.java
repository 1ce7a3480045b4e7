/*
 * Checks that SAX-parsing a tenant configuration into a TenantConfigurationXMLParser fills the
 * shared TenantManager singleton and the HTTPS setting in PersistenceManager. The parser returns
 * nothing, so each test reads its results back from the singleton. Values survive from one parse
 * to the next, which lets the second test seed them first and see which ones a partial document
 * leaves alone.
 */
package com.telraria.magicbox.authentication.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telraria.magicbox.authentication.constants.AuthenticationConstants;
import com.telraria.magicbox.authentication.managers.TenantManager;
import com.telraria.magicbox.common.persistance.PersistenceManager;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TenantConfigurationXMLParserTest {

    /** The bundled tenant configuration points the app at its server, over plain HTTP, by setting. */
    @Test
    public void bundledConfigurationFillsTheTenant() throws Exception {
        PersistenceManager.resetUserLoginDetails(PersistenceManager.context); // as a logout leaves the tenant's settings
        // The handler has no result of its own; everything it reads is written into
        // TenantManager.getInstance(), which the assertions below query.
        SAXParserFactory.newInstance().newSAXParser().parse(
                RuntimeEnvironment.getApplication().getAssets().open(AuthenticationConstants.tenantConfigurationXML), new TenantConfigurationXMLParser());

        TenantManager tenant = TenantManager.getInstance();
        // Both server paths are the bare host and port, with no scheme; the HTTPS setting checked
        // last decides the scheme.
        assertEquals("127.0.0.1:8089", tenant.getServerPath());
        assertEquals("127.0.0.1:8089", tenant.getKeaServerPath());
        assertEquals("demo", tenant.getTenant());
        assertEquals("1", tenant.getAppID());
        assertEquals("android", tenant.getDeviceType());
        assertTrue(tenant.isTinCanEnable());
        assertFalse(PersistenceManager.getHttpsEnabled("httpsEnabled"));
    }

    /** A company-name build names no app ID: Splash then asks for the company name. */
    @Test
    public void missingValuesKeepEarlierOnesAndAppIdReadsNull() throws Exception {
        // Seeds the singleton before a parse whose XML carries only a Tenant element, so any value
        // the parse does not touch keeps what is put here.
        HashMap<String, Object> values = new HashMap<>();
        values.put("AppID", null);
        values.put("ServerURLPath", "example.test");
        TenantManager.getInstance().setValues(values);
        String xml = "<TenantConfiguration><Tenant>other</Tenant></TenantConfiguration>";
        SAXParserFactory.newInstance().newSAXParser().parse(
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), new TenantConfigurationXMLParser());

        assertEquals("null", TenantManager.getInstance().getAppID());
        assertEquals("other", TenantManager.getInstance().getTenant());
        assertEquals("example.test", TenantManager.getInstance().getServerPath());
    }
}
