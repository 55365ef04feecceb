/*
 * Parses a location option string into flags and limits: each tokenizer entry must match a known
 * keyword or key=value prefix, and anything else throws the column-named exception from
 * createException. Flags only ever turn on, and a repeated numeric key keeps its last value, so
 * accuracy=50;accuracy=20 leaves 20. replaceable is true only when data is null, so an empty
 * string still counts as given.
 */
package location;

import app.folder.RowMarkHolder;

import options.OptionParser;

/**
 * Location options of a relation that holds a GPS position (column attribute MobileLocation):
 * "automatic" fills the position when the record is saved, "disabled" leaves the field to the
 * server, "gpsrequired" asks for the GPS provider to be on, "gpsonly" takes no network fix,
 * "accuracy=m" and "timeout=s" limit the fix. Without data the defaults hold and the options may
 * still be replaced once.
 */
public class LocationOptions extends OptionParser {

	public final boolean replaceable;
	public boolean automatic;
	public boolean disabled;
	public boolean gpsRequired;
	public boolean gpsOnly;
	/** No accuracy option sets no limit; merged options keep the smallest limit. */
	public int accuracyLimit = Integer.MAX_VALUE;
	/**
	 * Stays 0 when no timeout entry is given.
	 */
	public int timeout;

	public LocationOptions(String column, String data) {
		super(column);
		replaceable = data == null;
		if (data == null)
			return;

		// The exact keywords are tried before the prefixes, in this order.
		for (RowMarkHolder tokenizer = new RowMarkHolder(this, data); tokenizer.advance(); ) {
			if (tokenizer.matchExact("automatic")) {
				automatic = true;
			} else if (tokenizer.matchExact("disabled")) {
				disabled = true;
			} else if (tokenizer.matchExact("gpsrequired")) {
				gpsRequired = true;
			} else if (tokenizer.matchExact("gpsonly")) {
				gpsOnly = true;
			} else if (tokenizer.matchPrefix("accuracy")) {
				accuracyLimit = parseNumber(tokenizer.getValue());
			} else if (tokenizer.matchPrefix("timeout")) {
				timeout = parseNumber(tokenizer.getValue());
			} else {
				throw createException();
			}
		}
	}

	private int parseNumber(String value) {
		try {
			// Spaces around the number are trimmed; a value that is not an integer, or is beyond
			// the int range, becomes the options exception.
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw createException();
		}
	}

	public final boolean isAutomatic() {
		return automatic;
	}

	public final boolean isDisabled() {
		return disabled;
	}
}
