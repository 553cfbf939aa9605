/*
 * Each screen implements these to fill its title view and wire its back button.
 */
package com.midavik.inteface;

/**
 * What every screen provides: its title bar text and its back button.
 */
public interface BaseActivity {

	public void seActivityTitle(int titleId);

	public void setBackButton();
}
