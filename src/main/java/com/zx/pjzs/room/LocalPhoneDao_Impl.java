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

import com.zx.pjzs.bean.room.LocalPhone;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LocalPhoneDao_Impl implements LocalPhoneDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LocalPhone> __insertionAdapterOfLocalPhone;

  private final EntityDeletionOrUpdateAdapter<LocalPhone> __deletionAdapterOfLocalPhone;

  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  private final SharedSQLiteStatement __preparedStmtOfClearAllForType;

  public LocalPhoneDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocalPhone = new EntityInsertionAdapter<LocalPhone>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `LocalPhone` (`id`,`code`,`phone`,`is_no_code`,`add_time`,`is_repeat`,`repeat_count`,`order_id`,`show_delete`,`type`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalPhone value) {
        stmt.bindLong(1, value.getId());
        if (value.getCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCode());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPhone());
        }
        final Integer _tmp = value.isNoCode() == null ? null : (value.isNoCode() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        if (value.getAddTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getAddTime());
        }
        final Integer _tmp_1 = value.isRepeat() == null ? null : (value.isRepeat() ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
        if (value.getRepeatCount() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getRepeatCount());
        }
        if (value.getOrderId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getOrderId());
        }
        final Integer _tmp_2 = value.getShowDelete() == null ? null : (value.getShowDelete() ? 1 : 0);
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_2);
        }
        if (value.getType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getType());
        }
      }
    };
    this.__deletionAdapterOfLocalPhone = new EntityDeletionOrUpdateAdapter<LocalPhone>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `LocalPhone` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalPhone value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM LocalPhone";
        return _query;
      }
    };
    this.__preparedStmtOfClearAllForType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM LocalPhone WHERE  type= ?";
        return _query;
      }
    };
  }

  @Override
  public void insetPhone(final LocalPhone localPhone) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocalPhone.insert(localPhone);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePhone(final LocalPhone localPhone) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfLocalPhone.handle(localPhone);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAll() {
    __db.assertNotSuspendingTransaction();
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
  public void clearAllForType(final String type) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllForType.acquire();
    int _argIndex = 1;
    if (type == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, type);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAllForType.release(_stmt);
    }
  }

  @Override
  public List<LocalPhone> getLocalPhones(final String type) {
    final String _sql = "SELECT `LocalPhone`.`id` AS `id`, `LocalPhone`.`code` AS `code`, `LocalPhone`.`phone` AS `phone`, `LocalPhone`.`is_no_code` AS `is_no_code`, `LocalPhone`.`add_time` AS `add_time`, `LocalPhone`.`is_repeat` AS `is_repeat`, `LocalPhone`.`repeat_count` AS `repeat_count`, `LocalPhone`.`order_id` AS `order_id`, `LocalPhone`.`show_delete` AS `show_delete`, `LocalPhone`.`type` AS `type` FROM LocalPhone WHERE type= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfIsNoCode = CursorUtil.getColumnIndexOrThrow(_cursor, "is_no_code");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
      final int _cursorIndexOfIsRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "is_repeat");
      final int _cursorIndexOfRepeatCount = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_count");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
      final int _cursorIndexOfShowDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "show_delete");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final List<LocalPhone> _result = new ArrayList<LocalPhone>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocalPhone _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        final Boolean _tmpIsNoCode = readBoolean(_cursor, _cursorIndexOfIsNoCode);
        final Long _tmpAddTime;
        if (_cursor.isNull(_cursorIndexOfAddTime)) {
          _tmpAddTime = null;
        } else {
          _tmpAddTime = _cursor.getLong(_cursorIndexOfAddTime);
        }
        final Boolean _tmpIsRepeat = readBoolean(_cursor, _cursorIndexOfIsRepeat);
        final Integer _tmpRepeatCount;
        if (_cursor.isNull(_cursorIndexOfRepeatCount)) {
          _tmpRepeatCount = null;
        } else {
          _tmpRepeatCount = _cursor.getInt(_cursorIndexOfRepeatCount);
        }
        final String _tmpOrderId;
        _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
        final Boolean _tmpShowDelete = readBoolean(_cursor, _cursorIndexOfShowDelete);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item = new LocalPhone(_tmpId,_tmpCode,_tmpPhone,_tmpIsNoCode,_tmpAddTime,_tmpIsRepeat,_tmpRepeatCount,_tmpOrderId,_tmpShowDelete,_tmpType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private static Boolean readBoolean(Cursor _cursor, int _index) {
    return _cursor.isNull(_index) ? null : _cursor.getInt(_index) != 0;
  }
}
