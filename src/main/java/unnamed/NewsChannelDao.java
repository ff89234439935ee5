/*
 * Stores news channels in NewsChannelTable in the shared database. It seeds them from resource
 * arrays, inserts single rows, reads enabled or disabled channels, and empties the table. Each
 * instance keeps the database handle it got when it was built.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvifen.video.InitApp;
import com.melvifen.video.R;
import com.melvifen.video.bean.news.NewsChannelBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 主要对数据库进行一些增删改查操作
 */
public class NewsChannelDao {
    private SQLiteDatabase database;

    public NewsChannelDao() {
        this.database = ChiguaDbHelper.getDatabase();
    }

    /**
     * 预先插入一些默认频道
     */
    public void insertDefaultChannels() {
        // The id and name arrays are paired by index. The names array needs at least as many
        // entries as ids, and ids needs at least eight, or the first loop throws
        // ArrayIndexOutOfBoundsException.
        String[] ids = InitApp.appContext.getResources().getStringArray(R.array.mobile_news_id);
        String[] names = InitApp.appContext.getResources().getStringArray(R.array.mobile_news_name);
        // The first eight channels are stored enabled and the rest disabled, each with its array
        // index as position. For example, index 9 is stored disabled at position 9.
        for (int i = 0; i < 8; i++) {
            insertChannel(ids[i], names[i], 1, i);
        }
        for (int i = 8; i < ids.length; i++) {
            insertChannel(ids[i], names[i], 0, i);
        }
    }

    /**
     * 向数据库插入一行数据
     *
     * @param channelId   新闻频道id
     * @param channelName 新闻频道名
     * @param isEnable    是否启用记录，0表示未启用，1表示启用
     * @param position    新闻频道的排序位置
     */
    public boolean insertChannel(String channelId, String channelName, int isEnable, int position) {
        ContentValues values = new ContentValues();
        values.put("id", channelId);
        values.put("name", channelName);
        values.put("isEnable", isEnable);
        values.put("position", position);
        // insert returns -1 on error, so false means no row was added.
        return database.insert("NewsChannelTable", null, values) != -1;
    }

    /**
     * 从数据库中读取新闻频道的信息
     *
     * @param enable 新闻频道的启用状态，0代表查询禁用的频道，1代表查询启用的频道
     */
    public List<NewsChannelBean> queryChannels(int enable) {
        // The enable int is bound as text, so 1 becomes "1". Columns are read by index 0 to 3, so
        // the table's column order must be id, name, isEnable, position.
        Cursor cursor = database.query("NewsChannelTable", null, "isEnable=?", new String[]{enable + ""}, null, null, null);
        List<NewsChannelBean> result = new ArrayList<>();
        while (cursor.moveToNext()) {
            NewsChannelBean newsChannelBean = new NewsChannelBean();
            newsChannelBean.setChannelId(cursor.getString(0));
            newsChannelBean.setChannelName(cursor.getString(1));
            newsChannelBean.setIsEnable(cursor.getInt(2));
            newsChannelBean.setPosition(cursor.getInt(3));
            result.add(newsChannelBean);
        }
        cursor.close();
        return result;
    }

    /**
     * 清空所有信息
     */
    public boolean clearAll() {
        return database.delete("NewsChannelTable", null, null) != -1;
    }

}
