package com.lorraria.juju;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorraria.juju.common.MyApplicationMember;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** The side menu's barcode opens QRCodeAct, which draws my own code. */
@RunWith(RobolectricTestRunner.class)
public class MyQRCodeTest {

	@Test
	public void theBarcodeShowsACodeThatReadsBackAsMe() throws Exception {
		LogInTest.mainScreenOpenedBy(LogInTest.loggedIn("我"));
		SideMenuAct menu = (SideMenuAct) MainMenuTabHostAct.subActivities[0];
		menu.findViewById(R.id.sidemenuact_iv_barcode).performClick();
		QRCodeAct qr = TestPhone.next(menu, QRCodeAct.class);
		assertEquals("我的二维码", ((TextView) qr.findViewById(R.id.titleact1_tv_title)).getText().toString());

		String read = read((ImageView) qr.findViewById(R.id.erweima_iv));
		String me = ((MyApplicationMember) RuntimeEnvironment.getApplication()).getLoginHash();
		assertEquals("t=p&hash=" + me, read.substring(read.indexOf("t=")));
	}

	/** What a scan of the code the view shows reads: its dark modules on a white card. */
	static String read(ImageView view) throws Exception {
		Bitmap code = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int w = code.getWidth() + 40, h = code.getHeight() + 40;
		int[] card = new int[w * h];
		Arrays.fill(card, Color.WHITE);
		for (int y = 0; y < code.getHeight(); y++)
			for (int x = 0; x < code.getWidth(); x++)
				if (Color.alpha(code.getPixel(x, y)) != 0)
					card[(y + 20) * w + x + 20] = Color.BLACK;
		// the image is the code alone, as drawn: read as such, it can't be mistaken for another shape
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, card))),
				Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
	}
}
