// Stands in for the tsign liveness SDK's IdCardCompareListener: asked with the ID number and name read from the card.
package cn.tsign.esign.tsignlivenesssdk.callback;

public interface IdCardCompareListener {
    boolean compare(String idNo, String name);
}
