// Stands in for the tsign liveness SDK's EnumServer.
package cn.tsign.esign.tsignlivenesssdk.enums;

public enum EnumServer {
    simulation
}
