package com.midanor.publictransport.utils;

/**
 * Hashes a password before it is sent: the same SHA-512 hex digest (with the salt) as
 * AppUtils.sha512Hex, so a password set through the reset page logs in through the password page.
 */
public class PasswordUtils {
    public static String encode(String password) {
        return AppUtils.sha512Hex(password);
    }
}
