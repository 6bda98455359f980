/*
 * Parses a list of dustbin type codes separated by spaces into enum constants, each with a string
 * resource label for display.
 */
package cz.jalmevel.cityguide.constant;

import cz.jalmevel.cityguide.R;

import java.util.ArrayList;
import java.util.List;

public enum Dustbin {

	SC("sc", R.string.dustbin_sc),
	NK("nk", R.string.dustbin_nk),
	P("p", R.string.dustbin_p),
	SB("sb", R.string.dustbin_sb),
	U("u", R.string.dustbin_u),
	K("ko", R.string.dustbin_k),;


	public final String type;
	public final int labelId;

	private Dustbin(String type, int labelId) {
		this.type = type;
		this.labelId = labelId;
	}

	/**
	 * Never returns null. Null text gives an empty list, and tokens that match no code are
	 * dropped, so "SC ko x" yields [SC, K] in input order. Matching trims each token and ignores
	 * case.
	 */
	public static List<Dustbin> fromString(String text) {
		List<Dustbin> dustbins = new ArrayList<Dustbin>();
		
		if (text != null) {
			String[] zns = text.split(" ");
			
			for (String zn : zns) {
				Dustbin dustbin = of(zn);
				
				if (dustbin != null) {
					dustbins.add(dustbin);
				}
			}
		}
		
		return dustbins;
	}
	
	public static Dustbin of(String type) {
		if (type != null) {
			for (Dustbin dustbin : values()) {
				if (dustbin.type.equalsIgnoreCase(type.trim())) {
					return dustbin;
				}
			}
		}
		
		return null;
	}
}
