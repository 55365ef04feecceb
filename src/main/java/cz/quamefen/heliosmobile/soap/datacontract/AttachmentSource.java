/*
 * Declares three constants, Any, Camera and File, for an attachment's source.
 */
package cz.quamefen.heliosmobile.soap.datacontract;

public enum AttachmentSource {
	Any,
	Camera,
	File;
}
