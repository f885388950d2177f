package com.company.product.utils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class EncodingUtils {

    /**
     * KOI8-R decoder that ignores bad unicode symbols instead of throwing an exception.
     *
     * @param text
     * @return
     */
    public static String decodeKoi8r(final String text) {
        final Charset charset = Charset.forName("KOI8-R");
        // Sized for one byte per char. A surrogate pair yields a single byte, so counter marks the
        // used length.
        final byte[] resultingArray = new byte[text.length()];
        int counter = 0;
        for(int i=0; i<text.length(); i++){
            int codePoint = text.charAt(i);
            // A surrogate, extract the next char to calculate the real code point
            if ( Character.isSurrogate(text.charAt(i)) && i + 1 < text.length() ) {
                codePoint = Character.toCodePoint(text.charAt(i), text.charAt(i+1));
                i++;
            }
            resultingArray[counter] = (byte) codePoint;
            counter++;
        }
        // Charset.decode replaces malformed input instead of throwing.
        return charset.decode(ByteBuffer.wrap(resultingArray, 0, counter)).toString();
    }

}
