/*
 * Checks effect-id lookups: a filter id maps to its back ID and name, NONE gives -1 and "None",
 * and LOMO gives ARCFILTER_EFFECTID_INVALID with an empty name.
 */
package com.arcsoft.filter;

import static com.arcsoft.filter.ArcFilterGlobalDefine.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class ArcFilterGlobalDefineTest {
	
	@Test
	public void filterTableLooksUpByEffectId() {
		assertEquals(MEID_AMARO, getBackID(ARCFILTER_EFFECTID_FILTER_AMARO2));
		assertEquals("Amaro", getName(ARCFILTER_EFFECTID_FILTER_AMARO2));
		
		assertEquals(-1, getBackID(ARCFILTER_EFFECTID_NONE));
		assertEquals("None", getName(ARCFILTER_EFFECTID_NONE));
		
		assertEquals(ARCFILTER_EFFECTID_INVALID, getBackID(ARCFILTER_EFFECTID_FILTER_LOMO));
		assertEquals("", getName(ARCFILTER_EFFECTID_FILTER_LOMO));
	}
}
