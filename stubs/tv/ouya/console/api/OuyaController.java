/*
 * Stand-in for the console SDK's OuyaController, which no package registry serves: only the
 * button constants the game reads. On the console its O, A, U, Y buttons arrive as Android's
 * KEYCODE_BUTTON_A, _B, _X and _Y, the codes GameOnScreen's comments give.
 */
package tv.ouya.console.api;

public class OuyaController {
	public static final int BUTTON_O = 96;
	public static final int BUTTON_A = 97;
	public static final int BUTTON_U = 99;
	public static final int BUTTON_Y = 100;
}
