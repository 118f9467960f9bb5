/*
 * Exposes a SharedPreferences file as a key/value ContentProvider so that processes can read and
 * write config entries through a content URI. Insert, update and delete hold the write lock for
 * the whole call and go through save or remove, while query takes the read lock separately for
 * each key. Changing the config path key deletes the file named by the previous path and notifies
 * observers of the content URI. Reading can_run_update acts as a throttle, an ab test id is
 * generated in onCreate, and readConfigInfo is the client side that reads the version, update time
 * and path.
 */
package com.cf.baojin.cloudconfig

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.text.TextUtils
import android.util.Log

import java.io.File
import java.security.SecureRandom
import java.util.concurrent.locks.ReentrantReadWriteLock

import remoteconfig.RemoteConfigLog
import cloudconfig.cache.ConfigVersionInfo

class RemoteConfigProvider : ContentProvider() {
  /**
   * Name of the private preferences file opened in onCreate; the store helpers assume mStore was
   * set there.
   */
  private val DB_NAME = "com.cf.baojin.cloudconfig.sp"
  private val lock = ReentrantReadWriteLock()
  private var mStore: SharedPreferences? = null

  /**
   * Deletes the file at the previously stored config path when a different path is being saved,
   * and returns true only if a file was actually removed. It reads the old path without locking,
   * so its callers already hold the write lock.
   */
  private fun checkAndDeleteConfigFile(newConfigPath: String?): Boolean {
    val oldConfigPath = getValue(KEY_CONFIG_PATH, "")!!
    if (TextUtils.isEmpty(oldConfigPath)) {
      return false
    }
    // Keeping the file when the path is unchanged stops a re-save of the same path from deleting
    // the config that is in use.
    if (oldConfigPath == newConfigPath) {
      Log.e("[CFCloudConfig]", "[RemoteConfigProvider] delete old config file failed， old is same new path")
      return false
    }
    val file = File(oldConfigPath)
    if (!file.exists() || !file.isFile) {
      return false
    }
    val delete = file.delete()
    if (delete) {
      if (RemoteConfigLog.enabled) {
        Log.d("[CFCloudConfig]", "[RemoteConfigProvider] delete old config file success: $oldConfigPath")
      }
    } else {
      Log.e("[CFCloudConfig]", "[RemoteConfigProvider] delete old config file failed: $oldConfigPath")
    }
    return delete
  }

  private fun createCursor(cols: Array<String>, vals: Array<String?>): Cursor {
    val mc = MatrixCursor(cols, 1)
    mc.addRow(vals)
    return mc
  }

  /**
   * An empty or null value adds no row, so callers get a cursor with zero rows rather than a row
   * holding null.
   */
  private fun createSingleCursor(col: String?, value: String?): Cursor {
    val mc = MatrixCursor(arrayOf(col), 1)
    if (!TextUtils.isEmpty(value)) {
      mc.addRow(arrayOf(value))
    }
    return mc
  }

  private fun getOtherValueByLock(key: String?, defaultValue: String?): String? {
    return try {
      lock.readLock().lock()
      mStore!!.getString(key, defaultValue)
    } finally {
      lock.readLock().unlock()
    }
  }

  // Returns "1" at most once per interval and records the time of that run, "0" otherwise
  private fun getRunUpdateState(key: String?): String? {
    if (key == null) {
      return null
    }
    if (key != KEY_CAN_RUN_UPDATE) {
      return null
    }
    var ret: String?
    try {
      // Takes the write lock rather than the read lock because checking and recording the last run
      // time must be one step; otherwise two concurrent readers could both get "1".
      lock.writeLock().lock()
      ret = "0"
      val lastTime = mStore!!.getLong(KEY_LAST_RUN_UPDATE_TIME, 0)
      val now = System.currentTimeMillis()
      // The interval is 30 seconds, and with nothing stored lastTime is 0, so the first query
      // returns "1". Example: with a run recorded at 100000 ms, a query at 120000 ms gives "0" and
      // a query at 131000 ms gives "1".
      if (now - lastTime > MIN_RUN_UPDATE_INTERVAL_TIME * 1000L) {
        ret = "1"
        putLong(KEY_LAST_RUN_UPDATE_TIME, now)
      }
    } finally {
      lock.writeLock().unlock()
    }
    return ret
  }

  /**
   * Unlocked read, used only from paths that already hold the write lock.
   */
  private fun getValue(key: String?, defaultValue: String?): String? {
    return mStore!!.getString(key, defaultValue)
  }

  /**
   * Routes the throttle key to getRunUpdateState; any other key is a plain read under the read
   * lock.
   */
  private fun getValueByLock(key: String?, defaultValue: String?): String? {
    return if (key == KEY_CAN_RUN_UPDATE) {
      getRunUpdateState(key)
    } else {
      getOtherValueByLock(key, defaultValue)
    }
  }

  // Creates a 16 character id of digits and letters a-e once
  private fun initAbTestId() {
    try {
      lock.writeLock().lock()
      val abTestId = getValue(KEY_ABTEST_ID, "")
      var len = 0
      if (abTestId != null) {
        len = abTestId.length
      }
      // An id is generated only when none is stored, so once written it stays fixed.
      if (len == 0) {
        val sb = StringBuilder()
        val random = SecureRandom()
        for (i in 0..15) {
          // Each of the 16 positions is a digit or a letter, with equal odds.
          val t = random.nextInt(2)
          if (t == 0) {
            sb.append(random.nextInt(10))
          } else if (t == 1) {
            sb.append('a' + random.nextInt(5))
          }
        }
        putString(KEY_ABTEST_ID, sb.toString())
      }
    } finally {
      lock.writeLock().unlock()
    }
  }

  private fun isConfigPathKey(key: String?): Boolean {
    return key == KEY_CONFIG_PATH
  }

  /**
   * Returns without notifying when there is no context or content resolver.
   */
  private fun notifyConfigChanged(context: Context?) {
    if (context == null) {
      return
    }
    val contentResolver = context.contentResolver ?: return
    val uri = getContentUri(context)
    contentResolver.notifyChange(uri, null)
  }

  private fun putLong(key: String?, value: Long?) {
    val editor = mStore!!.edit()
    if (value != null) {
      editor.putLong(key, value)
    } else {
      editor.remove(key)
    }
    editor.apply()
  }

  private fun putString(key: String?, value: String?) {
    val editor = mStore!!.edit()
    if (value != null) {
      editor.putString(key, value)
    } else {
      editor.remove(key)
    }
    editor.apply()
  }

  /**
   * Removing the config path key also deletes the file it pointed at, because the empty new path
   * never matches a stored non-empty one.
   */
  private fun remove(key: String?) {
    if (isConfigPathKey(key)) {
      checkAndDeleteConfigFile("")
    }
    val editor = mStore!!.edit()
    editor.remove(key)
    editor.apply()
    if (isConfigPathKey(key)) {
      notifyConfigChanged(context)
    }
  }

  /**
   * Batches all entries into one editor and applies it once. Empty keys are skipped and null
   * values remove their key. Observers are notified only after apply, and only if the config path
   * was among the keys.
   */
  private fun save(values: ContentValues) {
    var needNotify = false
    val keys = values.keySet().iterator()
    val editor = mStore!!.edit()
    while (keys.hasNext()) {
      val key = keys.next()
      val value = values.getAsString(key)
      if (!TextUtils.isEmpty(key)) {
        if (isConfigPathKey(key)) {
          checkAndDeleteConfigFile(value)
          needNotify = true
        }
        if (value != null) {
          editor.putString(key, value)
        } else {
          editor.remove(key)
        }
        if (RemoteConfigLog.enabled) {
          Log.d("[CFCloudConfig]", "[RemoteConfigProvider] save key=$key, value=$value")
        }
      }
    }
    editor.apply()
    if (needNotify) {
      notifyConfigChanged(context)
    }
  }

  /**
   * Takes the key from the selection argument, or else from the "key" query parameter. Returns 1
   * for any non-empty key, whether or not it was stored.
   */
  override fun delete(uri: Uri, keyWhere: String?, whereArgs: Array<String>?): Int {
    try {
      lock.writeLock().lock()
      var key = keyWhere
      if (key == null) {
        key = uri.getQueryParameter(PARAM_KEY)
      }
      if (TextUtils.isEmpty(key)) {
        return 0
      }
      remove(key)
      return 1
    } finally {
      lock.writeLock().unlock()
    }
  }

  override fun getType(uri: Uri): String? {
    return ""
  }

  /**
   * Accepts either ContentValues or key/value query parameters, and always returns null rather
   * than a row URI.
   */
  override fun insert(uri: Uri, values: ContentValues?): Uri? {
    try {
      lock.writeLock().lock()
      if (values != null && values.size() > 0) {
        save(values)
      } else {
        val key = uri.getQueryParameter(PARAM_KEY)
        val value = uri.getQueryParameter(PARAM_VALUE)
        if (!TextUtils.isEmpty(key)) {
          save(key!!, value)
        }
      }
    } finally {
      lock.writeLock().unlock()
    }
    return null
  }

  /**
   * Opens the store before initAbTestId, which reads and writes it.
   */
  override fun onCreate(): Boolean {
    this.mStore = context?.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE)
    initAbTestId()
    return true
  }

  /**
   * With a projection, each column name is treated as a key, and one row holds their values in the
   * same order; otherwise the "key" parameter selects a single value. Each key takes the lock
   * separately, so a multi-column result is not one consistent snapshot.
   */
  override fun query(uri: Uri, cols: Array<String>?, keyWhere: String?, whereArgs: Array<String>?, sortOrder: String?): Cursor {
    val colsCount = cols?.size ?: 0
    if (colsCount > 0) {
      val columns = cols!!
      val vals = arrayOfNulls<String>(colsCount)
      for (i in 0 until colsCount) {
        val value = getValueByLock(columns[i], null)
        vals[i] = value
      }
      return createCursor(columns, vals)
    } else {
      val key = uri.getQueryParameter(PARAM_KEY)
      var value: String? = null
      if (!TextUtils.isEmpty(key)) {
        value = getValueByLock(key!!, null)
      }
      return createSingleCursor(key, value)
    }
  }

  override fun update(uri: Uri, values: ContentValues?, whereKey: String?, whereArgs: Array<String>?): Int {
    try {
      lock.writeLock().lock()
      if (values != null && values.size() > 0) {
        save(values)
        // Counts every entry passed in, including any with empty keys that save skipped.
        return values.size()
      }
      val key = uri.getQueryParameter(PARAM_KEY)
      val value = uri.getQueryParameter(PARAM_VALUE)
      if (TextUtils.isEmpty(key)) {
        return 0
      }
      save(key!!, value)
      return 1
    } finally {
      lock.writeLock().unlock()
    }
  }

  /**
   * Uses the same path handling as the batch save: delete the old file, store the value, then
   * notify.
   */
  private fun save(key: String?, value: String?) {
    if (isConfigPathKey(key)) {
      checkAndDeleteConfigFile(value)
    }
    putString(key, value)
    if (isConfigPathKey(key)) {
      notifyConfigChanged(context)
    }
    if (RemoteConfigLog.enabled) {
      Log.d("[CFCloudConfig]", "[RemoteConfigProvider] save key=$key, value=$value")
    }
  }

  companion object {
    private const val TAG = "RemoteConfigProvider"
    /**
     * Cached on first use, so the package name of the first context fixes the URI for the whole
     * process.
     */
    private var contentUri: Uri? = null
    private const val KEY_ABTEST_ID = "ab_test_id"
    private const val KEY_CAN_RUN_UPDATE = "can_run_update"
    private const val KEY_CONFIG_PATH = "config_path"
    private const val KEY_LAST_RUN_UPDATE_TIME = "last_run_update_time"
    private const val KEY_LAST_UPDATETIME = "last_update_time"
    private const val KEY_VERSION = "config_version"
    private const val MIN_RUN_UPDATE_INTERVAL_TIME = 30
    private const val PARAM_KEY = "key"
    private const val PARAM_VALUE = "value"

    fun getContentUri(context: Context?): Uri {
      if (contentUri == null) {
        contentUri = Uri.parse("content://" + context!!.packageName + ".RemoteConfigProvider" + "/cloudConfig")
      }
      return contentUri!!
    }

    /**
     * Queries the version, last update time and config path as one row. Empty strings fall back to
     * "" and negative times to 0, and a null cursor or empty result leaves info as freshly
     * constructed.
     */
    fun readConfigInfo(context: Context?): ConfigVersionInfo {
      val mains = arrayOf(KEY_VERSION, KEY_LAST_UPDATETIME, KEY_CONFIG_PATH)
      var cursor: Cursor? = null
      val resolver = context?.contentResolver
      if (context != null && resolver != null) {
        cursor = resolver.query(getContentUri(context), mains, null, null, null)
      }
      val info = ConfigVersionInfo()
      if (cursor != null) {
        if (cursor.moveToNext()) {
          val version = cursor.getString(0)
          info.version = if (TextUtils.isEmpty(version)) "" else version
          // save stores every value as a string, so this relies on the cursor converting that
          // column to a long.
          val time = cursor.getLong(1)
          info.lastUpdateTime = if (time < 0L) 0L else time
          val configPath = cursor.getString(2)
          info.configPath = if (TextUtils.isEmpty(configPath)) "" else configPath
        }
        // Closes the cursor even when it held no row.
        cursor.close()
      }
      return info
    }
  }

}
