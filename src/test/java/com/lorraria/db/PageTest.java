package com.lorraria.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PageTest {

	@Test
	public void pagesStartAtOneAndMoveTogether() {
		Page page = new Page(0, 10);
		assertEquals(1, page.getCurrnet());
		assertEquals(1, page.getPre());
		assertEquals(2, page.getBack());

		page.nextPage();
		assertEquals(2, page.getCurrnet());
		assertEquals(2, page.getPre());
		assertEquals(3, page.getBack());
		assertEquals(10, page.getNumber());
	}
}
