package com.torsanor.app.ui.my;

import android.util.Base64;

import com.google.a.d.a_2;
import com.google.a.d.c_2;
import com.google.a.w;
import com.obvezo.xxtea.Tea;

import java.io.IOException;

public class EncryptedStringAdapter extends w {

    @Override
    public void a(c_2 out, Object value) throws IOException {
        writeEncrypted(out, (String) value);
    }

    // Serializing is not supported; nothing is written.
    public void writeEncrypted(c_2 out, String value) throws IOException {
    }

    @Override
    public Object b(a_2 in) throws IOException {
        return readEncrypted(in);
    }

    // Decodes the Base64 text and decrypts it with the default key.
    public String readEncrypted(a_2 in) throws IOException {
        String encrypted = in.h();
        return new String(Tea.decryptByDefaultKey(Base64.decode(encrypted, Base64.DEFAULT)));
    }
}
