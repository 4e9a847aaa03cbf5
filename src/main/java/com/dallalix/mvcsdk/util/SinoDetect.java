package com.dallalix.mvcsdk.util;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

/**
 * 名称编码识别: the recorder sends names as NUL-padded bytes, GBK or UTF-8.
 */
public class SinoDetect {
	/**
	 * Decodes the bytes up to the first NUL: as UTF-8 when they are valid UTF-8, else as GBK.
	 */
	public static String WordEncodeCvt(byte[] abyWord) {
		int nLen = 0;
		while (nLen < abyWord.length && abyWord[nLen] != 0) {
			nLen++;
		}
		ByteBuffer buf = ByteBuffer.wrap(abyWord, 0, nLen);
		try {
			return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(buf).toString();
		} catch (CharacterCodingException e) {
			return new String(abyWord, 0, nLen, Charset.forName("GBK"));
		}
	}
}
