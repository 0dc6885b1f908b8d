/*
 * Holds the market search link that both activities open.
 */
package com.beltafen.handheater.beltafen.HighTechHandHeater;

public class Options{
	protected static final String LINK_MARKET = "market://search?q=pub:\"Sample Publisher\"";
}
