/*
 * The framework opens and versions the named file, and each create or upgrade event is forwarded
 * to the single helper given at construction.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.framework.common.db.BaseDbHelper;

//和ContentProviderDbHelper一样，将数据库回调转交给BaseDbHelper
public class DbHelperAdapter extends SQLiteOpenHelper {
    final BaseDbHelper helper;
    public DbHelperAdapter(BaseDbHelper helper, Context context, String name, int version) {
        // A null CursorFactory keeps the default cursor type.
        super(context, name, null, version);
        this.helper = helper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        helper.onDatabaseCreate(db);
    }

    /**
     * Overriding with an empty body stops the default downgrade from throwing, so an older version
     * still opens the file as it is.
     */
    @SuppressLint("Override")
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 降级时不做任何处理
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        helper.onDatabaseUpgrade(db, oldVersion, newVersion);
    }
}
