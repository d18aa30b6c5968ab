package com.dradevex.etongbao.util;

import com.dradevex.etongbao.KBaseApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class CheckUtil {

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /** Milliseconds left of the SMS countdown started at KBaseApplication.SMSTime, or 0 when it is over. */
    public static int GetSMSTime() {
        long left = KBaseApplication.SMSTime + KBaseApplication.SMSTimeLong - System.currentTimeMillis();
        return left > 0 && left <= KBaseApplication.SMSTimeLong ? (int) left : 0;
    }

    /** An 18-character resident ID number: 17 digits with a valid birth date, then its check character. */
    public static boolean vaildateIdCard(String idNumber) {
        if (idNumber == null || !idNumber.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            format.parse(idNumber.substring(6, 14));
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNumber.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return ID_CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idNumber.charAt(17));
    }
}
