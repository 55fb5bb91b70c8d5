/*
 * Reads and writes phone strings in the QiniuPhoneDto table. One insertion adapter built in the
 * constructor serves both single and list inserts, each in its own transaction. all and find run a
 * pooled query and map each row's phone column into a new dto. They release the cursor and
 * statement when done. Phone is the table's primary key, so inserting a number already stored
 * replaces that row rather than adding a second one.
 */
package com.zx.pjzs.room;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zx.pjzs.bean.QiniuPhoneDto;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class QiniuPhoneDao_Impl implements QiniuPhoneDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<QiniuPhoneDto> __insertionAdapterOfQiniuPhoneDto;

  public QiniuPhoneDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQiniuPhoneDto = new EntityInsertionAdapter<QiniuPhoneDto>(__db) {
      @Override
      public String createQuery() {
        // With phone as the primary key, OR REPLACE turns a duplicate number into an overwrite
        // instead of a constraint error.
        return "INSERT OR REPLACE INTO `QiniuPhoneDto` (`phone`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QiniuPhoneDto value) {
        if (value.getPhone() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPhone());
        }
      }
    };
  }

  @Override
  public void insetPhone(final QiniuPhoneDto dto) {
    __db.assertNotSuspendingTransaction();
    // The single insert commits only if setTransactionSuccessful is reached; a throw rolls it back
    // in endTransaction.
    __db.beginTransaction();
    try {
      __insertionAdapterOfQiniuPhoneDto.insert(dto);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insetPhoneList(final List<QiniuPhoneDto> dto) {
    __db.assertNotSuspendingTransaction();
    // The whole list is written in one transaction, so a failure on any item also rolls back the
    // items before it. An empty list commits nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfQiniuPhoneDto.insert(dto);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<QiniuPhoneDto> all() {
    final String _sql = "SELECT `QiniuPhoneDto`.`phone` AS `phone` FROM QiniuPhoneDto";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      // getCount presizes the list to the row count, so adding rows never has to grow it.
      final List<QiniuPhoneDto> _result = new ArrayList<QiniuPhoneDto>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QiniuPhoneDto _item;
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        _item = new QiniuPhoneDto(_tmpPhone);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<QiniuPhoneDto> find(String last4) {
    // substr(phone, -4) takes the last four characters. For a stored "5550001234" it yields
    // "1234", so find("1234") returns every phone ending in those digits.
    final String _sql = "SELECT `QiniuPhoneDto`.`phone` AS `phone` FROM QiniuPhoneDto WHERE substr(phone, -4) = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds NULL, and "= NULL" is never true in SQL, so a null last4 yields an
    // empty list.
    if (last4 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, last4);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      // The list comes back empty, never null, when nothing matches.
      final List<QiniuPhoneDto> _result = new ArrayList<QiniuPhoneDto>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QiniuPhoneDto _item;
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        _item = new QiniuPhoneDto(_tmpPhone);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement in finally returns the pooled query even
      // when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
