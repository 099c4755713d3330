/*
 * Canvas base that remaps a fixed set of key codes and forwards press, release and repeat events
 * to uppercase hooks, which do nothing here and are meant to be overridden. getGameAction maps
 * codes to action values on its own.
 */
package com.telrivia.fullscreen;

import javax.microedition.lcdui.Canvas;

/**
 * Wrapper-canvas class that alows to use
 * nokia-style fullcanvas (keypressed(),keyreleased())
 *
 */
public abstract class FullCn extends Canvas 
{
	/**
	 * Seven codes are remapped; any other code passes through unchanged.
	 */
	private int translateSiemensKeyToNokiaFull(int key)
	{
		switch(key)
		{
			case -59:
				return -1;
			case -60:
				return -2;
			case -61:
				return -3;
			case -62:
				return -4;
			case -1:
				return -6;
			case -4:
				return -7;
			case -26:
				return -5;
		}
		return key;
	}
	
    public void KEYPRESSED(int keyCode) {
	}
	public void keyPressed(int keyCode) {
		KEYPRESSED(translateSiemensKeyToNokiaFull(keyCode));
	}

    public void KEYRELEASED(int keyCode) {
	}
	public void keyReleased(int keyCode) {
		KEYRELEASED(translateSiemensKeyToNokiaFull(keyCode));
	}

    public void KEYREPEATED( int keyCode ) {
	}
	public void keyRepeated( int keyCode ) {
		KEYREPEATED(translateSiemensKeyToNokiaFull(keyCode));
	}
	
	/**
	 * Each case pairs a code with a keypad digit, and all unlisted keys return 0. Only the first
	 * pair returns FIRE; the other pairs return negative values.
	 */
	public int getGameAction(int keyCode) {
		switch(keyCode)
		{
			case -5:
			case Canvas.KEY_NUM5:
				return Canvas.FIRE;
			case -4:
			case Canvas.KEY_NUM6:
				return -62;
			case -3:
			case Canvas.KEY_NUM4:
				return -61;
			case -2:
			case Canvas.KEY_NUM8:
				return -60;
			case -1:
			case Canvas.KEY_NUM2:
				return -59;
				
			// ignore other keys
		}
		return 0;
	}

	/**
	 * Fixed size, whatever the real screen is.
	 */
	public int getWidth() {
		return 128;
	}

	public int getHeight() {
		return 128;
	}

	protected 	FullCn() {
		super();
		setFullScreenMode(true);
	}
	

}
