/*
 * Holds a fixed array of four integer resource ids.
 */
package payco.core;

public final class ResourceIds {
	public static final int[] ids = { 2130968708, 2130968709, 2130969155, 2130969325 };
	
	public ResourceIds() {}
}
