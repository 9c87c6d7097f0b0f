package com.lorraria.juju;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lorraria.juju.bll.user.RegistBll;
import com.lorraria.juju.pojo.utils.ResponseType;

import java.util.Random;

import backend.Backend;

/** A user registered at the backend stand-in as a person does it: an SMS code, then the form. */
public class TestUser {
	public static final String PASSWORD = "Abc123";
	private static final Random random = new Random();

	public final String mobile;
	/** the user's id, which is also the hash the app sends */
	public final String id;

	private TestUser(String mobile, String id) {
		this.mobile = mobile;
		this.id = id;
	}

	public static TestUser register(Context context, String nickname) throws Exception {
		TestPhone.mount();
		Backend.start();
		String mobile = String.format("139%08d", random.nextInt(100000000));
		RegistBll regist = new RegistBll(context);
		assertEquals(1, regist.sendRegisterMsg(mobile).code);
		ResponseType<Object> registered = regist.register(mobile, PASSWORD, Backend.smsCode(mobile), nickname);
		assertEquals(registered.message, 1, registered.code);
		return new TestUser(mobile, (String) registered.data);
	}
}
