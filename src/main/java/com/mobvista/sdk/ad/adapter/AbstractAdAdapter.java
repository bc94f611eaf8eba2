/*
 * Adds no members to BaseAdapter; AppInfoAdapter builds on it.
 */
package com.mobvista.sdk.ad.adapter;

import android.widget.BaseAdapter;

public abstract class AbstractAdAdapter extends BaseAdapter {
}
