/*
 * Stores and reads ScanPrivacyExpressDto rows in a SQLite table through Room. On write, each
 * entity field is bound to a positional statement parameter; on read, entities are rebuilt from
 * cursor columns looked up by name. The constructor builds the insert, delete, update and
 * clear-all statements once for the given database, and every method reuses them. Each write runs
 * inside a transaction that commits only if setTransactionSuccessful is reached before
 * endTransaction, so an exception rolls it back. Every method first calls
 * assertNotSuspendingTransaction, so none may run while a suspending transaction is open.
 */
package com.zx.pjzs.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zx.pjzs.bean.room.ScanPrivacyExpressDto;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ScanPrivacyExpressDao_Impl implements ScanPrivacyExpressDao {
  /**
   * Database that all adapters, the shared statement and every query run against.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ScanPrivacyExpressDto> __insertionAdapterOfScanPrivacyExpressDto;

  private final EntityDeletionOrUpdateAdapter<ScanPrivacyExpressDto> __deletionAdapterOfScanPrivacyExpressDto;

  private final EntityDeletionOrUpdateAdapter<ScanPrivacyExpressDto> __updateAdapterOfScanPrivacyExpressDto;

  /**
   * Reusable statement for clearAll, acquired and released around each call rather than rebuilt.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public ScanPrivacyExpressDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfScanPrivacyExpressDto = new EntityInsertionAdapter<ScanPrivacyExpressDto>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so the database can assign a key. For example,
        // an entity with id 0 becomes a new row, while one with id 5 replaces any existing row
        // whose id is 5, because of OR REPLACE.
        return "INSERT OR REPLACE INTO `ScanPrivacyExpressDto` (`id`,`phone`,`take_code`,`odd_number`,`express_name`,`add_time`,`ext1`,`ext2`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScanPrivacyExpressDto value) {
        // Parameter positions follow the column list in the query: 1 is id, 2 is phone, and so on
        // through 8 for ext2. Reordering either side breaks the mapping.
        stmt.bindLong(1, value.getId());
        // Each nullable field gets an explicit bindNull, so a null getter stores SQL NULL instead
        // of passing null to bindString.
        if (value.getPhone() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPhone());
        }
        if (value.getTakeCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTakeCode());
        }
        if (value.getOddNumber() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOddNumber());
        }
        if (value.getExpressName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getExpressName());
        }
        // addTime is a boxed Long, so a missing time is stored as NULL, not 0.
        if (value.getAddTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getAddTime());
        }
        if (value.getExt1() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getExt1());
        }
        if (value.getExt2() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getExt2());
        }
      }
    };
    this.__deletionAdapterOfScanPrivacyExpressDto = new EntityDeletionOrUpdateAdapter<ScanPrivacyExpressDto>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by id alone; the entity's other fields are ignored when deleting.
        return "DELETE FROM `ScanPrivacyExpressDto` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScanPrivacyExpressDto value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfScanPrivacyExpressDto = new EntityDeletionOrUpdateAdapter<ScanPrivacyExpressDto>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten, including id, and a constraint conflict aborts the statement
        // instead of replacing rows.
        return "UPDATE OR ABORT `ScanPrivacyExpressDto` SET `id` = ?,`phone` = ?,`take_code` = ?,`odd_number` = ?,`express_name` = ?,`add_time` = ?,`ext1` = ?,`ext2` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScanPrivacyExpressDto value) {
        stmt.bindLong(1, value.getId());
        if (value.getPhone() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPhone());
        }
        if (value.getTakeCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTakeCode());
        }
        if (value.getOddNumber() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOddNumber());
        }
        if (value.getExpressName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getExpressName());
        }
        if (value.getAddTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getAddTime());
        }
        if (value.getExt1() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getExt1());
        }
        if (value.getExt2() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getExt2());
        }
        // Parameter 9 feeds the WHERE clause. Because it carries the same id as parameter 1, the
        // row keeps its key.
        stmt.bindLong(9, value.getId());
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row in the table is removed.
        final String _query = "DELETE FROM ScanPrivacyExpressDto";
        return _query;
      }
    };
  }

  @Override
  public void delete(final ScanPrivacyExpressDto scanPrivacyExpressDto) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count is discarded, so deleting an id that is not present completes
      // without error.
      __deletionAdapterOfScanPrivacyExpressDto.handle(scanPrivacyExpressDto);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction. It therefore returns to the shared pool even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public ScanPrivacyExpressDto get(final String oddNumber) {
    // Nothing shown makes odd_number unique, so if several rows match, only the first row the
    // cursor yields is returned.
    final String _sql = "SELECT `ScanPrivacyExpressDto`.`id` AS `id`, `ScanPrivacyExpressDto`.`phone` AS `phone`, `ScanPrivacyExpressDto`.`take_code` AS `take_code`, `ScanPrivacyExpressDto`.`odd_number` AS `odd_number`, `ScanPrivacyExpressDto`.`express_name` AS `express_name`, `ScanPrivacyExpressDto`.`add_time` AS `add_time`, `ScanPrivacyExpressDto`.`ext1` AS `ext1`, `ScanPrivacyExpressDto`.`ext2` AS `ext2` FROM ScanPrivacyExpressDto WHERE odd_number = ?";
    // The second argument is the number of bind parameters in the query, here the single
    // odd_number placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds NULL, and `odd_number = NULL` is never true in SQL, so get(null)
    // returns null.
    if (oddNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, oddNumber);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved once by name before any row is read. A missing column throws
      // instead of reading the wrong position.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfTakeCode = CursorUtil.getColumnIndexOrThrow(_cursor, "take_code");
      final int _cursorIndexOfOddNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "odd_number");
      final int _cursorIndexOfExpressName = CursorUtil.getColumnIndexOrThrow(_cursor, "express_name");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
      final int _cursorIndexOfExt1 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext1");
      final int _cursorIndexOfExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext2");
      final ScanPrivacyExpressDto _result;
      // Only the first row is mapped; an empty result yields null rather than an exception.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        final String _tmpTakeCode;
        _tmpTakeCode = _cursor.getString(_cursorIndexOfTakeCode);
        final String _tmpOddNumber;
        _tmpOddNumber = _cursor.getString(_cursorIndexOfOddNumber);
        final String _tmpExpressName;
        _tmpExpressName = _cursor.getString(_cursorIndexOfExpressName);
        final Long _tmpAddTime;
        // A NULL add_time is checked first so it comes back as null rather than as a number such
        // as 0.
        if (_cursor.isNull(_cursorIndexOfAddTime)) {
          _tmpAddTime = null;
        } else {
          _tmpAddTime = _cursor.getLong(_cursorIndexOfAddTime);
        }
        final String _tmpExt1;
        _tmpExt1 = _cursor.getString(_cursorIndexOfExt1);
        final String _tmpExt2;
        _tmpExt2 = _cursor.getString(_cursorIndexOfExt2);
        // Arguments are passed in the entity's constructor order, which differs from nothing but
        // must stay in step with it if fields are added.
        _result = new ScanPrivacyExpressDto(_tmpId,_tmpPhone,_tmpTakeCode,_tmpOddNumber,_tmpExpressName,_tmpAddTime,_tmpExt1,_tmpExt2);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when mapping throws, returning the query
      // object to Room's pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ScanPrivacyExpressDto> getALl() {
    // Rows come back with the highest id first; ids 1, 2, 3 are returned as 3, 2, 1.
    final String _sql = "SELECT `ScanPrivacyExpressDto`.`id` AS `id`, `ScanPrivacyExpressDto`.`phone` AS `phone`, `ScanPrivacyExpressDto`.`take_code` AS `take_code`, `ScanPrivacyExpressDto`.`odd_number` AS `odd_number`, `ScanPrivacyExpressDto`.`express_name` AS `express_name`, `ScanPrivacyExpressDto`.`add_time` AS `add_time`, `ScanPrivacyExpressDto`.`ext1` AS `ext1`, `ScanPrivacyExpressDto`.`ext2` AS `ext2` FROM ScanPrivacyExpressDto ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfTakeCode = CursorUtil.getColumnIndexOrThrow(_cursor, "take_code");
      final int _cursorIndexOfOddNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "odd_number");
      final int _cursorIndexOfExpressName = CursorUtil.getColumnIndexOrThrow(_cursor, "express_name");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
      final int _cursorIndexOfExt1 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext1");
      final int _cursorIndexOfExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext2");
      // The list is presized to the row count, and an empty table yields an empty list, never
      // null.
      final List<ScanPrivacyExpressDto> _result = new ArrayList<ScanPrivacyExpressDto>(_cursor.getCount());
      // moveToNext starts before the first row, so every row is visited exactly once.
      while(_cursor.moveToNext()) {
        final ScanPrivacyExpressDto _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        final String _tmpTakeCode;
        _tmpTakeCode = _cursor.getString(_cursorIndexOfTakeCode);
        final String _tmpOddNumber;
        _tmpOddNumber = _cursor.getString(_cursorIndexOfOddNumber);
        final String _tmpExpressName;
        _tmpExpressName = _cursor.getString(_cursorIndexOfExpressName);
        final Long _tmpAddTime;
        // Same NULL handling for add_time as in get.
        if (_cursor.isNull(_cursorIndexOfAddTime)) {
          _tmpAddTime = null;
        } else {
          _tmpAddTime = _cursor.getLong(_cursorIndexOfAddTime);
        }
        final String _tmpExt1;
        _tmpExt1 = _cursor.getString(_cursorIndexOfExt1);
        final String _tmpExt2;
        _tmpExt2 = _cursor.getString(_cursorIndexOfExt2);
        _item = new ScanPrivacyExpressDto(_tmpId,_tmpPhone,_tmpTakeCode,_tmpOddNumber,_tmpExpressName,_tmpAddTime,_tmpExt1,_tmpExt2);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long insert(final ScanPrivacyExpressDto scanPrivacyExpressDto) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The returned value is the rowid of the inserted or replacing row, so an entity saved with
      // id 0 gets back its assigned key here.
      long _result = __insertionAdapterOfScanPrivacyExpressDto.insertAndReturnId(scanPrivacyExpressDto);
      __db.setTransactionSuccessful();
      // The value is returned only after setTransactionSuccessful, so the insert is committed when
      // endTransaction runs in finally.
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ScanPrivacyExpressDto scanPrivacyExpressDto) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The updated-row count is discarded, so an entity whose id matches no row changes nothing
      // and raises no error.
      __updateAdapterOfScanPrivacyExpressDto.handle(scanPrivacyExpressDto);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateList(final List<ScanPrivacyExpressDto> scanPrivacyExpressDto) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All elements are updated in one transaction. If any element throws,
      // setTransactionSuccessful is skipped and every update in the list is rolled back; an empty
      // list commits with no changes.
      __updateAdapterOfScanPrivacyExpressDto.handleMultiple(scanPrivacyExpressDto);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
