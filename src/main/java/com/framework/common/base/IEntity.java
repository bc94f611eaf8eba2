/*
 * Marker interface whose implementers are Serializable without declaring it themselves.
 */
package com.framework.common.base;

import java.io.Serializable;

public interface IEntity extends Serializable{

}
