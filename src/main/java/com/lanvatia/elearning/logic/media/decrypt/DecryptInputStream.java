/*
 * Decodes a stream by XOR-ing each byte with a repeating key taken from the UTF-8 bytes of a
 * string. keyIndex persists across reads, so the key position carries on from one call to the
 * next. Because XOR reverses itself, the same transformation would also encode data.
 */
package com.lanvatia.elearning.logic.media.decrypt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class DecryptInputStream extends InputStream {

    private InputStream is;
    private byte[] key;
    private int keyIndex;

    public DecryptInputStream(File file, String key) throws FileNotFoundException {
        this(new FileInputStream(file), key);
    }

    public DecryptInputStream(String file, String key) throws FileNotFoundException {
        this(new File(file), key);
    }

    public DecryptInputStream(InputStream inputStream, String key) {
        this.is = inputStream;

        initKey(key);
    }

    private void initKey(String key) {
        try {
            this.key = key.getBytes("utf-8");
            // Starting at -1 means the pre-increment in read uses key[0] for the first byte.
            keyIndex = -1;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int read() throws IOException {
        byte[] buffer = new byte[1];
        int rc = read(buffer, 0, 1);
        // The mask maps the signed byte to 0..255, so only end of stream gives -1.
        return rc != -1 ? buffer[0] & 0xff : -1;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        // At end of stream rc is -1, so the loop does not run and the key position is left
        // unchanged. With the key "ab", bytes 0, 1 and 2 use a, b and a.
        int rc = is.read(buffer, offset, length);
        // XOR each byte read with the repeating key
        for (int i = offset; i < offset + rc; i++) {
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
            buffer[i] = (byte) (buffer[i] ^ key[keyIndex]);
        }
        return rc;
    }

    @Override
    public void close() throws IOException {
        is.close();
    }

}
