/*
 * Declares six field value kinds as plain constants, with no behaviour.
 */
package cz.quamefen.heliosmobile.soap.datacontract;

public enum FieldType {
	Number,
	Integer,
	Date,
	DateTime,
	String,
	Time
}
