package com.brasanix.android.service.impl.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brasanix.android.model.MCShareSyncSiteModel;

import java.util.List;

import org.junit.Test;

public class MCShareSyncSiteServiceHelperTest {

	@Test
	public void aNonObjectEntryKeepsTheSitesBeforeIt() {
		// The non-object 7 ends the parse: the two sites before it are kept and the one after it
		// is dropped.
		List<MCShareSyncSiteModel> sites = MCShareSyncSiteServiceHelper.formSyncSiteModels(
				"{\"userId\":5,\"list\":[{\"mark\":1,\"name\":\"a\"},{\"mark\":2,\"name\":\"b\"},7,{\"mark\":3}]}");
		assertEquals(2, sites.size());
		assertEquals(2, sites.get(1).getSiteId());
		assertEquals("b", sites.get(1).getSiteName());
	}

	@Test
	public void uploadWithRsZeroGivesNoPath() {
		// rs 0 gives null; rs 1 joins image_baseUrl and photoPath.
		assertNull(MCShareSyncSiteServiceHelper.formUploadImageJson("{\"rs\":0,\"image_baseUrl\":\"http://x/\",\"photoPath\":\"p.jpg\"}"));
		assertEquals("http://x/p.jpg", MCShareSyncSiteServiceHelper.formUploadImageJson("{\"rs\":1,\"image_baseUrl\":\"http://x/\",\"photoPath\":\"p.jpg\"}"));
	}
}
