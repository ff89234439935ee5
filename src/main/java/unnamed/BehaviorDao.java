/*
 * Writes behavior rows to BehaviorTable in the shared database from ChiguaDbHelper. It reads them
 * back newest first, counts them, and trims them by id. Each instance keeps the database handle it
 * got when it was built.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvifen.video.bean.BehaviorBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 主要对数据库进行一些增删改查操作
 */
public class BehaviorDao {
    private SQLiteDatabase database;

    public BehaviorDao() {
        this.database = ChiguaDbHelper.getDatabase();
    }

    /**
     * 插入一条操作记录
     */
    public boolean insertBehavior(String code1,String code2,String code3,String cargetid,String sourceid,String sourcetype,String memberid,String addtime) {
        ContentValues values = new ContentValues();
        values.put("code1",code1);
        values.put("code2",code2);
        values.put("code3",code3);
        values.put("cargetid",cargetid);
        values.put("sourceid",sourceid);
        values.put("sourcetype",sourcetype);
        values.put("memberid",memberid);
        values.put("addtime",addtime);
        // SQLiteDatabase.insert returns the new row id, or -1 on error, so true means a row was
        // written; the id column is filled by autoincrement.
        return database.insert("BehaviorTable", null, values) != -1;
    }

    /**
     * 查询所有记录
     */
    public List<BehaviorBean> queryAll() {
        // Rows with the same addtime text fall back to the higher id. Columns are read by index 0
        // to 8, which matches the column order in ChiguaDbHelper.onCreate.
        Cursor cursor = database.query("BehaviorTable", null, null, null, null, null, "addtime desc,id desc");
        List<BehaviorBean> result = new ArrayList<>();
        while (cursor.moveToNext()) {
            BehaviorBean behaviorBean = new BehaviorBean();
            behaviorBean.setId(cursor.getInt(0));
            behaviorBean.setCode1(cursor.getString(1));
            behaviorBean.setCode2(cursor.getString(2));
            behaviorBean.setCode3(cursor.getString(3));
            behaviorBean.setCargetid(cursor.getString(4));
            behaviorBean.setSourceid(cursor.getString(5));
            behaviorBean.setSourcetype(cursor.getString(6));
            behaviorBean.setMemberid(cursor.getString(7));
            behaviorBean.setAddtime(cursor.getString(8));
            result.add(behaviorBean);
        }
        cursor.close();
        return result;
    }

    /**
     * 删除id不大于给定值的记录
     */
    public boolean deleteById(String id) {
        // Removes every row whose id is at most the given value. For example, with ids 1 to 5,
        // passing "3" leaves rows 4 and 5 and returns true. It returns false when no row matched.
        return database.delete("BehaviorTable", "id<=?", new String[]{id}) > 0;
    }

    public int count(){
        Cursor cursor = database.query("BehaviorTable", null, null, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
