package com.telraria.magicbox.authentication.constants;

/**
 * Constants of the sign-in screens.
 */
public class AuthenticationConstants {

    /** The asset that holds the tenant configuration read by TenantConfigurationXMLParser. */
    public static final String tenantConfigurationXML = "TenantConfiguration.xml";
}
