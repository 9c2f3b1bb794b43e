package com.esri.arcgis.discovery.admin.util;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.store.ConfigStore;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * The admin token that machines of the site send each other, and the referrer sent with it.
 */
public class AdminTokenUtil
{
    public static final String ADMIN_REFERER = "admin";

    /**
     * @return the token of the site: the SHA-256 digest of the site password, in hex
     */
    public static String generateAdminToken(ConfigStore configStore) throws AdminException
    {
        String password = configStore.getSitePassword();
        if (password == null)
        {
            throw new AdminException("The site has no password.");
        }
        try
        {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(digest);
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new AdminException(e);
        }
    }
}
