// Stands in for the tsign SDK's cn.tsign.network.enums.Sign with its nested EnumAlgorithm.
package cn.tsign.network.enums;

public class Sign {
    public enum EnumAlgorithm {
        hmacSha256
    }
}
