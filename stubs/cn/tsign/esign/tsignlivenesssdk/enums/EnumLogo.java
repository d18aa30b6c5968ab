// Stands in for the tsign liveness SDK's EnumLogo.
package cn.tsign.esign.tsignlivenesssdk.enums;

public enum EnumLogo {
    icon
}
