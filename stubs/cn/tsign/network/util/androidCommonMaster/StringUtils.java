// Stands in for the tsign SDK's cn.tsign.network.util.androidCommonMaster.StringUtils.
package cn.tsign.network.util.androidCommonMaster;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
