/*
 * Full-screen canvas with an empty paint method that reports a fixed 128 by 128 size.
 */
import com.telrivia.fullscreen.FullCn;

import javax.microedition.lcdui.Graphics;

public class GameCanvas extends FullCn {

	public GameCanvas() {
		super.setFullScreenMode(true);
	}

	public void paint(Graphics g) {}

	public int getWidth() {
		return 128;
	}

	public int getHeight() {
		return 128;
	}

}
