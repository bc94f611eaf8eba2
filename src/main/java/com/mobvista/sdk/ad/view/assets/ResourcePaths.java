/*
 * Holds the directory and data-file paths for the bundled animations, each built from either
 * Constants.dataDir or Constants.resDir. Every field is public, mutable and computed once when the
 * class initializes, so later reassigning a base field or a root in Constants does not update the
 * fields already derived from it.
 */
package com.mobvista.sdk.ad.view.assets;

import com.mobvista.core.util.Constants;

public final class ResourcePaths
{
  public static String princessPath = Constants.dataDir + "mobvista_princess/";

  public static String princessPathAlt = Constants.resDir + "mobvista_princess/";

  /**
   * Built on the resDir root, while the princess .data files below are built on the dataDir root.
   */
  public static String princessOutDir = princessPathAlt + "mobvista_princess_out/";

  public static String princessCageDataFile = princessPath + "mobvista_princess_cage/mobvista_princess_cage.data";

  /**
   * Lies under princessPath, not under princessOutDir, even though both end in
   * mobvista_princess_out.
   */
  public static String princessOutDataFile = princessPath + "mobvista_princess_out/mobvista_princess_out.data";

  public static String eggPathAlt = Constants.resDir + "mobvista_egg/";

  public static String eggDir = Constants.dataDir + "mobvista_egg/";

  public static String eggBreakDataFile = eggDir + "mobvista_egg_break/mobvista_egg_break.data";

  public static String eggShakeDataFile = eggDir + "mobvista_egg_shake/mobvista_egg_shake.data";

  public static String giftPathAlt = Constants.resDir + "mobvista_gift/";

  public static String giftDir = Constants.dataDir + "mobvista_gift/";

  public static String giftOpenDir = giftPathAlt + "mobvista_gift_open/";

  public static String giftNormalDir = giftPathAlt + "mobvista_gift_normal/";

  public static String giftOpenDataFile = giftDir + "mobvista_gift_open/mobvista_gift_open.data";

  /**
   * giftOpenRoot is the directory that contains giftOpenDataFile.
   */
  public static String giftOpenRoot = giftDir + "mobvista_gift_open/";

  public static String giftNormalRoot = giftDir + "mobvista_gift_normal/";

  public static String loadingPathAlt = Constants.resDir + "mobvista_loading/";

  public static String loadingDir = Constants.dataDir + "mobvista_loading/";

  public static String loadingDataFile = loadingDir + "mobvista_loading/mobvista_loading.data";
}
