/*
 * Stream wrapper whose skip keeps going until n bytes are skipped or the stream ends.
 */
package com.lorraria.juju.service.imgcache.copy;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * skip()跳过全部n个字节的输入流：网络流的skip可能少跳，BitmapFactory解码时会因此出错
 */
public class FlushedInputStream extends FilterInputStream {

	public FlushedInputStream(InputStream in) {
		super(in);
	}

	@Override
	public long skip(long n) throws IOException {
		long total = 0;
		while (total < n) {
			long skipped = in.skip(n - total);
			// When the underlying skip makes no progress, reading one byte either moves on by one
			// or reveals the end of the stream. At the end, the loop stops with fewer than n bytes
			// skipped.
			if (skipped == 0) {
				if (read() < 0) {
					break;
				}
				skipped = 1;
			}
			total += skipped;
		}
		return total;
	}
}
