/*
 * Wraps one private SharedPreferences file in typed getters and setters that namespace every key
 * by a group. Each call builds the stored key through genKey, so the methods without a group
 * behave as if a null group were passed, and reads fall back to the given default when the key is
 * absent. Calls on one instance are serialized by locking on the instance itself, and writes use
 * apply, which updates the in-memory values at once and saves to disk in the background.
 */
package com.cf.android.commonlib.localconfig;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LocalConfigWrap {
    /**
     * Set once in the constructor; every method returns its default or does nothing while it is
     * null.
     */
    private SharedPreferences shardPreferences;

    public LocalConfigWrap(@NonNull Context context, @NonNull String preferencesName) {
        // The name is prefixed, so passing main opens the file config_preferences_main; instances
        // created with the same name work on the same stored values.
        shardPreferences = context.getSharedPreferences("config_preferences_" + preferencesName, Context.MODE_PRIVATE);
    }

    /**
     * Stored keys take the form group:key, so group user and key id give user:id, and a null or
     * empty group becomes undefined, giving undefined:id. The colon is not escaped, so group a
     * with key b:c and group a:b with key c map to the same entry.
     */
    private String genKey(@Nullable String group, @NonNull String key) {
        if (group == null || group.isEmpty()) {
            group = "undefined";
        }
        return (group + ":" + key);
    }

    public boolean getBoolean(@NonNull String key, boolean defValue) {
        if (shardPreferences == null) {
            return defValue;
        }
        // The lock only orders calls made through this instance; other code using the same
        // preferences file is not blocked by it.
        synchronized (this) {
            return shardPreferences.getBoolean(genKey(null, key), defValue);
        }
    }

    public float getFloat(@NonNull String key, float defValue) {
        if (shardPreferences == null) {
            return defValue;
        }
        synchronized (this) {
            // Reading a key stored under another type, such as a value saved with setInt, throws
            // ClassCastException from SharedPreferences instead of returning the default.
            return shardPreferences.getFloat(genKey(null, key), defValue);
        }
    }

    public int getInt(@NonNull String key, int defValue) {
        if (shardPreferences == null) {
            return defValue;
        }
        synchronized (this) {
            return shardPreferences.getInt(genKey(null, key), defValue);
        }
    }

    public long getLong(@NonNull String key, long defValue) {
        if (shardPreferences == null) {
            return defValue;
        }
        synchronized (this) {
            // Values are never converted between int and long, so a value saved with setInt must
            // be read back with getInt.
            return shardPreferences.getLong(genKey(null, key), defValue);
        }
    }

    public String getString(@NonNull String key, @Nullable String defValue) {
        if (shardPreferences == null) {
            return defValue;
        }
        synchronized (this) {
            // Returns defValue, which may be null, only when nothing is stored under the key.
            return shardPreferences.getString(genKey(null, key), defValue);
        }
    }

    public void setBoolean(@NonNull String key, boolean value) {
        if (shardPreferences == null) {
            return;
        }

        synchronized (this) {
            SharedPreferences.Editor editor = shardPreferences.edit();
            editor.putBoolean(genKey(null, key), value);
            // apply returns before the value reaches disk; reads through the same preferences see
            // it at once, while the file is written later in the background.
            editor.apply();
        }
    }

    public void setFloat(@NonNull String key, float value) {
        if (shardPreferences == null) {
            return;
        }

        synchronized (this) {
            SharedPreferences.Editor editor = shardPreferences.edit();
            editor.putFloat(genKey(null, key), value);
            editor.apply();
        }
    }

    public void setInt(@NonNull String key, int value) {
        if (shardPreferences == null) {
            return;
        }

        synchronized (this) {
            SharedPreferences.Editor editor = shardPreferences.edit();
            editor.putInt(genKey(null, key), value);
            editor.apply();
        }
    }

    public void setLong(@NonNull String key, long value) {
        if (shardPreferences == null) {
            return;
        }

        synchronized (this) {
            SharedPreferences.Editor editor = shardPreferences.edit();
            editor.putLong(genKey(null, key), value);
            editor.apply();
        }
    }

    public void setString(@NonNull String key, @Nullable String value) {
        if (shardPreferences == null) {
            return;
        }

        synchronized (this) {
            SharedPreferences.Editor editor = shardPreferences.edit();
            // The editor treats a null value as removing the key, so a later getString returns the
            // caller's default.
            editor.putString(genKey(null, key), value);
            editor.apply();
        }
    }

    /**
     * Grouped variants differ only in passing group to genKey; a group of null or an empty string
     * addresses the same entries as the ungrouped methods.
     */
    public boolean getBoolean(@Nullable String group, @NonNull String key, boolean defValue) {
        if (shardPreferences == null) {
            return defValue;
        }
        synchronized (this) {
            return shardPreferences.getBoolean(genKey(group, key), defValue);
        }
    }

    public float getFloat(@Nullable String group, @NonNull String key, float defValue) {
        if (shardPreferences == null) {
            return defValue;
        }
        synchronized (this) {
            return shardPreferences.getFloat(genKey(group, key), defValue);
        }
    }

    public int getInt(@Nullable String group, @NonNull String key, int defValue) {
        if (shardPreferences == null) {
            return defValue;
        }
        synchronized (this) {
            return shardPreferences.getInt(genKey(group, key), defValue);
        }
    }

    public long getLong(@Nullable String group, @NonNull String key, long defValue) {
        if (shardPreferences == null) {
            return defValue;
        }
        synchronized (this) {
            return shardPreferences.getLong(genKey(group, key), defValue);
        }
    }

    public String getString(@Nullable String group, @NonNull String key, @Nullable String defValue) {
        if (shardPreferences == null) {
            return defValue;
        }
        synchronized (this) {
            return shardPreferences.getString(genKey(group, key), defValue);
        }
    }

    public void setBoolean(@Nullable String group, @NonNull String key, boolean value) {
        if (shardPreferences == null) {
            return;
        }

        synchronized (this) {
            SharedPreferences.Editor editor = shardPreferences.edit();
            // Each call uses its own editor and apply, so writing several values one after another
            // schedules one background save per call.
            editor.putBoolean(genKey(group, key), value);
            editor.apply();
        }
    }

    public void setFloat(@Nullable String group, @NonNull String key, float value) {
        if (shardPreferences == null) {
            return;
        }

        synchronized (this) {
            SharedPreferences.Editor editor = shardPreferences.edit();
            editor.putFloat(genKey(group, key), value);
            editor.apply();
        }
    }

    public void setInt(@Nullable String group, @NonNull String key, int value) {
        if (shardPreferences == null) {
            return;
        }

        synchronized (this) {
            SharedPreferences.Editor editor = shardPreferences.edit();
            editor.putInt(genKey(group, key), value);
            editor.apply();
        }
    }

    public void setLong(@Nullable String group, @NonNull String key, long value) {
        if (shardPreferences == null) {
            return;
        }

        synchronized (this) {
            SharedPreferences.Editor editor = shardPreferences.edit();
            editor.putLong(genKey(group, key), value);
            editor.apply();
        }
    }

    public void setString(@Nullable String group, @NonNull String key, @Nullable String value) {
        if (shardPreferences == null) {
            return;
        }

        synchronized (this) {
            SharedPreferences.Editor editor = shardPreferences.edit();
            editor.putString(genKey(group, key), value);
            // Writing a String under a key that held another type replaces it, and later reads
            // must use the type of the last write.
            editor.apply();
        }
    }
}
