package com.zx.pjzs.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zx.pjzs.bean.room.MessageDto;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageDao_Impl implements MessageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MessageDto> __insertionAdapterOfMessageDto;

  private final EntityDeletionOrUpdateAdapter<MessageDto> __updateAdapterOfMessageDto;

  public MessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessageDto = new EntityInsertionAdapter<MessageDto>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `MessageDto` (`id`,`message_title`,`image`,`action`,`un_read`,`time`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageDto value) {
        bindMessageDto(stmt, value);
      }
    };
    this.__updateAdapterOfMessageDto = new EntityDeletionOrUpdateAdapter<MessageDto>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `MessageDto` SET `id` = ?,`message_title` = ?,`image` = ?,`action` = ?,`un_read` = ?,`time` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageDto value) {
        bindMessageDto(stmt, value);
        stmt.bindLong(7, value.getId());
      }
    };
  }

  private static void bindMessageDto(SupportSQLiteStatement stmt, MessageDto value) {
    stmt.bindLong(1, value.getId());
    if (value.getMessageTitle() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getMessageTitle());
    }
    if (value.getImage() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getImage());
    }
    if (value.getAction() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getAction());
    }
    final Integer _tmp = value.getUnRead() == null ? null : (value.getUnRead() ? 1 : 0);
    if (_tmp == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindLong(5, _tmp);
    }
    if (value.getTime() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindLong(6, value.getTime());
    }
  }

  @Override
  public void insetMessage(final MessageDto messageDto) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMessageDto.insert(messageDto);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateMessage(final MessageDto messageDto) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfMessageDto.handle(messageDto);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<MessageDto> getAllMessage() {
    final String _sql = "SELECT `MessageDto`.`id` AS `id`, `MessageDto`.`message_title` AS `message_title`, `MessageDto`.`image` AS `image`, `MessageDto`.`action` AS `action`, `MessageDto`.`un_read` AS `un_read`, `MessageDto`.`time` AS `time` FROM MessageDto ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMessageTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "message_title");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
      final int _cursorIndexOfUnRead = CursorUtil.getColumnIndexOrThrow(_cursor, "un_read");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final List<MessageDto> _result = new ArrayList<MessageDto>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MessageDto _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpMessageTitle;
        _tmpMessageTitle = _cursor.getString(_cursorIndexOfMessageTitle);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        final String _tmpAction;
        _tmpAction = _cursor.getString(_cursorIndexOfAction);
        final Boolean _tmpUnRead;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfUnRead)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfUnRead);
        }
        _tmpUnRead = _tmp == null ? null : _tmp != 0;
        final Long _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        }
        _item = new MessageDto(_tmpId,_tmpMessageTitle,_tmpImage,_tmpAction,_tmpUnRead,_tmpTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Integer getUnreadCount(final long time) {
    final String _sql = "SELECT COUNT(*) FROM MessageDto WHERE time >= ? AND un_read =1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, time);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      if(_cursor.moveToFirst()) {
        final Integer _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(0);
        }
        _result = _tmp;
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
