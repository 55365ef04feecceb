/*
 * Declares three image fitting choices, Fit, Crop and AutoCrop.
 */
package cz.quamefen.heliosmobile.soap.datacontract;

public enum ImageFitMode {
	Fit,
	Crop,
	AutoCrop
}
