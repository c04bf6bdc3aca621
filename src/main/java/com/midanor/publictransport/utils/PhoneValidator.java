/*
 * Checks a string against the mobile number pattern.
 */
package com.midanor.publictransport.utils;

import java.util.regex.Pattern;

public class PhoneValidator {
    // A mainland mobile number: 11 digits starting with 1 and a second digit 3-9.
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isValidPhone(String phone) {
        // Null gives false; for example 13812345678 matches, while 12812345678 fails on its second
        // digit and a 10-digit number fails on length.
        return phone != null && PHONE.matcher(phone).matches();
    }
}
