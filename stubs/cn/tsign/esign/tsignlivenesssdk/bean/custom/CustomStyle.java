// Stands in for the tsign liveness SDK's CustomStyle: the SDK's screens are not shown, so the style is only accepted.
package cn.tsign.esign.tsignlivenesssdk.bean.custom;

import cn.tsign.esign.tsignlivenesssdk.enums.EnumLogo;

public class CustomStyle {
    public static CustomStyle getDefault() {
        return new CustomStyle();
    }

    public void setTitleBackgroundColor(int colorRes) {
    }

    public void setTitleTextColor(int colorRes) {
    }

    public void setButtonTextColor(int colorRes) {
    }

    public void setCameraCornerColor(int colorRes) {
    }

    public void setLogoIconOrText(EnumLogo logo) {
    }
}
