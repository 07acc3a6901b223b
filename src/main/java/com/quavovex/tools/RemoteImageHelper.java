package com.quavovex.tools;

/**
 * Held by PassportMyOneActivity, which loads its photo through MyTools instead; nothing is asked
 * of it.
 */
public class RemoteImageHelper {
}
