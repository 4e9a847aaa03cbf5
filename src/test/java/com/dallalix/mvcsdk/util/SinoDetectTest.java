/*
 * Checks that SinoDetect.WordEncodeCvt turns a 64-byte name buffer, padded with zero bytes, back
 * into its text whether the name was written as GBK or UTF-8.
 */
package com.dallalix.mvcsdk.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class SinoDetectTest {
	@Test
	public void namesAreDecodedAsUtf8OrGbkUpToTheFirstNul() {
		byte[] gbk = Arrays.copyOf("大门".getBytes(Charset.forName("GBK")), 64);
		byte[] utf8 = Arrays.copyOf("大门 East".getBytes(StandardCharsets.UTF_8), 64);
		assertEquals("大门", SinoDetect.WordEncodeCvt(gbk));
		assertEquals("大门 East", SinoDetect.WordEncodeCvt(utf8));
		assertEquals("", SinoDetect.WordEncodeCvt(new byte[64]));
	}
}
