/*
 * Column-name constants that add creation and modification timestamps to BaseColumns.
 */
package com.framework.common.db;

import android.provider.BaseColumns;

public interface AppBaseColumns extends BaseColumns {
    String CREATE_AT = "createAt";

    String MODIFIED_AT = "modifiedAt";
}
