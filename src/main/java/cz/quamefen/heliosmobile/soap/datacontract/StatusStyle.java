/*
 * Fifteen display styles, each fixing a text color resource and two color resources chosen by a
 * number's parity through iconFor. The four text styles share one even/odd pair and differ in text
 * color. The other eleven use Normal's text color and differ only in their pairs.
 */
package cz.quamefen.heliosmobile.soap.datacontract;

import cz.quamefen.heliosmobile.R;

public enum StatusStyle {
	Normal(R.color.darkGray, R.color.section_item_even, R.color.section_item_odd),
	RedText(R.color.appOrange, R.color.section_item_even, R.color.section_item_odd),
	BlueText(R.color.appBlue, R.color.section_item_even, R.color.section_item_odd),
	GreenText(R.color.darkGreen, R.color.section_item_even, R.color.section_item_odd),
	GoodValue(R.color.darkGray, R.color.very_nice, R.color.nice),
	BetterValue(R.color.darkGray, R.color.tick_gray, R.color.tick),
	ExcellentValue(R.color.darkGray, R.color.very_great, R.color.great),
	BadValue(R.color.darkGray, R.color.exclam_gray, R.color.exclam),
	WorseValue(R.color.darkGray, R.color.exclam_small_gray, R.color.exclam_small),
	AwfulValue(R.color.darkGray, R.color.cross_gray, R.color.cross),
	ToProcess(R.color.darkGray, R.color.gear_gray, R.color.gear),
	InProcess(R.color.darkGray, R.color.run_gray, R.color.run),
	Success(R.color.darkGray, R.color.done_gray, R.color.done),
	Warning(R.color.darkGray, R.color.warning_gray, R.color.warning),
	Error(R.color.darkGray, R.color.error_gray, R.color.error);
	
	public final int textColorRes;	
	public final int evenIconRes;
	public final int oddIconRes;
	/**
	 * Holds the same value as textColorRes, since both are set from the first constructor
	 * argument.
	 */
	public final int colorRes;
	
	/**
	 * Even numbers, including 0 and -4, give evenIconRes; 7 or -3 give oddIconRes, because -3 % 2
	 * is -1, not 0.
	 */
	public final int iconFor(int number) {
		return number % 2 == 0 ? evenIconRes : oddIconRes;
	}
	
	private StatusStyle(int colorRes, int evenIconRes, int oddIconRes) {
		this.colorRes = colorRes;
		
		this.textColorRes = colorRes;
		this.evenIconRes = evenIconRes;
		this.oddIconRes = oddIconRes;
	}
}
