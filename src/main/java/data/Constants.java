/*
 * Shared byte and string codes: element kind codes, a name prefix for four of those kinds, three
 * format codes, and the node shape codes that DiagramViewer.setNodeAttr switches on to choose
 * size, shape and fill colour.
 */
package data;

public interface Constants {
	static final byte NOTYPE		= 0;
	static final byte SDT			= 1;
	static final byte FOD			= 2;
	static final byte FSM			= 3;
	static final byte TTS			= 4;
	static final byte INPUT			= 5;
	static final byte OUTPUT		= 6;
	static final byte TRANSITION	= 7;
	
	static final String SDT_PREFIX = "f_";
	static final String FOD_PREFIX = "g_";
	static final String FSM_PREFIX = "h_";
	static final String TTS_PREFIX = "th_";

	/**
	 * These format codes reuse the values 1 to 3 that also mean SDT, FOD and FSM, so a byte alone
	 * does not tell which set it comes from.
	 */
	static final byte XML_TYPE      = 1;
	static final byte ASV_TYPE     = 2;
	static final byte NU_TYPE      = 3;
	
	// GraphNode shapes
	static final byte CIRCLE				= 1;
	/**
	 * Shape codes start at 1, so a shape of 0 matches no case in setNodeAttr and only the label is
	 * set.
	 */
	static final byte CYAN_CIRCLE			= 2;
	static final byte RECTANGLE				= 3;
	static final byte PINK_ELLIPSE			= 4;
	static final byte YELLOW_ROUND_RECT		= 5;
	static final byte SMALL_CIRCLE			= 6;
	static final byte SMALL_CYAN_CIRCLE		= 7;
	

	static final String VERSION			= "NuEditor 2.0";
}
