package com.framework.common.service;

import android.app.Service;

/**
 * Service基类
 */
public abstract class BaseService extends Service {
}
