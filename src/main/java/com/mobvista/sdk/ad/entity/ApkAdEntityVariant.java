/*
 * An ApkAdEntityExtra with no members of its own, under its own type name.
 */
package com.mobvista.sdk.ad.entity;

public final class ApkAdEntityVariant extends ApkAdEntityExtra
{
}
