/*
 * Adds nothing to ApkAdEntity; AnimationLayout casts its parsed overlay ads to this type.
 */
package com.mobvista.sdk.ad.entity;

public final class ApkAdEntityImage extends ApkAdEntity
{
}
