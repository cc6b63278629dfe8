/*
 * Holds the constants shared with the filter engine: result codes, effect IDs, engine states,
 * message keys, mask rotations, camera angles and preview formats. It also holds a lookup table.
 * The static initializer fills mFilterTabls once with FilterGroup rows that pair a display name
 * and an effect ID with an index. getBackID and getName scan that table by effect ID.
 * ArcFilterEngine imports these statically and compares native results and message keys against
 * them.
 */
package com.arcsoft.filter;

import java.util.ArrayList;

public class ArcFilterGlobalDefine {
	
	public static final int ARCFILTER_VERSION = 0x03;
	public static final boolean ARCFILTER_TEXTURE_EXTERNAL = true;
	
	/*************************************************************************************************/
    public static final int ARCFILTER_FOR_GIONEE               = 0x00000002;
    public static final int ARCFILTER_FOR_LETV                 = 0x00000003;
    public static final int ARCFILTER_ALL                      = 0x0000FFFF;  /* for all custom */

	public static final int ARCFILTER_OK			       	   = 0x00000000;  /*!< basic error code */
	/**
	 * Error codes count up from this base, for example ARCFILTER_ERR_BAD_STATE is 1 + 5 = 6; the
	 * engine treats any result other than ARCFILTER_OK as failure.
	 */
	public static final int ARCFILTER_ERR_BASIC_BASE           = 0x00000001;  /* basic error */
	public static final int ARCFILTER_ERR_UNKNOWN              = ARCFILTER_ERR_BASIC_BASE + 1;               /* unknown error */
	public static final int ARCFILTER_ERR_INVALID_PARAM        = ARCFILTER_ERR_BASIC_BASE + 2;	
	public static final int ARCFILTER_ERR_UNSUPPORTED          = ARCFILTER_ERR_BASIC_BASE + 3;
	public static final int ARCFILTER_ERR_NO_MEMORY            = ARCFILTER_ERR_BASIC_BASE + 4;
	public static final int ARCFILTER_ERR_BAD_STATE            = ARCFILTER_ERR_BASIC_BASE + 5;
	public static final int ARCFILTER_ERR_USER_CANCEL          = ARCFILTER_ERR_BASIC_BASE + 6;
	public static final int ARCFILTER_ERR_EXPIRED              = ARCFILTER_ERR_BASIC_BASE + 7;  /*!< authorization expired   */                                
	public static final int ARCFILTER_ERR_USER_PAUSE           = ARCFILTER_ERR_BASIC_BASE + 8;
	public static final int ARCFILTER_ERR_BUFFER_OVERFLOW      = ARCFILTER_ERR_BASIC_BASE + 9;  /*!< no enough space to store the result   */                  
	public static final int ARCFILTER_ERR_BUFFER_UNDERFLOW     = ARCFILTER_ERR_BASIC_BASE + 10;                                
	public static final int ARCFILTER_ERR_NO_DISKSPACE         = ARCFILTER_ERR_BASIC_BASE + 11;	
	public static final int ARCFILTER_ERR_COMPONENT_NOT_EXIST  = ARCFILTER_ERR_BASIC_BASE + 12;	
	public static final int ARCFILTER_ERR_GLOBAL_DATA_NOT_EXIST= ARCFILTER_ERR_BASIC_BASE + 13;
	
	
	/*************************************************************************************************/
	//Defines for engine 
	public static final int ARCFILTER_EFFECTID_NONE                       	             = 0x00000000; //None
	public static final int ARCFILTER_EFFECTID_FILTER_LOMOMAGIC_SOFT	                 = 0x10000002; //LomoMagicSoft
	public static final int ARCFILTER_EFFECTID_FILTER_COLDLOMO                     		 = 0x10000050; //ColdLomo
	public static final int ARCFILTER_EFFECTID_FILTER_SUNNY                          	 = 0x10000008; //Sunny
	public static final int ARCFILTER_EFFECTID_FILTER_VINTAGE                    		 = 0x10000009; //Vintage
	public static final int ARCFILTER_EFFECTID_FILTER_JAPAN_BACKLIGHT              	     = 0x10000054; //JapanBacklight
	public static final int ARCFILTER_EFFECTID_FILTER_BLACKWHITE                         = 0x10000062; //Blackwhite
	public static final int ARCFILTER_EFFECTID_FILTER_BLACKWHITEA                        = 0x10000105; //BlackWhiteA
	public static final int ARCFILTER_EFFECTID_FILTER_NEWWARMCOLOR      	             = 0x10000162; //NewWarmColor
	public static final int ARCFILTER_EFFECTID_FILTER_NEWWARMCOLORMODIFIED	             = 0x10000191; //NewWarmColor_modified
	public static final int ARCFILTER_EFFECTID_FILTER_NEWWARMCOLORMODIFIED2	             = 0x10000193; //NewWarmColor_modified2
	
	public static final int ARCFILTER_EFFECTID_FILTER_AIBAOCOLOR	                     = 0x10000166; //AibaoColor
	public static final int ARCFILTER_EFFECTID_FILTER_AMARO2		                     = 0x1000016D; //Amaro
	public static final int ARCFILTER_EFFECTID_FILTER_BLACKWHITE2	                     = 0x10000168; //BlackWhite2
	public static final int ARCFILTER_EFFECTID_FILTER_GOLDENTIME	                     = 0x10000169; //GoldenTime
	public static final int ARCFILTER_EFFECTID_FILTER_GORGEOUS	                         = 0x10000173;//Gorgeous
	public static final int ARCFILTER_EFFECTID_FILTER_NATURE		                     = 0x10000164; //Nature
	public static final int ARCFILTER_EFFECTID_FILTER_NEWCOLORBOOTS                     = 0x1000016B; //NewColorBoots
	public static final int ARCFILTER_EFFECTID_FILTER_REVERSELOMO                        = 0x1000016F; //ReverseLomo
	public static final int ARCFILTER_EFFECTID_FILTER_SMALLFRESH	                     = 0x10000171; //SmallFresh
	
	public static final int ARCFILTER_EFFECTID_FILTER_LOMO                     			 = 0x10000017; //Lomo
	/**
	 * Used by prepareEngine as the default effect. It has no row in mFilterTabls, so getBackID
	 * returns ARCFILTER_EFFECTID_INVALID and getName returns an empty string for it.
	 */
	public static final int ARCFILTER_EFFECTID_FILTER_9FILTERS                    		 = 0x10000FF0;
	public static final int ARCFILTER_TOTAL_EFFECT_NUM                                   = 11;
	/**
	 * As a Java int this literal is -1, the same value as the ipID of the None row, so a getBackID
	 * result of -1 does not tell None apart from an unknown ID.
	 */
	public static final int ARCFILTER_EFFECTID_INVALID                                   = 0xffffffff;
	
	/**
	 * Indices 0 to 10 stored as ipID in mFilterTabls; MEID_JAPANBACKLIGHT has no row there.
	 */
	public static final int MEID_BLACKWHITE		= 0;
	public static final int MEID_SMALLFRESH		= 1;
	public static final int MEID_GORGEOUS		= 2;
	public static final int MEID_COLORBOOST		= 3;
	public static final int MEID_WARMCOLOR 		= 4;
	public static final int MEID_REVERSELOMO	= 5;
	public static final int MEID_NATURE			= 6;
	public static final int MEID_AIBAOCOLOR		= 7;
	public static final int MEID_GOLDENTIME		= 8;
	public static final int MEID_AMARO			= 9;
	public static final int MEID_JAPANBACKLIGHT	= 10;
	
	/**
	 * Numbered separately from the 0 to 10 indices above; none of these appear in mFilterTabls.
	 */
	public static final int MEID_BLACK_WHITE			= 0x00000013;
	public static final int MEID_NEWWARMCOLOR			= 0x00000014;
	public static final int MEID_SUNNY					= 0x00000015;
	public static final int MEID_LOMO_COLDCOLOR			= 0x00000016;
	public static final int MEID_LOMO_SOFT				= 0x00000017;
	public static final int MEID_BLACKWHITE2			= 0x00000018;
	public static final int MEID_BLACKWHITE_A			= 0x00000019;
	public static final int MEID_VINTAGE				= 0x0000001A;
	public static final int MEID_NEWWARMCOLOR2			= 0x0000001B;
	public static final int MEID_NEWWARMCOLOR3			= 0x0000001C;
	/*************************************************************************************************/
	// For protocol
	
	//ARCFILTER engine status
	public static final int ARCFILTER_ENGINE_STATUS_NONE          = 0;	
	/**
	 * Values sent in msg.obj with ARCFILTER_MSG_STATUS_CHANGED; the engine stores them in mStatus
	 * and needs RUNNING before it accepts face rects or preview data.
	 */
	public static final int ARCFILTER_ENGINE_STATUS_PREPARING     = 1;	
	public static final int ARCFILTER_ENGINE_STATUS_RUNNING       = 2;	
	public static final int ARCFILTER_ENGINE_STATUS_EFFECTSELECTING = 3;	
	public static final int ARCFILTER_ENGINE_STATUS_SAVING        = 4;	
	public static final int ARCFILTER_ENGINE_STATUS_DESTROYING    = 5;	
	
	//ARCFILTER engine message
	public static final int ARCFILTER_MSG_STATUS_CHANGED          = 0x00000001;
	/**
	 * Keys become msg.what in postEventFromNative; for capture done, msg.obj carries the byte
	 * array and arg1 and arg2 carry width and height.
	 */
	public static final int ARCFILTER_MSG_CAPTURE_PROCESS_DONE    = 0x00000002;
	
	//ARCFILTER Mask rotate
	public static final int ARCFILTER_MASK_ROTATE_0				   = 0x00000000;
	/**
	 * Stored by setMaskRotate and sent with each output FBO setup.
	 */
	public static final int ARCFILTER_MASK_ROTATE_90			   = 0x00000001;
	public static final int ARCFILTER_MASK_ROTATE_180			   = 0x00000002;
	public static final int ARCFILTER_MASK_ROTATE_270			   = 0x00000003;
	
	//For camera angle for preview data
	public static final int ARCFILTER_CAM_ANGLE_NONE	                 = 0x00000000;
	/**
	 * Chosen by PushPreviewData from camera facing and display rotation; NONE is never chosen
	 * there.
	 */
	public static final int ARCFILTER_CAM_ANGLE_BACK                     = 0x00000001;
	public static final int ARCFILTER_CAM_ANGLE_FRONT90	 	             = 0x00000002;
	public static final int ARCFILTER_CAM_ANGLE_FRONT270                 = 0x00000003;
	
	//Camera preview data format
	public static final int ARCFILTER_CAM_DATAFORMAT_NV21	 		     = 0x00005002;
	/**
	 * Values for the nFormat argument of the byte-array preview path.
	 */
	public static final int ARCFILTER_CAM_DATAFORMAT_NV12                = 0x00005003;
	
	
	/**
	 * One table row: Name for display, amuiID holding the engine effect ID used as the lookup key,
	 * and ipID holding the matching index.
	 */
	public static class FilterGroup {
		public String Name;
		public int amuiID;
		public int ipID;
		/**
		 * effectId is stored in amuiID and index in ipID.
		 */
		public FilterGroup (String name, int effectId, int index){
			Name = name;
			amuiID = effectId;
			ipID = index;
		}
	}
	
	/**
	 * Rows are added only in the static initializer below; lookups walk them in insertion order,
	 * so the first row with a matching amuiID wins.
	 */
	public static ArrayList<FilterGroup> mFilterTabls = null;
	
	static {
		// Eleven rows: None first, then ten filters, each paired with one MEID index.
		mFilterTabls = new ArrayList<FilterGroup>();
		// The None row maps to ipID -1.
		mFilterTabls.add(new FilterGroup("None", ARCFILTER_EFFECTID_NONE, -1));
		mFilterTabls.add(new FilterGroup("AibaoColor", ARCFILTER_EFFECTID_FILTER_AIBAOCOLOR, MEID_AIBAOCOLOR));
		mFilterTabls.add(new FilterGroup("Amaro", ARCFILTER_EFFECTID_FILTER_AMARO2, MEID_AMARO));
		mFilterTabls.add(new FilterGroup("NewWarmColor", ARCFILTER_EFFECTID_FILTER_NEWWARMCOLOR, MEID_WARMCOLOR));
		// This row uses the BLACKWHITE2 effect ID, not ARCFILTER_EFFECTID_FILTER_BLACKWHITE.
		mFilterTabls.add(new FilterGroup("BlackWhite", ARCFILTER_EFFECTID_FILTER_BLACKWHITE2, MEID_BLACKWHITE));
		mFilterTabls.add(new FilterGroup("GoldenTime", ARCFILTER_EFFECTID_FILTER_GOLDENTIME, MEID_GOLDENTIME));
		mFilterTabls.add(new FilterGroup("Gorgeous", ARCFILTER_EFFECTID_FILTER_GORGEOUS, MEID_GORGEOUS));
		mFilterTabls.add(new FilterGroup("Nature", ARCFILTER_EFFECTID_FILTER_NATURE, MEID_NATURE));
		mFilterTabls.add(new FilterGroup("NewColorBoots", ARCFILTER_EFFECTID_FILTER_NEWCOLORBOOTS, MEID_COLORBOOST));
		mFilterTabls.add(new FilterGroup("ReverseLomo", ARCFILTER_EFFECTID_FILTER_REVERSELOMO, MEID_REVERSELOMO));
		mFilterTabls.add(new FilterGroup("SmallFresh", ARCFILTER_EFFECTID_FILTER_SMALLFRESH, MEID_SMALLFRESH));
	}

	/**
	 * Linear scan by effect ID that returns the row's index; for example
	 * ARCFILTER_EFFECTID_FILTER_NATURE returns MEID_NATURE, which is 6, and an ID with no row
	 * returns ARCFILTER_EFFECTID_INVALID.
	 */
	public static int getBackID(int key){
		for (FilterGroup e : mFilterTabls){
			if (key == e.amuiID){
				return e.ipID;
			}
		}
		
		return ARCFILTER_EFFECTID_INVALID;
	}

	/**
	 * Same scan, but returns the display name; the BLACKWHITE2 effect ID gives "BlackWhite", and
	 * an unknown ID gives an empty string rather than null.
	 */
	public static String getName(int key){
		for (FilterGroup e : mFilterTabls){
			if (key == e.amuiID){
				return e.Name;
			}
		}
		
		return "";
	}

}
