// Stand-in setting for the tsign liveness SDK (no such class in the SDK): the identity its faceAuth reports as read
// from the ID card and confirmed by the face check. Unset (the default), faceAuth reports an error.
package cn.tsign.esign.tsignlivenesssdk;

public final class StandInIdentity {
    static volatile String name;
    static volatile String idNo;
    static volatile String serviceId;

    private StandInIdentity() {
    }

    /** Pass null for name or idNo to clear the setting. */
    public static void set(String name, String idNo, String serviceId) {
        StandInIdentity.name = name;
        StandInIdentity.idNo = idNo;
        StandInIdentity.serviceId = serviceId;
    }
}
