/*
 * Keeps search keywords with a timestamp in SearchHistoryTable in the shared database. It lists
 * them newest first, and checks, deletes, refreshes or clears them by exact keyword match. Each
 * instance keeps the database handle it got when it was built.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvifen.video.bean.search.SearchHistoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 主要对数据库进行一些增删改查操作
 */
public class SearchHistoryDao {
    private SQLiteDatabase database;

    public SearchHistoryDao() {
        this.database = ChiguaDbHelper.getDatabase();
    }

    /**
     * 插入一个keyWord
     */
    public boolean insertKeyword(String keyWord) {
        ContentValues values = new ContentValues();
        values.put("keyWord", keyWord);
        // The time comes from TimeFormatter.currentTimestamp, and queryAll sorts on this column.
        values.put("time", TimeFormatter.currentTimestamp());
        return database.insert("SearchHistoryTable", null, values) != -1;
    }

    /**
     * 查询所有的keyWord
     */
    public List<SearchHistoryBean> queryAll() {
        Cursor cursor = database.query("SearchHistoryTable", null, null, null, null, null, "time desc");
        List<SearchHistoryBean> result = new ArrayList<>();
        while (cursor.moveToNext()) {
            SearchHistoryBean searchHistoryBean = new SearchHistoryBean();
            // Keyword and time are read at indexes 1 and 2, so the table must hold them as its
            // second and third columns.
            searchHistoryBean.setKeyWord(cursor.getString(1));
            searchHistoryBean.setTime(cursor.getString(2));
            result.add(searchHistoryBean);
        }
        cursor.close();
        return result;
    }

    /**
     * 判断是否含有该keyWord
     */
    public boolean hasKeyword(String keyWord) {
        boolean has = false;
        Cursor cursor = database.query("SearchHistoryTable", null, "keyWord=?", new String[]{keyWord}, null, null, null);
        if (cursor.moveToNext()) {
            has = true;
        }
        cursor.close();
        return has;
    }

    /**
     * 删除该keyWord
     */
    public boolean deleteKeyword(String keyWord) {
        // Removes every row equal to the keyword and returns true only if at least one row went.
        return database.delete("SearchHistoryTable", "keyWord=?", new String[]{keyWord}) > 0;
    }

    /**
     * 更新该keyWord
     */
    public boolean updateKeyword(String keyWord) {
        ContentValues values = new ContentValues();
        values.put("keyWord", keyWord);
        values.put("time", TimeFormatter.currentTimestamp());
        // Only the time really changes, since the keyword written equals the one matched, so the
        // row moves to the top of queryAll. It returns false and inserts nothing when no row holds
        // the keyword.
        return database.update("SearchHistoryTable", values,"keyWord=?",new String[]{keyWord}) > 0;
    }

    /**
     * 清空所有的keyWord
     */
    public boolean clearAll() {
        return database.delete("SearchHistoryTable", null, null) != -1;
    }

}
