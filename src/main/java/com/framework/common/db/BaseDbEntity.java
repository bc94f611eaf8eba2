/*
 * Base database record holding a row id plus creation and modification times, all longs that start
 * at 0 and are exposed through plain getters and setters.
 */
package com.framework.common.db;

import com.framework.common.base.IEntity;

/**
 * 数据库基本Item
 */
public class BaseDbEntity implements IEntity {
    private static final long serialVersionUID = 1L;
    /**
     * Fields are protected so subclasses can assign them directly, and the setters accept any
     * value without checking.
     */
    protected long id;
    protected long createAt;
    protected long modifiedAt;

    public long getCreateAt() {
        return createAt;
    }

    public long getId() {
        return id;
    }

    public long getModifiedAt() {
        return modifiedAt;
    }

    public void setCreateAt(final long createAt) {
        this.createAt = createAt;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public void setModifiedAt(final long modifiedAt) {
        this.modifiedAt = modifiedAt;
    }
}
