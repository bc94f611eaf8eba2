/*
 * Bridges SQLiteOpenHelper lifecycle callbacks to a BaseContentProvider: create and upgrade events
 * go to the provider, and downgrades stop here.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.framework.common.db.BaseContentProvider;

// 将数据库回调转交给BaseContentProvider
public class ContentProviderDbHelper extends SQLiteOpenHelper {
    final BaseContentProvider provider;
    public ContentProviderDbHelper(BaseContentProvider provider, Context context, String name, int version) {
        // A null CursorFactory makes queries use the default cursor.
        super(context, name, null, version);
        this.provider = provider;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        provider.onDatabaseCreate(db);
    }

    /**
     * The empty override replaces SQLiteOpenHelper's default downgrade, which throws, so a lower
     * version number opens the existing file unchanged.
     */
    @SuppressLint("Override")
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 降级时不做任何处理
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        provider.onDatabaseUpgrade(db, oldVersion, newVersion);
    }
}
