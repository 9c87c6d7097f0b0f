/*
 * Checks both paths of BaseBll.getResponseType. With a code other than 1, it fills and returns the
 * caller's own object, copying the error fields and leaving data null even though the reply has
 * data. With code 1 and no object given, it builds a new one with the data parsed.
 */
package com.lorraria.juju.bll.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.lorraria.juju.pojo.utils.ResponseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BaseBllTest {

	@Test
	public void errorRepliesFillTheCallersObject() throws Exception {
		ResponseType<Map<String, String>> mine = new ResponseType<Map<String, String>>();
		ResponseType<Map<String, String>> result = new BaseBll().getResponseType(
				"{\"code\":0,\"message\":\"没有权限\",\"data\":\"x\",\"errfile\":\"a.php\",\"errline\":\"12\"}", mine);

		assertSame(mine, result);
		assertEquals(0, result.code);
		assertEquals("没有权限", result.message);
		assertEquals("a.php", result.errfile);
		assertEquals("12", result.errline);
		assertNull(result.data);
	}

	@Test
	public void normalRepliesAreParsedAfresh() throws Exception {
		ResponseType<Object> result = new BaseBll().getResponseType("{\"code\":1,\"message\":\"ok\",\"data\":{\"a\":\"b\"}}", null);

		assertEquals(1, result.code);
		// The data object prints as {a=b}, the way a map prints.
		assertEquals("{a=b}", String.valueOf(result.data));
	}
}
