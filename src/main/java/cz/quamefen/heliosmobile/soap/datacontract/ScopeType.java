/*
 * Declares two scope kinds, Internal and External, with no behaviour.
 */
package cz.quamefen.heliosmobile.soap.datacontract;

public enum ScopeType {
	@SuppressWarnings("unused") Internal,
	@SuppressWarnings("unused") External;
}
