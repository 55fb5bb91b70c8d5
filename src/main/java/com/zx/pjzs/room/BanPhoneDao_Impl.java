package com.zx.pjzs.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zx.pjzs.bean.BanPhoneDto;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BanPhoneDao_Impl implements BanPhoneDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BanPhoneDto> __insertionAdapterOfBanPhoneDto;

  private final EntityDeletionOrUpdateAdapter<BanPhoneDto> __updateAdapterOfBanPhoneDto;

  public BanPhoneDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBanPhoneDto = new EntityInsertionAdapter<BanPhoneDto>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `BanPhoneDto` (`id`,`date`,`ban`,`count`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BanPhoneDto value) {
        bindBanPhoneDto(stmt, value);
      }
    };
    this.__updateAdapterOfBanPhoneDto = new EntityDeletionOrUpdateAdapter<BanPhoneDto>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `BanPhoneDto` SET `id` = ?,`date` = ?,`ban` = ?,`count` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BanPhoneDto value) {
        bindBanPhoneDto(stmt, value);
        stmt.bindLong(5, value.getId());
      }
    };
  }

  private static void bindBanPhoneDto(SupportSQLiteStatement stmt, BanPhoneDto value) {
    stmt.bindLong(1, value.getId());
    if (value.getDate() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getDate());
    }
    final Integer _tmp = value.getBan() == null ? null : (value.getBan() ? 1 : 0);
    if (_tmp == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindLong(3, _tmp);
    }
    if (value.getCount() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindLong(4, value.getCount());
    }
  }

  @Override
  public void insetMessage(final BanPhoneDto phoneDto) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBanPhoneDto.insert(phoneDto);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateMessage(final BanPhoneDto phoneDto) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfBanPhoneDto.handle(phoneDto);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public BanPhoneDto getTodayBanInfo(final String date) {
    final String _sql = "SELECT `BanPhoneDto`.`id` AS `id`, `BanPhoneDto`.`date` AS `date`, `BanPhoneDto`.`ban` AS `ban`, `BanPhoneDto`.`count` AS `count` FROM BanPhoneDto WHERE date == ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfBan = CursorUtil.getColumnIndexOrThrow(_cursor, "ban");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final BanPhoneDto _result;
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        final Boolean _tmpBan;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfBan)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfBan);
        }
        _tmpBan = _tmp == null ? null : _tmp != 0;
        final Integer _tmpCount;
        if (_cursor.isNull(_cursorIndexOfCount)) {
          _tmpCount = null;
        } else {
          _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        }
        _result = new BanPhoneDto(_tmpId,_tmpDate,_tmpBan,_tmpCount);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
