package com.welmelor.model.utils;

import com.welmelor.monkey.R;
import com.welmelor.view.base.BaseApp;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Input checks, display masks and the password transform the server expects.
 */
public class ValidateUtil {

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isMobileNO(String s) {
        return s != null && s.matches("^1[3-9]\\d{9}$");
    }

    /**
     * True when the password is NOT allowed: missing, shorter than 6 or longer than 24 characters.
     */
    public static boolean isNotAllowPassWord(String s) {
        return s == null || s.length() < 6 || s.length() > 24;
    }

    public static boolean isEmail(String s) {
        return s != null && s.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");
    }

    /**
     * A mainland 18-character resident ID: 17 digits and a check character (0-9 or X) that the
     * ISO 7064 MOD 11-2 sum of the digits gives.
     */
    public static boolean isCardId(String s) {
        if (s == null || !s.matches("^\\d{17}[\\dXx]$")) return false;
        final int[] arrWeight = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        final String sCheck = "10X98765432";
        int nSum = 0;
        for (int i = 0; i < 17; i++) {
            nSum += (s.charAt(i) - '0') * arrWeight[i];
        }
        return sCheck.charAt(nSum % 11) == Character.toUpperCase(s.charAt(17));
    }

    /**
     * The login password as sent to the server and stored for the next auto-login: its md5.
     */
    public static String getUserPassWord(String sPlain) {
        return MD5Utils.md5(sPlain);
    }

    /**
     * The pay password as sent to the server: its md5, as for the login password.
     */
    public static String getPayPassWord(String sPlain) {
        return MD5Utils.md5(sPlain);
    }

    /**
     * Hides the middle of a phone number: "13812345678" gives "138****5678". Text shorter than 7
     * characters is returned as it is.
     */
    public static String replacePhone(String s) {
        if (s == null || s.length() < 7) return s;
        return s.substring(0, 3) + "****" + s.substring(s.length() - 4);
    }

    /**
     * Keeps the first character of a name and hides the rest: "张三丰" gives "张**".
     */
    public static String replaceRealName(String s) {
        if (s == null || s.length() < 2) return s;
        StringBuilder sb = new StringBuilder(s.substring(0, 1));
        for (int i = 1; i < s.length(); i++) {
            sb.append("*");
        }
        return sb.toString();
    }

    /**
     * Keeps the first and last 4 characters of an ID number and hides the rest.
     */
    public static String replaceCardID(String s) {
        if (s == null || s.length() <= 8) return s;
        StringBuilder sb = new StringBuilder(s.substring(0, 4));
        for (int i = 4; i < s.length() - 4; i++) {
            sb.append("*");
        }
        return sb.append(s.substring(s.length() - 4)).toString();
    }

    /**
     * An amount with thousands separators and its own number of decimals: 1234567 gives
     * "1,234,567".
     */
    public static String replaceMoney(BigDecimal money) {
        DecimalFormat mFormat = new DecimalFormat("#,##0");
        mFormat.setMinimumFractionDigits(money.scale());
        mFormat.setMaximumFractionDigits(money.scale());
        return mFormat.format(money);
    }

    /**
     * The last 4 characters of a bank account.
     */
    public static String getBankLast(String sAccount) {
        return sAccount.length() > 4 ? sAccount.substring(sAccount.length() - 4) : sAccount;
    }

    /**
     * The bank's name for its code, through the matching positions of R.array.bank_simple_names
     * and R.array.bank_names; an unknown code is returned as it is.
     */
    public static String getBankName(String sCode) {
        int i = indexOfBank(sCode);
        return i < 0 ? sCode : BaseApp.getApp().getResources().getStringArray(R.array.bank_names)[i];
    }

    /**
     * The card colour style of a bank ("1" red, "2" blue, other green) from R.array.bank_style,
     * which follows the order of bank_simple_names; "" for an unknown code.
     */
    public static String getBankStyle(String sCode) {
        int i = indexOfBank(sCode);
        return i < 0 ? "" : BaseApp.getApp().getResources().getStringArray(R.array.bank_style)[i];
    }

    private static int indexOfBank(String sCode) {
        String[] arrCodes = BaseApp.getApp().getResources().getStringArray(R.array.bank_simple_names);
        for (int i = 0; i < arrCodes.length; i++) {
            if (arrCodes[i].equalsIgnoreCase(sCode)) return i;
        }
        return -1;
    }

    /**
     * The carrier of a phone number section (its first three digits, or a whole number): 中国移动,
     * 中国联通 or 中国电信; an unknown section is returned as it is.
     */
    public static String parseFlowCompany(String sSection) {
        if (sSection == null || sSection.length() < 3) return sSection;
        String sPre = sSection.substring(0, 3);
        if (sPre.matches("13[4-9]|14[78]|15[012789]|17[28]|18[23478]|19[578]")) return "中国移动";
        if (sPre.matches("13[012]|14[56]|15[56]|16[67]|17[156]|18[56]|196")) return "中国联通";
        if (sPre.matches("133|149|153|17[347]|18[019]|19[0139]")) return "中国电信";
        return sSection;
    }
}
