/*
 * Gives subclasses typed read and write access to one named SharedPreferences file opened in
 * private mode. Every getter and putter looks the file up again through the stored Context. Each
 * overload that takes an int resource id first turns it into the key string with Context.getString
 * and then calls the String-key version. Writes open a fresh editor, set one key, commit at once
 * and return commit's success flag.
 */
package com.framework.common.preference;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PreferenceOpenHelper {

    private String    name;
    private int       mode;
    private Context   context;

    public PreferenceOpenHelper(final Context context, final String name) {
        this.context = context;
        this.name = name;
        // Mode is fixed to MODE_PRIVATE, and no constructor or setter changes it.
        this.mode = Context.MODE_PRIVATE;
    }

    private SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences(name, mode);
    }

    protected boolean contains(final String key) {
        return getSharedPreferences().contains(key);
    }

    /**
     * resId must name a string resource; an unknown id makes getString throw
     * Resources.NotFoundException before the preference is read.
     */
    protected boolean getBoolean(final int resId, final boolean defValue) {
        return getBoolean(context.getString(resId), defValue);
    }

    /**
     * Returns defValue when the key is absent; a key stored with another type makes
     * SharedPreferences throw ClassCastException.
     */
    protected boolean getBoolean(final String key, final boolean defValue) {
        return getSharedPreferences().getBoolean(key, defValue);
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Lets a subclass batch several changes into one editor and commit or apply them itself,
     * instead of making one write per put call.
     */
    protected SharedPreferences.Editor getEditor() {
        return getSharedPreferences().edit();
    }

    protected float getFloat(final int resId, final float defValue) {
        return getFloat(context.getString(resId), defValue);
    }

    protected float getFloat(final String key, final float defValue) {
        return getSharedPreferences().getFloat(key, defValue);
    }

    protected int getInt(final int resId, final int defValue) {
        return getInt(context.getString(resId), defValue);
    }

    protected int getInt(final String key, final int defValue) {
        return getSharedPreferences().getInt(key, defValue);
    }

    protected long getLong(final int resId, final long defValue) {
        return getLong(context.getString(resId), defValue);
    }

    protected long getLong(final String key, final long defValue) {
        return getSharedPreferences().getLong(key, defValue);
    }

    protected String getString(final int resId, final String defValue) {
        return getString(context.getString(resId), defValue);
    }

    protected String getString(final String key, final String defValue) {
        return getSharedPreferences().getString(key, defValue);
    }

    protected boolean putBoolean(final int resId, final boolean value) {
        return putBoolean(context.getString(resId), value);
    }

    /**
     * commit writes to disk synchronously on the calling thread and returns false if the write
     * failed.
     */
    protected boolean putBoolean(final String key, final boolean value) {
        return getSharedPreferences().edit().putBoolean(key, value).commit();
    }

    protected boolean putFloat(final int resId, final float value) {
        return putFloat(context.getString(resId), value);
    }

    protected boolean putFloat(final String key, final float value) {
        return getSharedPreferences().edit().putFloat(key, value).commit();
    }

    protected boolean putInt(final int resId, final int value) {
        return putInt(context.getString(resId), value);
    }

    protected boolean putInt(final String key, final int value) {
        return getSharedPreferences().edit().putInt(key, value).commit();
    }

    protected boolean putLong(final int resId, final long value) {
        return putLong(context.getString(resId), value);
    }

    protected boolean putLong(final String key, final long value) {
        return getSharedPreferences().edit().putLong(key, value).commit();
    }

    protected boolean putString(final int resId, final String value) {
        return putString(context.getString(resId), value);
    }

    protected boolean putString(final String key, final String value) {
        return getSharedPreferences().edit().putString(key, value).commit();
    }

    /**
     * Only a String key is accepted here; removing an absent key still commits and returns the
     * commit result.
     */
    protected boolean removeKey(final String key) {
        return getEditor().remove(key).commit();
    }
}
