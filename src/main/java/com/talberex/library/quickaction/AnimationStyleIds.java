/*
 * Fixed style resource ids for popup animations. QuickAction uses only the two Right variants,
 * chosen by whether the popup opens above or below its anchor.
 */
package com.talberex.library.quickaction;

/**
 * Style resource ids.
 */
public final class AnimationStyleIds {

	public static final int AppBaseTheme = 2131099653;
	public static final int Animations = 2131099654;
	public static final int Animations_PopDownMenu = 2131099655;
	public static final int Animations_PopDownMenu_Right = 2131099656;
	public static final int Animations_PopUpMenu = 2131099657;
	public static final int Animations_PopUpMenu_Right = 2131099658;

}
