/*
 * Masks a password field: the returned sequence keeps the source's length but answers '*' at every
 * index, so each typed character shows as an asterisk.
 */
package com.lanlenia.justnow.utils;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * Shows each character of a password as '*'.
 */
public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {

    @Override
    public CharSequence getTransformation(final CharSequence source, View view) {
        // The wrapper reads the source on each call, so text typed later shows with its new
        // length.
        return new CharSequence() {
            @Override
            public int length() {
                return source.length();
            }

            @Override
            public char charAt(int index) {
                return '*';
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return source.subSequence(start, end);
            }
        };
    }
}
