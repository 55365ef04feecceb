/*
 * Declares three confirmation choices: Never, Ask and Always.
 */
package cz.quamefen.heliosmobile.soap.datacontract;

public enum ConfirmPolicy {
	Never,
	Ask,
	Always,
}
