/*
 * Implements the app's Room database over six tables. createOpenHelper supplies a delegate that
 * SQLite opening calls to create, drop and validate those tables against the expected column
 * layout. createInvalidationTracker registers the same six tables for change notification. Each
 * DAO accessor builds its implementation once, bound to this database, and caches it in a volatile
 * field, so every caller shares one instance. clearAllTables empties every table in one
 * transaction and then compacts the file.
 */
package com.zx.pjzs.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PjzsDatabase_Impl extends PjzsDatabase {
  // The DAO fields are volatile so the double-checked locking in the accessors publishes a fully
  // constructed instance to other threads, not a partly built one.
  private volatile MessageDao _messageDao;

  private volatile MessageMarkDao _messageMarkDao;

  private volatile BanPhoneDao _banPhoneDao;

  private volatile LocalPhoneDao _localPhoneDao;

  private volatile ScanPrivacyExpressDao _scanPrivacyExpressDao;

  private volatile QiniuPhoneDao _qiniuPhoneDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper calls createAllTables for a new file, dropAllTables when a destructive
    // migration falls back to rebuilding, and onValidateSchema to confirm the layout. The two
    // strings passed after the delegate are the identity hashes it checks against
    // room_master_table, and the first must equal the value createAllTables inserts.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS makes each statement harmless on a file that already holds the table.
        // LocalPhone and ScanPrivacyExpressDto use AUTOINCREMENT ids that SQLite assigns and never
        // reuses. The other tables take their id from the entity.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MessageDto` (`id` INTEGER NOT NULL, `message_title` TEXT, `image` TEXT, `action` TEXT, `un_read` INTEGER, `time` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MessageMarkDto` (`id` INTEGER NOT NULL, `time` INTEGER, `un_read` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BanPhoneDto` (`id` INTEGER NOT NULL, `date` TEXT, `ban` INTEGER, `count` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LocalPhone` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `code` TEXT, `phone` TEXT, `is_no_code` INTEGER, `add_time` INTEGER, `is_repeat` INTEGER, `repeat_count` INTEGER, `order_id` TEXT, `show_delete` INTEGER, `type` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ScanPrivacyExpressDto` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `phone` TEXT, `take_code` TEXT, `odd_number` TEXT, `express_name` TEXT, `add_time` INTEGER, `ext1` TEXT, `ext2` TEXT)");
        // QiniuPhoneDto is keyed by the phone text itself, so each number is stored at most once.
        // Its DAO inserts with OR REPLACE, so a repeated number overwrites rather than adding a
        // row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `QiniuPhoneDto` (`phone` TEXT NOT NULL, PRIMARY KEY(`phone`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here must match the one passed to RoomOpenHelper below. If a later open
        // finds a different stored value, the file is judged not to match this schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e5d63e7cf22054dd3d4bbd4d4d483a8a')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Every row in all six tables is lost here; createAllTables is expected to rebuild empty
        // tables afterwards.
        _db.execSQL("DROP TABLE IF EXISTS `MessageDto`");
        _db.execSQL("DROP TABLE IF EXISTS `MessageMarkDto`");
        _db.execSQL("DROP TABLE IF EXISTS `BanPhoneDto`");
        _db.execSQL("DROP TABLE IF EXISTS `LocalPhone`");
        _db.execSQL("DROP TABLE IF EXISTS `ScanPrivacyExpressDto`");
        _db.execSQL("DROP TABLE IF EXISTS `QiniuPhoneDto`");
        // mCallbacks is null when no callbacks were registered, so each loop over it is guarded.
        // Indexing by position avoids creating an iterator.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the invalidation tracker is initialised, because the tracker
        // works on this connection. User callbacks run last so they see a fully set-up database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Any full-text-search sync triggers are removed before migration steps run on the tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each table is checked the same way. Build the expected TableInfo from a column map, read
        // the real one with TableInfo.read, and compare. The Column arguments are name, SQL type,
        // not-null flag, primary key position (1 for the first key column, 0 for none) and default
        // value (none here).
        final HashMap<String, TableInfo.Column> _columnsMessageDto = new HashMap<String, TableInfo.Column>(6);
        _columnsMessageDto.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageDto.put("message_title", new TableInfo.Column("message_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageDto.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageDto.put("action", new TableInfo.Column("action", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageDto.put("un_read", new TableInfo.Column("un_read", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageDto.put("time", new TableInfo.Column("time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessageDto = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessageDto = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessageDto = new TableInfo("MessageDto", _columnsMessageDto, _foreignKeysMessageDto, _indicesMessageDto);
        final TableInfo _existingMessageDto = TableInfo.read(_db, "MessageDto");
        // TableInfo.equals compares columns, foreign keys and indices. A file where un_read had
        // been created as TEXT would fail here, and checking would stop at the first mismatching
        // table.
        if (! _infoMessageDto.equals(_existingMessageDto)) {
          // The failure message names the entity class and prints both the expected and the found
          // layout, so the mismatching column can be read straight from the error.
          return new RoomOpenHelper.ValidationResult(false, "MessageDto(com.zx.pjzs.bean.room.MessageDto).\n"
                  + " Expected:\n" + _infoMessageDto + "\n"
                  + " Found:\n" + _existingMessageDto);
        }
        // Expected layout for MessageMarkDto: id is the sole key column and not null, while time
        // and un_read may be null, matching the boxed Long and Boolean in its DAO.
        final HashMap<String, TableInfo.Column> _columnsMessageMarkDto = new HashMap<String, TableInfo.Column>(3);
        _columnsMessageMarkDto.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageMarkDto.put("time", new TableInfo.Column("time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageMarkDto.put("un_read", new TableInfo.Column("un_read", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessageMarkDto = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessageMarkDto = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessageMarkDto = new TableInfo("MessageMarkDto", _columnsMessageMarkDto, _foreignKeysMessageMarkDto, _indicesMessageMarkDto);
        final TableInfo _existingMessageMarkDto = TableInfo.read(_db, "MessageMarkDto");
        if (! _infoMessageMarkDto.equals(_existingMessageMarkDto)) {
          return new RoomOpenHelper.ValidationResult(false, "MessageMarkDto(com.zx.pjzs.bean.room.MessageMarkDto).\n"
                  + " Expected:\n" + _infoMessageMarkDto + "\n"
                  + " Found:\n" + _existingMessageMarkDto);
        }
        // BanPhoneDto keeps the same pattern with four columns, only id marked not null.
        final HashMap<String, TableInfo.Column> _columnsBanPhoneDto = new HashMap<String, TableInfo.Column>(4);
        _columnsBanPhoneDto.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBanPhoneDto.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBanPhoneDto.put("ban", new TableInfo.Column("ban", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBanPhoneDto.put("count", new TableInfo.Column("count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBanPhoneDto = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBanPhoneDto = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBanPhoneDto = new TableInfo("BanPhoneDto", _columnsBanPhoneDto, _foreignKeysBanPhoneDto, _indicesBanPhoneDto);
        final TableInfo _existingBanPhoneDto = TableInfo.read(_db, "BanPhoneDto");
        if (! _infoBanPhoneDto.equals(_existingBanPhoneDto)) {
          return new RoomOpenHelper.ValidationResult(false, "BanPhoneDto(com.zx.pjzs.bean.BanPhoneDto).\n"
                  + " Expected:\n" + _infoBanPhoneDto + "\n"
                  + " Found:\n" + _existingBanPhoneDto);
        }
        // LocalPhone expects ten columns. id alone is marked not null, as AUTOINCREMENT keys are
        // declared NOT NULL in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsLocalPhone = new HashMap<String, TableInfo.Column>(10);
        _columnsLocalPhone.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalPhone.put("code", new TableInfo.Column("code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalPhone.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalPhone.put("is_no_code", new TableInfo.Column("is_no_code", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalPhone.put("add_time", new TableInfo.Column("add_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalPhone.put("is_repeat", new TableInfo.Column("is_repeat", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalPhone.put("repeat_count", new TableInfo.Column("repeat_count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalPhone.put("order_id", new TableInfo.Column("order_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalPhone.put("show_delete", new TableInfo.Column("show_delete", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalPhone.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalPhone = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalPhone = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocalPhone = new TableInfo("LocalPhone", _columnsLocalPhone, _foreignKeysLocalPhone, _indicesLocalPhone);
        final TableInfo _existingLocalPhone = TableInfo.read(_db, "LocalPhone");
        if (! _infoLocalPhone.equals(_existingLocalPhone)) {
          return new RoomOpenHelper.ValidationResult(false, "LocalPhone(com.zx.pjzs.bean.room.LocalPhone).\n"
                  + " Expected:\n" + _infoLocalPhone + "\n"
                  + " Found:\n" + _existingLocalPhone);
        }
        // ScanPrivacyExpressDto expects eight columns and follows the same rule: only the key
        // column is not null.
        final HashMap<String, TableInfo.Column> _columnsScanPrivacyExpressDto = new HashMap<String, TableInfo.Column>(8);
        _columnsScanPrivacyExpressDto.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScanPrivacyExpressDto.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScanPrivacyExpressDto.put("take_code", new TableInfo.Column("take_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScanPrivacyExpressDto.put("odd_number", new TableInfo.Column("odd_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScanPrivacyExpressDto.put("express_name", new TableInfo.Column("express_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScanPrivacyExpressDto.put("add_time", new TableInfo.Column("add_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScanPrivacyExpressDto.put("ext1", new TableInfo.Column("ext1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScanPrivacyExpressDto.put("ext2", new TableInfo.Column("ext2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScanPrivacyExpressDto = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesScanPrivacyExpressDto = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoScanPrivacyExpressDto = new TableInfo("ScanPrivacyExpressDto", _columnsScanPrivacyExpressDto, _foreignKeysScanPrivacyExpressDto, _indicesScanPrivacyExpressDto);
        final TableInfo _existingScanPrivacyExpressDto = TableInfo.read(_db, "ScanPrivacyExpressDto");
        if (! _infoScanPrivacyExpressDto.equals(_existingScanPrivacyExpressDto)) {
          return new RoomOpenHelper.ValidationResult(false, "ScanPrivacyExpressDto(com.zx.pjzs.bean.room.ScanPrivacyExpressDto).\n"
                  + " Expected:\n" + _infoScanPrivacyExpressDto + "\n"
                  + " Found:\n" + _existingScanPrivacyExpressDto);
        }
        // The single column of QiniuPhoneDto is also its primary key, so it is declared not null
        // with key position 1.
        final HashMap<String, TableInfo.Column> _columnsQiniuPhoneDto = new HashMap<String, TableInfo.Column>(1);
        _columnsQiniuPhoneDto.put("phone", new TableInfo.Column("phone", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQiniuPhoneDto = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQiniuPhoneDto = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoQiniuPhoneDto = new TableInfo("QiniuPhoneDto", _columnsQiniuPhoneDto, _foreignKeysQiniuPhoneDto, _indicesQiniuPhoneDto);
        final TableInfo _existingQiniuPhoneDto = TableInfo.read(_db, "QiniuPhoneDto");
        if (! _infoQiniuPhoneDto.equals(_existingQiniuPhoneDto)) {
          return new RoomOpenHelper.ValidationResult(false, "QiniuPhoneDto(com.zx.pjzs.bean.QiniuPhoneDto).\n"
                  + " Expected:\n" + _infoQiniuPhoneDto + "\n"
                  + " Found:\n" + _existingQiniuPhoneDto);
        }
        // Reached only when all six tables matched their expected layout.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e5d63e7cf22054dd3d4bbd4d4d483a8a", "5ad94ea72b95f435b635bb7c68bf9291");
    // The file name comes from the Room configuration. With no name, SupportSQLiteOpenHelper opens
    // an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory held in the configuration decides which SQLite implementation backs the helper.
    // The helper then drives the callback above.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because these tables have no full-text-search shadow tables and there
    // are no views. The table list must match createAllTables, or writes to a left-out table would
    // not notify observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "MessageDto","MessageMarkDto","BanPhoneDto","LocalPhone","ScanPrivacyExpressDto","QiniuPhoneDto");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, because deleting every row and VACUUM can block for a long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six DELETEs share one transaction, so a failure part way leaves every table as it was
      // rather than partly cleared.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `MessageDto`");
      _db.execSQL("DELETE FROM `MessageMarkDto`");
      _db.execSQL("DELETE FROM `BanPhoneDto`");
      _db.execSQL("DELETE FROM `LocalPhone`");
      _db.execSQL("DELETE FROM `ScanPrivacyExpressDto`");
      _db.execSQL("DELETE FROM `QiniuPhoneDto`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint copies logged pages into the main file before VACUUM. It sits in
      // finally, so it runs even when the deletes rolled back.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller still holds an outer one, the step
      // is skipped and freed space is not reclaimed yet.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked locking: the fast path reads the volatile field without locking. The second
  // null check inside the lock stops two first callers from each building an instance. The other
  // accessors follow this pattern.
  @Override
  public MessageDao messageDao() {
    if (_messageDao != null) {
      return _messageDao;
    } else {
      synchronized(this) {
        if(_messageDao == null) {
          _messageDao = new MessageDao_Impl(this);
        }
        return _messageDao;
      }
    }
  }

  // Same lazy pattern; the MessageMarkDao_Impl built here keeps this database for all its
  // transactions.
  @Override
  public MessageMarkDao messageMarkDao() {
    if (_messageMarkDao != null) {
      return _messageMarkDao;
    } else {
      synchronized(this) {
        if(_messageMarkDao == null) {
          _messageMarkDao = new MessageMarkDao_Impl(this);
        }
        return _messageMarkDao;
      }
    }
  }

  @Override
  public BanPhoneDao banPhoneDao() {
    if (_banPhoneDao != null) {
      return _banPhoneDao;
    } else {
      synchronized(this) {
        if(_banPhoneDao == null) {
          _banPhoneDao = new BanPhoneDao_Impl(this);
        }
        return _banPhoneDao;
      }
    }
  }

  @Override
  public LocalPhoneDao localPhoneDao() {
    if (_localPhoneDao != null) {
      return _localPhoneDao;
    } else {
      synchronized(this) {
        if(_localPhoneDao == null) {
          _localPhoneDao = new LocalPhoneDao_Impl(this);
        }
        return _localPhoneDao;
      }
    }
  }

  // Same lazy pattern, for the ScanPrivacyExpressDao instance.
  @Override
  public ScanPrivacyExpressDao scanPrivacyExpress() {
    if (_scanPrivacyExpressDao != null) {
      return _scanPrivacyExpressDao;
    } else {
      synchronized(this) {
        if(_scanPrivacyExpressDao == null) {
          _scanPrivacyExpressDao = new ScanPrivacyExpressDao_Impl(this);
        }
        return _scanPrivacyExpressDao;
      }
    }
  }

  // Same lazy pattern; the cached QiniuPhoneDao_Impl is shared by every caller.
  @Override
  public QiniuPhoneDao qiniuPhoneDao() {
    if (_qiniuPhoneDao != null) {
      return _qiniuPhoneDao;
    } else {
      synchronized(this) {
        if(_qiniuPhoneDao == null) {
          _qiniuPhoneDao = new QiniuPhoneDao_Impl(this);
        }
        return _qiniuPhoneDao;
      }
    }
  }
}
