/*
 * Stores and reads mark records in the MessageMarkDto table through Room. The constructor builds
 * one insertion adapter bound to the given database. updateMark writes through that adapter inside
 * a transaction. getMark reads back the first row and turns the nullable integer columns into
 * boxed Long and Boolean fields. Both methods run on the calling thread and refuse to run inside a
 * suspending transaction.
 */
package com.zx.pjzs.room;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zx.pjzs.bean.room.MessageMarkDto;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageMarkDao_Impl implements MessageMarkDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MessageMarkDto> __insertionAdapterOfMessageMarkDto;

  public MessageMarkDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessageMarkDto = new EntityInsertionAdapter<MessageMarkDto>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a dto whose id already exists overwrites that row instead of
        // failing, so updateMark acts as an upsert keyed by id.
        return "INSERT OR REPLACE INTO `MessageMarkDto` (`id`,`time`,`un_read`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageMarkDto value) {
        stmt.bindLong(1, value.getId());
        if (value.getTime() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getTime());
        }
        // The Boolean is stored as an integer: true becomes 1, false becomes 0, and null stays
        // null, so the column keeps all three states.
        final Integer _tmp = value.getUnRead() == null ? null : (value.getUnRead() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
      }
    };
  }

  @Override
  public void updateMark(final MessageMarkDto dto) {
    __db.assertNotSuspendingTransaction();
    // The insert only commits if setTransactionSuccessful is reached; if insert throws,
    // endTransaction in the finally block rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMessageMarkDto.insert(dto);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public MessageMarkDto getMark() {
    // LIMIT 1 with no ORDER BY leaves it to SQLite which row comes back when several ids are
    // stored.
    final String _sql = "SELECT `MessageMarkDto`.`id` AS `id`, `MessageMarkDto`.`time` AS `time`, `MessageMarkDto`.`un_read` AS `un_read` FROM MessageMarkDto LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfUnRead = CursorUtil.getColumnIndexOrThrow(_cursor, "un_read");
      final MessageMarkDto _result;
      // An empty table takes the else branch, so callers get null rather than an empty object.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Long _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        }
        final Boolean _tmpUnRead;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfUnRead)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfUnRead);
        }
        // Any nonzero stored value reads back as true, for example 2 gives true, 0 gives false and
        // NULL gives null.
        _tmpUnRead = _tmp == null ? null : _tmp != 0;
        _result = new MessageMarkDto(_tmpId,_tmpTime,_tmpUnRead);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement is returned to its pool even when mapping throws,
      // so neither leaks.
      _cursor.close();
      _statement.release();
    }
  }
}
