/*
 * Callback for a light row's toggle, given the light's MAC and whether it should be on.
 */
package com.qh.data;

public interface SwitchInterface {
	void LightSwitch(String mac, boolean isopen);
}
