/*
 * Holds fixed integer arrays of attribute IDs as static constants in an abstract class with no
 * instance members. Every array lists its IDs in ascending order.
 */
package app.styles;

/*
 * Sada polí s ID atributů jako statických konstant.
 */
public abstract class StyleableIds {
	/**
	 * Order matters: a consumer that reads values by position in one of these arrays sees every
	 * later index shift if an entry is inserted or removed.
	 */
	public static final int[] attrIdsPrimary =  { 16843247, 16843248, 16843249, 2130968740, 2130969100, 2130969101 };
	public static final int[] attrIdsExtended = { 16843250, 16843251, 16843252, 16843253, 16843254, 16843255, 2130968732, 2130968733, 2130968734, 2130968739, 2130968966, 2130968986 };
	public static final int[] attrIdsSingle =  { 2130969181 };
	public static final int[] attrIdsFrame =  { 16842930, 16843256, 2130968784, 2130968785, 2130969181 };
	/**
	 * attrIdsFrameBasic is attrIdsFrame without its last entry, which is also the only entry of
	 * attrIdsSingle.
	 */
	public static final int[] attrIdsFrameBasic = { 16842930, 16843256, 2130968784, 2130968785 };
	public static final int[] attrIdsLayout =  { 16842754, 16842765, 16842766, 16842994, 16843233, 16843238, 16843240, 16843241, 16843242, 16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129, 2130968636, 2130968638, 2130968729, 2130968730, 2130968782, 2130968783, 2130968877, 2130968888, 2130968894, 2130968913, 2130968915, 2130968923, 2130968971, 2130968981, 2130969031, 2130969039, 2130969076, 2130969099, 2130969151, 2130969187 };
	public static final int[] attrIdsGroup =   { 16843239, 2130968911, 2130968972 };
	public static final int[] attrIdsPanel =   { 16843039, 16843040, 2130968956, 2130968957 };
	public static final int[] attrIdsItem =    { 16842994, 16843062, 2130968630, 2130968960, 2130969028, 2130969042, 2130969180 };

	public static final int[] attrIdsPrimaryAlt =  { 16843247, 16843248, 16843249, 16843627, 16843628, 2130968740, 2130969100, 2130969101, 2130969108, 2130969109 };
	/**
	 * Identical in content to attrIdsPrimaryAlt, which is attrIdsPrimary with four more IDs
	 * inserted in ascending position.
	 */
	public static final int[] attrIdsExtendedAlt = { 16843247, 16843248, 16843249, 16843627, 16843628, 2130968740, 2130969100, 2130969101, 2130969108, 2130969109 };
}
