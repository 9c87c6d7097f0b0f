package com.lorraria.juju;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorraria.juju.common.MyApplicationMember;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J46: the side menu's barcode opens QRCodeAct, which draws my own code. */
@RunWith(RobolectricTestRunner.class)
public class MyQRCodeTest {

	@Test
	public void theBarcodeShowsACodeThatReadsBackAsMe() throws Exception {
		LogInTest.mainScreenOpenedBy(LogInTest.loggedIn("我"));
		SideMenuAct menu = (SideMenuAct) MainMenuTabHostAct.subActivities[0];
		menu.findViewById(R.id.sidemenuact_iv_barcode).performClick();
		QRCodeAct qr = TestPhone.next(menu, QRCodeAct.class);
		assertEquals("我的二维码", ((TextView) qr.findViewById(R.id.titleact1_tv_title)).getText().toString());

		Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.erweima_iv)).getDrawable()).getBitmap();
		// held up on a white card, as a camera sees it
		Bitmap card = Bitmap.createBitmap(code.getWidth() + 40, code.getHeight() + 40, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(card);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(code, 20, 20, null);
		int[] pixels = new int[card.getWidth() * card.getHeight()];
		card.getPixels(pixels, 0, card.getWidth(), 0, 0, card.getWidth(), card.getHeight());
		String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(card.getWidth(), card.getHeight(), pixels)))).getText();
		String me = ((MyApplicationMember) RuntimeEnvironment.getApplication()).getLoginHash();
		assertEquals("t=p&hash=" + me, read.substring(read.indexOf("t=")));
	}
}
