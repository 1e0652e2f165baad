/*
 * Stand-in for the console SDK's OuyaController, which no package registry serves: only the
 * button constants the game reads. On the console its O, A, U, Y buttons arrive as Android's
 * gamepad keys A, B, X and Y.
 */
package tv.ouya.console.api;

import android.view.KeyEvent;

public class OuyaController {
	public static final int BUTTON_O = KeyEvent.KEYCODE_BUTTON_A;
	public static final int BUTTON_A = KeyEvent.KEYCODE_BUTTON_B;
	public static final int BUTTON_U = KeyEvent.KEYCODE_BUTTON_X;
	public static final int BUTTON_Y = KeyEvent.KEYCODE_BUTTON_Y;
}
