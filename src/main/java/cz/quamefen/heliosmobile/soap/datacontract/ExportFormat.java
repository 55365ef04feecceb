/*
 * Declares two export choices, Xml and Template, with no behaviour.
 */
package cz.quamefen.heliosmobile.soap.datacontract;

public enum ExportFormat {
	Xml,
	Template;
}
